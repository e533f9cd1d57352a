/*
 * Creates the Alpha service, posts the device for the given MAC as a BluetoothDeviceInfo on the
 * default EventBus, then attaches that device with AlphaCodec's service, write and notify UUIDs
 * and the returned watch's receive method.
 */
package com.dradanor.igetgo.bluetoothlegatt.alpha;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.WatchLinkGlue;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import watchstub.alpha.AlphaWatch;

/** Test glue: a stand-in Alpha watch, picked and linked as ConnectActivity's pick links it. */
public class AlphaWatchLink {

    public static AlphaWatch bind(String mac) {
        AlphaWatch watch = new AlphaWatch();
        // Only create() runs on the built service, and it runs ahead of the device post.
        Robolectric.buildService(AlphaBleService.class).create();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        EventBus.getDefault().post(new BluetoothDeviceInfo(2, device, 0, null));
        WatchLinkGlue.attach(device, AlphaCodec.SERVICE_UUID, AlphaCodec.WRITE_UUID, AlphaCodec.NOTIFY_UUID, watch::receive);
        return watch;
    }
}
