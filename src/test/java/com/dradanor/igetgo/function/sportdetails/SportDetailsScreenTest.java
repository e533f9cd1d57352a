/*
 * Robolectric tests that reach the workout statistics screen the way a user does, from the main
 * activity's workouts tab. They check distance, time, calories and average as shown after the
 * screen's background fetch. Records are written straight into each watch family's table for dates
 * relative to the day the test runs, and the device type in preferences selects the family. shows
 * polls the main looper until the expected text appears, and one main activity serves every open
 * within a test while each open builds a fresh statistics screen.
 */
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
import java.time.ZoneId;
import java.util.Date;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * From the workouts tab: the totals, average and chart of a week, year, the year before and all
 * years, per watch family, each in the units its records are kept in.
 */
@RunWith(RobolectricTestRunner.class)
public class SportDetailsScreenTest {
    private static final String MAC = "AA";
    /**
     * Taken at class load, so today's records always fall in the current week and year views.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Built on a test's first open and reused, so later opens only click the statistics button
     * again.
     */
    private MainActivity home;
    private SportDetailsActivity screen;

    private static DBHelper db() {
        return DBHelper.getInstance(UIUtils.getContext());
    }

    /**
     * Mode 2 is the sport the KCT screen opens on, Running; distance is in km and time in seconds.
     */
    private static void insert(LocalDate day, float km, int seconds, float kcal) {
        BleSport s = new BleSport();
        s.setBleMac(MAC);
        s.setMode(2);
        s.setDate(day.toString());
        s.setDateTime(day + " 08:00:00");
        s.setDateYear(day.getYear());
        s.setDateMonth(day.getMonthValue());
        s.setDateDay(day.getDayOfMonth());
        s.setDistance(km);
        s.setTimes(seconds);
        s.setCalories(kcal);
        db().getBleSportDao().insert(s);
    }

