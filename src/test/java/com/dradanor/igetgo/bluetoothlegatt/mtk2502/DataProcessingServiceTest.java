/*
 * Runs DataProcessingService against an MtkWatch that the WearableManager links to while the watch
 * is listed in MtkWatch.NEARBY. Tests drive the service with the text commands the screens
 * broadcast. setUp fills the watch with a day of records, connects and drains the main looper;
 * tearDown destroys the service, disconnects and empties NEARBY. Results are read from the
 * greenDAO tables, the preferences, the activities started and, for backup, the payload
 * AccountServer received.
 */
package com.dradanor.igetgo.bluetoothlegatt.mtk2502;

import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.USER;
import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.click;
import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.text;
import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.camera.CameraActivity;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.loginAndRegistered.settings.CloudDataBackUp.CloudDataBackUpActivity;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.mediatek.wearable.WearableManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import data.greendao.bean.Sport;
import data.greendao.dao.HeartrateCDao;
import data.greendao.dao.SleepDao;
import data.greendao.dao.SportGPSDao;
import data.greendao.dao.StepsDao;
import serverstub.AccountServer;
import watchstub.mtk.MtkWatch;

/** For device_type 0: the MTK2502 watch reached through the broadcasts the screens send. */
@RunWith(RobolectricTestRunner.class)
public class DataProcessingServiceTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private final String today = DateTools.currentDate();
    /**
     * One hour ago in epoch seconds; the workout, its GPS points and its delta entry are all
     * placed at or after it.
     */
    private final long start = DateTools.seconds() - 3600;
    private MtkWatch watch;
    private DBHelper db;
    private ServiceController<DataProcessingService> service;

    @Before
    public void setUp() {
        // Later checks trace back to these records: day steps 5321, two hourly step records, a
        // sleep total with three segments, heart rates 64 and 88, and one workout whose gps string
        // holds two points joined by ':'.
        watch = new MtkWatch(ADDRESS, "SW-500", 0)
                .add(10, "date", today, "step", "5321", "distance", "3900", "calorie", "210", "time", "2400")
                .add(11, "date", today, "hour", "8", "step", "1200", "distance", "900", "calorie", "50")
                .add(11, "date", today, "hour", "9", "step", "4121", "distance", "3000", "calorie", "160")
                .add(12, "date", today, "light", "4:30", "deep", "2:15")
                .add(13, "date", today, "time", "00:10", "mode", "1")
                .add(13, "date", today, "time", "02:40", "mode", "2")
                .add(13, "date", today, "time", "06:55", "mode", "0")
                .add(14, "time", today + " 07:30:00", "bmp", "64")
                .add(14, "time", today + " 09:12:00", "bmp", "88")
                .add(17, "mode", "1", "start", "" + start, "end", "" + (start + 1800), "times", "1800",
                        "distance", "4200", "calories", "300", "step", "5000", "pace", "428", "heart", "131",
                        "maxHeart", "160", "altitude", "40",
                        "gps", "52.1|4.3|" + start + ":52.2|4.4|" + (start + 60),
                        "delta", (start + 60) + "|120|100|8|430|128|40");
        // Listing the watch in NEARBY puts it in range; tearDown empties the list again.
        MtkWatch.NEARBY.add(watch);
        PreferencesHelper.getInstance().setDeviceType(0);
        Utils.setApplicationUIVersion(1000f);
        db = DBHelper.getInstance(UIUtils.getContext());
        // The service exists before WearableManager is given the device and connects.
        service = Robolectric.buildService(DataProcessingService.class).create();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // SW-500 is the name the Settings header shows in the last test.
        shadowOf(device).setName("SW-500");
        WearableManager.getInstance().setRemoteDevice(device);
        WearableManager.getInstance().connect();
        idle();
    }

    @After
    public void tearDown() {
        service.destroy();
        WearableManager.getInstance().disconnect();
        MtkWatch.NEARBY.clear();
    }

    private void broadcast(String command) {
        // The command goes as the raw bytes of its text in EXTRA_DATA; the idle afterwards lets
        // the service handle it before the caller asserts.
        Intent intent = new Intent("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", command.getBytes());
        UIUtils.getContext().sendBroadcast(intent);
        idle();
    }

    private static void idle() {
        // Five idle passes, so work queued during an earlier pass also runs.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two requests, one with GET,0 and one with GET,17; the first test calls this twice to show
     * that records are stored once.
     */
    private void sync() {
        broadcast("KCT_PEDOMETER kct_pedometer 0 0 5 GET,0");   // TodayPresenter
        broadcast("KCT_PEDOMETER kct_pedometer 0 0 6 GET,17");  // ActivityPresenter pull-down
    }

    @Test
    public void syncSavesTheDayOnceAndResetReachesTheWatch() {
        // the app restarts with the watch bound: the new service links to it by itself
        service.destroy();
        WearableManager.getInstance().disconnect();
        service = Robolectric.buildService(DataProcessingService.class).create();
        idle();
        assertTrue(WearableManager.getInstance().isAvailable());
        // Two syncs in a row, yet every count below equals a single pass.
        sync();
        sync();
        String mid = PreferencesHelper.getInstance().getMidStr();
        assertEquals(ADDRESS, PreferencesHelper.getInstance().getDeviceAddressMTK());
        assertEquals(80, PreferencesHelper.getInstance().getDeviceBattery());
        assertEquals(5321, db.getStepsDao().queryBuilder().where(StepsDao.Properties.Mid.eq(mid),
                StepsDao.Properties.BleMac.eq(ADDRESS), StepsDao.Properties.Date.eq(today),
                StepsDao.Properties.Subsection.eq(false)).unique().getSteps().intValue());
        // Two hourly step rows come from the two hour records; a repeated store would double them.
        assertEquals(2, db.getStepsDao().queryBuilder().where(StepsDao.Properties.Subsection.eq(true)).count());
        assertEquals("4:30", db.getSleepDao().queryBuilder().where(SleepDao.Properties.Date.eq(today),
                SleepDao.Properties.Subsection.eq(false)).unique().getLight());
        // Three sleep segment rows, one per segment record.
        assertEquals(3, db.getSleepDao().queryBuilder().where(SleepDao.Properties.Subsection.eq(true)).count());
        // The newest heart rate by id is 88, the 09:12 record, so rows keep the watch's order.
        assertEquals(88, db.getHeartrateCDao().queryBuilder().where(HeartrateCDao.Properties.Date.eq(today))
                .orderDesc(HeartrateCDao.Properties.Id).limit(1).unique().getBmp().intValue());
        assertEquals(2, db.getHeartrateCDao().count());
        assertEquals(1, db.getSportDao().count());
        // The two gps points give two GPS rows, and the single delta entry gives one delta row.
        assertEquals(2, db.getSportGPSDao().count());
        assertEquals(1, db.getSportDeltaDao().count());

        // SettingsFragment's reset
        broadcast("KCT_PEDOMETER kct_pedometer 0 0 8 SET,17,1");
        // SET,17,1 reaches the watch word for word and empties its records under key 10.
        assertTrue(watch.received.contains("SET,17,1"));
        assertTrue(watch.records(10).isEmpty());
    }

    @Test
    public void syncedDayIsBackedUpAndRestoredOnAnEmptyPhone() throws Exception {
        // One sync stores the day that the backup then uploads.
        sync();
        AccountServer server = new AccountServer();
        try {
            server.addAccount(USER, "secret1");
            PreferencesHelper.getInstance().setiGetGoUserName(USER);
            PreferencesHelper.getInstance().setiGetGoPassword("secret1");
            // The account name and password are set before the activity is built.
            CloudDataBackUpActivity a = Robolectric.buildActivity(CloudDataBackUpActivity.class).setup().get();
            click(a, R.id.tb_fragment_cloud_data); // on by default: off, then on again backs up
            assertEquals(text(R.string.fragment_cloud_data_upload_success), toastOf(a, R.id.tb_fragment_cloud_data));
            JSONObject cloud = server.payload(USER);
            // The uploaded payload holds total step 5321, two detail step entries, one total sleep
            // and three detail sleep entries.
            assertEquals("5321 2 1 3", cloud.getJSONArray("TotalStep").getJSONObject(0).getString("step") + " "
                    + cloud.getJSONArray("DetailStep").length() + " " + cloud.getJSONArray("TotalSleep").length() + " "
                    + cloud.getJSONArray("DetailSleep").length());
            JSONObject workout = cloud.getJSONArray("SportList").getJSONObject(0);
            // The cloud copy keeps the workout start and the GPS time in seconds, as they were
            // given to the watch.
            assertEquals(start + " " + (start + 60), workout.getString("startime") + " "
                    + workout.getJSONArray("gpsdetail").getJSONObject(1).getString("time"));

            // Four tables are emptied while heart rates are left; the restore below has to refill
            // the steps, sleep, sport and GPS rows.
            db.getStepsDao().deleteAll();
            db.getSleepDao().deleteAll();
            db.getSportDao().deleteAll();
            db.getSportGPSDao().deleteAll();
            assertEquals(text(R.string.fragment_cloud_data_download_success), toastOf(a, R.id.tb_fragment_cloud_data_restore));
            assertEquals(2, db.getStepsDao().queryBuilder().where(StepsDao.Properties.Subsection.eq(true)).count());
            assertEquals(3, db.getSleepDao().queryBuilder().where(SleepDao.Properties.Subsection.eq(true)).count());
            Sport restored = db.getSportDao().loadAll().get(0);
            // The restored start is in milliseconds, start × 1000, while the cloud copy held
            // seconds.
            assertEquals(start * 1000, restored.getStartTime().longValue());
            // Restored GPS rows are joined to the workout through its GpsIndex.
            assertEquals(2, db.getSportGPSDao().queryBuilder().where(SportGPSDao.Properties.GpsIndex.eq(restored.getGpsIndex())).count());
        } finally {
            // Stopped in finally, so the server shuts down even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void cameraButtonWithNoTaskOfTheAppOpensTheCamera() {
        // No task of the app is running (the app's screens are all closed): the camera opens.
        watch.pressCamera("1");
        idle();
        // The started activity is read from the service's application shadow.
        Intent opened = shadowOf(service.get().getApplication()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void watchRequestsSettingsHeaderAndLinkDrops() {
        // The watch's find-phone and camera buttons (open, then close) while the home screen is on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(UIUtils.getContext(), MainActivity.class);
        shadowOf((ActivityManager) UIUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        watch.findPhone();
        watch.pressCamera("1");
        idle();
        // The find-phone request leaves the vibrator running.
        assertTrue(shadowOf((Vibrator) UIUtils.getContext().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Intent opened = shadowOf(service.get().getApplication()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), opened.getComponent().getClassName());
        // Built from the started intent; the close request pressCamera("0") then finishes this
        // activity.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, opened).setup().get();
        watch.pressCamera("0");
        idle();
        assertTrue(camera.isFinishing());

        // The Settings tab's header: the watch's name, connected
        System.setProperty("weather.server", "http://127.0.0.1:9"); // nothing listens there
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to the Settings tab and idling fills the header from the linked device.
        main.findViewById(R.id.rb_main_settings).performClick();
        idle();
        // The status view is kept so its text can be checked again after the drops.
        TextView status = main.findViewById(R.id.tv_settings_connection_status);
        assertEquals("SW-500", ((TextView) main.findViewById(R.id.tv_settings_device_name)).getText().toString());
        assertEquals(UIUtils.getString(R.string.setting_connected), status.getText().toString());

        // A drop in range links again; out of range the header tells the link is gone.
        watch.drop();
        // While the watch is still in NEARBY, the dropped link comes back on its own.
        idle();
        assertTrue(WearableManager.getInstance().isAvailable());
        MtkWatch.NEARBY.clear();
        // With NEARBY empty this drop cannot relink, and the status text switches to disconnected.
        watch.drop();
        idle();
        assertEquals(UIUtils.getString(R.string.setting_disconnected), status.getText().toString());
        System.clearProperty("weather.server");
    }
}
