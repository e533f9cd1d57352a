package com.dradanor.igetgo.function.sportdetails;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.sportdetails.View.SportDetailsActivity;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import data.greendao.bean.BleSport;

/** J30 from the workouts tab: a running week, year, the year before and all years of a FunDo band. */
@RunWith(RobolectricTestRunner.class)
public class SportDetailsScreenTest {
    private SportDetailsActivity screen;

    private static void insert(LocalDate day, float metres, int seconds) {
        BleSport s = new BleSport();
        s.setBleMac("AA");
        s.setMode(2);
        s.setDate(day.toString());
        s.setDateTime(day + " 08:00:00");
        s.setDateYear(day.getYear());
        s.setDateMonth(day.getMonthValue());
        s.setDateDay(day.getDayOfMonth());
        s.setDistance(metres);
        s.setTimes(seconds);
        s.setCalories(150f);
        DBHelper.getInstance(UIUtils.getContext()).getBleSportDao().insert(s);
    }

    /** Clicks a control and waits for the background fetch to show the expected km and time. */
    private void shows(int click, String km, String time) throws InterruptedException {
        if (click != 0) screen.findViewById(click).performClick();
        String shown = "";
        for (int i = 0; i < 300 && !shown.equals(km + " " + time); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = text(R.id.tv_sport_details_km) + " " + text(R.id.tv_sport_details_total_time);
        }
        assertEquals(km + " " + time, shown);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsTotalTheRunsOfEachPeriod() throws Exception {
        PreferencesHelper.getInstance().setDeviceType(1);
        PreferencesHelper.getInstance().setBleDeviceSupportGPS(false);
        PreferencesHelper.getInstance().setDeviceAddress("AA");
        LocalDate today = LocalDate.now();
        insert(today, 3000f, 1800);
        insert(today.minusYears(1), 5000f, 1200);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rb_main_activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btn_activity_statistics).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SportDetailsActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(SportDetailsActivity.class, next).setup().get();
        assertEquals("Running", text(R.id.toolbar_main_activity_title));

        shows(0, "3.00", "00:30:00");
        shows(R.id.btn_sport_details_week, "3.00", "00:30:00");
        screen.findViewById(R.id.iv_sport_details_next).performClick();
        assertEquals("No data after today", ShadowToast.getTextOfLatestToast());
        shows(R.id.btn_sport_details_year, "3.00", "00:30:00");
        shows(R.id.iv_sport_details_previous, "5.00", "00:20:00");
        shows(R.id.btn_sport_details_all, "8.00", "00:50:00");
        assertEquals("0.30 kcal", text(R.id.tv_sport_details_calories));
    }
}
