/*
 * Wraps one BluetoothGatt connection, acting as its own callback, and sends outgoing frames one at
 * a time. connect drops any previous link and opens a new one. When the link comes up, services
 * are discovered and notifications switched on through the configuration descriptor. Only then is
 * state set to connected and the listener told. write queues frames and sends the next one each
 * time the stack reports the previous write done, because GATT allows a single write in flight.
 * Caller threads and Bluetooth callback threads synchronise on this object for gatt, state, queue
 * and busy.
 */
package com.dradanor.igetgo.bluetoothlegatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dradanor.igetgo.data.PreferencesHelper;

import java.util.LinkedList;
import java.util.UUID;

/**
 * The GATT link the Alpha, UET and WDB watches share: one service with a write and a notify
 * characteristic. Frames are written one at a time; each notification is handed on as one frame.
 */
public class GattLink extends BluetoothGattCallback {

    public interface Listener {
        void onLinkReady(BluetoothDevice device);

        void onLinkLost();

        void onFrame(byte[] frame);
    }

    /**
     * This is the standard Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it makes the peripheral actually send notifications.
     */
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final UUID serviceUuid, writeUuid, notifyUuid;
    private final Listener listener;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCh;
    private int state = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Holds frames waiting for the current write to finish; busy is true while one write is in
     * flight.
     */
    private final LinkedList<byte[]> queue = new LinkedList<>();
    private boolean busy;

    public GattLink(Context context, UUID serviceUuid, UUID writeUuid, UUID notifyUuid, Listener listener) {
        this.context = context;
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
        this.listener = listener;
    }

    public synchronized void connect(BluetoothDevice device) {
        // Closing first drops any old gatt, its pending frames and the busy flag, so queued frames
        // never go out on a replaced connection.
        close();
        state = BluetoothProfile.STATE_CONNECTING;
        // autoConnect false makes one direct attempt. The results arrive through the callbacks
        // below on a Bluetooth binder thread.
        gatt = device.connectGatt(context, false, this);
    }

    /**
     * Links to the stored watch when deviceType is the bound type and the user did not disconnect
     * it, as the KCT and FitCloud services link again after the app's restart.
     */
    public void connectBound(int deviceType) {
        PreferencesHelper ph = PreferencesHelper.getInstance();
        // getDeviceAddress must not return null, since isEmpty is called on it; an empty stored
        // address means no watch is bound.
        if (ph.getDeviceType() == deviceType && !ph.getDeviceAddress().isEmpty() && !ph.isHandDisconnect()) {
            connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ph.getDeviceAddress()));
        }
    }

    public synchronized void disconnect() {
        if (gatt != null) {
            // This only requests the drop. Cleanup comes when STATE_DISCONNECTED reaches
            // onConnectionStateChange, which closes the gatt and calls onLinkLost.
            state = BluetoothProfile.STATE_DISCONNECTING;
            gatt.disconnect();
        }
    }

    public synchronized void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        state = BluetoothProfile.STATE_DISCONNECTED;
        // Clearing the queue and busy lets the next link start writing at once.
        queue.clear();
        busy = false;
    }

    /** BluetoothProfile.STATE_*: 2 when the watch is ready for frames */
    public int getState() {
        return state;
    }

    /** Frames written while the watch is not connected are dropped. */
    public synchronized void write(byte[] frame) {
        // Frames are also dropped while connecting, discovering and setting up the descriptor, so
        // callers must wait for onLinkReady.
        if (state != BluetoothProfile.STATE_CONNECTED) {
            return;
        }
        queue.add(frame);
        // While a write is in flight the frame only waits; onCharacteristicWrite sends it.
        if (!busy) {
            next();
        }
    }

    private void next() {
        byte[] frame = queue.poll();
        // busy records whether a write was issued, so an empty queue ends the chain and the next
        // write() restarts it.
        busy = frame != null;
        if (busy) {
            writeCh.setValue(frame);
            gatt.writeCharacteristic(writeCh);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Frames cannot go out before the services are known, so a radio-level connect only
            // starts discovery and state stays connecting.
            g.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // close() runs before the listener, so state already reads disconnected and the queue
            // is empty when onLinkLost runs.
            close();
            listener.onLinkLost();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        BluetoothGattService service = g.getService(serviceUuid);
        if (service == null) {
            // A device without the expected service is dropped. Its disconnected callback then
            // reports onLinkLost.
            g.disconnect();
            return;
        }
        writeCh = service.getCharacteristic(writeUuid);
        BluetoothGattCharacteristic notifyCh = service.getCharacteristic(notifyUuid);
        g.setCharacteristicNotification(notifyCh, true);
        BluetoothGattDescriptor cccd = notifyCh.getDescriptor(CCCD_UUID);
        // Without a CCCD the link is ready at once; otherwise readiness waits for the descriptor
        // write to complete.
        if (cccd == null) {
            ready(g);
        } else {
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(cccd);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        // Readiness follows the descriptor write whatever status it reports.
        ready(g);
    }

    private void ready(BluetoothGatt g) {
        synchronized (this) {
            state = BluetoothProfile.STATE_CONNECTED;
        }
        listener.onLinkReady(g.getDevice());
    }

    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        // A write that completes after close() finds gatt null, so the chain does not restart.
        if (gatt != null) {
            next();
        }
    }

    /**
     * Newer Android versions call this three-argument form and older ones the two-argument form
     * below; both hand the notified value on as one frame.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        listener.onFrame(value);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
        listener.onFrame(c.getValue());
    }
}
