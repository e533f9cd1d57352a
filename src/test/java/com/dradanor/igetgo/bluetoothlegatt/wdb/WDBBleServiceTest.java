/*
 * Checks WDBBleService and WDBBluetoothManager against a WdbWatch attached through WatchLinkGlue.
 * A sync must fill each WDB table exactly once, and settings commands must reach the watch in its
 * own encoding. setUp starts a service, posts the chosen device as type 4 and attaches the watch,
 * so every test begins linked. The first test then builds a second service to check that it
 * relinks from the stored device type.
 */
package com.dradanor.igetgo.bluetoothlegatt.wdb;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.WatchLinkGlue;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import data.greendao.bean.BLERemind;
import data.greendao.bean.WdbSportPace;
import data.greendao.bean.WdbSteps;
import data.greendao.dao.WdbStepsDao;
import watchstub.wdb.WdbWatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WDBBleServiceTest {

    /**
     * A new watch for each test, because JUnit builds a new instance per test method.
     */
    private final WdbWatch watch = new WdbWatch();
    private BluetoothDevice device;
    private DBHelper db;

    @Before
    public void setUp() {
        Robolectric.buildService(WDBBleService.class).create();
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:04");
        // The database the assertions read back from.
        db = DBHelper.getInstance(WDBBleService.getInstance());
        EventBus.getDefault().post(new BluetoothDeviceInfo(4, device, 0, null));
        WatchLinkGlue.attach(device, WdbCodec.SERVICE_UUID, WdbCodec.WRITE_UUID, WdbCodec.NOTIFY_UUID, watch::receive);
    }

    @Test
    public void todayAndSportSyncFillTheWdbTablesOnce() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Date eight = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " 08:00");
        // The watch holds a day total, a heart reading, two sleep slices, and one sport of
        // 1,200,000 ms (20 minutes) with two track points.
        watch.setTodaySteps(eight, 4321, 3.1f, 150f);
        watch.addHeartRate(eight, 66);
        watch.addSleep(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " 02:00"), 2);
        watch.addSleep(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " 02:10"), 1);
        // Each track point has three values. The third value of the second point, 8.25, must come
        // back as the second pace row.
        watch.addSport(eight, new Date(eight.getTime() + 1200000L), 1, 2500, 2.0f, 120f,
                new double[][]{{113.9, 22.5, 7.5}, {113.91, 22.51, 8.25}});

        // the app restarts with the watch bound: the new service links to it by itself
        PreferencesHelper.getInstance().setDeviceType(4);
        Robolectric.buildService(WDBBleService.class).create();
        WatchLinkGlue.attach(device, WdbCodec.SERVICE_UUID, WdbCodec.WRITE_UUID, WdbCodec.NOTIFY_UUID, watch::receive);
        // TodayPresenter's refresh and ActivityPresenter's pull-down, each twice
        assertEquals(2, WDBBluetoothManager.getInstance().getConnectState());
        WDBBleService.getInstance().getTodayDate();
        WDBBleService.getInstance().getAllSportData();
        // Running both syncs a second time checks that a repeated pass stores no duplicates.
        WDBBleService.getInstance().getTodayDate();
        WDBBleService.getInstance().getAllSportData();

        // Only non-subsection rows for this user, watch and day are selected: there must be
        // exactly one, holding the day total 4321.
        List<WdbSteps> steps = db.getWdbStepDao().queryBuilder()
                .where(WdbStepsDao.Properties.Mid.eq(PreferencesHelper.getInstance().getMidStr()))
                .where(WdbStepsDao.Properties.BleMac.eq(device.getAddress()))
                .where(WdbStepsDao.Properties.Date.eq(today))
                .where(WdbStepsDao.Properties.Subsection.eq(false)).build().list();
        assertEquals(1, steps.size());
        assertEquals(4321, steps.get(0).getSteps().intValue());
        assertEquals(1, db.getWdbHRDao().queryBuilder().build().list().size());
        assertEquals(2, db.getWdbSleepDao().queryBuilder().build().list().size());
        assertEquals(1, db.getWdbSportDao().queryBuilder().build().list().size());
        // Kept in metres, as the statistics read it.
        assertEquals(2000f, db.getWdbSportDao().queryBuilder().build().list().get(0).getDistance(), 0.01f);
        // Two GPS rows and two pace rows, one for each track point.
        assertEquals(2, db.getwdbGpsSport().queryBuilder().build().list().size());
        List<WdbSportPace> paces = db.getWdbSportPaceDao().queryBuilder().build().list();
        assertEquals(2, paces.size());
        assertEquals(8.25, paces.get(1).getPace(), 0.001);
    }

    @Test
    public void findResetProfileAndAlarmsReachTheWatch() {
        WDBBluetoothManager manager = WDBBluetoothManager.getInstance();
        // SettingsFragment: find and reset
        manager.COMMAND_a2d_findDevice_pack(true);
        assertEquals(Boolean.TRUE, watch.finding);
        manager.COMMAND_a2d_reset_pack();
        assertEquals(1, watch.resets);

        // MyProfilePresenter (1006) and ReminderHavePresenter send the same personal pack
        PreferencesHelper ph = PreferencesHelper.getInstance();
        // Height, weight and goal land in slots 0, 1 and 4 of the watch's profile array.
        ph.setHeightStr("172");
        ph.setWeightStr("68");
        ph.setGoalSteps(9000);
        BLERemind rem = new BLERemind();
        rem.setBleMac(device.getAddress());
        rem.setOpen(true);
        rem.setRemind(false);
        // The repeat string becomes bits in the same order: 1000001 is 0b1000001, which is 65.
        rem.setRepeat("1000001");
        rem.setStartHour(6);
        rem.setStartMinute(45);
        db.saveBleRemind(rem);
        // One personal pack carries both the profile and the saved alarms.
        manager.COMMAND_a2d_setPersonal_pack();
        assertEquals(172, watch.profile[0]);
        assertEquals(68, watch.profile[1]);
        assertEquals(9000, watch.profile[4]);
        assertEquals(1, watch.alarms.size());
        // Open true becomes 1, followed by hour 6, minute 45 and the repeat bits.
        assertArrayEquals(new int[]{1, 6, 45, 0b1000001}, watch.alarms.get(0));

        // SettingsFragment's disconnect
        manager.disconnectDevice();
        WatchLinkGlue.drop(device);
        // Once the manager disconnects and the link is dropped, the state falls to 0.
        assertEquals(0, manager.getConnectState());
    }
}
