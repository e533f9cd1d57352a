/*
 * Binds a FitCloud watch the same way FitCloudBluetoothServiceTest's @Before does: it grants
 * BLUETOOTH_CONNECT, registers the watch by MAC, starts the service, calls bindBle with the same
 * arguments and drains the main looper.
 */
package com.dradanor.igetgo.bluetoothlegatt.fitcloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.htsmart.wristband2.bean.WristbandVersion;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import watchstub.fitcloud.FitCloudWatch;

/** Test glue: a stand-in FitCloud watch in range, bound and linked as ConnectActivity's pick binds it. */
public class FitCloudWatchLink {

    public static FitCloudWatch bind(String mac) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        FitCloudWatch watch = new FitCloudWatch(mac, new WristbandVersion(262, "1.0.5", "raw105", "lcd3", "tool2", "ui7", "s9", true), 76);
        FitCloudWatch.put(watch);
        Robolectric.setupService(FitCloudBluetoothService.class);
        FitCloudBluetoothService.getInstance().bindBle(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
                "1", false, true, 30, 175, 70, true);
        // Runs whatever bindBle queued on the main looper before the watch is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return watch;
    }
}
