/*
 * Exercises weight entry and the weight chart as they are reached from MainActivity's weight card.
 * The tests check the MyProfile rows the DAO stores, the cached weight string in
 * PreferencesHelper, and the lightest, most and goal labels of WeightDetailsActivity. Before each
 * test, setUp marks device type 0 with a fixed address and a user. The helpers chain screens by
 * reading the next started intent and building that activity. save fills the entry form, clicks
 * save and drains the main looper, so the write and its toast are done before any assertion.
 */
package com.dradanor.igetgo.function.weightDetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.weightDetail.view.EntryWeightActivity;
import com.dradanor.igetgo.function.weightDetail.view.WeightDetailsActivity;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import data.greendao.bean.MyProfile;

/** Enter weight and goal, and weight history, from the Today tab's weight card. */
@RunWith(RobolectricTestRunner.class)
public class WeightEntryTest {
    private static final String MAC = "C0:11:22:33:44:66";

    @Before
    public void device() {
        // Device type 0 and this address give each saved row its BLE MAC, as the first test
        // checks.
        PreferencesHelper.getInstance().setDeviceType(0);
        PreferencesHelper.getInstance().setDeviceAddressMTK(MAC);
        PreferencesHelper.getInstance().setiGetGoUserName("walker@example.org");
    }

