/*
 * Runs the cloud backup and about screens under Robolectric against a local AccountServer that
 * holds one account, whose name and password setUp also stores in PreferencesHelper. The long test
 * fills the database with records from several watch families, backs them up, wipes them and
 * restores twice. It checks both the server's JSON payload and the table row counts, so a repeated
 * restore must not duplicate rows. Two shorter tests cover the Wi-Fi automatic backup switch, and
 * the last checks the about screen's texts and the intent its privacy row starts. The click, text
 * and toastOf helpers are shared with AccountJobsTest.
 */
package com.dradanor.igetgo.loginAndRegistered;

import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.USER;
import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.click;
import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.text;
import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudWatchLink;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.loginAndRegistered.settings.CloudDataBackUp.CloudDataBackUpActivity;
import com.dradanor.igetgo.loginAndRegistered.settings.about.AboutActivity;
import com.dradanor.igetgo.loginAndRegistered.volleyRequest.GlobalVolley;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.htsmart.wristband2.bean.SyncData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.greendao.bean.AlphaHeartRate;
import data.greendao.bean.AlphaSteps;
import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.FitCloudSleep;
import data.greendao.bean.Sport2503;
import data.greendao.bean.Steps2503;
import data.greendao.bean.Steps;
import watchstub.fitcloud.FitCloudWatch;
import serverstub.AccountServer;

/** Cloud backup and restore (settings' cloud row) and the about screen, with a stored account. */
@RunWith(RobolectricTestRunner.class)
public class CloudAndAboutTest {

    /**
     * One hour in milliseconds, used to place the FitCloud samples around local midnight of the
     * test day.
     */
    private static final long HOUR = 3600_000L;
    /**
     * Created in setUp and stopped in tearDown, so each test talks to its own server instance.
     */
    AccountServer server;

    @Before
    public void setUp() throws Exception {
        // The account and the stored credentials match, so the activity's requests are accepted
        // until a test overwrites the stored password.
        server = new AccountServer();
        server.addAccount(USER, "secret1");
        PreferencesHelper.getInstance().setiGetGoUserName(USER);
        PreferencesHelper.getInstance().setiGetGoPassword("secret1");
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods after failing tests too, so the server is stopped whatever the
        // outcome.
        server.stop();
    }

