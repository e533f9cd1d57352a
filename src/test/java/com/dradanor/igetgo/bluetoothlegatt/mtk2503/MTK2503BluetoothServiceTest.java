/*
 * Drives MTK2503BluetoothService end to end against an MtkWatch that NEARBY makes reachable. Each
 * test checks what a sync stores in the database, in preferences and in Google Fit history, and
 * what MainActivity's Today tab then shows. setUp loads the watch with a day total, five hour
 * rows, three sleep slices, a heart reading and one sport session, then links it through
 * WearableManager and creates the service, so every test starts linked. EventBus hands
 * BTStateEvent and CameraEvent to the test in delivery order. Time only moves when idle or idleFor
 * runs the main looper, so each step that waits for a reply is followed by one of them.
 */
package com.dradanor.igetgo.bluetoothlegatt.mtk2503;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.dradanor.igetgo.bean.BTStateEvent;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.CameraEvent;
import com.dradanor.igetgo.camera.CameraActivity;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.main.StartActivity;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.mediatek.wearable.WearableManager;
import com.valbelia.command.BLEBluetoothManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import data.greendao.dao.Steps2503Dao;
import watchstub.mtk.MtkWatch;

/** For device_type 5: the MTK2503 watch through MTK2503BluetoothService and MTKBluetoothPresenter. */
@RunWith(RobolectricTestRunner.class)
public class MTK2503BluetoothServiceTest {

    private static final String ADDRESS = "C0:11:22:33:25:03";
    /**
     * Read when the test instance is built. setUp dates every record with this string and the
     * queries look it up again, so both sides use the same day.
     */
    private final String today = DateTools.currentDate();
    /**
     * Filled by the two onEvent subscribers in delivery order and cleared only by the restart
     * test, so tests either read its last element or scan the whole list.
     */
    private final List<Object> events = new ArrayList<>();
    private MtkWatch watch;
    private DBHelper db;
    /**
     * Kept so tearDown can destroy the service. The restart test replaces it with a service built
     * from the intent StartActivity started.
     */
    private ServiceController<MTK2503BluetoothService> service;

