/*
 * Checks that UETBleService, once linked to a UetWatch through WatchLinkGlue, passes each screen's
 * request to the watch exactly once and sends nothing after the user disconnects.
 */
package com.dradanor.igetgo.bluetoothlegatt.uet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.WatchLinkGlue;
import com.dradanor.igetgo.data.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import watchstub.uet.UetWatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UETBleServiceTest {

    @Test
    public void requestsReachTheWatchWhileConnected() {
        UetWatch watch = new UetWatch();
        Robolectric.buildService(UETBleService.class).create();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03");
        // The first service is linked by posting the chosen device as type 3 and attaching the
        // watch.
        EventBus.getDefault().post(new BluetoothDeviceInfo(3, device, 0, null));
        WatchLinkGlue.attach(device, UetCodec.SERVICE_UUID, UetCodec.WRITE_UUID, UetCodec.NOTIFY_UUID, watch::receive);
        // the app restarts with the watch bound: the new service links to it by itself
        PreferencesHelper.getInstance().setDeviceType(3);
        Robolectric.buildService(UETBleService.class).create();
        WatchLinkGlue.attach(device, UetCodec.SERVICE_UUID, UetCodec.WRITE_UUID, UetCodec.NOTIFY_UUID, watch::receive);
        // The asserts below show that the second service linked from the stored device type alone.
        UETBleService uet = UETBleService.getInstance();
        assertEquals(1, uet.getConnectState());
        assertTrue(uet.getBindState());

        uet.getHistoryData();          // TodayPresenter
        uet.sendCmd2DeviceLookup();    // SettingsFragment find
        uet.sendCmd2DeviceReset();     // SettingsFragment reset
        uet.sendCmd2DeviceInfo(170, 65, 5, 8000, true, false, 120, true, 30, true); // MyProfilePresenter
        assertEquals(1, watch.historyRequests);
        assertEquals(1, watch.lookups);
        assertEquals(1, watch.resets);
        // Booleans arrive as 1 and 0 in their own slots: true, false, true, true become 1, 0, 1,
        // 1.
        assertArrayEquals(new int[]{170, 65, 5, 8000, 1, 0, 120, 1, 30, 1}, watch.info);

        uet.btHandDisconnect();
        WatchLinkGlue.drop(device);
        assertEquals(0, uet.getConnectState());
        assertFalse(uet.getBindState());
        // After the disconnect the lookup no longer reaches the watch, so the count stays at 1.
        uet.sendCmd2DeviceLookup();
        assertEquals(1, watch.lookups);
    }
}
