/*
 * Turns the step tables of the watch type stored in the preferences into the numbers the details
 * view shows. createStart reads the user id, device type and address once. After that, every
 * change of range or date calls load. load asks DetailsDate for the range, reads rows through
 * query, maps each row to the chosen measure with value, and pushes texts and chart arrays to the
 * view. Every device table is read into the same Row shape, so load and daily never check the
 * device type.
 */
package com.dradanor.igetgo.function.datadetails;

import android.view.View;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import data.greendao.bean.AlphaSteps;
import data.greendao.bean.BLESteps;
import data.greendao.bean.FitCloudSteps;
import data.greendao.bean.Steps;
import data.greendao.bean.Steps2503;
import data.greendao.bean.WdbSteps;
import data.greendao.dao.AlphaStepsDao;
import data.greendao.dao.BLEStepsDao;
import data.greendao.dao.FitCloudStepsDao;
import data.greendao.dao.Steps2503Dao;
import data.greendao.dao.StepsDao;
import data.greendao.dao.WdbStepsDao;

/**
 * Loads one measure (steps, distance, calories or active time) of the watch in use from the local
 * tables: a day as 24 hourly bars from the hour rows, a week or month as one bar per day from the
 * day summary rows, with the goal, total, average and the change against the range before.
 */
public class DataDetailsPresenter implements DataDetailsContract.Presenter {
    /**
     * The accepted data_type values; any other string falls to the steps branch in each switch.
     */
    public static final String TYPE_STEPS = "steps";
    public static final String TYPE_DISTANCE = "distance";
    public static final String TYPE_CALORIE = "calorie";
    public static final String TYPE_TIME = "time";

    private final DataDetailsContract.View mView;
    /**
     * The current range: its type (day, week or month), its first day and its header texts.
     */
    private final DetailsDate dates = new DetailsDate();
    private String dataType = TYPE_STEPS;
    /**
     * Stays null until createStart; load checks it so it does nothing before then.
     */
    private PreferencesHelper preferencesHelper;
    /**
     * Chooses the table that query reads; mid and deviceAddress filter every query.
     */
    private int deviceType;
    private String mid, deviceAddress;

    /** One stored row: its date, hour and the four measures (distance in km, time in minutes). */
    private static class Row {
        String date;
        int hour;
        float steps, distance, calorie, minutes;

        /**
         * Null counts become 0, so sums never meet a null, and a row with no hour lands in hour 0.
         * minutes arrives already converted by the caller.
         */
        Row(String date, Integer hour, Integer steps, Float distance, Float calorie, float minutes) {
            this.date = date;
            this.hour = hour == null ? 0 : hour;
            this.steps = steps == null ? 0 : steps;
            this.distance = distance == null ? 0 : distance;
            this.calorie = calorie == null ? 0 : calorie;
            this.minutes = minutes;
        }
    }

    public DataDetailsPresenter(DataDetailsContract.View view) {
        mView = view;
        // The view receives this presenter here, so building the presenter is enough to wire the
        // two together.
        view.setPresenter(this);
    }

    @Override
    public void createStart() {
        preferencesHelper = PreferencesHelper.getInstance();
        deviceType = preferencesHelper.getDeviceType();
        // Watch and 2503 types are matched on the MTK address and all other types on the plain
        // device address; a row stored under the other address is never found.
        deviceAddress = deviceType == Constants.DEVICE_TYPE_WATCH || deviceType == Constants.DEVICE_TYPE_2503 ? preferencesHelper.getDeviceAddressMTK() : preferencesHelper.getDeviceAddress();
        mid = preferencesHelper.getMidStr();
        // The goal goes through format, so a distance goal shows two decimals and is converted to
        // miles for imperial units.
        mView.showTvDeilyGoalValue(format(goal()), color());
        mView.showTvDeilyGoalUnit(unit());
        load();
    }

    @Override
    public void resumeStart() {
    }

    @Override
    public void setDataType(String dataType) {
        if (dataType != null) {
            // A null data type keeps the current one, which is steps unless set otherwise.
            this.dataType = dataType;
        }
    }

    @Override
    public void setDateType(int dateType) {
        // Reloads the new range at once.
        dates.setDateType(dateType);
        load();
    }

