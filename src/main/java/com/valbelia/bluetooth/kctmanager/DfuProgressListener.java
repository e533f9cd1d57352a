/*
 * Adapts Nordic's DFU progress listener to the app's IDFUProgressCallback: each library event
 * calls the callback method of the same name with the same arguments, in the same order. Nothing
 * is filtered, buffered or changed, so the app sees exactly the library's event sequence.
 */
package com.valbelia.bluetooth.kctmanager;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;

/**
 * Hands each event of Nordic's DFU service on to the app's progress callback.
 */
public class DfuProgressListener implements no.nordicsemi.android.dfu.DfuProgressListener {
    /**
     * Every event method calls this without a check, so it must not be null.
     */
    private final IDFUProgressCallback callback;

    public DfuProgressListener(KCTBluetoothManager manager, IDFUProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDeviceConnecting(String deviceAddress) {
        callback.onDeviceConnecting(deviceAddress);
    }

    @Override
    public void onDeviceConnected(String deviceAddress) {
        callback.onDeviceConnected(deviceAddress);
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
        callback.onDfuProcessStarting(deviceAddress);
    }

    @Override
    public void onDfuProcessStarted(String deviceAddress) {
        callback.onDfuProcessStarted(deviceAddress);
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
        callback.onEnablingDfuMode(deviceAddress);
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        callback.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
        callback.onFirmwareValidating(deviceAddress);
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
        callback.onDeviceDisconnecting(deviceAddress);
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {
        callback.onDeviceDisconnected(deviceAddress);
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        callback.onDfuCompleted(deviceAddress);
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
        callback.onDfuAborted(deviceAddress);
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        callback.onError(deviceAddress, error, errorType, message);
    }
}
