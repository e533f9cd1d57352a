/*
 * Builds the heart-rate details screen for the date range held in a DetailsDate. createStart reads
 * the device type, address and user id from preferences, then loads; each later date change steps
 * or re-types the range and loads again. load fills the header and turns matching table rows into
 * {day index, minute, bpm} triples through query and add. It then computes max, min and average
 * over them and draws either the day line or the per-day averages.
 */
package com.dradanor.igetgo.function.hrdatadetails;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.dradanor.igetgo.bean.HeartRateChartDay;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.datadetails.DetailsDate;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.greendao.bean.AlphaHeartRate;
import data.greendao.bean.BLEHeartRate;
import data.greendao.bean.FitCloudHR;
import data.greendao.bean.HR2503;
import data.greendao.bean.HeartrateC;
import data.greendao.bean.WdbHeartRate;
import data.greendao.dao.AlphaHeartRateDao;
import data.greendao.dao.BLEHeartRateDao;
import data.greendao.dao.FitCloudHRDao;
import data.greendao.dao.HR2503Dao;
import data.greendao.dao.HeartrateCDao;
import data.greendao.dao.WdbHeartRateDao;

/**
 * Heart-rate details from the heart-rate table of the watch in use: a day as a line of the
 * readings by minute, a week or month as one column per day with that day's average; maximum,
 * minimum and average of the range below the chart.
 */
public class HRDetailsPresenter implements HRDerailsContract.Presenter {
    /** Minutes of the day chart's X axis. */
    private static final int DAY_MINUTES = 1440;
    /** Y ticks of every chart, ascending; the top one marks the danger line. */
    private static final int[] HR_TICKS = {20, 40, 60, 80, 100, 120, 140, 160, 180, 200};

    private final HRDerailsContract.View mView;
    /**
     * Owns the range. Changing it through setCurrentDate does not reload; only the next type
     * change or step does.
     */
    private final DetailsDate dates = new DetailsDate();
    /**
     * Null until createStart, which keeps load from running before the device fields are set.
     */
    private PreferencesHelper preferencesHelper;
    private int deviceType;
    private String mid, deviceAddress;

