/*
 * Checks the steps details screen for device type 8 in its day, week and month views, and that the
 * date arrows stop at today. Setup stores daily totals and hourly rows in the same steps table,
 * under the MAC and "7" mid the screen reads from PreferencesHelper, with a goal of 10000 for the
 * day's percentage. Each screen is built from an intent carrying the data type and the date to
 * show. The view buttons switch the same activity between day, week and month.
 */
package com.dradanor.igetgo.function.datadetails;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.DateTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import data.greendao.bean.FitCloudSteps;
import lecho.lib.hellocharts.view.ColumnChartView;

@RunWith(RobolectricTestRunner.class)
public class DataDetailsActivityTest {
    private static final String MAC = "C0:11:22:33:44:55";

    @Before
    public void fitCloudWatchWithSteps() {
        PreferencesHelper p = PreferencesHelper.getInstance();
        p.setDeviceType(8);
        p.setDeviceAddress(MAC);
        p.setMidStr("7");
        p.setGoalSteps(10000);
        steps("2024-03-13", null, 5000);   // Wednesday's total
        steps("2024-03-13", 9, 3000);
        steps("2024-03-13", 14, 2000);
        steps("2024-03-11", null, 4000);   // Monday of the same week
        steps("2024-03-05", null, 6000);   // the week before
    }

    /**
     * A null hour makes a day-total row with history false; a given hour makes an hourly row with
     * history true. Distance and calorie are derived as steps / 1000 and steps / 20, so 5000 steps
     * store 5.0 and 250.0.
     */
    private static void steps(String date, Integer hour, int steps) {
        FitCloudSteps s = new FitCloudSteps();
        s.setMid("7");
        s.setBleMac(MAC);
        s.setDate(date);
        s.setDateHour(hour);
        s.setHistory(hour != null);
        s.setSteps(steps);
        s.setDistance(steps / 1000f);
        s.setCalorie(steps / 20f);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getFitCloudStepsDao().insert(s);
    }

    /**
     * Builds and fully sets up the screen with data_type "steps"; it returns the controller so a
     * test can recreate the activity later.
     */
    private static ActivityController<DataDetailsActivity> screen(String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataDetailsActivity.class)
                .putExtra("data_type", "steps").putExtra("date", date);
        return Robolectric.buildActivity(DataDetailsActivity.class, intent).setup();
    }

    private static DataDetailsActivity open(String date) {
        return screen(date).get();
    }

    private static String text(DataDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void stepsByDayWeekAndMonth() {
        // The date is written without zero padding and still matches the rows stored with a padded
        // month.
        ActivityController<DataDetailsActivity> screen = screen("2024-3-13");
        DataDetailsActivity a = screen.get();
        assertEquals("5000", text(a, R.id.tv_data_details_day_value));
        // 5000 steps of the 10000 goal gives 50%.
        assertEquals("50%", text(a, R.id.tv_data_details_day_progress));
        ColumnChartView chart = a.findViewById(R.id.chart_data_details);
        // The day chart has one column per hour, so column 9 holds the 3000 steps stored for hour
        // 9.
        assertEquals(24, chart.getColumnChartData().getColumns().size());
        assertEquals(3000f, chart.getColumnChartData().getColumns().get(9).getValues().get(0).getValue(), 0);

        a.findViewById(R.id.bt_toolbar_data_details_week).performClick();
        // The week total sums only the day-total rows, 5000 + 4000 = 9000; the hourly rows are not
        // counted again.
        assertEquals("9000", text(a, R.id.tv_data_details_week_total));
        // The average divides by all seven days and drops the fraction: 9000 / 7 = 1285.7, shown
        // as 1285.
        assertEquals("1285", text(a, R.id.tv_data_details_week_average));
        assertEquals("3000", text(a, R.id.tv_data_details_week_increase_num));   // 9000 against 6000
        // The week runs Sunday to Saturday, days 10 to 16 of the month around the Wednesday shown.
        assertEquals("10-16", text(a, R.id.tv_data_details_date_day));

        a.findViewById(R.id.bt_toolbar_data_details_month).performClick();
        // The month total adds the earlier week's 6000 (5000 + 4000 + 6000 = 15000) in the same
        // total field, and the chart gets one column per day of the 31-day month.
        assertEquals("15000", text(a, R.id.tv_data_details_week_total));
        assertEquals(31, chart.getColumnChartData().getColumns().size());

        // Turned: the restored details are the only ones and show the day again.
        a = screen.recreate().get();
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fragment_data_details)).getChildCount());
        assertEquals("5000", text(a, R.id.tv_data_details_day_value));
    }

    @Test
    public void dateStepsStopAtToday() {
        String today = DateTools.getCurDateStr("yyyy-MM-dd");
        DataDetailsActivity a = open(today);
        // Stepping forward from today is refused with a toast, and the label stays on today.
        a.findViewById(R.id.img_data_details_date_next).performClick();
        // The main looper is idled so the toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.date_switch_day_prompt), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.main_tab_today), text(a, R.id.tv_data_details_date_today));

        // One day back and then one forward lands on today again, so the label again reads today.
        a.findViewById(R.id.img_data_details_date_previous).performClick();
        a.findViewById(R.id.img_data_details_date_next).performClick();
        assertEquals(a.getString(R.string.main_tab_today), text(a, R.id.tv_data_details_date_today));

        // In the week and month views the same arrow gives each view's own prompt.
        a.findViewById(R.id.bt_toolbar_data_details_week).performClick();
        a.findViewById(R.id.img_data_details_date_next).performClick();
        assertEquals(a.getString(R.string.date_switch_week_prompt), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.bt_toolbar_data_details_month).performClick();
        a.findViewById(R.id.img_data_details_date_next).performClick();
        assertEquals(a.getString(R.string.date_switch_month_prompt), ShadowToast.getTextOfLatestToast());
    }
}
