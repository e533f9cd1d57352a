package com.valbelia.bluetooth.callback;

/**
 * Whether a data packet sent through KCTBluetoothManager was written.
 */
public interface StatusCallback {
    void onResult(boolean success);
}
