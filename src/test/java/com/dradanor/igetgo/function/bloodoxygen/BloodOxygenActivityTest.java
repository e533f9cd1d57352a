/*
 * Stores blood oxygen readings for today and yesterday, then checks the screen's highest/lowest
 * text and its chart for the day shown, and again after stepping days. The rows carry the same MAC
 * and "7" mid that are written to PreferencesHelper, which the screen reads to find them.
 */
package com.dradanor.igetgo.function.bloodoxygen;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.greendao.bean.FitCloudBO;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class BloodOxygenActivityTest {
    private static final String MAC = "C0:11:22:33:44:88";

    /**
     * Saves one history reading for MAC; the date-time joins the date and the time with a single
     * space.
     */
    private static void bo(String date, String time, int value) {
        FitCloudBO b = new FitCloudBO();
        b.setMid("7");
        b.setBleMac(MAC);
        b.setDate(date);
        b.setDateTime(date + " " + time);
        b.setHistory(true);
        b.setBloodOxygen(value);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getFitCloudBODao().insert(b);
    }

    @Test
    public void todaysReadingsThenYesterdays() {
        PreferencesHelper p = PreferencesHelper.getInstance();
        p.setDeviceAddress(MAC);
        p.setMidStr("7");
        String today = DateTools.getCurDateStr("yyyy-MM-dd");
        bo(today, "07:10:00", 96);
        bo(today, "09:40:00", 98);
        // Yesterday's 93 lies outside today, so today's highest and lowest come only from 96 and
        // 98.
        bo(Utils.getSubtractDay(today), "10:00:00", 93);
        BloodOxygenActivity a = Robolectric.buildActivity(BloodOxygenActivity.class).setup().get();
        TextView maxMin = a.findViewById(R.id.tv_bo_max_min);
        assertEquals("Highest 98% Lowest 96%", maxMin.getText().toString());
        LineChartView chart = a.findViewById(R.id.chart_bo);
        // The first point's x is minutes after midnight of the earliest reading: 07:10 gives 7 ×
        // 60 + 10 = 430.
        assertEquals(430f, chart.getLineChartData().getLines().get(0).getValues().get(0).getX(), 0);

        a.findViewById(R.id.img_bo_date_next).performClick();   // stays on today
        assertEquals("Highest 98% Lowest 96%", maxMin.getText().toString());
        // One step back shows yesterday, whose single reading 93 is both the highest and the
        // lowest.
        a.findViewById(R.id.img_bo_date_previous).performClick();
        assertEquals("Highest 93% Lowest 93%", maxMin.getText().toString());
    }
}
