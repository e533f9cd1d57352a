/*
 * Drives FitCloudBluetoothService against a FitCloudWatch registered under one MAC, calling it the
 * way the app's screens do. @Before registers the watch, starts the service, binds it and drains
 * the main looper before the test body runs; @After removes the watch and destroys the service, so
 * each test begins with a new pair. Records are placed in the watch's live store and then pulled
 * with todayQuery, and the results are read back from the FitCloud tables through DBHelper. Each
 * FitCloudEvent posted while a test runs is collected in order.
 */
package com.dradanor.igetgo.bluetoothlegatt.fitcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;


import com.htsmart.wristband2.bean.SyncData;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;
import com.dradanor.igetgo.bean.FitCloudEvent;
import com.dradanor.igetgo.camera.CameraActivity;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;
import com.dradanor.igetgo.main.MainActivity;
import com.google.gson.Gson;
import com.dradanor.igetgo.utils.DateTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.greendao.bean.FitCloudSleep;
import data.greendao.bean.FitCloudSteps;
import data.greendao.dao.FitCloudSleepDao;
import data.greendao.dao.FitCloudStepsDao;
import watchstub.fitcloud.FitCloudWatch;

@RunWith(RobolectricTestRunner.class)
public class FitCloudBluetoothServiceTest {
    private FitCloudBluetoothService running;

    private static final String MAC = "C0:11:22:33:44:55";
    private static final long HOUR = 3600_000L;

    /**
     * Start of today in local time, in milliseconds; every record time below is an offset from it
     * in HOUR steps.
     */
    private final long midnight = DateTools.str2Date(DateTools.currentDate(), DateTools.DATE_PATTERN).getTime();
    /**
     * Every FitCloudEvent seen while this test is registered, in arrival order.
     */
    private final List<FitCloudEvent> events = new ArrayList<>();
    private FitCloudWatch watch;
    private DBHelper db;

    @Subscribe
    public void onEvent(FitCloudEvent event) {
        events.add(event);
    }

