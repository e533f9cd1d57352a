/*
 * Wires a KctWatch into Robolectric's shadow Bluetooth objects. The constructor enables the shadow
 * adapter, names the remote device and installs attach as its GATT connection interceptor. On each
 * connection, attach builds the service table and wraps the app's GattCallback so that
 * characteristic writes also feed the watch, and then reports the connection. The gatt field holds
 * only the latest link, which drop disconnects, so drop needs a connection first.
 */
package com.valbelia.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valbelia.bluetooth.bean.BleUuids;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.UUID;

import watchstub.kct.KctWatch;

/**
 * Puts the stand-in KCT watch behind Robolectric's Bluetooth: its advertisement reaches the LE
 * scanner, each GATT link the app opens to it gets the KCT service and connects, the app's writes
 * go to the watch, and the watch's answers come back as notifications on the main looper.
 */
public class KctWatchLink {
    /**
     * 128-bit forms of the 16-bit UUIDs FEA1 and FEA2 on the Bluetooth base UUID. CLIENT_CONFIG is
     * the standard Client Characteristic Configuration descriptor, 0x2902, through which a client
     * turns notifications on.
     */
    private static final UUID WRITE = UUID.fromString("0000fea1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fea2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final KctWatch watch;
    public final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    /**
     * Set in attach and replaced by every new connection.
     */
    private BluetoothGatt gatt;

    public KctWatchLink(KctWatch watch) {
        this.watch = watch;
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        // Makes the adapter report itself enabled to the code under test.
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(watch.address);
        shadowOf(device).setName(watch.name);
        // Robolectric calls attach with the new BluetoothGatt each time the app opens a GATT
        // connection to this device.
        shadowOf(device).setGattConnectionInterceptor(this::attach);
    }

    /** Robolectric reports the advertisement to each scan started after this. */
    public void advertise() {
        // A scan result with an RSSI of -60 and the current time, whose record is parsed from the
        // watch's advertisement bytes.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(watch.getAdvertisement()), -60,
                SystemClock.elapsedRealtimeNanos());
        ((ShadowBluetoothLeScanner) Shadow.extract(adapter.getBluetoothLeScanner())).addScanResult(result);
    }

    /** The watch goes out of range. */
    public void drop() {
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(watch.address);
    }

    private void attach(final BluetoothGatt g) {
        gatt = g;
        final ShadowBluetoothGatt shadow = Shadow.extract(g);
        // Uses the app's own KCT_SERVICE_UUID so that the app's lookup after service discovery
        // finds this service.
        BluetoothGattService service = new BluetoothGattService(BleUuids.KCT_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The app enables notifications on this characteristic by writing this descriptor.
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        // Makes the service appear after discoverServices, and lets notifications be enabled on
        // the notify characteristic.
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        // The app's callback is taken before it is replaced, and the wrapper below forwards every
        // callback to it.
        final BluetoothGattCallback app = shadow.getGattCallback();
        final Handler main = new Handler(Looper.getMainLooper());
        // Each override forwards its arguments unchanged; only onCharacteristicWrite adds
        // behaviour.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                app.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(gatt, c, status);
                // The watch gets the bytes of the latest write and returns zero or more replies.
                // Each reply is posted to the main looper on its own, so it reaches the app after
                // the write callback has returned, in order, and only when the test idles the
                // looper.
                for (final byte[] reply : watch.onWrite(shadow.getLatestWrittenBytes())) {
                    main.post(() -> {
                        // The value is set on the characteristic first because the app reads the
                        // reply from it in onCharacteristicChanged.
                        notify.setValue(reply);
                        app.onCharacteristicChanged(gatt, notify);
                    });
                }
            }
        });
        // The watch is told of the connection before the connection is reported to the app.
        watch.onConnected();
        shadow.notifyConnection(watch.address);
    }
}