    @Override
    public void setCurrentDate(String date) {
        dates.setCurrentDate(date);
    }

    @Override
    public String getCurrentDate() {
        return dates.getCurrentDate();
    }

    @Override
    public void setDatePrevious() {
        dates.previous();
        load();
    }

    @Override
    public void setDateNext() {
        // next() returns false when the range did not move, and then nothing is reloaded.
        if (dates.next()) {
            load();
        }
    }

    @Override
    public int getUnitSystem() {
        // Read on every call, so a change of unit system shows on the next load.
        return PreferencesHelper.getInstance().getUnitSystem();
    }

    private void load() {
        // Before createStart there is no user or device to query, so earlier calls only change the
        // stored range.
        if (preferencesHelper == null) {
            return;
        }
        String[] header = dates.getHeader();
        mView.showTvDateYear(header[0]);
        mView.showTvDateMonth(header[1]);
        mView.showTvDateDay(header[2]);
        mView.showTvDateToday(header[3]);
        mView.showTvDateWeek(header[4]);
        String from = dates.getCurrentDate();
        if (dates.getDateType() == DetailsDate.DAY) {
            mView.setCalendarVisibility(View.VISIBLE);
            mView.showLlDayView();
            // Hour rows are summed into the slot for their hour; a row whose hour falls outside
            // 0..23 is dropped.
            float[] hours = new float[24];
            for (Row row : query(from, from, true)) {
                if (row.hour >= 0 && row.hour < 24) {
                    hours[row.hour] += value(row);
                }
            }
            // The day's total comes from the summary row, not from the hourly sum, so it shows the
            // stored day figure even when hour rows are missing.
            float total = sum(daily(from, 1));
            mView.showTvDayValue(format(total), color());
            mView.showTvDayUnit(unit());
            float goal = goal();
            // Progress is the truncated percentage of the goal: 7500 steps against a goal of 10000
            // gives 75%, and a goal of 0 shows 0%.
            mView.showTvDayProgress((goal > 0 ? (int) (total * 100 / goal) : 0) + "%");
            switch (dataType) {
                case TYPE_DISTANCE: mView.showDayDistanceChartData(24, hours); break;
                case TYPE_CALORIE: mView.showDayCaloriesChartData(24, hours); break;
                case TYPE_TIME: mView.showDayTimeChartData(24, hours); break;
                default: mView.showDayStepsChartData(24, hours); break;
            }
            return;
        }
        boolean week = dates.getDateType() == DetailsDate.WEEK;
        // getDays gives the number of bars in the range, and daily returns one value for each.
        int days = dates.getDays();
        float[] values = daily(from, days);
        // the range before this one, for the change line
        DetailsDate before = new DetailsDate();
        // before starts as a copy of the range and is moved one step back, so its first day and
        // length fit the previous week or month.
        before.setCurrentDate(from);
        before.setDateType(dates.getDateType());
        before.previous();
        float total = sum(values);
        // change is this range's total minus the previous range's total; lastTotal then recovers
        // that previous total.
        float change = total - sum(daily(before.getCurrentDate(), before.getDays()));
        float lastTotal = total - change;
        mView.setCalendarVisibility(View.GONE);
        mView.showLlWeekView();
        mView.showTvWeekColor(color());
        mView.showTvWeekUnit(unit());
        // The average is taken over every day of the range, so days without rows count as 0.
        mView.showTvWeekAverage(format(total / days));
        mView.showTvWeekTotal(format(total));
        mView.showTvWeekIncreaseNum(format(Math.abs(change)));
        // Example: 700 now and 500 before give a change of 200 and 40%. When the previous range
        // has no data, the percent text is left empty instead of dividing by zero.
        mView.showTvWeekIncreasePercent(lastTotal > 0 ? (int) (Math.abs(change) * 100 / lastTotal) + "%" : "");
        // A change of exactly 0 shows the up prompt.
        mView.showTvWeekPrompt(UIUtils.getString(change < 0 ? R.string.data_details_prompt_down : R.string.data_details_prompt_up));
        switch (dataType) {
            case TYPE_DISTANCE:
                if (week) mView.showWeekDistanceChartData(days, values); else mView.showMonthDistanceChartData(days, values);
                break;
            case TYPE_CALORIE:
                if (week) mView.showWeekCaloriesChartData(days, values); else mView.showMonthCaloriesChartData(days, values);
                break;
            case TYPE_TIME:
                if (week) mView.showWeekTimeChartData(days, values); else mView.showMonthTimeChartData(days, values);
                break;
            default:
                if (week) mView.showWeekStepsChartData(days, values); else mView.showMonthStepsChartData(days, values);
                break;
        }
    }