    @Subscribe
    public void onEvent(BTStateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(CameraEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // The day total of 5321 steps is the value a sync must store as the single non-history row
        // for today.
        watch = new MtkWatch(ADDRESS, "A8", 5)
                .add(10, "date", today, "time", "3600", "step", "5321", "distance", "20000", "calorie", "1500");
        // Five hour rows from 7:00 to 11:00, with 700 to 1100 steps. Each carries 4000 distance
        // and 300 calorie, so together they add up to 20000 and 1500, the same as the day total.
        for (int h = 7; h < 12; h++) {
            watch.add(11, "date", today, "time", h + ":00", "step", "" + h * 100, "delta_time", "60", "distance", "4000", "calorie", "300");
        }
        // The first slice starts at 0:10 and the last ends at 6:55, which gives 6 hours 45 minutes
        // of sleep.
        watch.add(13, "date", today, "time", "0:10", "mode", "1")
                .add(13, "date", today, "time", "2:40", "mode", "2")
                .add(13, "date", today, "time", "6:55", "mode", "0")
                .add(14, "date", today + " 09:12:00", "heart", "88")
                .add(18, "sportType", "2", "startTime", today.replace('-', '|') + "|07|05|00", "time", "1800",
                        "distance", "4200", "calorie", "300", "pace", "428", "speed", "84", "frequency", "160|170",
                        "steps", "5000", "altitude", "40", "heart", "131", "pauseTime", "0", "pauseNumber", "0",
                        "maxStride", "90", "minStride", "70", "heartArray", "120:131", "frenquencyArray", "160:170",
                        "speedArray", "80:84", "paceArray", "430:428", "altitudeArray", "40:41",
                        "trajectoryArray", "52.1|4.3:52.2|4.4:");
        // NEARBY is static and shared across tests, so tearDown empties it to keep this watch from
        // being reachable in the next test.
        MtkWatch.NEARBY.add(watch);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Registered before the connect, so the state events of the first link are collected too.
        EventBus.getDefault().register(this);
        db = DBHelper.getInstance(UIUtils.getContext());
        // ConnectActivity for 1007: LE working mode, then connect the chosen watch.
        if (WearableManager.getInstance().getWorkingMode() == 0) WearableManager.getInstance().switchMode();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("A8");
        WearableManager.getInstance().setRemoteDevice(device);
        // The service is created before connect(), so it is already running when the link comes
        // up. The idle() that follows lets the link settle before any test runs.
        service = Robolectric.buildService(MTK2503BluetoothService.class).create();
        WearableManager.getInstance().connect();
        idle();
    }

    @After
    public void tearDown() {
        // The service and the subscriber go first, so they no longer react to the disconnect.
        // After that, the shared WearableManager singleton is disconnected and its working mode
        // switched.
        service.destroy();
        EventBus.getDefault().unregister(this);
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().switchMode();
        MtkWatch.NEARBY.clear();
    }

    /**
     * Runs the main looper's due work twenty times without advancing the clock. This lets messages
     * posted by the watch's replies, and by the handlers those replies reach, all run before the
     * test asserts.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by ms and runs every message that falls due. This is how
     * the tests wait out CONNECT_TIMEOUT retries and delayed pulls.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void sync() {   // TodayPresenter, type 5 connected
        // The config pack goes before the APK state pack with 1. idle() then lets the whole reply
        // stream be stored before the caller asserts.
        MTKBluetoothManager.getInstance().sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKConfig_pack());
        MTKBluetoothManager.getInstance().sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKAPKState_pack(1));
        idle();
    }

    @Test
    public void syncSavesTheDayOnceAndTodayShowsIt() {
        // With Google Fit on, the hour rows also reach HistoryClient's stored data points, which
        // are checked below.
        PreferencesHelper.getInstance().setGoogleFitIsOpen(true);
        LocalDate born = LocalDate.of(1991, 3, 3);
        // Setting 26 carries the epoch seconds of the birthday's local midnight. After the sync,
        // the stored age must equal the whole years from that date to today.
        watch.settings.put("26", "SET,26," + born.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        sync();
        // The second sync replays the same records, and the counts below show nothing is stored
        // twice.
        sync();
        String mid = PreferencesHelper.getInstance().getMidStr();
        // unique() throws if more than one row matches, so this proves there is exactly one day
        // row for this user, watch and date, holding 5321.
        assertEquals(5321, db.get2503StepsDao().queryBuilder().where(Steps2503Dao.Properties.Mid.eq(mid),
                Steps2503Dao.Properties.BleMac.eq(ADDRESS), Steps2503Dao.Properties.Date.eq(today),
                Steps2503Dao.Properties.History.eq(false)).unique().getSteps().intValue());
        // The five hour rows, 7:00 to 11:00, are kept as history rows.
        assertEquals(5, db.get2503StepsDao().queryBuilder().where(Steps2503Dao.Properties.History.eq(true)).count());
        // One row per sleep slice, one sport session whose trajectory string comes back unchanged,
        // and one heart reading.
        assertEquals(3, db.get2503SleepDao().count());
        assertEquals(1, db.getSport2503Dao().count());
        assertEquals("52.1|4.3:52.2|4.4:", db.getSport2503Dao().loadAll().get(0).getTragjectoryArray());
        assertEquals(1, db.get2503HrDao().count());
        assertEquals(80, PreferencesHelper.getInstance().getDeviceBattery());
        assertEquals(Period.between(born, LocalDate.now()).getYears(), PreferencesHelper.getInstance().getAge());
        assertTrue(watch.settings.containsKey("45") && watch.settings.containsKey("46"));   // time, language
        // Google Fit has the hour rows at their own time
        long seven = DateTools.strToDate(today + " 07:00:00").getTime();
        boolean hourSteps = false;
        for (DataPoint p : HistoryClient.getStoredDataPoints()) {
            // True if any step-delta point ends exactly at 7:00 today, the time of the first hour
            // row.
            hourSteps |= p.getDataType() == DataType.TYPE_STEP_COUNT_DELTA && p.getEndTime(TimeUnit.MILLISECONDS) == seven;
        }
        assertTrue(hourSteps);

        // The Today tab: the day's totals as the hour rows add up (2.0 km, 150 kcal) and the sleep
        System.setProperty("weather.server", "http://127.0.0.1:9"); // nothing listens there
        // Built after the sync has stored its data, so the tab's first load reads the saved rows.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("2 km", ((TextView) home.findViewById(R.id.av_dis)).getText().toString());
        assertEquals("150 kcal", ((TextView) home.findViewById(R.id.av_kcal)).getText().toString());
        assertEquals("6h45min", ((TextView) home.findViewById(R.id.pv_Sleep).findViewById(R.id.tv_pro_img_right)).getText().toString());
        System.clearProperty("weather.server");
    }

    @Test
    public void aSyncEndingInSleepShowsTheNightOnTheOpenTodayTab() {
        // Only the first hour record is removed; the remaining records of that kind are still
        // sent.
        watch.records(11).remove(0);   // one packet of hour rows
        watch.records(14).clear();
        watch.records(18).clear();
        watch.records(13).clear();     // a night of five slices: its second packet comes last
        // These slices still span 0:10 to 6:55, so the expected total stays 6h45min.
        String[][] night = {{"0:10", "1"}, {"1:30", "2"}, {"3:00", "1"}, {"4:40", "2"}, {"6:55", "0"}};
        for (String[] slice : night) watch.add(13, "date", today, "time", slice[0], "mode", slice[1]);
        System.setProperty("weather.server", "http://127.0.0.1:9"); // nothing listens there
        // The Today tab is opened before the sync, so the sleep shown must come from the tab
        // reacting to the sync's end.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        sync();
        assertEquals("6h45min", ((TextView) home.findViewById(R.id.pv_Sleep).findViewById(R.id.tv_pro_img_right)).getText().toString());
        System.clearProperty("weather.server");
    }

    @Test
    public void cameraFindPhoneAndLinkDrop() {
        // The watch's camera button while another screen is on top: the camera screen opens, the
        // watch gets its acknowledgement, then shoots (2) and closes (0) the screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // StartActivity sits on top, so the shutter press opens CameraActivity instead of
        // shooting.
        task.topActivity = new ComponentName(UIUtils.getContext(), StartActivity.class);
        shadowOf((ActivityManager) UIUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        watch.pressCamera("1");
        idle();
        Intent opened = shadowOf(service.get().getApplication()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(watch.received.contains("RSP,22,0"));
        // The started intent is built into a live activity, so the later shutter and close events
        // have a screen to act on.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, opened).setup().get();
        watch.pressCamera("2");
        watch.findPhone();
        idle();
        // The newest event must still be the shutter CameraEvent with action 2, so findPhone
        // posted no event after it.
        assertEquals(2, ((CameraEvent) events.get(events.size() - 1)).getAction());
        watch.pressCamera("0");
        idle();
        assertTrue(camera.isFinishing());
        Vibrator vibrator = (Vibrator) UIUtils.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator is still running after findPhone.
        assertTrue(shadowOf(vibrator).isVibrating());

        // out of range: three direct reconnects fail, one link timeout each, then the rescan starts
        MtkWatch.NEARBY.clear();
        // NEARBY was emptied first, so every reconnect after the drop fails.
        watch.drop();
        // Three tries, each waiting one CONNECT_TIMEOUT.
        idleFor(3 * WearableManager.CONNECT_TIMEOUT);
        boolean dropPosted = false;
        // The list also holds the earlier link and camera events, so any BTStateEvent with state 4
        // anywhere in it counts.
        for (Object e : events) dropPosted |= e instanceof BTStateEvent && ((BTStateEvent) e).getState() == 4;
        assertTrue(dropPosted);
        assertFalse(WearableManager.getInstance().isAvailable());
        // A registered scan callback shows that the rescan has begun.
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /**
     * The app restarts with the watch bound. Out of reach (its advertisement last
     * heard) it is tried again once a link timeout; back in reach it links, its name is kept, and
     * the Today tab's pull syncs.
     */
    @Test
    public void restartRetriesOutOfReachThenLinksAndSyncs() {
        service.destroy();                            // the app closes
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().switchMode();   // a new process: the SDK in its classic mode
        MtkWatch.NEARBY.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        byte[] advertisement = {3, 0x03, 0x03, 0x25}; // 16-bit service UUID 0x2503
        // The scanner reports the watch's advertisement while NEARBY stays empty, so the address
        // is seen but no link can succeed.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(adapter.getRemoteDevice(ADDRESS), ScanRecord.parseFromBytes(advertisement), -60, 0));
        PreferencesHelper.getInstance().setDeviceNameMTK("SW-500"); // an MTK2502 bound before
        PreferencesHelper.getInstance().setiGetGoUserName("walker@example.org");
        System.setProperty("weather.server", "http://127.0.0.1:9"); // nothing listens there
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The service is built from the intent StartActivity started, and MainActivity from the
        // activity it opened.
        service = Robolectric.buildService(MTK2503BluetoothService.class, shadowOf(start.getApplication()).getNextStartedService()).create();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // Events from the launch are dropped, so only the retries below are counted.
        events.clear();
        idleFor(1500 + 8 * WearableManager.CONNECT_TIMEOUT); // the tab's pull a second after it opens, then eight tries
        // Eight drop events for eight tries, one per CONNECT_TIMEOUT, while the watch stays out of
        // reach.
        assertEquals(8, events.stream().filter(e -> e instanceof BTStateEvent && ((BTStateEvent) e).getState() == 4).count());

        MtkWatch.NEARBY.add(watch);
        // Once the watch is back in NEARBY, one more timeout is enough for the next try to link.
        idleFor(WearableManager.CONNECT_TIMEOUT);
        assertTrue(WearableManager.getInstance().isAvailable());
        // The name the linked device reports, A8, replaces the SW-500 stored for the earlier
        // watch.
        assertEquals("A8", PreferencesHelper.getInstance().getDeviceNameMTK());
        ((TwinklingRefreshLayout) home.findViewById(R.id.refresh_today)).startRefresh();
        // 1100 ms covers the one-second delay of the tab's pull.
        idleFor(1100);
        // One non-history day row shows that the pull ran a full sync.
        assertEquals(1, db.get2503StepsDao().queryBuilder().where(Steps2503Dao.Properties.History.eq(false)).count());
        System.clearProperty("weather.server");
    }
}
