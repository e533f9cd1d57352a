/*
 * Checks the heart rate details screen for device type 8 in its day and week views, and after the
 * activity is recreated. Three readings are stored under the MAC and "7" mid read from
 * PreferencesHelper: two on the day opened and one two days earlier in the same week. The
 * controller is kept so the same screen can be recreated at the end.
 */
package com.dradanor.igetgo.function.hrdatadetails;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import data.greendao.bean.FitCloudHR;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class HRDetailsActivityTest {
    private static final String MAC = "C0:11:22:33:44:77";

    /**
     * Stores one reading: the date column is the part of dateTime before the space, and the full
     * value is kept as the date-time.
     */
    private static void hr(String dateTime, int bpm) {
        FitCloudHR h = new FitCloudHR();
        h.setMid("7");
        h.setBleMac(MAC);
        h.setDate(dateTime.split(" ")[0]);
        h.setDateTime(dateTime);
        h.setHeartRate(bpm);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getFitCloudHRDao().insert(h);
    }

    private static String text(HRDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void heartRateByDayAndWeek() {
        PreferencesHelper p = PreferencesHelper.getInstance();
        p.setDeviceType(8);
        p.setDeviceAddress(MAC);
        p.setMidStr("7");
        hr("2024-03-13 08:30:00", 60);
        hr("2024-03-13 12:00:00", 90);
        hr("2024-03-11 10:00:00", 75);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HRDetailsActivity.class).putExtra("date", "2024-03-13");
        ActivityController<HRDetailsActivity> screen = Robolectric.buildActivity(HRDetailsActivity.class, intent).setup();
        HRDetailsActivity a = screen.get();
        assertEquals("90 bpm", text(a, R.id.tv_hr_report_max));
        assertEquals("60 bpm", text(a, R.id.tv_hr_report_min));
        // Average of the day's two readings: (60 + 90) / 2 = 75; the earlier day's reading is not
        // included.
        assertEquals("75 bpm", text(a, R.id.tv_hr_report_average));
        LineChartView line = a.findViewById(R.id.chart_hr_report_line);
        // x is minutes after midnight of the earliest reading: 08:30 gives 8 × 60 + 30 = 510.
        assertEquals(510f, line.getLineChartData().getLines().get(0).getValues().get(0).getX(), 0);

        a.findViewById(R.id.bt_toolbar_data_details_week).performClick();
        ColumnChartView columns = a.findViewById(R.id.chart_hr_report_column);
        // The week's columns start on Sunday, so column 1 is Monday with its single 75, and column
        // 3 is Wednesday, whose average is also 75.
        assertEquals(75f, columns.getColumnChartData().getColumns().get(1).getValues().get(0).getValue(), 0);
        assertEquals(75f, columns.getColumnChartData().getColumns().get(3).getValues().get(0).getValue(), 0);

        // Turned: the restored details are the only ones and show the day again.
        a = screen.recreate().get();
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fragment_hr_details)).getChildCount());
        assertEquals("90 bpm", text(a, R.id.tv_hr_report_max));
    }
}
