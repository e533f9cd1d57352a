/*
 * Robolectric tests of the sleep details screen. Before each test a KCT night is written straight
 * into the database; FitCloud nights instead arrive through a stub watch and the FitCloud
 * service's today query. Each test opens the screen for the morning of 2024-03-13 and reads the
 * day, week or month figures from its text views. The setup night stays in the database during the
 * FitCloud tests too, and their expected figures leave it out once the device type is switched to
 * 8.
 */
package com.dradanor.igetgo.function.sleepdatadetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudWatchLink;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Utils;
import com.htsmart.wristband2.bean.SyncData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import data.greendao.bean.BLESleep;
import watchstub.fitcloud.FitCloudWatch;

@RunWith(RobolectricTestRunner.class)
public class SleepDetailsActivityTest {
    private static final String MAC = "C0:11:22:33:44:66";

    /**
     * Device type 1, MAC and mid "110" are the same values the inserted record carries. Its light
     * 150 and deep 90 minutes give the 2 h 30 min and 1 h 30 min asserted below.
     */
    @Before
    public void kctWatchWithANight() {
        PreferencesHelper p = PreferencesHelper.getInstance();
        p.setDeviceType(1);
        p.setDeviceAddress(MAC);
        p.setMidStr("110");
        // a KCT night is stored under the evening's date: 2024-03-12 for the morning of the 13th
        BLESleep s = new BLESleep();
        s.setMid("110");
        s.setBleMac(MAC);
        s.setDate("2024-03-12");
        s.setDateWeek(Utils.getYearToWeek(DateTools.getWeekStartStr("2024-03-12")));
        s.setDateYear(2024);
        s.setSubsection(false);
        s.setLight(150);
        s.setDeep(90);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getBleSleepDao().insert(s);
    }

    /**
     * Returns the controller, not the activity, so a test can recreate the screen; the date extra
     * names the morning to show.
     */
    private static ActivityController<SleepDetailsActivity> screen(String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SleepDetailsActivity.class).putExtra("date", date);
        return Robolectric.buildActivity(SleepDetailsActivity.class, intent).setup().visible();
    }

    private static SleepDetailsActivity open(String date) {
        return screen(date).get();
    }

    private static String text(SleepDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sleepByDayAndWeek() {
        // The morning's date must find the night stored under the evening before, 2024-03-12.
        ActivityController<SleepDetailsActivity> screen = screen("2024-03-13");
        SleepDetailsActivity a = screen.get();
        assertEquals("2 h 30 min", text(a, R.id.tv_sleep_details_light));
        assertEquals("1 h 30 min", text(a, R.id.tv_sleep_details_deep));
        a.findViewById(R.id.bt_toolbar_data_details_week).performClick();
        // One night of 150 + 90 = 240 minutes gives 4 h 0 min, so the expected week average equals
        // that single night rather than 240 / 7.
        assertEquals("4 h 0 min  AVG", text(a, R.id.tv_sleep_details_time));

        // Turned: the restored details are the only ones and show the night again.
        a = screen.recreate().get();
        // Exactly one child in the details container: a second fragment added on recreation would
        // fail here.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fragment_sleep_details)).getChildCount());
        assertEquals("2 h 30 min", text(a, R.id.tv_sleep_details_light));
    }

    @Test
    public void shareOpensTheChooser() {
        SleepDetailsActivity a = open("2024-03-13");
        // Calls the menu handler directly with a fake item instead of going through an inflated
        // menu.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_main_shar));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The shared image's stream URI must use the app's file provider authority.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.dradanor.igetgo.fileprovider/"));
    }

    /** The night's state changes, synced from a FitCloud watch as the Today tab's refresh does. */
    private static void syncFitCloudNight(SyncData.Sleep... sleeps) {
        // Device type 8 is set before the query. The watch is bound at its own MAC before
        // todayQuery reads its records, and removed afterwards so no later test finds it.
        PreferencesHelper.getInstance().setDeviceType(8);
        String mac = "C0:11:22:33:44:55";
        FitCloudWatch watch = FitCloudWatchLink.bind(mac);
        watch.records().sleeps.addAll(Arrays.asList(sleeps));
        FitCloudBluetoothService.getInstance().todayQuery();
        FitCloudWatch.remove(mac);
    }

    @Test
    public void fitCloudNightSyncedFromTheWatchOpensByDayAndWeek() {
        // 23:00 light, 01:00 deep, 03:00 awake, 03:20 light, 06:00 awake; synced as the Today tab's refresh does.
        long midnight = DateTools.str2Date("2024-03-13", DateTools.DATE_PATTERN).getTime();
        long hour = 3600_000L;
        // Each item's state lasts until the next item. Light is 23:00–01:00 (120) plus 03:20–06:00
        // (160), 280 min shown as 4h40, and deep 01:00–03:00 is 2h00. Awake 03:00–03:20 is the
        // 0h20 in the total view, and the week's 280 + 120 = 400 min is 6 h 40 min.
        syncFitCloudNight(new SyncData.Sleep(midnight - hour, 2), new SyncData.Sleep(midnight + hour, 1),
                new SyncData.Sleep(midnight + 3 * hour, 3), new SyncData.Sleep(midnight + 3 * hour + 1200_000L, 2),
                new SyncData.Sleep(midnight + 6 * hour, 3));

        SleepDetailsActivity a = open("2024-03-13");
        assertEquals("4h40", text(a, R.id.tv_sleep_details_light));
        assertEquals("2h00", text(a, R.id.tv_sleep_details_deep));
        assertEquals("0h20", text(a, R.id.tv_sleep_details_total));
        a.findViewById(R.id.bt_toolbar_data_details_week).performClick();
        assertEquals("6 h 40 min  AVG", text(a, R.id.tv_sleep_details_time));
    }

    @Test
    public void fitCloudMonthAveragesOverTheDaysWithSleep() {
        // 23:30 awake in bed, 00:30 light, 02:00 deep, 04:00 light, 06:30 awake: 6 h of sleep, all on the 13th.
        long midnight = DateTools.str2Date("2024-03-13", DateTools.DATE_PATTERN).getTime();
        long minute = 60_000L;
        // Light 00:30–02:00 and 04:00–06:30 (90 + 150) plus deep 02:00–04:00 (120) is 360 min; the
        // awake hour from 23:30 is not counted. A month average of 6 h divides by the one day with
        // sleep and leaves out the KCT night of the 12th, which would give (360 + 240) / 2 = 5 h.
        syncFitCloudNight(new SyncData.Sleep(midnight - 30 * minute, 3), new SyncData.Sleep(midnight + 30 * minute, 2),
                new SyncData.Sleep(midnight + 120 * minute, 1), new SyncData.Sleep(midnight + 240 * minute, 2),
                new SyncData.Sleep(midnight + 390 * minute, 3));

        SleepDetailsActivity a = open("2024-03-13");
        a.findViewById(R.id.bt_toolbar_data_details_month).performClick();
        assertEquals("6 h 0 min  AVG", text(a, R.id.tv_sleep_details_time));
    }
}