    /**
     * Backs up, then restores twice onto a wiped phone, with a second round that mixes a kept
     * MTK2502 day and a deleted MTK2503 run.
     */
    @Test
    public void backUpThenRestoreTwiceOnAnEmptyPhone() throws Exception {
        // The same DBHelper singleton the activity uses, so rows written here are what the backup
        // reads and what the restore refills.
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // A whole-day Alpha total, not a subsection: 8000 steps, 5.5 distance and 320 calories,
        // all checked again in the payload and after the restore.
        AlphaSteps day = new AlphaSteps();
        day.setBleMac("AA:BB:CC:DD:EE:FF");
        day.setDate("2024-05-06");
        day.setSubsection(false);
        day.setSteps(8000);
        day.setCalorie(320f);
        day.setDistance(5.5f);
        db.saveAlphaSteps(day);
        // The heart rate keeps both a date and a date-time, and only the time of day reaches the
        // payload.
        AlphaHeartRate pulse = new AlphaHeartRate();
        pulse.setBleMac("AA:BB:CC:DD:EE:FF");
        pulse.setDate("2024-05-06");
        pulse.setDateTime("2024-05-06 08:30");
        pulse.setHeartRate(72);
        db.saveAlphaHeartRate(pulse);
        // A KCT GPS watch's run with its two track points.
        BleGPSSport run = new BleGPSSport();
        run.setBleMac("12:34:56:78:9A:BC");
        run.setDateTime("2024-05-06 07:00:00");
        run.setMode(2);
        run.setSportTime(1800);
        run.setSportStep(5000);
        run.setSportDistance(4200);
        run.setSportCalorie(300000);
        run.setAvgPace(428);
        run.setAvgHeart(131);
        run.setMaxHeart(160);
        db.saveBleGPSSport(run);
        // The loop index varies both the timestamp's minute and one float argument, so the two
        // saved track rows differ; the second one is read back after the restore.
        for (int s = 0; s < 2; s++) {
            db.saveBleGPS(new BleGPS(null, 6, 5, "2024-05-06 07:0" + s + ":00", 2024, 0, "2024-05-06 07:00:00", 40, 7, 22.5f + s, 114f, s, 360, 0));
        }
        // A FitCloud watch's day, hour, heart rate and night, as its sync stores them.
        String mac = "C0:11:22:33:44:55";
        // Registers a FitCloudWatch for this address whose records() lists are filled below; the
        // binding is removed at the end of the test.
        FitCloudWatch watch = FitCloudWatchLink.bind(mac);
        // Local midnight of 2024-05-06, the base for every FitCloud sample time below.
        long midnight = DateTools.str2Date("2024-05-06", DateTools.DATE_PATTERN).getTime();
        // One step sample at 09:00 and one heart rate at 10:00 on the test day.
        watch.records().steps.add(new SyncData.Step(midnight + 9 * HOUR, 1200, 0.9f, 50f));
        watch.records().heartRates.add(new SyncData.Measure(midnight + 10 * HOUR, 72, 0));
        // Three sleep samples at 23:00 the evening before, 01:00 and 03:00, so they are two hours
        // apart.
        watch.records().sleeps.addAll(Arrays.asList(new SyncData.Sleep(midnight - HOUR, 2), new SyncData.Sleep(midnight + HOUR, 1),
                new SyncData.Sleep(midnight + 3 * HOUR, 2)));
        // The counts are asserted right after this call, so the records are stored by the time it
        // returns: one step sample ends as two step rows and three sleep samples as four sleep
        // rows.
        FitCloudBluetoothService.getInstance().todayQuery();
        // rows() joins the five table counts into one string, so a single assertion shows every
        // count at once.
        assertEquals("alpha steps 1 hr 1, fitcloud steps 2 hr 1 sleep 4", rows(db));

        // setup() takes the activity through create, start and resume before the clicks below.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudDataBackUpActivity.class);
        CloudDataBackUpActivity a = Robolectric.buildActivity(CloudDataBackUpActivity.class, open).setup().get();
        // A wrong stored password: the server refuses both ways.
        PreferencesHelper.getInstance().setiGetGoPassword("secret0");
        click(a, R.id.tb_fragment_cloud_data); // on by default: off, then on again backs up
        // Each toggle has its own toast; the backup toggle reports the upload failure and the
        // restore toggle the download failure.
        assertEquals(text(R.string.fragment_cloud_data_upload_fail), toastOf(a, R.id.tb_fragment_cloud_data));
        assertEquals(text(R.string.fragment_cloud_data_download_fail_hint), toastOf(a, R.id.tb_fragment_cloud_data_restore));

        // Restoring the password registered in setUp lets the same toggle sequence succeed.
        PreferencesHelper.getInstance().setiGetGoPassword("secret1");
        click(a, R.id.tb_fragment_cloud_data);
        assertEquals(text(R.string.fragment_cloud_data_upload_success), toastOf(a, R.id.tb_fragment_cloud_data));
        // The server keeps the JSON the app uploaded for this account, so the test reads exactly
        // what was sent.
        JSONObject cloud = server.payload(USER);
        // The Alpha day is sent with type aerfawatch and distance 5500, which is the stored 5.5
        // times 1000, while steps and calories go as they were stored.
        JSONObject steps = cloud.getJSONArray("TotalStep").getJSONObject(0);
        assertEquals("aerfawatch 8000 5500 320", steps.getString("type") + " " + steps.getString("step") + " "
                + steps.getString("distance") + " " + steps.getString("calorie"));
        // The stored 2024-05-06 08:30 is sent as just 08:30 with the beat count 72.
        assertEquals("08:30 72", cloud.getJSONArray("HeartList").getJSONObject(0).getString("time") + " "
                + cloud.getJSONArray("HeartList").getJSONObject(0).getString("heartbpm"));
        // The four stored sleep rows are sent as three DetailSleep entries.
        assertEquals(3, cloud.getJSONArray("DetailSleep").length());

        // The phone loses its data; backing up the empty phone keeps the cloud's records.
        db.getAlphaStepsDao().deleteAll();
        db.getAlphaHeartRateDao().deleteAll();
        db.getFitCloudStepsDao().deleteAll();
        db.getFitCloudHRDao().deleteAll();
        db.getFitCloudSleepDao().deleteAll();
        db.getBleGPSSportDao().deleteAll();
        db.getBleGPSDao().deleteAll();
        // All seven tables are now empty, yet the upload still reports success.
        click(a, R.id.tb_fragment_cloud_data);
        assertEquals(text(R.string.fragment_cloud_data_upload_success), toastOf(a, R.id.tb_fragment_cloud_data));
        // A count of two shows the earlier upload's entries were not replaced by the empty backup.
        assertEquals(2, server.payload(USER).getJSONArray("TotalStep").length());

        // Each restore brings every record back once: the FitCloud night as its total, no segments.
        for (int restore = 0; restore < 2; restore++) {
            // The first pass checks the restore result already shown, with no restore click; the
            // second pass restores again, and the unchanged counts show that nothing is added
            // twice.
            if (restore > 0) click(a, R.id.tb_fragment_cloud_data_restore); // off, then on again restores
            assertEquals(text(R.string.fragment_cloud_data_download_success), toastOf(a, R.id.tb_fragment_cloud_data_restore));
            // Four sleep rows went up, but the restore gives back one, the whole night.
            assertEquals("alpha steps 1 hr 1, fitcloud steps 2 hr 1 sleep 1", rows(db));
            assertEquals(2, db.getBleGPSDao().count());
        }
        // Row 1 is the second track point, 07:01; its date string is stored again as unpadded
        // year, month, day, hour, minute and second fields.
        BleGPS point = db.getBleGPSDao().loadAll().get(1);
        assertEquals("2024-05-06 07:01:00 2024-5-6 7:1:0", point.getDateTime() + " " + point.getDateYear() + "-" + point.getDateMonth()
                + "-" + point.getDateDay() + " " + point.getHour() + ":" + point.getMinute() + ":" + point.getSecond());
        // The 5500 sent up comes back as 5.5, so the restore divides by the same 1000 the upload
        // multiplied by.
        AlphaSteps restored = db.getAlphaStepsDao().loadAll().get(0);
        assertEquals("2024-05-06 8000 5.5 320.0", restored.getDate() + " " + restored.getSteps() + " "
                + restored.getDistance() + " " + restored.getCalorie());
        AlphaHeartRate rate = db.getAlphaHeartRateDao().loadAll().get(0);
        assertEquals("2024-05-06 08:30 72", rate.getDateTime() + " " + rate.getHeartRate());
        // The night is filed under 2024-05-06 with 7200 s light and 7200 s deep, each the length
        // of one of the two two-hour gaps between the three samples.
        FitCloudSleep night = db.getFitCloudSleepDao().loadAll().get(0);
        assertEquals("2024-05-06 7200 7200", night.getDate() + " " + night.getLight() + " " + night.getDeep());

        // An MTK2502 day total the phone keeps, and an MTK2503 run in Paris with its track as the
        // watch gives it (latitude|longitude:), which the phone loses after the backup.
        Steps mtkDay = new Steps();
        // An MTK2502 whole-day total that stays on the phone through the next backup and restore.
        mtkDay.setBleMac("00:11:22:33:44:55");
        mtkDay.setDate("2024-05-06");
        mtkDay.setMode(-1);
        mtkDay.setSubsection(false);
        mtkDay.setSteps(5321);
        mtkDay.setDistance(3900f);
        mtkDay.setCalorie(210f);
        mtkDay.setTime(2400);
        db.saveSteps(mtkDay);
        // The MTK2503 run stores every value as a string; its start time is
        // year|month|day|hour|minute|second with pipes.
        Sport2503 mtkRun = new Sport2503();
        mtkRun.setBleMac("C0:11:22:33:25:03");
        mtkRun.setSportType("2");
        mtkRun.setStartTime("2024|05|06|07|05|00");
        mtkRun.setTime("1800");
        mtkRun.setStep("5000");
        mtkRun.setDistance("4200");
        mtkRun.setCalorie("300");
        mtkRun.setPace("428");
        mtkRun.setHeart("131");
        mtkRun.setAltitude("40");
        mtkRun.setHeartArray("120:131");
        // Track points are latitude|longitude pairs, each ended by a colon, so splitting on ':'
        // gives one pair per element.
        mtkRun.setTragjectoryArray("48.85|2.35:48.86|2.36:");
        db.save2503SportData(mtkRun);
        Steps2503 mtkDay2503 = new Steps2503();
        // The day row carries the mid value held in preferences.
        mtkDay2503.setMid(PreferencesHelper.getInstance().getMidStr());
        mtkDay2503.setBleMac("C0:11:22:33:25:03");
        mtkDay2503.setDate("2024-05-06");
        mtkDay2503.setHistory(false);
        mtkDay2503.setSteps(2600);
        mtkDay2503.setDistance(2.0f);
        mtkDay2503.setCalorie(120f);
        mtkDay2503.setTime(30);
        db.save2503Steps(mtkDay2503);
        // This backup carries the MTK2502 day, the 2503 run and the 2503 day together.
        click(a, R.id.tb_fragment_cloud_data);
        assertEquals(text(R.string.fragment_cloud_data_upload_success), toastOf(a, R.id.tb_fragment_cloud_data));
        // Only the 2503 run is deleted; the MTK2502 day stays, so on both passes its count must
        // stay at 1 instead of gaining a restored copy.
        db.getSport2503Dao().deleteAll();
        for (int restore = 0; restore < 2; restore++) {
            if (restore > 0) click(a, R.id.tb_fragment_cloud_data_restore);
            assertEquals(text(R.string.fragment_cloud_data_download_success), toastOf(a, R.id.tb_fragment_cloud_data_restore));
            assertEquals(1, db.getStepsDao().count());
            assertEquals(1, db.getSport2503Dao().count());
        }
        // After two restores there is still exactly one run, and its first track pair is
        // unchanged.
        Sport2503 restoredRun = db.getSport2503Dao().loadAll().get(0);
        assertEquals("48.85|2.35", restoredRun.getTragjectoryArray().split(":")[0]);
        // Besides the mac and the pipe start time, the restored run carries a datetime of
        // 07:05:00, the time part of that start.
        assertEquals("C0:11:22:33:25:03 2024|05|06|07|05|00 07:05:00", restoredRun.getBleMac() + " "
                + restoredRun.getStartTime() + " " + restoredRun.getDatetime());
        // The 2503 day was never deleted, so its distance must still read 2.0 after both restores.
        assertEquals(2.0f, db.get2503StepsDao().loadAll().get(0).getDistance(), 0);
        // Removes the binding made at the start of the test.
        FitCloudWatch.remove(mac);
    }

