package com.dradanor.igetgo.function.blesearch;

import android.content.Intent;
import android.os.Bundle;

import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.function.bleconnect.ConnectActivity;

/**
 * The FunDo (KCT, protocol 1003) search entry of SettingsFragment.bleDeviceConnect, which has
 * already prepared BLEBluetoothService and the KCT manager: ConnectActivity scans for the FunDo
 * service UUID and connects, so this opens it for 1003 and closes.
 */
public class BLESearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ConnectActivity.class);
        intent.putExtra("device_protocol", 1003);
        startActivity(intent);
        finish();
    }
}
