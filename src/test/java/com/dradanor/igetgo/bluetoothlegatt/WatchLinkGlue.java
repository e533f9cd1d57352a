/*
 * Routes the GATT traffic of an app's Robolectric-shadowed connection through a test-side watch
 * function. attach serves a write and a notify characteristic on the newest BluetoothGatt the app
 * opened to a device. It then swaps itself in as the shadow's callback, keeps the app's callback
 * for forwarding, and reports the link connected. Each characteristic write then goes to the watch
 * function, whose reply frames reach the app as changes of the notify characteristic.
 */
package com.dradanor.igetgo.bluetoothlegatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test glue: puts a watch stand-in behind the BluetoothGatt the app opened through Robolectric's
 * shadow. Each frame the app writes goes to the stand-in; its answer comes back as notifications.
 */
public class WatchLinkGlue extends BluetoothGattCallback {

    private final BluetoothGattCallback app;
    /**
     * Maps each frame the app writes to the frames the watch answers with, possibly none.
     */
    private final Function<byte[], List<byte[]>> watch;
    /**
     * The same characteristic object placed in the served service, so replies are reported on the
     * characteristic the app discovered.
     */
    private final BluetoothGattCharacteristic notify;

    private WatchLinkGlue(BluetoothGattCallback app, Function<byte[], List<byte[]>> watch, BluetoothGattCharacteristic notify) {
        this.app = app;
        this.watch = watch;
        this.notify = notify;
    }

    /** Serves the watch's GATT service on the app's latest connection to device and connects it. */
    public static void attach(BluetoothDevice device, UUID service, UUID write, UUID notifyUuid,
                              Function<byte[], List<byte[]>> watch) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The newest connection is used, so after the app reconnects the glue serves the new
        // BluetoothGatt, not an old one.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic w = new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notifyUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, the one a client
        // writes to turn on notifications.
        n.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(w);
        s.addCharacteristic(n);
        sg.addDiscoverableService(s);
        WatchLinkGlue glue = new WatchLinkGlue(sg.getGattCallback(), watch, n);
        // From here the shadow's events go through this glue, which forwards them to the app's own
        // callback.
        sg.setGattCallback(glue);
        glue.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** The stack reports the link gone, as after a disconnect request or the watch going away. */
    public static void drop(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        // Goes through whatever callback the shadow now holds, so on a glued link the disconnect
        // still reaches the app via the forwarding below.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * Callbacks not overridden here keep BluetoothGattCallback's empty bodies, so they never reach
     * the app.
     */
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
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        // The value is cloned, so the watch keeps this frame even if the characteristic is set
        // again. The watch answers before the app gets the write ack, so any write the ack leads
        // to reaches the watch after this one.
        List<byte[]> replies = watch.apply(c.getValue().clone());
        app.onCharacteristicWrite(gatt, c, status);
        // Each reply becomes its own notification, in the order the watch returned them, after the
        // ack.
        for (byte[] reply : replies) {
            app.onCharacteristicChanged(gatt, notify, reply);
        }
    }
}
