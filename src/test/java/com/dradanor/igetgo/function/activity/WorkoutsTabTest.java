/*
 * Drives MainActivity under Robolectric to check the workouts tab's list. The rows come from
 * workouts saved in the database or fetched from stub watches (MtkWatch, FitCloudWatch, KctWatch)
 * through a pull-to-refresh or the Today tab, and tapping a row starts SportModeActivity, whose
 * pages are then read. Each test sets the device type, address and UI version before building
 * MainActivity. It then uses openTab to reach the list, pull to fire the refresh listener, layout
 * to give RecyclerView its rows and open to follow a row into its workout. tearDown undoes the
 * link, stub-watch and motion-mode state that the tests change on shared singletons.
 */
package com.dradanor.igetgo.function.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudWatchLink;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTK2503BluetoothService;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.sportmode.common.SportModeActivity;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.htsmart.wristband2.bean.SyncData;
import com.mediatek.wearable.WearableManager;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.KctWatchLink;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import data.greendao.bean.BleSport;
import data.greendao.bean.Sport2503;
import watchstub.fitcloud.FitCloudWatch;
import watchstub.kct.KctWatch;
import watchstub.mtk.MtkWatch;

/** The workout list from the home screen's workouts tab. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutsTabTest {
    /**
     * Used both for the inserted rows and for the saved device address. The list shows only rows
     * with this address: of the three rows in the first test, the one with another address is left
     * out, giving a count of 2.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @After
    public void tearDown() {
        // WearableManager is a process-wide singleton, so its connection is closed here rather
        // than left open into the next test.
        WearableManager.getInstance().disconnect();
        // Calls switchMode once more when the mode reads 1, undoing the switch the 2503 test
        // makes, so later tests start from the same mode.
        if (WearableManager.getInstance().getWorkingMode() == 1) WearableManager.getInstance().switchMode();
        // NEARBY is a static list of stub watches that a connect looks through; clearing it keeps
        // one test's watch from answering in another.
        MtkWatch.NEARBY.clear();
        // The first test's spinner stores 2 here; setting it back to 0 keeps later lists from
        // being filtered to one sport.
        PreferencesHelper.getInstance().setCurrentMotionMode(0);
    }

    /**
     * Each idle pass runs what is due at the current fake clock without moving the clock. Five
     * passes let posts made by earlier posts run, but delayed posts still need idleFor.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The click alone does not give the RecyclerView children. Without the layout call, getChildAt
     * and findViewHolderForAdapterPosition return null.
     */
    private static RecyclerView openTab(MainActivity main) {
        main.findViewById(R.id.rb_main_activity).performClick();
        idle();
        return layout(main.findViewById(R.id.rv_activity));
    }

    /**
     * Measures and lays out the whole root at an exact 1080x1920, so the view gets its size from
     * its parents as on a screen. Returns the same view so calls can be chained.
     */
    private static <T extends View> T layout(T view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * Throws NullPointerException if the row has no view with this id, and ClassCastException if
     * that view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row and opens the screen it starts. */
    private static SportModeActivity open(MainActivity main, RecyclerView list, int position) {
        // Robolectric does not launch activities. The click is only recorded, and
        // getNextStartedActivity takes that intent off the queue, which is then built with setup
        // so the screen is created, started and resumed.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SportModeActivity.class.getName(), next.getComponent().getClassName());
        SportModeActivity workout = Robolectric.buildActivity(SportModeActivity.class, next).setup().get();
        idle();
        return workout;
    }

    /**
     * Calories, time, steps and the year, month and day fields are fixed and do not follow
     * dateTime. They match only because every call here uses 6 May 2024. date is the first ten
     * characters, e.g. "2024-05-06 07:00:00" gives "2024-05-06".
     */
    private static BleSport bleSport(int mode, float km, String dateTime) {
        BleSport s = new BleSport();
        s.setBleMac(MAC);
        s.setMode(mode);
        s.setDistance(km);
        s.setCalories(120f);
        s.setTimes(1800);
        s.setStep(3000);
        s.setDate(dateTime.substring(0, 10));
        s.setDateTime(dateTime);
        s.setDateYear(2024);
        s.setDateMonth(5);
        s.setDateDay(6);
        return s;
    }

    /**
     * Two rows are inserted for MAC (sport 1 at 07:00 and sport 2 at 18:30) and one for another
     * address. The list shows 2 rows. Row 0 is the 18:30 workout, whose 3.456 km appears rounded
     * to two places as "3.46km".
     */
    @Test
    public void listIsFilteredBySportAndARowOpensItsWorkout() {
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        prefs.setDeviceType(1);
        prefs.setDeviceAddress(MAC);
        prefs.setBleDeviceSupportGPS(false);
        DBHelper db = DBHelper.getInstance(UIUtils.getContext());
        db.getBleSportDao().insert(bleSport(1, 2.5f, "2024-05-06 07:00:00"));
        db.getBleSportDao().insert(bleSport(2, 3.456f, "2024-05-06 18:30:00"));
        BleSport other = bleSport(2, 9f, "2024-05-06 19:00:00");
        other.setBleMac("AA:BB:CC:DD:EE:99");
        db.getBleSportDao().insert(other);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openTab(main);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("3.46km", text(list.getChildAt(0), R.id.tv_motion_mode_distance));

        Spinner sports = main.findViewById(R.id.sp_activity_sport_mode);
        // Picking spinner index 2 stores motion mode 2 in the preferences, and the list keeps only
        // the mode-2 workout.
        sports.setSelection(2);   // Running
        idle();
        // The adapter has changed, so the tree is laid out again before reading row 0.
        layout(list);
        assertEquals(2, prefs.getCurrentMotionMode());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Running", text(list.getChildAt(0), R.id.tv_motion_mode_type));

        SportModeActivity workout = open(main, list, 0);
        assertEquals("Running", text(workout.getWindow().getDecorView(), R.id.toolbar_main_title));
        ViewGroup details = workout.findViewById(R.id.ll_sport_details_list);
        // The details screen shows the same 3.456 km as "3.46 km". Checking with contains makes
        // the result independent of row order.
        assertTrue(rows(details).contains("Distance=3.46 km"));
    }

    /**
     * Builds "name=value;" for every child of the details list, e.g. "Distance=3.46 km;", so a
     * test can look for one pair in a single string.
     */
    private static String rows(ViewGroup details) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < details.getChildCount(); i++) {
            all.append(text(details.getChildAt(i), R.id.tv_item_sport_details_name)).append('=')
                    .append(text(details.getChildAt(i), R.id.tv_item_sport_details_value)).append(';');
        }
        return all.toString();
    }

    /**
     * The stub watch holds one workout that starts an hour ago and lasts 1800 s, with three delta
     * samples at start+60, start+300 and start+610. The expected screen values follow from these:
     * 4200 m shows as "4.20" and 1800 s as "00:30:00".
     */
    @Test
    public void pullFetchesTheWatchHistoryAndTheWorkoutShowsItsPages() throws Exception {
        long start = DateTools.seconds() - 3600;
        MtkWatch.NEARBY.add(new MtkWatch("00:11:22:33:44:55", "SW-500", 0)
                .add(17, "mode", "1", "start", "" + start, "end", "" + (start + 1800), "times", "1800",
                        "distance", "4200", "calories", "300", "step", "5000", "pace", "428", "heart", "131",
                        "maxHeart", "160", "altitude", "40",
                        "gps", "52.1|4.3|" + start + ":52.2|4.4|" + (start + 60),
                        "delta", (start + 60) + "|0|0|0|0|120|40:" + (start + 300) + "|1300|1000|70|300|128|40:"
                                + (start + 610) + "|1300|1000|70|310|131|41"));
        // Device type 0 and UI version 1000 are set before DataProcessingService is created and
        // the link connects to the stub's address, so the fetched history is saved for this
        // device.
        PreferencesHelper.getInstance().setDeviceType(0);
        Utils.setApplicationUIVersion(1000f);
        Robolectric.buildService(DataProcessingService.class).create();
        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        WearableManager.getInstance().connect();
        idle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openTab(main);
        // Nothing is saved for this device yet, and the list has no adapter at all until the pull
        // brings data.
        assertEquals(null, list.getAdapter());
        pull(main);
        layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Running", text(list.getChildAt(0), R.id.tv_motion_mode_type));

        SportModeActivity workout = open(main, list, 0);
        assertEquals("4.20", text(workout.getWindow().getDecorView(), R.id.tv_sport_map_distance));
        assertEquals("00:30:00", text(workout.getWindow().getDecorView(), R.id.tv_sport_map_time));
        // The details page brings up the report beside it, whose heart zones take the age from a
        // birthday this account never saved: the default birthday stands in. Three samples, one zone.
        ((ViewPager) workout.findViewById(R.id.mViewPager_sport_mode)).setCurrentItem(1);
        // Switching pages posts work, so the looper is idled before the report text is read.
        idle();
        String zoneTimes = text(workout.getWindow().getDecorView(), R.id.tv_sport_report_hr_times);
        // Deleting every character except the digits 1 to 9 removes zeros and separators, so the
        // result is "3" only when the one nonzero count shown is a single 3.
        assertEquals("3", zoneTimes.replaceAll("[^1-9]", ""));
        // The pace page: 1 km in 5'00" from the workout's start (the first sample comes a minute
        // later), the next in 5'10".
        ((ViewPager) workout.findViewById(R.id.mViewPager_sport_mode)).setCurrentItem(3, false);
        // setCurrentItem(3, false) jumps without the smooth-scroll animation, so page 3 is current
        // right away. The average is (300 + 310) / 2 = 305 s, shown as 5'05", and the best
        // kilometre is 300 s, shown as 5'00".
        idle();
        assertEquals("5'05\" 5'00\"", text(workout.getWindow().getDecorView(), R.id.tv_sport_pace_average) + " "
                + text(workout.getWindow().getDecorView(), R.id.tv_sport_pace_max));
    }

    /**
     * The saved 2503 row shows distance "6000" as "6.00km" and calorie "380" as "380kcal". A pull
     * after connecting to a stub watch holding a workout on the next day brings the count from 1
     * to 2.
     */
    @Test
    public void mtk2503RowsShowKilometresAndAPullListsTheWatchsNewWorkout() throws Exception {
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        prefs.setDeviceType(5);
        prefs.setDeviceAddressMTK(MAC);
        Sport2503 sport = new Sport2503();
        sport.setBleMac(MAC);
        // Tags the row with the mid from the same preferences the app reads, alongside the 2503
        // address set above.
        sport.setMid(prefs.getMidStr());
        sport.setSportType("2");
        sport.setStartTime("2024|05|06|07|00|00");
        sport.setDate("2024-05-06");
        sport.setDatetime("07:00:00");
        sport.setDateyear(2024);
        sport.setDatemonth(5);
        sport.setDateday(6);
        sport.setTime("2100");
        sport.setDistance("6000");
        sport.setCalorie("380");
        sport.setPace("350");
        DBHelper.getInstance(UIUtils.getContext()).save2503SportData(sport);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openTab(main);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("6.00km 380kcal", text(list.getChildAt(0), R.id.tv_motion_mode_distance) + " "
                + text(list.getChildAt(0), R.id.tv_motion_mode_calor));

        // The watch holds a later workout: a pull fetches it and the open list shows it at once.
        MtkWatch.NEARBY.add(new MtkWatch(MAC, "A8", 5).add(18, "sportType", "2", "startTime", "2024|05|07|07|00|00",
                "time", "1800", "distance", "4200", "calorie", "300", "frequency", "160|170"));
        // The service must exist before connect, so the record fetched by the pull has somewhere
        // to be handled.
        Robolectric.buildService(MTK2503BluetoothService.class).create();
        WearableManager.getInstance().switchMode();   // LE, as ConnectActivity sets it for the 2503
        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
        WearableManager.getInstance().connect();
        idle();
        pull(main);
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Device type 8 and UI version 1011, with a watch stub bound to mac that holds one sport
     * record starting an hour ago, given in milliseconds as seconds * 1000 - 3600000.
     */
    @Test
    public void fitCloudWorkoutSyncedByTheTodayRefreshShowsInTheOpenList() {
        PreferencesHelper.getInstance().setDeviceType(8);
        Utils.setApplicationUIVersion(1011);
        String mac = "C0:11:22:33:44:55";
        FitCloudWatch watch = FitCloudWatchLink.bind(mac);
        watch.records().sports.add(new SyncData.Sport(DateTools.seconds() * 1000 - 3600_000L, 5, 1800, 3000, 4.2f, 250f));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openTab(main);
        // Unlike the MTK case, the list here has an adapter with zero rows before any sync.
        assertEquals(0, list.getAdapter().getItemCount());
        // A second after the start the Today tab asks the watch; the saved workout reaches the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Running", text(list.getChildAt(0), R.id.tv_motion_mode_type));
        // Unbinds the stub so later tests do not find a FitCloud watch at this address.
        FitCloudWatch.remove(mac);
    }

    /**
     * SwipeRefreshLayout has no public way to fire its listener, so the private field mListener is
     * read by reflection and onRefresh is called directly. No spinner animation runs. The idle
     * afterwards lets the refresh work finish.
     */
    private static void pull(MainActivity main) throws Exception {
        SwipeRefreshLayout pull = main.findViewById(R.id.srl_activity);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        idle();
    }

    /**
     * Drops any KCT link left over before creating the BLE service. The stub then gets five GPS
     * workouts dated today at hourly times: String.format gives "07:00:00" for i = 0 up to
     * "11:00:00" for i = 4.
     */
    @Test
    public void aNewGpsWatchsWorkoutsAreListedOnceTheTabIsShownAgain() throws Exception {
        KCTBluetoothManager.getInstance().disConnect_a2d();
        Robolectric.buildService(BLEBluetoothService.class).create();
        KctWatch watch = new KctWatch("KCT GPS", "12:34:56:78:9A:BC");
        for (int i = 0; i < 5; i++) {
            watch.addGpsSport(DateTools.getCurDateStr("yyyy-MM-dd"), String.format("%02d:00:00", 7 + i), 2, 1800, 5000, 320000, 6000,
                    140, 170, new float[]{22.5f, 114.0f, 0, 360, 10});
        }
        // Posting the device event hands the stub's device to the service, before the device type
        // and UI version are stored.
        EventBus.getDefault().post(new BluetoothDeviceInfo(1, new KctWatchLink(watch).device, -60, null));
        PreferencesHelper.getInstance().setDeviceType(1);
        Utils.setApplicationUIVersion(1003f);
        idle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is opened before the Today tab has run, and it lists nothing.
        RecyclerView list = openTab(main);   // before the Today tab's refresh has reached the watch
        assertEquals(0, list.getAdapter().getItemCount());
        main.findViewById(R.id.rb_main_today).performClick();
        // Three seconds of fake time let the Today tab's refresh reach the watch. After that, the
        // GPS-support preference is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(PreferencesHelper.getInstance().isBleDeviceSupportGPS());
        // The tab is opened again and pulled, and all five GPS workouts appear.
        list = openTab(main);
        pull(main);
        layout(list);
        assertEquals(5, list.getAdapter().getItemCount());
        // Ends the KCT link so it does not carry into another test.
        KCTBluetoothManager.getInstance().disConnect_a2d();
    }
}
