/*
 * Wraps an Android BluetoothDevice together with the name, signal strength and advertisement data
 * seen in a BLE scan from the Nordic scanner library. Every constructor funnels into the
 * six-argument one. Those given a scan result or scan record take the advertised name first and
 * fall back to the device's own name; those given neither use an RSSI of -127. Equality and
 * hashing rest only on the wrapped device, so the setters can change name, RSSI and scan data
 * without affecting set or map membership.
 */
package com.valbelia.bluetooth.bean;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import java.util.Locale;

/**
 * A class to hold information about a Bluetooth device.
 */
public class BluetoothLeDevice {

    /**
     * isDfuMode looks for this as a substring, so any name containing it counts, not only an exact
     * match.
     */
    public static final String DFU_NAME = "DfuTarg";

    /** The default RSSI value */
    private static final int DEFAULT_RSSI = -127;

    private final BluetoothDevice mDevice;
    private String mName;
    private int mRssi;
    private ScanRecord mScanRecord;
    private ScanResult mScanResult;
    /**
     * Fixed at construction; every constructor except the full one passes 1.
     */
    private final int mDeviceType;

    public BluetoothLeDevice(BluetoothDevice device) {
        // The name is read from the device itself, since there is no advertisement to take it
        // from.
        this(device, device.getName(), DEFAULT_RSSI, null, null);
    }

    public BluetoothLeDevice(ScanResult scanResult) {
        // scanResult must not be null here, because resolveName dereferences it before any check.
        this(scanResult, resolveName(scanResult));
    }

    public BluetoothLeDevice(BluetoothDevice device, String name) {
        this(device, name, DEFAULT_RSSI, null, null);
    }

    public BluetoothLeDevice(ScanResult scanResult, String name) {
        this(scanResult.getDevice(), name, scanResult.getRssi(), scanResult.getScanRecord(), scanResult);
    }

    public BluetoothLeDevice(BluetoothDevice device, ScanResult scanResult) {
        // A null scanResult is allowed: the RSSI falls back to -127, the record and result to
        // null, and the name to device.getName().
        this(device, resolveName(device, scanResult), scanResult != null ? scanResult.getRssi() : DEFAULT_RSSI, scanResult != null ? scanResult.getScanRecord() : null, scanResult);
    }

    public BluetoothLeDevice(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
        this(device, resolveName(device, scanRecord), rssi, scanRecord, null);
    }

    public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, ScanRecord scanRecord) {
        this(device, name, rssi, scanRecord, null);
    }

    public BluetoothLeDevice(BluetoothDevice device, String name, ScanResult scanResult) {
        this(device, name, scanResult != null ? scanResult.getRssi() : DEFAULT_RSSI, scanResult != null ? scanResult.getScanRecord() : null, scanResult);
    }

    public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, ScanRecord scanRecord, ScanResult result) {
        this(device, name, rssi, scanRecord, result, 1);
    }

    public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, ScanRecord scanRecord, ScanResult result, int deviceType) {
        mDevice = device;
        mName = name;
        mRssi = rssi;
        mScanRecord = scanRecord;
        mScanResult = result;
        mDeviceType = deviceType;
    }

    private static String resolveName(ScanResult scanResult) {
        return resolveName(scanResult.getDevice(), scanResult.getScanRecord());
    }

    private static String resolveName(BluetoothDevice device, ScanResult scanResult) {
        // If the scan result is present but advertised no name, this yields null, and the device's
        // own name is used instead.
        String name = scanResult != null ? resolveName(scanResult) : null;
        return name != null ? name : device.getName();
    }

    private static String resolveName(BluetoothDevice device, ScanRecord scanRecord) {
        // Prefers the name in the advertisement record; with no record, or a record without a
        // name, device.getName() decides.
        String name = scanRecord != null ? scanRecord.getDeviceName() : null;
        return name != null ? name : device.getName();
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Never returns null, so callers such as isDfuMode can call String methods without a check.
     */
    public String getNameOrEmpty() {
        return mName != null ? mName : "";
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    /**
     * Returns the raw advertisement bytes, or null when no record was given; getScanRecord2
     * returns the parsed record.
     */
    public byte[] getScanRecord() {
        return mScanRecord != null ? mScanRecord.getBytes() : null;
    }

    public ScanRecord getScanRecord2() {
        return mScanRecord;
    }

    public void setScanRecord(ScanRecord scanRecord) {
        mScanRecord = scanRecord;
    }

    public ScanResult getScanResult() {
        return mScanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        mScanResult = scanResult;
    }

    public boolean isDfuMode() {
        return getNameOrEmpty().contains(DFU_NAME);
    }

    @Override
    public String toString() {
        // The "% 4d" format pads the RSSI to four characters with a leading space for non-negative
        // values, so -60 prints as " -60" and -127 as "-127", which keeps columns aligned.
        return mDevice.getAddress() +
                " " +
                String.format(Locale.ENGLISH, "% 4d", mRssi) +
                " " +
                mName;
    }

    @Override
    public boolean equals(Object other) {
        // Two wrappers around the same device are equal even when their names, RSSI or scan data
        // differ.
        return other instanceof BluetoothLeDevice && mDevice.equals(((BluetoothLeDevice) other).mDevice);
    }

    @Override
    public int hashCode() {
        return mDevice.hashCode();
    }
}