    /** The watch of this type is the current one; its statistics open from the workouts tab. */
    private void open(int deviceType) {
        PreferencesHelper.getInstance().setDeviceType(deviceType);
        // The tab click is followed by idling the main looper so the tab's views, with the
        // statistics button, are in place before the click below.
        if (home == null) {
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.findViewById(R.id.rb_main_activity).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        home.findViewById(R.id.btn_activity_statistics).performClick();
        // The statistics screen is built from the intent the tab actually started, keeping
        // whatever extras it carries.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SportDetailsActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(SportDetailsActivity.class, next).setup().get();
    }

    /**
     * Clicks a control and waits for the background fetch to show "km time calories average" (or
     * as many of these as expected names).
     */
    private void shows(int click, String expected) throws InterruptedException {
        // A click of 0 means no control: only wait for the current fetch.
        if (click != 0) screen.findViewById(click).performClick();
        String shown = "";
        // Up to 300 rounds of 10 ms, about 3 s, each running pending main-thread work so results
        // posted by the background fetch reach the views.
        for (int i = 0; i < 300 && !shown.equals(expected); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = text(R.id.tv_sport_details_km) + " " + text(R.id.tv_sport_details_total_time) + " "
                    + text(R.id.tv_sport_details_calories) + " " + text(R.id.tv_sport_details_average_pace);
            // Cutting to the expected length lets a test check only the leading fields, as the
            // ride below does; a shown text shorter than expected never matches.
            shown = shown.substring(0, Math.min(shown.length(), expected.length()));
        }
        assertEquals(expected, shown);
    }

    /** Picks a sport from the title's sheet. */
    private void pick(int sport) {
        screen.findViewById(R.id.toolbar_main_activity_title).performClick();
        // The sport icons are in the popup the title click opens, so they are looked up in that
        // window's content view.
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(sport).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The labels of the chart's columns that have a value. */
    private String columns() {
        StringBuilder labels = new StringBuilder();
        for (Column column : ((ColumnChartView) screen.findViewById(R.id.chart_sport_details)).getColumnChartData().getColumns()) {
            // Only the first value of each column is read; zero columns are skipped, leaving the
            // labels of periods with data.
            if (column.getValues().get(0).getValue() > 0) {
                labels.append(labels.length() == 0 ? "" : " ").append(column.getValues().get(0).getLabelAsChars());
            }
        }
        return labels.toString();
    }

    private static Date at(int hour) {
        // Today at the given hour in the system zone, for records whose start and end are Dates.
        return Date.from(TODAY.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    @Test
    public void statisticsTotalTheRunsOfEachPeriod() throws Exception {
        // With GPS support off, the KCT screen shows the plain BleSport records inserted here.
        PreferencesHelper.getInstance().setBleDeviceSupportGPS(false);
        PreferencesHelper.getInstance().setDeviceAddress(MAC);
        insert(TODAY, 9f, 3195, 580f);
        insert(TODAY.minusYears(1), 5f, 1200, 300f);

        open(1);
        assertEquals("Running", text(R.id.toolbar_main_activity_title));
        // 3195 s is 00:53:15, and 3195 / 9 km = 355 s/km, shown as 5'55".
        shows(0, "9.00 00:53:15 580.00 kcal 5'55\"");
        assertEquals("9.00", columns());
        // The week before has no record, so every field reads zero, the pace 0'00" with no
        // distance.
        shows(R.id.iv_sport_details_previous, "0.00 00:00:00 0.00 kcal 0'00\"");
        shows(R.id.iv_sport_details_next, "9.00 00:53:15 580.00 kcal 5'55\"");
        // Today's week is the last one: a further next stays put and shows a toast.
        screen.findViewById(R.id.iv_sport_details_next).performClick();
        assertEquals("No data after today", ShadowToast.getTextOfLatestToast());
        shows(R.id.btn_sport_details_year, "9.00 00:53:15 580.00 kcal 5'55\"");
        // Last year's single run: 1200 s over 5 km is 240 s/km, 4'00".
        shows(R.id.iv_sport_details_previous, "5.00 00:20:00 300.00 kcal 4'00\"");
        // 9 + 5 km, 3195 + 1200 = 4395 s (01:13:15) and 580 + 300 kcal. 4395 / 14 is 313.9 s/km,
        // and the expected 5'13" drops the fraction rather than rounding to 5'14".
        shows(R.id.btn_sport_details_all, "14.00 01:13:15 880.00 kcal 5'13\"");
    }

    @Test
    public void eachFamilyShowsItsOwnUnits() throws Exception {
        PreferencesHelper.getInstance().setDeviceAddress(MAC);
        // Both the plain and the MTK address are MAC, so every family's records below match
        // whichever address it uses.
        PreferencesHelper.getInstance().setDeviceAddressMTK(MAC);
        String day = TODAY.toString();
        int y = TODAY.getYear(), m = TODAY.getMonthValue(), d = TODAY.getDayOfMonth();

        // Alpha: metres and kcal.
        db().getAlphaSportDao().insert(new AlphaSport(null, MAC, 310f, day, d, m, y, 5200f, at(9), null, 2, null, at(8), 6000, 0));
        open(2);
        // An hour over 5.2 km is 692 s/km, 11'32".
        shows(0, "5.20 01:00:00 310.00 kcal 11'32\"");
        assertEquals("5.20", columns());

        // WDB: metres and kcal.
        db().getWdbSportDao().insert(new WdbSport(null, MAC, 290f, day, m, y, 4000f, at(9), 1, at(8), 5000));
        open(4);
        // 3600 s over 4 km is 900 s/km, 15'00".
        shows(0, "4.00 01:00:00 290.00 kcal 15'00\"");
        assertEquals("4.00", columns());

        // MTK2503 (opens on walking): metres and kcal as text.
        Sport2503 mtk = new Sport2503();
        mtk.setBleMac(MAC);
        mtk.setSportType("1");
        mtk.setDate(day);
        mtk.setDatetime("08:00:00");
        mtk.setDateyear(y);
        mtk.setDatemonth(m);
        mtk.setDateday(d);
        mtk.setTime("1800");
        mtk.setDistance("3000");
        mtk.setCalorie("380");
        db().save2503SportData(mtk);
        open(5);
        // 1800 s over 3 km is 600 s/km, 10'00"; this family's chart is not checked.
        shows(0, "3.00 00:30:00 380.00 kcal 10'00\"");

        // MTK2502: metres and kcal.
        db().getSportDao().insert(new Sport(null, 40, 130, 357, 300, day, d, m, y, 1L, 4200, 2L, 1L, 160, null, 1, null, 1L,
                5000, 1500, 0));
        open(0);
        // 1500 s over 4.2 km is 357 s/km, 5'57".
        shows(0, "4.20 00:25:00 300.00 kcal 5'57\"");
        assertEquals("4.20", columns());

        // KCT with GPS: the GPS records (metres, thousandths of a kcal) from the first fetch on.
        PreferencesHelper.getInstance().setBleDeviceSupportGPS(true);
        // Mode 1 at 07:00 and mode 2 at 08:00, with mode 2's values doubled. The expected 6.00 km,
        // 2130 s and 1200 kcal are the mode 2 record alone: 6000 m, 1065 × 2 s and 1,200,000
        // thousandths of a kcal. Its pace, 2130 / 6 = 355 s/km, is 5'55".
        for (int mode = 1; mode <= 2; mode++) {
            db().getBleGPSSportDao().insert(new BleGPSSport(null, 0, 130, 355, MAC, day, d, m, day + " 0" + (6 + mode) + ":00:00",
                    y, 8, 0, 160, 390, null, 0, 0, 330, 0, mode, null, 0, 600000 * mode, 3000 * mode, 4000, 1065 * mode, 0));
        }
        open(1);
        shows(0, "6.00 00:35:30 1200.00 kcal 5'55\"");
    }

    @Test
    public void fitCloudSportsFollowItsOwnCodes() throws Exception {
        PreferencesHelper.getInstance().setDeviceAddress(MAC);
        String day = TODAY.toString();
        int y = TODAY.getYear(), m = TODAY.getMonthValue(), d = TODAY.getDayOfMonth();
        // FitCloud codes: 13 walking, 1 biking; km and kcal.
        db().getFitCloudSportDao().insert(new FitCloudSport(null, MAC, 150f, day, d, m, day + " 07:00:00", y, 3f, 7, 30,
                null, 13, null, 7, 0, 4000, 1800, 0));
        db().getFitCloudSportDao().insert(new FitCloudSport(null, MAC, 450f, day, d, m, day + " 17:00:00", y, 15f, 18, 0,
                null, 1, null, 17, 0, 0, 3600, 0));

        // One walk of 3 km in 1800 s and one ride of 15 km in 3600 s, both today, under FitCloud's
        // own mode codes.
        open(8);
        // A FitCloud watch opens on walking, not running.
        assertEquals("Walking", text(R.id.toolbar_main_activity_title));
        // Walking shows a speed instead of a pace: 3 km in half an hour is 6.00 km/h.
        shows(0, "3.00 00:30:00 150.00 kcal 6.00 km/h");
        pick(R.id.img_activity_mode_biking);
        assertEquals("Biking", text(R.id.toolbar_main_activity_title));
        // The expected text stops after the calories, so the ride's fourth field is not checked.
        shows(0, "15.00 01:00:00 450.00 kcal");
        pick(R.id.img_activity_mode_running);
        // No running record exists, so running reads all zeros.
        shows(0, "0.00 00:00:00 0.00 kcal 0'00\"");
    }
}
