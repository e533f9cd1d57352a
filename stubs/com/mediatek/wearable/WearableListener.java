package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the MediaTek wearable SDK's WearableListener (not served by any registry): the
 * callbacks WearableManager gives its registered listeners.
 */
public abstract class WearableListener {

    /** States: 2 connecting, 3 connected, 4 connect failed, 5 disconnected. */
    public abstract void onConnectChange(int oldState, int newState);

    public abstract void onDeviceChange(BluetoothDevice device);

    public abstract void onDeviceScan(BluetoothDevice device);

    public abstract void onModeSwitch(int newMode);
}