    public HRDetailsPresenter(HRDerailsContract.View view) {
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void createStart() {
        preferencesHelper = PreferencesHelper.getInstance();
        deviceType = preferencesHelper.getDeviceType();
        // The MTK watch and the 2503 keep their address under a separate preference.
        deviceAddress = deviceType == Constants.DEVICE_TYPE_WATCH || deviceType == Constants.DEVICE_TYPE_2503 ? preferencesHelper.getDeviceAddressMTK() : preferencesHelper.getDeviceAddress();
        mid = preferencesHelper.getMidStr();
        load();
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void setDateType(int type) {
        dates.setDateType(type);
        load();
    }

    @Override
    public String getCurrentDate() {
        return dates.getCurrentDate();
    }

    @Override
    public void setCurrentDate(String date) {
        dates.setCurrentDate(date);
    }

    @Override
    public void setDatePrevious() {
        dates.previous();
        load();
    }

    @Override
    public void setDateNext() {
        // A refused step, one where the next range would begin after today, leaves the screen as
        // it was.
        if (dates.next()) {
            load();
        }
    }

    private void load() {
        if (preferencesHelper == null) {
            return;
        }
        String[] header = dates.getHeader();
        mView.showTvDateYear(header[0]);
        mView.showTvDateMonth(header[1]);
        mView.showTvDateDay(header[2]);
        mView.showTvDateToday(header[3]);
        mView.showTvDateWeek(header[4]);
        mView.setCalendarVisibility(View.GONE);
        String from = dates.getCurrentDate();
        List<String> days = new ArrayList<>();
        String to = from;
        // Collects each day of the range in order and leaves to on the last one: for a week
        // starting on day d, days runs from d through d+6 and to is d+6.
        for (int i = 0; i < dates.getDays(); i++) {
            days.add(to);
            if (i < dates.getDays() - 1) {
                to = Utils.getAddDay(to);
            }
        }
        // each reading as {day index, minute of day, bpm}
        List<int[]> readings = query(from, to, days);
        // All readings are positive because add drops zeros, so a min of 0 can only mean there
        // were none. Readings of 70, 90 and 60 give max 90, min 60, and average 73 after integer
        // division of 220 by 3.
        int max = 0, min = 0;
        long sum = 0;
        for (int[] r : readings) {
            max = Math.max(max, r[2]);
            // The first reading sets min, since the starting 0 would otherwise always win.
            min = min == 0 ? r[2] : Math.min(min, r[2]);
            sum += r[2];
        }
        mView.showTvMaximum(bpm(max));
        mView.showTvMinimum(bpm(min));
        // An empty range shows 0 for all three values rather than dividing by zero.
        mView.showTvAverage(bpm(readings.isEmpty() ? 0 : (int) (sum / readings.size())));
        if (dates.getDateType() == DetailsDate.DAY) {
            mView.showDayView();
            ArrayList<HeartRateChartDay> points = new ArrayList<>();
            for (int[] r : readings) {
                points.add(new HeartRateChartDay(r[1], r[2]));
            }
            // Rows arrive in table order, so they are sorted by minute of the day before the line
            // is drawn.
            Collections.sort(points, (a, b) -> a.getTime() - b.getTime());
            mView.showDayHRChartData(DAY_MINUTES, points, HR_TICKS);
            return;
        }
        float[] averages = new float[days.size()];
        int[] counts = new int[days.size()];
        for (int[] r : readings) {
            // Sums by day index; a day with readings of 80 and 100 ends as 90, and a day without
            // any stays 0.
            averages[r[0]] += r[2];
            counts[r[0]]++;
        }
        for (int i = 0; i < averages.length; i++) {
            averages[i] = counts[i] == 0 ? 0 : averages[i] / counts[i];
        }
        if (dates.getDateType() == DetailsDate.WEEK) {
            mView.showWeekView();
            mView.showWeekHRChartData(days.size(), averages, HR_TICKS);
        } else {
            mView.showMonthView();
            mView.showMonthHRChartData(days.size(), averages, HR_TICKS);
        }
    }

    /** "72 bpm" with the number enlarged. */
    private SpannableString bpm(int value) {
        String text = value + " bpm";
        SpannableString span = new SpannableString(text);
        // The span covers the digits before the space at 22 dp, so in "72 bpm" only "72" is
        // enlarged.
        span.setSpan(new AbsoluteSizeSpan(22, true), 0, text.indexOf(' '), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private List<int[]> query(String from, String to, List<String> days) {
        List<int[]> readings = new ArrayList<>();
        DBHelper db = DBHelper.getInstance(UIUtils.getContext());
        switch (deviceType) {
            case Constants.DEVICE_TYPE_FUNDO:
                // Each branch filters by user id, watch address and a date string between from and
                // to. yyyy-MM-dd strings sort like dates, so between includes both ends.
                for (BLEHeartRate h : db.getBleHeartRateDao().queryBuilder().where(BLEHeartRateDao.Properties.Mid.eq(mid),
                        BLEHeartRateDao.Properties.BleMac.eq(deviceAddress), BLEHeartRateDao.Properties.Date.between(from, to)).build().list()) {
                    add(readings, days, h.getDate(), h.getDateTime(), h.getHeartRate());
                }
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                for (AlphaHeartRate h : db.getAlphaHeartRateDao().queryBuilder().where(AlphaHeartRateDao.Properties.Mid.eq(mid),
                        AlphaHeartRateDao.Properties.BleMac.eq(deviceAddress), AlphaHeartRateDao.Properties.Date.between(from, to)).build().list()) {
                    add(readings, days, h.getDate(), h.getDateTime(), h.getHeartRate());
                }
                break;
            case Constants.DEVICE_TYPE_UET:
                // the UET watch keeps no heart-rate table
                break;
            case Constants.DEVICE_TYPE_WDB:
                for (WdbHeartRate h : db.getWdbHRDao().queryBuilder().where(WdbHeartRateDao.Properties.Mid.eq(mid),
                        WdbHeartRateDao.Properties.BleMac.eq(deviceAddress), WdbHeartRateDao.Properties.Date.between(from, to)).build().list()) {
                    add(readings, days, h.getDate(), h.getDateTime(), h.getHeartRate());
                }
                break;
            case Constants.DEVICE_TYPE_2503:
                for (HR2503 h : db.get2503HrDao().queryBuilder().where(HR2503Dao.Properties.Mid.eq(mid),
                        HR2503Dao.Properties.BleMac.eq(deviceAddress), HR2503Dao.Properties.Date.between(from, to)).build().list()) {
                    add(readings, days, h.getDate(), h.getDateTime(), h.getHeartRate());
                }
                break;
            case Constants.DEVICE_TYPE_FITCLOUD:
                for (FitCloudHR h : db.getFitCloudHRDao().queryBuilder().where(FitCloudHRDao.Properties.Mid.eq(mid),
                        FitCloudHRDao.Properties.BleMac.eq(deviceAddress), FitCloudHRDao.Properties.Date.between(from, to)).build().list()) {
                    add(readings, days, h.getDate(), h.getDateTime(), h.getHeartRate());
                }
                break;
            // Any type not named above, including DEVICE_TYPE_WATCH, reads HeartrateC, whose value
            // getter is getBmp.
            default:
                for (HeartrateC h : db.getHeartrateCDao().queryBuilder().where(HeartrateCDao.Properties.Mid.eq(mid),
                        HeartrateCDao.Properties.BleMac.eq(deviceAddress), HeartrateCDao.Properties.Date.between(from, to)).build().list()) {
                    add(readings, days, h.getDate(), h.getDateTime(), h.getBmp());
                }
                break;
        }
        return readings;
    }

    /** Adds a reading stamped "yyyy-MM-dd HH:mm[:ss]"; zero and unreadable ones are skipped. */
    private static void add(List<int[]> readings, List<String> days, String date, String dateTime, Integer hr) {
        // The date must also be one of the range's days, so a returned row whose date string is
        // not in the list is dropped.
        int day = days.indexOf(date);
        if (hr == null || hr <= 0 || day < 0 || dateTime == null || !dateTime.contains(" ")) {
            return;
        }
        // Minutes come from the hour and minute after the space, and any seconds are ignored: a
        // time of 08:30 gives 510.
        String[] time = dateTime.split(" ")[1].split(":");
        readings.add(new int[]{day, Integer.valueOf(time[0]) * 60 + Integer.valueOf(time[1]), hr});
    }
}
