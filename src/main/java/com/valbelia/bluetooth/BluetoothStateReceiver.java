package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When Bluetooth is turned off, the watch link is gone: the engine reports state 4.
 */
class BluetoothStateReceiver extends BroadcastReceiver {
    private final KCTBluetoothManager manager;

    BluetoothStateReceiver(Context context, KCTBluetoothManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
            manager.setConnectState(4);
        }
    }
}