    /**
     * Fails unless the last activity started from the screen is of the given type, then creates it
     * from that same intent so its extras carry over.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<MyProfile> rows() {
        return DBHelper.getInstance(UIUtils.getContext()).getMyProfileDao().loadAll();
    }

    /**
     * Works on an already set-up screen, so the same screen can be saved several times with new
     * values.
     */
    private static EntryWeightActivity save(EntryWeightActivity entry, String weight, String goal) {
        ((EditText) entry.findViewById(R.id.et_activity_entry_weight)).setText(weight);
        ((EditText) entry.findViewById(R.id.et_entry_weight_goal)).setText(goal);
        entry.findViewById(R.id.btn_entry_weight_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    /** The weight card's chart. */
    private static ActivityController<WeightDetailsActivity> chart() {
        // Opened from the home screen's weight card so the chart gets the same intent the app
        // sends.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.pv_Weight).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WeightDetailsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WeightDetailsActivity.class, next).setup();
    }

    /** "lightest most goal" */
    private static String weights(Activity chart) {
        return text(chart, R.id.tv_weight_details_lightest) + " " + text(chart, R.id.tv_weight_details_most) + " "
                + text(chart, R.id.tv_weight_details_goal);
    }

    /** The day picked in the calendar the chart opens. */
    private static void pickDay(WeightDetailsActivity chart, int year, int month, int day) {
        chart.findViewById(R.id.iv_weight_details_calendar).performClick();
        // The calendar's intent is answered with year, month and day in a bundle under
        // calendar_result. The month counts from 1, as the week comment beside the first call
        // shows. The chart applies the day even with a cancelled result code.
        Intent calendar = shadowOf(chart).getNextStartedActivity();
        Bundle picked = new Bundle();
        picked.putInt("calendar_year", year);
        picked.putInt("calendar_month", month);
        picked.putInt("calendar_day", day);
        shadowOf(chart).receiveResult(calendar, Activity.RESULT_CANCELED, new Intent().putExtra("calendar_result", picked));
    }

    @Test
    public void weightEnteredFromTheWeightCardIsSavedAndCharted() {
        ActivityController<WeightDetailsActivity> chartScreen = chart();
        WeightDetailsActivity chart = chartScreen.get();
        // The entry screen is reached through the chart's menu item.
        chart.onOptionsItemSelected(new RoboMenuItem(R.id.menu_weight_entry));
        // Pausing and stopping the chart, then restarting it, mimics going to the entry screen and
        // back, so the chart reloads on return.
        chartScreen.pause().stop();
        EntryWeightActivity entry = save(follow(chart, EntryWeightActivity.class), "72.5", "68");

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Back on the chart: this week holds the new entry, under the new goal.
        chartScreen.restart().resume();
        // With a single entry, lightest and most are both 72.5; the goal is shown with one
        // decimal.
        assertEquals("72.5kg 72.5kg 68.0kg", weights(chart));
        MyProfile row = rows().get(0);
        assertEquals(MAC, row.getBleMac());
        assertEquals(DateTools.currentDate(), row.getDate());
        assertEquals("72.5", row.getWeight());
        assertEquals("68", row.getWeightGoal());
        // The cached weight keeps the whole and fractional parts apart: 72.5 becomes 72-.5.
        assertEquals("72-.5", PreferencesHelper.getInstance().getWeightStr());

        // Saving the same day again updates that day's row.
        save(Robolectric.buildActivity(EntryWeightActivity.class).setup().get(), "71", "68");
        // Still one row, because the second save on the same day replaced the first.
        assertEquals(1, rows().size());
        // 71 is cached as 71-.0, with the fraction filled with a zero.
        assertEquals("71-.0", PreferencesHelper.getInstance().getWeightStr());

        // The statement button opens the history for the saved weight.
        entry.findViewById(R.id.btn_entry_weight_statement).performClick();
        WeightDetailsActivity history = follow(entry, WeightDetailsActivity.class);
        assertEquals("71.0kg", text(history, R.id.tv_weight_details_lightest));
        assertEquals("71.0kg", text(history, R.id.tv_weight_details_most));
        assertEquals("68.0kg", text(history, R.id.tv_weight_details_goal));
        // Moving past the current period is refused with a toast.
        history.findViewById(R.id.iv_weight_details_next).performClick();
        assertEquals("No data after today", ShadowToast.getTextOfLatestToast());

        // A weight typed with a trailing dot is today's weight in whole kilograms.
        save(Robolectric.buildActivity(EntryWeightActivity.class).setup().get(), "72.", "68");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // 72. is read as 72 and cached as 72-.0.
        assertEquals("72-.0", PreferencesHelper.getInstance().getWeightStr());
    }

    @Test
    public void weeksAcrossMonthsAndYearsShowTheirWeights() {
        // Four weights over two months, each saved through the form with its date typed in and a
        // goal of 70.
        String[][] entries = {{"2020-11-29 08:00", "75.2"}, {"2020-12-02 08:00", "74.0"}, {"2020-12-10 08:00", "73.5"},
                {"2020-12-20 08:00", "71.6"}};
        for (String[] entry : entries) {
            EntryWeightActivity screen = Robolectric.buildActivity(EntryWeightActivity.class).setup().get();
            ((TextView) screen.findViewById(R.id.tv_entry_weight_date)).setText(entry[0]);
            save(screen, entry[1], "70");
        }
        WeightDetailsActivity chart = chart().get();
        // The week of Sunday 29 November to Saturday 5 December.
        pickDay(chart, 2020, 11, 29);
        // Only the first two entries fall in that week: lightest 74.0, most 75.2.
        assertEquals("74.0kg 75.2kg 70.0kg", weights(chart));
        // The year: one weight a month, December's last.
        chart.findViewById(R.id.bt_toolbar_data_details_month).performClick();
        pickDay(chart, 2020, 12, 2);
        assertEquals("2020", text(chart, R.id.tv_weight_details_date));
        // November's 75.2 and December's last weight, 71.6, give the most and the lightest.
        assertEquals("71.6kg 75.2kg 70.0kg", weights(chart));
    }

    @Test
    public void weightsOutsideTheRangeOrForAnotherDayLeaveTheCachedWeight() {
        EntryWeightActivity entry = Robolectric.buildActivity(EntryWeightActivity.class).setup().get();
        // An empty weight is refused with its own toast.
        save(entry, "", "68");
        assertEquals("Enter your weight and goal weight", ShadowToast.getTextOfLatestToast());
        // A weight of 30 and a goal of 301 are each refused, so no row is written by any of the
        // three attempts.
        save(entry, "30", "68");
        save(entry, "80", "301");
        assertEquals(0, rows().size());

        ((TextView) entry.findViewById(R.id.tv_entry_weight_date)).setText("2024-03-05 07:30");
        // The typed date is another day: the row takes that date and time with seconds added, and
        // its year and month.
        save(entry, "80", "70");
        MyProfile row = rows().get(0);
        assertEquals("2024-03-05 07:30:00", row.getDateTime());
        assertEquals(2024, (int) row.getYear());
        assertEquals(3, (int) row.getMonth());
        // The cached weight stays 60-.0 instead of taking 80, because the entry is not for today,
        // while the goal of 70 is still stored.
        assertEquals("60-.0", PreferencesHelper.getInstance().getWeightStr());
        assertEquals(70f, PreferencesHelper.getInstance().getWeightGoal(), 0f);
    }
}