    @Before
    public void bindAsConnectActivity() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The project code 262, version "1.0.5" and battery 76 given here are what the first test
        // reads back from the service and the preferences.
        watch = new FitCloudWatch(MAC, new WristbandVersion(262, "1.0.5", "raw105", "lcd3", "tool2", "ui7", "s9", true), 76);
        // Registers the watch under its MAC; @After removes it again.
        FitCloudWatch.put(watch);
        running = Robolectric.setupService(FitCloudBluetoothService.class);
        FitCloudBluetoothService.getInstance().bindBle(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC),
                "1", false, true, 30, 175, 70, true);
        // Runs the main-looper work queued by bindBle, so the connection state is settled before
        // any test asserts it.
        idle();
        // Registered only after the bind has settled, so events posted while binding are not
        // counted and each test starts at zero.
        EventBus.getDefault().register(this);
        db = DBHelper.getInstance(app);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        FitCloudWatch.remove(MAC);
        running.onDestroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void todayQueryStoresTheWatchRecordsOnceAndEndsTheRefresh() {
        FitCloudBluetoothService service = FitCloudBluetoothService.getInstance();
        assertTrue(service.getBleConnectState());
        assertEquals(262, service.getFitCloudProjctCode());
        assertEquals("1.0.5", PreferencesHelper.getInstance().getBleVersion());
        assertEquals(76, PreferencesHelper.getInstance().getDeviceBattery());

        // records() is the watch's live store: whatever is added to it is what the next todayQuery
        // reads, including additions made between queries.
        SyncData r = watch.records();
        // Steps 500 + 700 make the 1200 total, and calories 20 + 30 make the 50 checked below.
        r.steps.add(new SyncData.Step(midnight + 8 * HOUR, 500, 0.4f, 20f));
        r.steps.add(new SyncData.Step(midnight + 9 * HOUR, 700, 0.5f, 30f));
        // Each sleep entry lasts until the next begins: state 2 from 23:00 to 01:00 and from 03:00
        // to 06:00 gives 5 hours light, state 1 from 01:00 to 03:00 gives 2 hours deep, and the
        // last entry only closes the night.
        r.sleeps.addAll(Arrays.asList(new SyncData.Sleep(midnight - HOUR, 2), new SyncData.Sleep(midnight + HOUR, 1),
                new SyncData.Sleep(midnight + 3 * HOUR, 2), new SyncData.Sleep(midnight + 6 * HOUR, 3)));
        r.heartRates.add(new SyncData.Measure(midnight + 10 * HOUR, 72, 0));
        r.bloodPressures.add(new SyncData.Measure(midnight + 10 * HOUR, 121, 79));
        r.oxygens.add(new SyncData.Measure(midnight + 10 * HOUR, 97, 0));
        r.temperatures.add(new SyncData.Measure(midnight + 10 * HOUR, 36.5f, 0));
        r.sports.add(new SyncData.Sport(midnight + 7 * HOUR, 5, 1800, 3000, 4.2f, 250f));

        // One query posts exactly one FitCloudEvent.
        service.todayQuery();
        assertEquals(1, events.size());
        String today = DateTools.currentDate();
        // The day total is the row with History false; unique() fails if the query left more than
        // one.
        FitCloudSteps total = db.getFitCloudStepsDao().queryBuilder()
                .where(FitCloudStepsDao.Properties.Date.eq(today), FitCloudStepsDao.Properties.History.eq(false)).unique();
        assertEquals(1200, total.getSteps().intValue());
        assertEquals(50f, total.getCalorie(), 0.01f);
        FitCloudSleep night = db.getFitCloudSleepDao().queryBuilder()
                .where(FitCloudSleepDao.Properties.Date.eq(today), FitCloudSleepDao.Properties.Subsection.eq(false)).unique();
        assertEquals(5 * 3600, night.getLight().intValue());
        assertEquals(2 * 3600, night.getDeep().intValue());
        // Only the time part is compared, taken after the space in the stored date-time.
        assertEquals("10:00:00", db.getFitCloudHRDao().loadAll().get(0).getDateTime().split(" ")[1]);
        assertEquals(121, db.getFitCloudBPDao().loadAll().get(0).getEcgSBP().intValue());
        assertEquals(97, db.getFitCloudBODao().loadAll().get(0).getBloodOxygen().intValue());
        assertEquals(36.5f, db.getBleTempDao().loadAll().get(0).getTemp(), 0.01f);
        assertEquals(1800, db.getFitCloudSportDao().loadAll().get(0).getTimes().intValue());

        // A new heart rate lets the second query show that only records not yet stored are added.
        r.heartRates.add(new SyncData.Measure(midnight + 11 * HOUR, 80, 0));
        service.todayQuery();
        assertEquals(2, events.size());
        // Counts after the second query match a single pass except for heart rates, now two, and
        // the day total keeps both its id and its 1200 steps, so nothing is written twice.
        assertEquals(3, db.getFitCloudStepsDao().count());
        assertEquals(5, db.getFitCloudSleepDao().count());
        assertEquals(2, db.getFitCloudHRDao().count());
        assertEquals(1, db.getFitCloudBPDao().count());
        assertEquals(1, db.getFitCloudBODao().count());
        assertEquals(1, db.getBleTempDao().count());
        assertEquals(1, db.getFitCloudSportDao().count());
        assertEquals(1200, db.getFitCloudStepsDao().load(total.getId()).getSteps().intValue());

        // With the link down, todayQuery still posts one event, so the refresh ends without new
        // data.
        service.disBleConnect();
        service.todayQuery();
        assertFalse(service.getBleConnectState());
        assertEquals(3, events.size());
    }

    @Test
    public void settingsAndAlarmsReachTheWatch() {
        FitCloudBluetoothService service = FitCloudBluetoothService.getInstance();
        service.setIs12Hour(true);
        assertTrue(watch.is12Hour());
        service.findWristband();
        assertEquals(1, watch.getFindCount());

        // As ReminderHavePresenter: "0111110" rotated left to "1111100", bit j on for each '1'.
        List<WristbandAlarm> alarms = new ArrayList<>();
        // Five alarms, ids 0 to 4 at 7:30 through 11:30, with only alarm 0 enabled.
        for (int i = 0; i < 5; i++) {
            WristbandAlarm alarm = new WristbandAlarm();
            alarm.setAlarmId(i);
            alarm.setEnable(i == 0);
            alarm.setHour(7 + i);
            alarm.setMinute(30);
            int c = 0;
            char[] repeats = "1111100".toCharArray();
            // c starts at 0, so each toggle turns its bit on: the '1's at j = 0 to 4 give 0b11111
            // (31), and the two trailing '0's leave bits 5 and 6 off.
            for (int j = 0; j < repeats.length; j++) {
                if (repeats[j] == '1') {
                    c = WristbandAlarm.setRepeatEnableIndex(c, j, !WristbandAlarm.isRepeatEnableIndex(c, j));
                }
            }
            alarm.setRepeat(c);
            alarms.add(alarm);
        }
        service.setAlarmList(alarms);
        assertEquals(5, watch.getAlarms().size());
        assertEquals(0b11111, watch.getAlarms().get(0).getRepeat());
        assertEquals(8, watch.getAlarms().get(1).getHour());

        // As WeatherSelectActivity: the first forecast day's range goes with the current temperature.
        service.SendWeather2Device(new Gson().fromJson("{list:["
                + "{dt_txt:'2024-05-01 09:00:00',main:{temp_min:14.6,temp_max:22.4}},"
                + "{dt_txt:'2024-05-01 12:00:00',main:{temp_min:18,temp_max:25.7}},"
                + "{dt_txt:'2024-05-02 12:00:00',main:{temp_min:9,temp_max:31}}]}", WeatherFutureEntity.class), 20.6, 3);
        // Only the first day's entries count: the current 20.6, the day's highest 25.7 and its
        // lowest 14.6 arrive as 21, 26 and 15. The second day's 9 to 31 is ignored, and the last
        // argument, 3, is sent as it is.
        assertEquals("[21, 26, 15, 3]", Arrays.toString(watch.getWeather()));

        // As AdvancedSettingActivity: camera mode on, then the watch's button opens the camera.
        service.setCameraStatus(true);
        // The task list names MainActivity as the top activity; with that in place the watch's
        // camera press starts CameraActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Arrays.asList(task));
        assertTrue(watch.pressCamera());
        // Runs the main-looper work before the started activity is read.
        idle();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A heart rate added just before the reset shows that the reset clears the watch's records
        // as well as its alarms.
        watch.records().heartRates.add(new SyncData.Measure(midnight, 70, 0));
        service.resetWristband();
        assertEquals(1, watch.getResetCount());
        assertTrue(watch.getAlarms().isEmpty());
        assertTrue(watch.records().heartRates.isEmpty());
    }

    @Test
    public void dfuManagerPushesAFirmwareFileWithProgressAndSuccess() throws Exception {
        // A 3000-byte file of zeros; its name and size reappear in the update entry the watch
        // records.
        File bin = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_MP_1.0.6.bin");
        try (FileOutputStream out = new FileOutputStream(bin)) {
            out.write(new byte[3000]);
        }
        List<Integer> progress = new ArrayList<>();
        // Slot 0 counts onSuccess and slot 1 counts onError; an array is used because the
        // anonymous callback can capture only effectively final locals.
        int[] result = new int[2];
        DfuManager dfuManager = new DfuManager(RuntimeEnvironment.getApplication());
        dfuManager.setDfuCallback(new DfuCallback() {
            public void onError(int errorType, int errorCode) { result[1]++; }
            public void onStateChanged(int stateMode, boolean finish) { }
            public void onProgressChanged(int i) { progress.add(i); }
            public void onSuccess() { result[0]++; }
        });
        dfuManager.init();
        FitCloudBluetoothService.getWristbandManager().close();
        dfuManager.start(bin.getPath(), true);
        idle();
        // For the 3000-byte file, progress comes in three steps, 34, 68 and 100, followed by one
        // success.
        assertEquals(Arrays.asList(34, 68, 100), progress);
        assertEquals(1, result[0]);
        assertEquals(Arrays.asList("firmware:app_MP_1.0.6.bin:3000"), watch.getUpdates());

        // A path with no file behind it raises the error count to one.
        dfuManager.start(new File(bin.getParent(), "missing.bin").getPath(), true);
        idle();
        assertEquals(1, result[1]);
    }
}