    /**
     * Counts only the Alpha and FitCloud tables; the GPS and MTK tables are checked on their own.
     */
    private static String rows(DBHelper db) {
        return "alpha steps " + db.getAlphaStepsDao().count() + " hr " + db.getAlphaHeartRateDao().count()
                + ", fitcloud steps " + db.getFitCloudStepsDao().count() + " hr " + db.getFitCloudHRDao().count()
                + " sleep " + db.getFitCloudSleepDao().count();
    }

    /**
     * With cloud backup off but the Wi-Fi automatic backup preference on and Wi-Fi connected,
     * opening the screen shows the switch on and queues no request.
     */
    @Test
    public void openingWithTheWifiBackupOnSendsNothing() {
        PreferencesHelper.getInstance().setCloudEnable(false);
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "cloud_automatic_wifi", true);
        // Makes the active network a connected Wi-Fi network, so the screen sees Wi-Fi available.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<Object> sent = new ArrayList<>();
        // Records each request handed to the shared Volley queue, whatever its target.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request);
        };
        GlobalVolley.getInstance(RuntimeEnvironment.getApplication()).addRequestEventListener(listener);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudDataBackUpActivity.class);
        CloudDataBackUpActivity a = Robolectric.buildActivity(CloudDataBackUpActivity.class, open).setup().get();
        // The listener is removed before the assertions, so only requests queued while the screen
        // opened are counted.
        GlobalVolley.getInstance(RuntimeEnvironment.getApplication()).removeRequestEventListener(listener);
        assertTrue(((ToggleButton) a.findViewById(R.id.tb_fragment_cloud_data_wifi)).isChecked());
        assertEquals(0, sent.size());
    }

    @Test
    public void theWifiSwitchTurnedOnWithoutWifiGoesOffAndOffIsKept() {
        // No Wi-Fi network is set up in this test; clicking the switch must leave it unchecked and
        // store false.
        PreferencesHelper.getInstance().setCloudEnable(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudDataBackUpActivity.class);
        CloudDataBackUpActivity a = Robolectric.buildActivity(CloudDataBackUpActivity.class, open).setup().get();
        click(a, R.id.tb_fragment_cloud_data_wifi);
        assertFalse(((ToggleButton) a.findViewById(R.id.tb_fragment_cloud_data_wifi)).isChecked());
        // Reads the same preference key the previous test set to true.
        assertFalse(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "cloud_automatic_wifi"));
    }

    @Test
    public void aboutShowsTheAppVersionAndTheWatch() {
        // The device name and address stored here are what the about screen must show.
        PreferencesHelper.getInstance().setDeviceType(2);
        PreferencesHelper.getInstance().setDeviceName("Alpha X");
        PreferencesHelper.getInstance().setDeviceAddress("AA:BB:CC:DD:EE:FF");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.tv_fragment_about_version)).getText().toString());
        assertEquals("Alpha X", ((TextView) a.findViewById(R.id.tv_fragment_about_device_name)).getText().toString());
        assertEquals("AA:BB:CC:DD:EE:FF", ((TextView) a.findViewById(R.id.tv_fragment_about_address)).getText().toString());
        // The fire row stays hidden for this device setup.
        assertEquals(View.GONE, a.findViewById(R.id.LL_fire).getVisibility());
        // The privacy row starts an external VIEW intent, read back from the shadow without
        // leaving the test.
        click(a, R.id.tv_fragment_about_privacy);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.vendor.example/cs/privacy-policy-wearables", link.getDataString());
    }
}
