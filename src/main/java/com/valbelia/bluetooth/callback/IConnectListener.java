package com.valbelia.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;

/**
 * What KCTBluetoothManager tells its listeners: the connect state (2 connecting, 3 connected,
 * 4 disconnected), the device once its link is ready, each watch a scan finds, and each packet
 * the watch sends.
 */
public interface IConnectListener {
    void onConnectState(int state);

    void onConnectDevice(BluetoothDevice device);

    void onScanDevice(BluetoothLeDevice device);

    void onCommand_d2a(byte[] command);
}
