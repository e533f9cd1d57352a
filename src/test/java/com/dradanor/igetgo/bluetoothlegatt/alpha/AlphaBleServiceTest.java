/*
 * Drives AlphaBleService end to end against an AlphaWatch held behind WatchLinkGlue, then checks
 * the watch's state and the greenDAO tables the service fills. Each test connects by posting a
 * BluetoothDeviceInfo on EventBus and attaching the glue, so the watch answers every frame the
 * service writes. The tests cover a sync repeated across a reconnect, settings sent to the watch,
 * and a service restart followed by the main screen's pull.
 */
package com.dradanor.igetgo.bluetoothlegatt.alpha;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.WatchLinkGlue;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import data.greendao.bean.AlphaSportGPS;
import data.greendao.bean.AlphaSteps;
import data.greendao.bean.BLERemind;
import data.greendao.dao.AlphaStepsDao;
import watchstub.alpha.AlphaWatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AlphaBleServiceTest {

    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty watch.
     */
    private final AlphaWatch watch = new AlphaWatch();
    private BluetoothDevice device;
    private DBHelper db;
    private ServiceController<AlphaBleService> service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(AlphaBleService.class).create();
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02");
        db = DBHelper.getInstance(AlphaBleService.getInstance());
    }

    /**
     * The post comes first because attach takes the newest BluetoothGatt on the device, which the
     * service opens in answer to that post.
     */
    private void connect() {
        // ConnectActivity posts the picked row; the service connects and syncs
        EventBus.getDefault().post(new BluetoothDeviceInfo(2, device, 0, null));
        WatchLinkGlue.attach(device, AlphaCodec.SERVICE_UUID, AlphaCodec.WRITE_UUID, AlphaCodec.NOTIFY_UUID, watch::receive);
    }

    @Test
    public void syncOnConnectFillsTablesOnceAndDisconnects() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Date nine = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " 09:00");
        // Ten o'clock is nine plus 3600000 ms; the sport session below lasts 1800000 ms, from
        // 09:00 to 09:30.
        Date ten = new Date(nine.getTime() + 3600000L);
        watch.addSteps(nine, 1200, 0.9f, 40f);
        watch.addSteps(ten, 800, 0.6f, 25f);
        watch.addHeartRate(ten, 72);
        watch.addSport(nine, new Date(nine.getTime() + 1800000L), 2, 3000, 2500f, 180f,
                new int[]{110, 120}, new float[][]{{113.9f, 22.5f, 12, 372}, {113.91f, 22.51f, 15, 348}});

        connect();
        assertEquals(2, AlphaBleService.getInstance().getConnectState());
        assertEquals("AA:BB:CC:DD:EE:02", PreferencesHelper.getInstance().getDeviceAddress());
        // A non-null time shows the service set the watch clock during the sync.
        assertNotNull(watch.time);

        // Disconnect, drop and a second connect make the same records sync again; the counts below
        // show nothing was stored twice.
        AlphaBleService.getInstance().btDisconnect();
        WatchLinkGlue.drop(device);
        assertEquals(0, AlphaBleService.getInstance().getConnectState());
        connect();

        // the day total TodayPresenter reads, built from the two hour segments
        List<AlphaSteps> total = db.getAlphaStepsDao().queryBuilder()
                .where(AlphaStepsDao.Properties.Mid.eq(PreferencesHelper.getInstance().getMidStr()))
                .where(AlphaStepsDao.Properties.BleMac.eq(device.getAddress()))
                .where(AlphaStepsDao.Properties.Date.eq(today))
                .where(AlphaStepsDao.Properties.Subsection.eq(false)).build().list();
        // One day row adding both hour segments: 1200 + 800 = 2000 steps and 0.9 + 0.6 = 1.5
        // distance.
        assertEquals(1, total.size());
        assertEquals(2000, total.get(0).getSteps().intValue());
        assertEquals(1.5f, total.get(0).getDistance(), 0.001f);
        // Three step rows in all, the two hour segments plus the day total, after two syncs.
        assertEquals(3, db.getAlphaStepsDao().queryBuilder().build().list().size());
        assertEquals(72, db.getAlphaHeartRateDao().queryBuilder().build().list().get(0).getHeartRate().intValue());
        assertEquals(1, db.getAlphaHeartRateDao().queryBuilder().build().list().size());
        assertEquals(1, db.getAlphaSportDao().queryBuilder().build().list().size());
        assertEquals(2500f, db.getAlphaSportDao().queryBuilder().build().list().get(0).getDistance(), 0.01f);
        // One row per sport heart-rate sample, from the 110 and 120 given to addSport.
        assertEquals(2, db.getAlphaSportHRDao().queryBuilder().build().list().size());
        List<AlphaSportGPS> gps = db.getAlphaSportGPSDao().queryBuilder().build().list();
        assertEquals(2, gps.size());
        // Height and speed come from the second point's last two values, 15 and 348.
        assertEquals("15 348", gps.get(1).getHeight() + " " + gps.get(1).getSpeed());
        assertFalse(PreferencesHelper.getInstance().getDeviceLastSynved().isEmpty());
    }

    @Test
    public void profileAlarmsAndHeartRateSwitchReachTheWatch() {
        connect();
        // MyProfilePresenter (1004)
        AlphaBleService.getInstance().setPersonInfoWriteRequst("1990-05-17", 1, 175, 70);
        // The date string is split into year, month and day, followed by the three other arguments
        // in order.
        assertArrayEquals(new int[]{1990, 5, 17, 1, 175, 70}, watch.profile);

        // ReminderHavePresenter: saved first, then sent open (1) / closed (2), removed with 0
        BLERemind rem = new BLERemind();
        rem.setBleMac(device.getAddress());
        rem.setOpen(true);
        rem.setRemind(false);
        rem.setRepeat("0111110");
        rem.setStartHour(7);
        rem.setStartMinute(30);
        // Saving first gives the reminder its id, which serves as the watch's alarm slot.
        db.saveBleRemind(rem);
        AlphaBleService.getInstance().setReminderRequst(rem, rem.getOpen() ? 1 : 2);
        int slot = rem.getId().intValue();
        // Open flag 1, 07:30, and the repeat string "0111110" read as binary bits, which is 62.
        assertArrayEquals(new int[]{1, 7, 30, 0b0111110}, watch.alarms.get(slot));
        AlphaBleService.getInstance().setReminderRequst(rem, 0);
        assertNull(watch.alarms.get(slot));

        // AdvancedSettingActivity heart-rate switch
        AlphaBleService.getInstance().setHeartRateMonitor(true);
        assertEquals(Boolean.TRUE, watch.heartRateMonitor);
    }

    /** After a restart the service links to the bound watch; the Today tab's pull asks it for new records. */
    @Test
    public void restartLinksTheBoundWatchAndTodaysPullAsksForNewRecords() {
        connect();
        // The saved type matches the 2 that connect() posts, and it is saved before the service is
        // destroyed and created again.
        PreferencesHelper.getInstance().setDeviceType(2);
        service.destroy();
        Robolectric.buildService(AlphaBleService.class).create();
        // No post this time, so the connection attach serves is the one the recreated service
        // opened on its own.
        WatchLinkGlue.attach(device, AlphaCodec.SERVICE_UUID, AlphaCodec.WRITE_UUID, AlphaCodec.NOTIFY_UUID, watch::receive);
        assertEquals(2, AlphaBleService.getInstance().getConnectState());

        // The watch had no records at the earlier connect, so 75 is the only heart-rate record the
        // pull can bring in.
        watch.addHeartRate(new Date(), 75);
        // Points the weather lookup at a local port where nothing listens, so it fails without
        // leaving the machine.
        System.setProperty("weather.server", "http://127.0.0.1:9"); // nothing listens there
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs main-looper tasks due in the next 1100 ms, which covers the tab's pull as it opens.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // the tab's pull as it opens
        assertEquals(1, db.getAlphaHeartRateDao().count());
        System.clearProperty("weather.server");
    }
}
