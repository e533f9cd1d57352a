package com.dradanor.igetgo.bean;

/**
 * A command packet queued for the BLE band.
 */
public class BluetoothOperation {

    private byte[] data;

    public BluetoothOperation(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
