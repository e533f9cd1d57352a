/*
 * Runs MainActivity under Robolectric with FitCloudWatch bound as device type 8, and checks what
 * the Today tab's views show and where its taps lead. Setup binds the watch, writes the
 * preferences the tab reads, and loads one day of records timed from today's midnight into the
 * watch. Tear down removes the watch and clears the weather property. The first test seeds the
 * database with a smaller day so it can see the stored values first and the watch's values after
 * the delayed refresh. The second checks day switching and the screen each card opens.
 */
package com.dradanor.igetgo.function.today;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudWatchLink;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.bloodoxygen.BloodOxygenActivity;
import com.dradanor.igetgo.function.datadetails.DataDetailsActivity;
import com.dradanor.igetgo.function.sportmode.common.SportModeActivity;
import com.dradanor.igetgo.function.temp.TempActivity;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.utils.DateTools;
import com.htsmart.wristband2.bean.SyncData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import data.greendao.bean.FitCloudSteps;
import watchstub.fitcloud.FitCloudWatch;

/**
 * The Today tab of the home screen with the FitCloud (type 8) stand-in watch bound. Needs
 * MainActivity.createTab to return TodayFragment for R.id.rb_main_today.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayFragmentTest {
    private static final String MAC = "C0:11:22:33:44:55";
    private static final long HOUR = 3600_000L;
    private static final long MINUTE = 60_000L;

    /**
     * Midnight of today, from parsing the current date string; every record is an offset from it,
     * so each falls on the day the tab opens.
     */
    private final long midnight = DateTools.str2Date(DateTools.currentDate(), DateTools.DATE_PATTERN).getTime();
    private FitCloudWatch watch;
    private Activity home;

    @Before
    public void bindFitCloudWatch() {
        watch = FitCloudWatchLink.bind(MAC);
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        // Type 8, UI version 1011, this address and mid "1" decide which queries and rows the tab
        // uses; the stored steps row in the first test matches the same mid and address.
        prefs.setDeviceType(8);
        prefs.setApplicationUiVersion(1011);
        prefs.setDeviceAddress(MAC);
        prefs.setMidStr("1");
        System.setProperty("weather.server", "http://127.0.0.1:9"); // nothing listens there
        SyncData r = watch.records();
        // One step record of 1200 at 09:00; after the refresh the step view shows it instead of
        // the stored 300.
        r.steps.add(new SyncData.Step(midnight + 9 * HOUR, 1200, 0.9f, 50f));
        // Heart rate 72 at 12:15, shown as "72 bpm" with the time "12:15".
        r.heartRates.add(new SyncData.Measure(midnight + 12 * HOUR + 15 * MINUTE, 72, 0));
        // 121 over 79 at 09:45, shown as "121/79 mmHg" with its time.
        r.bloodPressures.add(new SyncData.Measure(midnight + 9 * HOUR + 45 * MINUTE, 121, 79));
        // Two temperatures; the card shows the later one, 36.8 at 11:00.
        r.temperatures.add(new SyncData.Measure(midnight + 8 * HOUR, 36.4f, 0));
        r.temperatures.add(new SyncData.Measure(midnight + 11 * HOUR, 36.8f, 0));
        r.oxygens.add(new SyncData.Measure(midnight + 10 * HOUR, 97, 0));
        // One sport lasting 1800 seconds, which its row shows as 30min and which the sport screen
        // later receives.
        r.sports.add(new SyncData.Sport(midnight + 7 * HOUR, 5, 1800, 3000, 4.2f, 250f));
    }

    @After
    public void unbind() {
        // Removes the bound watch so the next test binds a fresh one at the same address.
        FitCloudWatch.remove(MAC);
        System.clearProperty("weather.server");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Looks inside a card first, since the cards reuse the same inner text ids.
     */
    private String card(int id, int textId) {
        return ((TextView) home.findViewById(id).findViewById(textId)).getText().toString();
    }

    /**
     * Measures and lays the list out at 1000 by 2000 so the adapter binds its rows as children
     * before they are counted or clicked.
     */
    private RecyclerView rows() {
        RecyclerView rv = home.findViewById(R.id.rv_today);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void startShowsTheStoredDayThenTheRefreshBringsTheWatchsData() {
        FitCloudSteps stored = new FitCloudSteps();
        stored.setMid("1");
        stored.setBleMac(MAC);
        stored.setDate(DateTools.currentDate());
        stored.setHistory(false);
        stored.setSteps(300);
        stored.setDistance(0.2f);
        stored.setCalorie(12f);
        // A today row, not history, for this mid and address, so the tab shows 300 steps and 12
        // kcal before the watch answers.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getFitCloudStepsDao().insert(stored);

        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("300\n/ " + PreferencesHelper.getInstance().getGoalSteps(), text(R.id.av_step));
        assertEquals("12 kcal", text(R.id.av_kcal));

        // The tab starts a refresh: a second later the watch is asked and the screen reloads.
        idle(1100);
        // After 1100 ms the watch's 1200 has replaced the stored 300, so the refreshed day wins
        // over the database row.
        assertEquals("1200\n/ " + PreferencesHelper.getInstance().getGoalSteps(), text(R.id.av_step));
        assertEquals("72 bpm", card(R.id.pv_Hert, R.id.tv_pro_img_right));
        assertEquals("12:15", card(R.id.pv_Hert, R.id.tv_pro_right_title));
        assertEquals("121/79 mmHg", card(R.id.pv_BP, R.id.tv_pro_ll_right));
        assertEquals("09:45", card(R.id.pv_BP, R.id.tv_pro_right_title));
        assertEquals(View.VISIBLE, home.findViewById(R.id.pv_Tmep).getVisibility());
        assertEquals("36.8 ℃", card(R.id.pv_Tmep, R.id.tv_pro_img_right));
        assertEquals("97 %", card(R.id.pv_BO, R.id.tv_pro_img_right));
        RecyclerView rv = rows();
        // One sport record gives exactly one row.
        assertEquals(1, rv.getChildCount());
        assertEquals("Running", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_motion_mode_type)).getText().toString());
        assertEquals("30min", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_motion_mode_time)).getText().toString());
    }

    @Test
    public void dayButtonsStopAtTodayAndTapsOpenTheirScreens() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the delayed refresh finish first, so today's sport row exists for the click further
        // down.
        idle(1100);
        // Next from today is refused with a toast, and the date label stays Today.
        home.findViewById(R.id.img_date_next).performClick();
        assertEquals("There is no data after today", ShadowToast.getTextOfLatestToast());
        assertEquals("Today", text(R.id.tv_date_today));

        home.findViewById(R.id.img_date_previous).performClick();
        // Yesterday has no records, so there are no rows and 0 steps.
        assertEquals(0, rows().getChildCount());
        assertEquals("0\n/ " + PreferencesHelper.getInstance().getGoalSteps(), text(R.id.av_step));
        home.findViewById(R.id.img_date_next).performClick();
        assertEquals("Today", text(R.id.tv_date_today));

        // The first row is the sport record; its intent carries deviceType 8 and the FitCloudSport
        // with its 1800 seconds.
        rows().getChildAt(0).performClick();
        Intent sport = shadowOf(home).getNextStartedActivity();
        assertEquals(SportModeActivity.class.getName(), sport.getComponent().getClassName());
        assertEquals(8, sport.getIntExtra("deviceType", -1));
        assertEquals(1800, ((data.greendao.bean.FitCloudSport) sport.getSerializableExtra("sport")).getTimes().intValue());

        home.findViewById(R.id.av_step).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(DataDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("steps", details.getStringExtra("data_type"));
        assertEquals(DateTools.currentDate(), details.getStringExtra("date"));

        // getNextStartedActivity hands out started intents in order, so each check reads the
        // intent from the click just before it.
        home.findViewById(R.id.pv_BO).performClick();
        assertEquals(BloodOxygenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.pv_Tmep).performClick();
        assertEquals(TempActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
