package com.dradanor.igetgo.function.bleconnect.old;

import android.content.Intent;
import android.os.Bundle;

import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.function.bleconnect.ConnectActivity;
import com.dradanor.igetgo.utils.Utils;

/**
 * The old connect entry (SettingsFragment.deviceConnectTest): ConnectActivity took over its scan
 * and connect, so it opens ConnectActivity for the protocol the app runs with and closes.
 */
public class BleConnectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ConnectActivity.class);
        intent.putExtra("device_protocol", Utils.getApplicationUIVersion());
        startActivity(intent);
        finish();
    }
}
