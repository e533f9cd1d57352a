package com.dradanor.igetgo.main;

import android.content.Intent;
import android.os.Bundle;

import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.function.bleconnect.customized.CustomizedDeviceActivity;

/**
 * The device picker of SettingsFragment.deviceConnect: the model catalogue now lives in
 * CustomizedDeviceActivity, so this opens it and closes.
 */
public class DeviceSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, CustomizedDeviceActivity.class));
        finish();
    }
}
