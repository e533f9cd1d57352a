/*
 * Walks the binding flow: pick a watch model, scan, connect, reach the result screen and check the
 * saved binding. pickModel clicks the catalogue row whose protocol matches and builds
 * ConnectActivity from the recorded intent. advertise feeds a fake advertisement to every
 * registered LE scan callback, and clicking a listed device connects. resultOf waits past a delay
 * and checks the result-screen intent's state flag. setUp grants location and Bluetooth
 * permissions, declares BLE support, enables GPS and turns the adapter on. The FitCloud, Alpha and
 * MTK 2503 tests each check that only the matching device is listed and which preferences the
 * connection stores.
 */
package com.dradanor.igetgo.function.bleconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bluetoothlegatt.WatchLinkGlue;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaCodec;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTK2503BluetoothService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.bleconnect.customized.CustomizedDeviceActivity;
import com.dradanor.igetgo.utils.Utils;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.mediatek.wearable.WearableManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;


import watchstub.alpha.AlphaWatch;
import watchstub.fitcloud.FitCloudWatch;
import watchstub.mtk.MtkWatch;

/** Pick the model, scan, connect, result screen, saved binding, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {
    /**
     * Kept as a field so tearDown can remove this stub watch, which also happens when the test
     * fails.
     */
    private static final String FIT_MAC = "C0:11:22:33:44:66";
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants the permissions, BLE feature, GPS provider and adapter state that a scan needs on
        // the shadow system, so ConnectActivity can start scanning.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        FitCloudWatch.remove(FIT_MAC);
    }

    /** Picks the catalogue row with this protocol in CustomizedDeviceActivity; returns the started ConnectActivity. */
    private ActivityController<ConnectActivity> pickModel(int protocol) {
        CustomizedDeviceActivity picker = Robolectric.setupActivity(CustomizedDeviceActivity.class);
        RecyclerView grid = picker.findViewById(R.id.rv_select_device_list);
        // measure(0, 0) passes UNSPECIFIED specs with size 0. The 1000x4000 layout is tall enough
        // to give the catalogue rows their holders.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 4000);
        // The loop keeps the last matching row. If no row matches, row stays -1,
        // findViewHolderForAdapterPosition returns null and the click throws.
        int row = -1;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (((com.dradanor.igetgo.Adapter.DeviceTypeAdapter) grid.getAdapter()).getItem(i).getProtocol() == protocol) {
                row = i;
            }
        }
        grid.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), started.getComponent().getClassName());
        // The picker both puts the protocol in the intent extra and sets it as the global UI
        // version. The 600 ms idle after setup lets the start-up posts run before devices are
        // advertised.
        assertEquals(protocol, started.getIntExtra("device_protocol", 0));
        assertEquals(protocol, Utils.getApplicationUIVersion());
        ActivityController<ConnectActivity> c = Robolectric.buildActivity(ConnectActivity.class, started).setup();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        return c;
    }

    private static void advertise(BluetoothAdapter adapter, BluetoothDevice device, byte[] record) {
        // Every registered callback gets the same device, an RSSI of -50 and the raw record as
        // given.
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(device, -50, record);
        }
    }

    private static RecyclerView list(ConnectActivity activity) {
        // Lays out the device list so its rows have holders.
        RecyclerView rv = activity.findViewById(R.id.rv_ble_connect_list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static Intent resultOf(ConnectActivity activity, boolean state) {
        // Advances 1.1 s of fake time, past the delay before the result screen starts. Then the
        // screen's intent is read, including the boolean "state" inside the "connect_result"
        // bundle.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(state, result.getBundleExtra("connect_result").getBoolean("state"));
        return result;
    }

    /**
     * The FitCloud watch is found among two devices and two advertisements, bound, and saved as
     * type 8 with UI version 1011 and its address. It is then disconnected.
     */
    @Test
    public void fitCloudIsFoundByMakerIdBoundAndSaved() {
        FitCloudWatch watch = new FitCloudWatch(FIT_MAC, new WristbandVersion(262, "1.0.5", "raw", "lcd", "tool", "ui", "s", true), 80);
        FitCloudWatch.put(watch);
        ActivityController<ConnectActivity> c = pickModel(1011);
        ConnectActivity activity = c.get();
        // The picker's FitCloudBluetoothService.getInstance() asked for the service; it starts here.
        Intent service = shadowOf(app).getNextStartedService();
        // The service is built from the very intent the picker recorded.
        assertEquals(FitCloudBluetoothService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(FitCloudBluetoothService.class, service).create();
        BluetoothDevice device = adapter.getRemoteDevice(FIT_MAC);
        shadowOf(device).setName("F60");
        BluetoothDevice other = adapter.getRemoteDevice("C0:11:22:33:44:77");
        shadowOf(other).setName("Speaker");
        // Another device with a different record, and the same FitCloud advertisement twice. The
        // list ends with one row, so the other device is left out and the repeat does not add a
        // second row.
        advertise(adapter, other, new byte[]{3, 3, (byte) 0xA0, (byte) 0xBB});
        advertise(adapter, device, new byte[]{2, 1, 6, 5, (byte) 0xFF, 0x48, 0x54, 1, 2});
        advertise(adapter, device, new byte[]{2, 1, 6, 5, (byte) 0xFF, 0x48, 0x54, 1, 2});
        RecyclerView rv = list(activity);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("F60", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_device_name)).getText());

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once a device is chosen the scan is stopped, leaving no LE callbacks registered.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        resultOf(activity, true);
        assertTrue(activity.isFinishing());
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        assertEquals(8, prefs.getDeviceType());
        assertEquals(1011, prefs.getApplicationUiVersion());
        assertEquals(FIT_MAC, prefs.getDeviceAddress());
        assertTrue(watch.isLinked());

        // Settings' disconnect prompt (type 8): the link goes and the DFU state is cleared.
        FitCloudBluetoothService.getInstance().disBleConnect();
        // The DFU flag is cleared by hand here, as the settings prompt does. After the disconnect,
        // both the service state and the stub report no link.
        prefs.setDFUState(false);
        assertFalse(FitCloudBluetoothService.getInstance().getBleConnectState());
        assertFalse(watch.isLinked());
    }

    @Test
    public void alphaIsFoundByServiceUuidAndConnectsThroughTheService() {
        // AlphaBleService is created up front, unlike the FitCloud and MTK services, which are
        // built from the intent the picker records.
        Robolectric.buildService(AlphaBleService.class).create();
        AlphaWatch watch = new AlphaWatch();
        ActivityController<ConnectActivity> c = pickModel(1004);
        ConnectActivity activity = c.get();
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03");
        shadowOf(device).setName("iGET A4");
        BluetoothDevice fitCloud = adapter.getRemoteDevice("AA:BB:CC:DD:EE:04");
        shadowOf(fitCloud).setName("F60");
        // The device with a different advertisement record is not listed, leaving only the Alpha
        // device.
        advertise(adapter, fitCloud, new byte[]{5, (byte) 0xFF, 0x48, 0x54, 1, 2});
        advertise(adapter, device, new byte[]{2, 1, 6, 3, 3, (byte) 0xA0, (byte) 0xBB});
        RecyclerView rv = list(activity);
        assertEquals(1, rv.getAdapter().getItemCount());

        // No answer from the watch: the result screen reports the failure, the list stays.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The link glue is set between the click and the idle inside resultOf. With the device
        // dropped there is no reply, so the result is false and the screen stays open to retry.
        WatchLinkGlue.drop(device);
        resultOf(activity, false);
        assertFalse(activity.isFinishing());

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The second attempt attaches the Alpha codec's UUIDs to the stub, and the connection
        // succeeds. It stores type 2, UI version 1004 and the address.
        WatchLinkGlue.attach(device, AlphaCodec.SERVICE_UUID, AlphaCodec.WRITE_UUID, AlphaCodec.NOTIFY_UUID, watch::receive);
        resultOf(activity, true);
        assertEquals(2, PreferencesHelper.getInstance().getDeviceType());
        assertEquals(1004, PreferencesHelper.getInstance().getApplicationUiVersion());
        assertEquals("AA:BB:CC:DD:EE:03", PreferencesHelper.getInstance().getDeviceAddress());

        // After the disconnect the glue is dropped too, and the service reports state 0.
        AlphaBleService.getInstance().btDisconnect();
        WatchLinkGlue.drop(device);
        assertEquals(0, AlphaBleService.getInstance().getConnectState());
    }

    @Test
    public void mtk2503ConnectsThroughItsServiceAndEndsOnItsResultScreen() {
        // The stub is put in NEARBY so the MTK connect can find it at this address.
        MtkWatch watch = new MtkWatch("C0:11:22:33:25:03", "A8", 5);
        MtkWatch.NEARBY.add(watch);
        ConnectActivity activity = pickModel(1007).get();
        // The picker's MTK2503BluetoothService.getInstance() asked for the service; it starts here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MTK2503BluetoothService.class.getName(), started.getComponent().getClassName());
        // The controller is kept so the service can be destroyed at the end of the test.
        ServiceController<MTK2503BluetoothService> service = Robolectric.buildService(MTK2503BluetoothService.class, started).create();
        BluetoothDevice device = adapter.getRemoteDevice(watch.address);
        shadowOf(device).setName(watch.name);
        advertise(adapter, device, new byte[]{3, 3, 0x03, 0x25});
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent result = shadowOf(activity).getNextStartedActivity();
        // This family ends on ConnectResultConnBTActivity rather than ConnectResultActivity, and
        // it saves the address with setDeviceAddressMTK.
        assertEquals(ConnectResultConnBTActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBundleExtra("connect_result").getBoolean("state"));
        assertEquals(5, PreferencesHelper.getInstance().getDeviceType());
        assertEquals(watch.address, PreferencesHelper.getInstance().getDeviceAddressMTK());

        // With no tearDown for MTK in this class, the test destroys the service, disconnects,
        // switches the WearableManager mode back and clears NEARBY itself.
        service.destroy();
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().switchMode();
        MtkWatch.NEARBY.clear();
    }
}