    /** The measure of each day from {@code from} on, from the day summary rows. */
    private float[] daily(String from, int days) {
        // keys lists each day of the range in order, so a row finds its bar by the position of its
        // date.
        float[] values = new float[days];
        String to = from;
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            keys.add(to);
            // to stops at the last day and becomes the query's upper bound: three days from day D
            // give keys D, D+1 and D+2, with to = D+2.
            if (i < days - 1) {
                to = Utils.getAddDay(to);
            }
        }
        // between is inclusive and compares the date strings, which sort correctly as yyyy-MM-dd;
        // rows whose date is not in keys are skipped.
        for (Row row : query(from, to, false)) {
            int i = keys.indexOf(row.date);
            // a day with several summary rows keeps the largest (the last count of the day)
            if (i >= 0) {
                values[i] = Math.max(values[i], value(row));
            }
        }
        return values;
    }

    private float value(Row row) {
        // Returns the field of the selected measure; any unknown type reads steps.
        switch (dataType) {
            case TYPE_DISTANCE: return row.distance;
            case TYPE_CALORIE: return row.calorie;
            case TYPE_TIME: return row.minutes;
            default: return row.steps;
        }
    }

    /** Rows of the dates from..to: the hour rows if {@code hourly}, else the day summary rows. */
    private List<Row> query(String from, String to, boolean hourly) {
        List<Row> rows = new ArrayList<>();
        DBHelper db = DBHelper.getInstance(UIUtils.getContext());
        // Each device type has its own table and its own flag for hour rows: FunDo, 2503 and
        // FitCloud match History, while Alpha and the default table match Subsection.
        switch (deviceType) {
            case Constants.DEVICE_TYPE_FUNDO:
                for (BLESteps s : db.getBleStepsDao().queryBuilder().where(BLEStepsDao.Properties.Mid.eq(mid), BLEStepsDao.Properties.BleMac.eq(deviceAddress),
                        BLEStepsDao.Properties.Date.between(from, to), BLEStepsDao.Properties.History.eq(hourly)).build().list()) {
                    // This table holds no active time, so minutes is 0 and the time measure stays
                    // empty.
                    rows.add(new Row(s.getDate(), s.getDateHour(), s.getSteps(), s.getDistance(), s.getCalorie(), 0));
                }
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                for (AlphaSteps s : db.getAlphaStepsDao().queryBuilder().where(AlphaStepsDao.Properties.Mid.eq(mid), AlphaStepsDao.Properties.BleMac.eq(deviceAddress),
                        AlphaStepsDao.Properties.Date.between(from, to), AlphaStepsDao.Properties.Subsection.eq(hourly)).build().list()) {
                    rows.add(new Row(s.getDate(), s.getDateHour(), s.getSteps(), s.getDistance(), s.getCalorie(), 0));
                }
                break;
            // No rows come back for UET, so every value is 0.
            case Constants.DEVICE_TYPE_UET:
                // the UET watch keeps no step table
                break;
            case Constants.DEVICE_TYPE_WDB:
                // WDB rows carry no hour: only the day summaries are drawn
                for (WdbSteps s : db.getWdbStepDao().queryBuilder().where(WdbStepsDao.Properties.Mid.eq(mid), WdbStepsDao.Properties.BleMac.eq(deviceAddress),
                        WdbStepsDao.Properties.Date.between(from, to), WdbStepsDao.Properties.Subsection.eq(false)).build().list()) {
                    // Hour queries add nothing here, so the day chart stays empty while the day
                    // total still comes from the summary rows.
                    if (!hourly) {
                        rows.add(new Row(s.getDate(), 0, s.getSteps(), s.getDistance(), s.getCalorie(), 0));
                    }
                }
                break;
            case Constants.DEVICE_TYPE_2503:
                for (Steps2503 s : db.get2503StepsDao().queryBuilder().where(Steps2503Dao.Properties.Mid.eq(mid), Steps2503Dao.Properties.BleMac.eq(deviceAddress),
                        Steps2503Dao.Properties.Date.between(from, to), Steps2503Dao.Properties.History.eq(hourly)).build().list()) {
                    // 2503 rows already hold active time in minutes; a null time counts as 0.
                    rows.add(new Row(s.getDate(), s.getDateHour(), s.getSteps(), s.getDistance(), s.getCalorie(), s.getTime() == null ? 0 : s.getTime()));
                }
                break;
            case Constants.DEVICE_TYPE_FITCLOUD:
                for (FitCloudSteps s : db.getFitCloudStepsDao().queryBuilder().where(FitCloudStepsDao.Properties.Mid.eq(mid), FitCloudStepsDao.Properties.BleMac.eq(deviceAddress),
                        FitCloudStepsDao.Properties.Date.between(from, to), FitCloudStepsDao.Properties.History.eq(hourly)).build().list()) {
                    rows.add(new Row(s.getDate(), s.getDateHour(), s.getSteps(), s.getDistance(), s.getCalorie(), 0));
                }
                break;
            default:
                // MTK2502: distance in metres, active time in seconds
                for (Steps s : db.getStepsDao().queryBuilder().where(StepsDao.Properties.Mid.eq(mid), StepsDao.Properties.BleMac.eq(deviceAddress),
                        StepsDao.Properties.Date.between(from, to), StepsDao.Properties.Subsection.eq(hourly)).build().list()) {
                    // Example: 2500 m becomes 2.5 km and 1800 s becomes 30 min; a null distance or
                    // time becomes 0.
                    rows.add(new Row(s.getDate(), s.getDateHour(), s.getSteps(), s.getDistance() == null ? 0 : s.getDistance() / 1000f, s.getCalorie(), s.getTime() == null ? 0 : s.getTime() / 60f));
                }
                break;
        }
        return rows;
    }

    /**
     * The daily goal of the measure; only the goal header and the day progress use it.
     */
    private float goal() {
        switch (dataType) {
            case TYPE_DISTANCE: return preferencesHelper.getGoalDistancce();
            case TYPE_CALORIE: return preferencesHelper.getGoalCalories();
            case TYPE_TIME: return preferencesHelper.getGoalActiityMinutes();
            default: return preferencesHelper.getGoalSteps();
        }
    }

    private String unit() {
        switch (dataType) {
            // Only the distance unit follows the unit system.
            case TYPE_DISTANCE: return UIUtils.getString(getUnitSystem() == 1 ? R.string.unit_mile : R.string.unit_km);
            case TYPE_CALORIE: return UIUtils.getString(R.string.unit_kcal);
            case TYPE_TIME: return UIUtils.getString(R.string.unit_min);
            default: return UIUtils.getString(R.string.unit_steps);
        }
    }

    private int color() {
        switch (dataType) {
            case TYPE_DISTANCE: return UIUtils.getColor(R.color.progress_distance_color);
            case TYPE_CALORIE: return UIUtils.getColor(R.color.progress_calories_color);
            case TYPE_TIME: return UIUtils.getColor(R.color.progress_minutes_color);
            default: return UIUtils.getColor(R.color.progress_steps_color);
        }
    }

    /** Distance with two decimals (in miles for imperial units), the others whole. */
    private String format(float value) {
        if (TYPE_DISTANCE.equals(dataType)) {
            // Locale.US keeps a dot as the decimal mark. For imperial units, 5 km becomes 5 ×
            // 0.6213712 ≈ 3.107 and shows as "3.11".
            return String.format(java.util.Locale.US, "%.2f", getUnitSystem() == 1 ? value * 0.6213712f : value);
        }
        // Other measures are cut off, not rounded: 123.9 shows as 123.
        return String.valueOf((int) value);
    }

    private static float sum(float[] values) {
        float sum = 0;
        for (float v : values) {
            sum += v;
        }
        return sum;
    }
}
