/*
 * Drives TodayPresenter with the recording Screen view in place of the fragment and FitCloudWatch
 * bound as device type 8, then checks what the view receives. Setup binds the watch, writes the
 * preferences and starts the presenter. Some tests then switch the device type and call
 * resumeStart again, so the next dateUpdate reads that type's sleep table. Records go either into
 * the watch, read by onPullDownToRefresh after a second of looper time, or straight into the
 * database, read by dateUpdate. Screen splits each list into the summary row and the other rows,
 * and reduces the sleep chart to minute counts.
 */
package com.dradanor.igetgo.function.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradanor.igetgo.bean.SleepChart;
import com.dradanor.igetgo.bean.TodayData;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudWatchLink;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Utils;
import com.htsmart.wristband2.bean.SyncData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.greendao.bean.FitCloudBP;
import data.greendao.bean.FitCloudSteps;
import data.greendao.bean.Sleep;
import data.greendao.bean.Sleep2503;
import data.greendao.bean.ZHECGOffLineEcg;
import serverstub.WeatherServer;
import watchstub.fitcloud.FitCloudWatch;

/**
 * The Today presenter as TodayFragment drives it, with the FitCloud (type 8) stand-in watch bound:
 * the day's values from the database, day switching, pull to refresh and the weather push.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayPresenterTest {
    private static final String MAC = "C0:11:22:33:44:55";
    private static final long HOUR = 3600_000L;

    /**
     * Today's midnight; records are placed as offsets from it.
     */
    private final long midnight = DateTools.str2Date(DateTools.currentDate(), DateTools.DATE_PATTERN).getTime();
    private FitCloudWatch watch;
    private final Screen screen = new Screen();
    private TodayPresenter presenter;

    @Before
    public void bindFitCloudWatch() {
        watch = FitCloudWatchLink.bind(MAC);
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        prefs.setDeviceType(8);
        prefs.setApplicationUiVersion(1011);
        prefs.setDeviceAddress(MAC);
        prefs.setMidStr("1");
        System.setProperty("weather.server", "http://127.0.0.1:9"); // nothing listens there
        presenter = new TodayPresenter(screen);
        presenter.createStart();
        presenter.resumeStart();
    }

    @After
    public void unbind() {
        FitCloudWatch.remove(MAC);
        System.clearProperty("weather.server");
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pullToRefreshAsksTheWatchAndShowsTheDaysValuesAndCards() throws Exception {
        assertEquals(0f, screen.summary.getData()[0], 0);
        SyncData r = watch.records();
        // Steps of 500 and 700 sum to the 1200 in summary slot 0, and their 20 and 30 calories to
        // the 50 in slot 3.
        r.steps.add(new SyncData.Step(midnight + 8 * HOUR, 500, 0.4f, 20f));
        r.steps.add(new SyncData.Step(midnight + 9 * HOUR, 700, 0.5f, 30f));
        // Marks at 23:00 yesterday, then 01:00, 03:00, 06:00 and 06:10: from 23:00 to 06:00 gives
        // the 7h00 total, and 06:00 to 06:10 gives the 0h10 awake time ending at the 06h10 wake
        // time.
        r.sleeps.addAll(Arrays.asList(new SyncData.Sleep(midnight - HOUR, 2), new SyncData.Sleep(midnight + HOUR, 1),
                new SyncData.Sleep(midnight + 3 * HOUR, 2), new SyncData.Sleep(midnight + 6 * HOUR, 3),
                new SyncData.Sleep(midnight + 6 * HOUR + 10 * 60_000L, 2)));
        r.heartRates.add(new SyncData.Measure(midnight + 10 * HOUR, 72, 0));
        r.bloodPressures.add(new SyncData.Measure(midnight + 10 * HOUR, 121, 79));
        r.oxygens.add(new SyncData.Measure(midnight + 10 * HOUR, 97, 0));
        r.sports.add(new SyncData.Sport(midnight + 7 * HOUR, 5, 1800, 3000, 4.2f, 250f));

        presenter.onPullDownToRefresh();
        presenter.onPullDownToRefresh(); // a second pull within the second replaces the first
        // One second of looper time lets the single remaining refresh query the watch.
        idleFor(1000);
        // TodayFragment's receiver of "com.dradanor.today", which the service sends after the query
        presenter.dateUpdate();

        float[] data = screen.summary.getData();
        assertEquals(1200f, data[0], 0);
        assertEquals(50f, data[3], 0.01f);
        assertEquals(72f, data[5], 0);
        // Slot 5's goal is checked as 10 * 60, that is 600.
        assertEquals(10 * 60f, screen.summary.getGoal()[5], 0);
        assertEquals("121/79", screen.bp);
        assertEquals(97, screen.bo);
        assertEquals(1, screen.rows.size());
        assertEquals(1800, screen.rows.get(0).getFitCloudSport().getTimes().intValue());
        assertEquals(8, screen.rows.get(0).getDeviceType());
        assertEquals("7h00", screen.sleepTotal);
        assertEquals("0h10", screen.sleepAwake);
        // The wake time reaches no view; the presenter keeps it padded as the details screen shows it.
        Field wake = TodayPresenter.class.getDeclaredField("wakeUpTime");
        // The field is private, so it is read by reflection, and renaming it breaks this test.
        wake.setAccessible(true);
        assertEquals("06h10", wake.get(presenter));
    }

    @Test
    public void valuesOfAnotherWatchOrDayAreNotShown() {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        String yesterday = Utils.getSubtractDay(DateTools.currentDate());
        // Today's 9000 steps belong to another address, so today's summary stays 0.
        db.getFitCloudStepsDao().insert(steps("AA:BB:CC:DD:EE:FF", DateTools.currentDate(), 9000));
        db.getFitCloudStepsDao().insert(steps(MAC, yesterday, 4321));
        // The view receives 128 as systolic and 82 as diastolic, and Screen prints them as
        // "128/82".
        db.getFitCloudBPDao().insert(new FitCloudBP(null, MAC, DateTools.currentDate(), 82, 128, "1", "9:45"));
        presenter.dateUpdate();
        assertEquals(0f, screen.summary.getData()[0], 0);
        assertEquals("128/82", screen.bp);

        // One day back shows this address's 4321, an empty week label, and "0/0" because that day
        // holds no pressure.
        presenter.setDatePrevious();
        assertEquals(yesterday, presenter.getCurrentDate());
        assertEquals(4321f, screen.summary.getData()[0], 0);
        assertEquals("", screen.week);
        assertEquals("0/0", screen.bp);
    }

    @Test
    public void mtk2503SleepTakesTheVersionItsSyncStoredAndBarsEachSliceAndADayWithoutANightShowsNone() {
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        // Type 5 with UI 1007, then resumeStart again, make the next dateUpdate read Sleep2503
        // rows for the address set below.
        prefs.setDeviceType(5);
        prefs.setApplicationUiVersion(1007);
        prefs.setDeviceAddressMTK(MAC);
        presenter.resumeStart();
        prefs.setDeviceVersionMTK(2.02f);   // the watch's first sync answers after the tab opened
        String today = DateTools.currentDate();
        // Gaps between marks give the slices: 0 for the first mark, then 130 (22:40 to 00:50), 140
        // (to 03:10), 20 (to 03:30) and 180 (to 06:30). They sum to 470, the 7h50 total, and the
        // 20 minutes after the mode-0 mark at 03:10 are the awake time.
        int[][] night = {{-1, 22, 40, 1}, {0, 0, 50, 2}, {0, 3, 10, 0}, {0, 3, 30, 1}, {0, 6, 30, 0}};   // day, hour, min, mode
        for (int[] s : night) {
            // A day of -1 stores the mark under yesterday's date.
            DBHelper.getInstance(RuntimeEnvironment.getApplication()).get2503SleepDao().insert(new Sleep2503(null, MAC,
                    s[0] < 0 ? Utils.getSubtractDay(today) : today, 1, s[1], s[2], 1, 1, 2024, 0, 0, "1", s[3], 0, true, 0));
        }
        presenter.dateUpdate();
        assertEquals("7h50", screen.sleepTotal);
        assertEquals("[0, 130, 140, 20, 180]", screen.slices);
        assertEquals("0h20", screen.sleepAwake);
        // Yesterday's date holds only the 22:40 mark, so the total and awake time both read 0h0.
        presenter.setDatePrevious();   // a day without a night
        assertEquals("0h0", screen.sleepTotal);
        assertEquals("0h0", screen.sleepAwake);
    }

    @Test
    public void mtk2502NightLoadedTwiceKeepsItsAwakeTime() {
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        // Type 0 with version 1.5, then resumeStart, make dateUpdate read the Sleep table.
        prefs.setDeviceType(0);
        prefs.setDeviceAddressMTK(MAC);
        prefs.setDeviceVersionMTK(1.5f);
        presenter.resumeStart();
        String today = DateTools.currentDate();
        // The 20 minutes after the mode-0 mark at 02:00 are the awake time; loading twice must
        // still give 0h20, not a sum over both loads.
        int[][] night = {{1, 10, 1}, {2, 0, 0}, {2, 20, 2}, {6, 30, 1}};   // hour, min, mode
        for (int[] s : night) {
            DBHelper.getInstance(RuntimeEnvironment.getApplication()).getSleepDao().insert(new Sleep(null, MAC, "", today,
                    1, s[0], s[1], 1, 1, 2024, null, null, "1", s[2], true, 0));
        }
        presenter.dateUpdate();
        presenter.dateUpdate();   // each pull and resume loads the night again
        assertEquals("0h20", screen.sleepAwake);
    }

    /**
     * Builds a non-history row with mid "1", matching the setup, so only the address and date
     * decide whether the row shows.
     */
    private static FitCloudSteps steps(String mac, String date, int n) {
        FitCloudSteps s = new FitCloudSteps();
        s.setMid("1");
        s.setBleMac(mac);
        s.setDate(date);
        s.setHistory(false);
        s.setSteps(n);
        s.setDistance(1f);
        s.setCalorie(10f);
        return s;
    }

    @Test
    public void dayChangesStopAtToday() {
        String today = DateTools.currentDate();
        assertEquals("Today", screen.today);
        // The day label is the day-of-month part of the yyyy-MM-dd date.
        assertEquals(today.split("-")[2], screen.day);

        // Next from today keeps the date and shows a toast.
        presenter.setDateNext();
        assertEquals(today, presenter.getCurrentDate());
        assertEquals("There is no data after today", ShadowToast.getTextOfLatestToast());

        presenter.setDatePrevious();
        presenter.setDatePrevious();
        // Two steps back and one forward land on yesterday.
        presenter.setDateNext();
        assertEquals(Utils.getSubtractDay(today), presenter.getCurrentDate());
        // setDate pads "2024-3-5" to "2024-03-05", and the labels then show that date's weekday
        // and month name.
        presenter.setDate("2024-3-5");
        assertEquals("2024-03-05", presenter.getCurrentDate());
        assertEquals("Tuesday", screen.today);
        assertEquals("March", screen.month);
    }

    @Test
    public void weatherOfTheChosenCityReachesTheWatch() throws Exception {
        WeatherServer server = new WeatherServer();
        server.addCity(2996944, "Lyon", 45.75, 4.85, 20.6, 24, 12, 800);
        server.addForecast(2996944, "2024-05-01 12:00:00", 21, 26, 11, 800);
        try {
            // Setting the city id before building a new presenter makes createStart ask the server
            // about that city.
            PreferencesHelper.getInstance().setWeatherCityId("2996944");
            presenter = new TodayPresenter(screen);
            presenter.createStart();
            // Three seconds of looper time first, then real-time polling up to five seconds while
            // the HTTP answers arrive.
            idleFor(3000);
            for (int i = 0; i < 250 && watch.getWeather() == null; i++) {
                Thread.sleep(20);
                idleFor(0);
            }
        } finally {
            server.stop();
        }
        // The watch receives the forecast's 21, 26, 11 and 800, not the current weather's 20.6, 24
        // and 12.
        assertEquals("[21, 26, 11, 800]", Arrays.toString(watch.getWeather()));
        // Exactly two requests: the current weather, then the forecast, both by city id.
        assertEquals(2, server.asked.size());
        assertEquals("GET /data/2.5/weather?&id=2996944", server.asked.get(0).substring(0, 33));
        assertEquals("GET /data/2.5/forecast?&id=2996944", server.asked.get(1).substring(0, 34));
    }

    @Test
    public void noCityAndNoLocationSendsNoWeather() {
        // With no city id and no location, nothing reaches the watch within three seconds, yet the
        // summary row is still delivered.
        idleFor(3000);
        assertNull(watch.getWeather());
        assertNotNull(screen.summary);
    }

    /** What TodayFragment would show. */
    static class Screen implements TodayContract.View {
        TodayData summary;
        List<TodayData> rows = new ArrayList<>();
        String today, week, day, month, year, bp, sleepTotal, sleepAwake, slices;
        int bo;
        /**
         * Starts at -1 so the polling loops can tell that no dialog was asked for; volatile so a
         * write from any thread is seen by those loops.
         */
        volatile int updateDialog = -1;

        @Override public void setPresenter(TodayContract.Presenter presenter) { }
        @Override public void showTvDateToday(String str) { today = str; }
        @Override public void showTvDateWeek(String str) { week = str; }
        @Override public void showTvDateDay(String str) { day = str; }
        @Override public void showTvDateMonth(String str) { month = str; }
        @Override public void showTvDateYear(String str) { year = str; }
        @Override public void showTempDate(float temp, String t) { }
        @Override public void showBODate(int bo, String t) { this.bo = bo; }
        /**
         * The row of today type 1 becomes summary and all other rows are kept in order; rows is
         * cleared first, so a reload replaces the list instead of adding to it.
         */
        @Override public void showListViewValue(List<TodayData> list) {
            rows.clear();
            for (TodayData d : list) {
                if (d.getTodayType() == 1) {
                    summary = d;
                } else {
                    rows.add(d);
                }
            }
        }
        @Override public void refreshHR(float valueUse, float lastTimeF) { }
        /**
         * Prints systolic before diastolic, the reverse of the argument order.
         */
        @Override public void showBPate(int lastTimeData, int dbpData, int sbpData) { bp = sbpData + "/" + dbpData; }
        @Override public void showECGDate(int hrValue, int lastTimeData, int hrvValue, int dbpData, int sbpData, ZHECGOffLineEcg ecg) { }
        @Override public void showSleepDate(int goal, String light, String deep, String total, String awake, List<SleepChart> list) {
            sleepTotal = total;
            sleepAwake = awake;
            List<Integer> minutes = new ArrayList<>();
            // Keeps only each slice's minutes, so slices prints as a list such as "[0, 130]".
            for (SleepChart c : list) minutes.add(c.getSleepTimes());
            slices = minutes.toString();
        }
        @Override public void showWeightDate(float bestWeight, float weight, float height, String weightTime, String unitSystem) { }
        @Override public void showAGPSProgress(int progress) { }
        @Override public void hideAGPSProgress() { }
        @Override public void showUpdateDialog(int startCode) { updateDialog = startCode; }
    }
}
