package com.dradanor.igetgo.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A row of the connect list: the device-type code it would connect as, the device, its signal
 * strength and advertisement.
 */
public class BluetoothDeviceInfo {

    private int deviceType;
    private BluetoothDevice device;
    private int rssi;
    private byte[] scanRecord;

    public BluetoothDeviceInfo(int deviceType, BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.deviceType = deviceType;
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public int getDeviceType() { return deviceType; }
    public BluetoothDevice getDevice() { return device; }
    public int getRssi() { return rssi; }
    public byte[] getScanRecord() { return scanRecord; }
}
