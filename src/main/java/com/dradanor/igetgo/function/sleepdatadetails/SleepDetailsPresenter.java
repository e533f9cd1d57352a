/*
 * Reads stored sleep records for the chosen day, week or month from the local database and turns
 * them into text, bar and pie data for the sleep-details view. createStart takes the device type
 * and address from preferences and then calls getDataTypeAndData. That method resets the per-load
 * fields and calls one query routine, picked by device type and, in the default branch, by the
 * stored protocol version. The routine fills shared fields such as totalTimes, bedTiem,
 * randomNumbersTab, arrSleepCharts and chartDataList. The dispatcher then hands the arrays to the
 * view, and setDayView or setWeekView turns the string fields into styled text. The date setters
 * move currentDate, selectDate and the week, month and year fields before they call the
 * dispatcher, so every query sees the new range.
 */
package com.dradanor.igetgo.function.sleepdatadetails;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.SleepChart;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.view.LinChart.SleepData;
import com.dradanor.igetgo.view.LinChart.SleepLineChartData;

import data.greendao.bean.BLESleep;
import data.greendao.bean.FitCloudSleep;
import data.greendao.bean.Sleep;
import data.greendao.bean.Sleep2503;
import data.greendao.bean.SleepC;
import data.greendao.bean.WdbSleep;
import data.greendao.dao.BLESleepDao;
import data.greendao.dao.FitCloudSleepDao;
import data.greendao.dao.Sleep2503Dao;
import data.greendao.dao.SleepCDao;
import data.greendao.dao.SleepDao;
import data.greendao.dao.WdbSleepDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Results live in instance fields rather than return values. Each query routine and the view
 * builders therefore rely on fields written earlier in the same load, and the order of calls
 * inside getDataTypeAndData matters.
 */
public class SleepDetailsPresenter implements SleepDetailsContract.Presenter {
    private static final String TAG = "SleepDetailsPresenter";
    private PreferencesHelper preferencesHelper;

    /**
     * Taken once when the presenter is built and passed to DBHelper.getInstance in every query.
     */
    private Context context = UIUtils.getContext();
    private SleepDetailsContract.View sleepDetailsView;
    private List<SleepLineChartData> chartDataList;

    /**
     * Stays 0 until createStart runs. deviceAddress is the BleMac filter in every query, so an
     * address that matches no stored record gives empty results on every screen.
     */
    private int deviceType = 0;
    private String deviceAddress = "";

    /**
     * The three values setDateType accepts and currentDateType holds. Another value matches no
     * case in the switches, so a load then only clears the fields and shows nothing new.
     */
    public static final int DAY_DATA_DETAILS = 0;
    public static final int WEEK_DATA_DETAILS = 1;
    public static final int MONTH_DATA_DETAILS = 2;

    /**
     * Set only by the week and month branches of the date setters and read as query filters by the
     * week and month routines. The day path leaves them as they were.
     */
    private int currentDateYear = 0;
    private int currentDateWeek = 0;
    private int currentDateMonth = 0;

    /**
     * Unit labels appended to many strings. totalCustomString finds them with indexOf to size the
     * digits, so a change here moves both the text and the span positions.
     */
    private String str_h = "h";
    private String str_m = "min";
    /**
     * Daily goal in hours, read from the GOAL_SLEEP preference with 8 as the default.
     * showProgressCustomString multiplies it by 60 to compare it with minutes.
     */
    private int goalSleep = 0;
    /**
     * One bar per day: 7 for a week, and the month's day count for a month, set in
     * getDataTypeAndData before the routine runs.
     */
    private int numberOfPoints = 7;
    /**
     * Sleep hours per day, where index 0 is the first day of the range. It is reallocated on each
     * week or month load, so routines that leave an entry untouched leave it at 0.
     */
    private float[] randomNumbersTab;

    /**
     * Minutes in a day. It turns a start minute into a pie angle and sizes the empty remainder
     * slice of the day pie.
     */
    private final int DAY_TOTAL_MIN = 1440;
    /**
     * Degrees added to every computed pie start angle, and the whole start angle for the
     * summary-only chart of setSleepChartDataC.
     */
    private final int CHART_INIT_POSITION = 270;
    private int chartStartPosition = 0;
    /**
     * currentDate is the first day of the displayed range, in yyyy-MM-dd. selectDate keeps the day
     * the user picked, so leaving week or month view can return to that day.
     */
    private String currentDate = "";
    private String selectDate = "";
    private int currentDateType = 0;
    /**
     * Counted only by the FitCloud week and month routines and used there as the divisor for the
     * average. It is zeroed by the date setters and again at the end of the FitCloud month
     * routine.
     */
    private int daysWithSleep = 0;
    /**
     * Minutes in every routine. The display strings are built from it as minutes / 60 hours and
     * minutes % 60 minutes, so 150 gives "2 h 30 min".
     */
    private int currentTotalTimes = 0;
    private int currentAverageTimes = 0;
    private int currentLightTimes = 0;
    private int currentDeepTimes = 0;
    /**
     * Display strings reset to "" per load. A routine that finds no records may leave some of them
     * empty, and the view then shows an empty label.
     */
    private String bedTiem = "";
    private String wakeUpTime = "";
    private String lightTimes = "";
    private String deepTimes = "";
    private String totalTimes = "";
    private String averageTimes = "";
    /**
     * Minutes of one sober record, set in setSleepChartDataFitC from that record's seconds / 60
     * and subtracted from the remainder slice there.
     */
    private int Fitcloudsober = 0;
    /**
     * Shared scratch for the awake-gap scans: firstTime holds the minute an awake stretch began,
     * -1 means no stretch is open, and awakeTime accumulates minutes.
     */
    private long awakeTime = 0;
    private long firstTime = -1;
    private long lastTime = 0;
    private String awakeTimeStr = "";
    /**
     * Pie slices for the day view, in drawing order. It is created in the day branch of
     * getDataTypeAndData, and only the setSleepChartData helpers add to it, all of which are
     * reached from day routines.
     */
    private ArrayList<SleepChart> arrSleepCharts;
    private int currentAwakeTime = 0;
    /**
     * Written by getIsFirstSleepData: true when the records it scanned all have sleep mode 3.
     * getFitCSleepData reads it right after that call.
     */
    private boolean isbackarcList = false;
    /**
     * mid comes once from the "USER_ID" preference and filters every query. version comes from
     * "device_version" and decides between the C and D tables in the default device branch.
     */
    private String mid = PreferencesUtils.getString(UIUtils.getContext(), "USER_ID", "110");
    private float version = PreferencesUtils.getFloat(UIUtils.getContext(), "device_version");

    /**
     * Registers itself on the view through setPresenter. No data is read until createStart.
     */
    public SleepDetailsPresenter(SleepDetailsContract.View sleepDetailsView) {
        this.sleepDetailsView = sleepDetailsView;
        sleepDetailsView.setPresenter(this);
        this.chartDataList = new ArrayList<>();
    }

    @Override
    public void createStart() {
        preferencesHelper = PreferencesHelper.getInstance();
        deviceType = preferencesHelper.getDeviceType();
        // Watch and 2503 devices store their address under the MTK key, while the other types use
        // the plain device address. The chosen value must match the BleMac stored with the
        // records.
        if (deviceType == Constants.DEVICE_TYPE_WATCH || deviceType == Constants.DEVICE_TYPE_2503) {
            deviceAddress = preferencesHelper.getDeviceAddressMTK();
        } else {
            deviceAddress = preferencesHelper.getDeviceAddress();
        }

        // Date labels first, then the goal, then the data. setDayView builds the progress text
        // from goalSleep, so setDeilyGoal has to run before getDataTypeAndData.
        showDayDate();
        setDeilyGoal();
        getDataTypeAndData();
    }

    @Override
    public void resumeStart() {
        // Two UI versions hide the sleep-time area with INVISIBLE, which keeps its layout space.
        // The others show it.
        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_C
                || Utils.getApplicationUIVersion() == Constants.UI_VERSION_UET) {
            sleepDetailsView.hideSleepTimeView(View.INVISIBLE);
        } else {
            sleepDetailsView.hideSleepTimeView(View.VISIBLE);

        }
    }

    @Override
    public void setCurrentDate(String date) {
        // Null or empty input falls back to today in yyyy-MM-dd. Other input goes through
        // DateTools.arrangeDate. No data is loaded here.
        if (UtilTools.isNullOrEmpty(date)) {
            currentDate = DateTools.getCurDateStr("yyyy-MM-dd");
        } else {
            currentDate = DateTools.arrangeDate(date);
        }
        // The picked day is copied so the week and month branches can derive their start date from
        // it later.
        selectDate = currentDate;
    }

    private void setDeilyGoal() {
        goalSleep = PreferencesUtils.getInt(UIUtils.getContext(), "GOAL_SLEEP", 8);
        sleepDetailsView.showTvSleepGoal(goalSleep + "");
    }

    @Override
    public void setDateType(int dateType) {
        // Each case derives currentDate from selectDate rather than from currentDate. Switching
        // day, then week, then month, then day again returns to the day first picked.
        currentDateType = dateType;
        switch (dateType) {
            case DAY_DATA_DETAILS:
                daysWithSleep = 0;
                currentDate = selectDate;
                showDayDate();
                break;
            case WEEK_DATA_DETAILS:
                daysWithSleep = 0;
                currentDate = DateTools.getWeekStartStr(selectDate);
                currentDateWeek = Utils.getYearToWeek(currentDate);
                // The year is read from the first dash-separated field, so currentDate must be
                // yyyy-MM-dd. A non-numeric field throws NumberFormatException out of this method.
                currentDateYear = Integer.valueOf(currentDate.split("-")[0].trim());
                showWeekDate();
                break;
            case MONTH_DATA_DETAILS:
                daysWithSleep = 0;
                currentDate = DateTools.getMonthStartDay(selectDate);
                // Month 1 to 12 from the second field of the month start date, for example
                // 2024-03-01 gives month 3 and year 2024.
                currentDateMonth = Integer.valueOf(currentDate.split("-")[1].trim());
                currentDateYear = Integer.valueOf(currentDate.split("-")[0].trim());
                showMonthDate();
                break;
        }

        // The calendar picker only makes sense for a single day, so week and month views remove it
        // with GONE.
        if (dateType == DAY_DATA_DETAILS) {
            sleepDetailsView.setCalendarVisibility(View.VISIBLE);
        } else {
            sleepDetailsView.setCalendarVisibility(View.GONE);
        }

        getDataTypeAndData();
    }

    @Override
    public void setDatePrevious() {
        // There is no lower limit when stepping back. Only the day case moves selectDate along, so
        // after stepping back three weeks a switch to day view still shows the originally picked
        // day.
        switch (currentDateType) {
            case DAY_DATA_DETAILS:
                daysWithSleep = 0;
                currentDate = Utils.getSubtractDay(currentDate);
                selectDate = currentDate;
                showDayDate();
                break;
            case WEEK_DATA_DETAILS:
                daysWithSleep = 0;
                currentDate = DateTools.getPreviousWeekStr(currentDate);
                currentDateWeek = Utils.getYearToWeek(currentDate);
                currentDateYear = Integer.valueOf(currentDate.split("-")[0].trim());
                showWeekDate();
                break;
            case MONTH_DATA_DETAILS:
                daysWithSleep = 0;
                currentDate = DateTools.getPreviousMonthStr(currentDate);
                currentDateMonth = Integer.valueOf(currentDate.split("-")[1].trim());
                currentDateYear = Integer.valueOf(currentDate.split("-")[0].trim());
                showMonthDate();
                break;
        }
        getDataTypeAndData();
    }

    @Override
    public void setDateNext() {
        // Forward steps stop at the present: a toast is shown and the method returns before the
        // reload, so the screen keeps its data.
        try {
            switch (currentDateType) {
                case DAY_DATA_DETAILS:
                    daysWithSleep = 0;
                    // String equality with today's date. Stepping forward from today is refused,
                    // and from yesterday it is allowed.
                    if (currentDate.equals(DateTools.getCurDateStr("yyyy-MM-dd"))) {
                        Toast.makeText(UIUtils.getContext(), R.string.date_switch_day_prompt, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentDate = Utils.getAddDay(currentDate);
                    selectDate = currentDate;
                    showDayDate();
                    break;
                case WEEK_DATA_DETAILS:
                    daysWithSleep = 0;
                    // Week stepping is allowed while the next week's start is not after today.
                    // From last week, the next start is this week's start, which is on or before
                    // today, so it moves. From this week, the next start lies in the future, so
                    // the toast appears.
                    Date weekNextMonth = DateTools.parseDate(DateTools.getNextWeekStr(currentDate));
                    Date weekMonth = DateTools.parseDate(DateTools.getCurDateStr("yyyy-MM-dd"));
                    boolean isAfter = DateTools.isAfter(weekNextMonth, weekMonth);

                    if (isAfter) {
                        Toast.makeText(UIUtils.getContext(), R.string.date_switch_week_prompt, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentDate = DateTools.getNextWeekStr(currentDate);
                    currentDateWeek = Utils.getYearToWeek(currentDate);
                    currentDateYear = Integer.valueOf(currentDate.split("-")[0].trim());
                    showWeekDate();
                    break;
                case MONTH_DATA_DETAILS:
                    daysWithSleep = 0;
                    // Both sides are parsed at yyyy-MM precision, so the current month counts as
                    // reachable whatever today's day is, and only a later month is refused.
                    SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy-MM");
                    Date nowMonth = sdfMonth.parse(DateTools.getCurDateStr("yyyy-MM"));
                    Date nextMonth = sdfMonth.parse(DateTools.getNextMonthStr(currentDate));
                    if (nextMonth.after(nowMonth)) {
                        Toast.makeText(UIUtils.getContext(), R.string.date_switch_month_prompt, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentDate = DateTools.getNextMonthStr(currentDate);
                    currentDateMonth = Integer.valueOf(currentDate.split("-")[1].trim());
                    currentDateYear = Integer.valueOf(currentDate.split("-")[0].trim());
                    showMonthDate();
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        getDataTypeAndData();
    }

    private void getDataTypeAndData() {

        // Clearing first keeps values from the previous range out of this load, because some
        // routines write a field only when they find records.
        initCurrentDataValue();
        switch (currentDateType) {
            case DAY_DATA_DETAILS:
                // A fresh list per day load. The routine's chart helper appends slices to it, and
                // the view receives it together with chartStartPosition.
                arrSleepCharts = new ArrayList<>();
                if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                    getFitCSleepData();
                    Slog.d("和唐睡眠数据已经获取到了");
                } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {
                    getSleepDayDataBLE();
                } else if (deviceType == Constants.DEVICE_TYPE_UET) {
                    getSleepDayDataUET();
                } else if (deviceType == Constants.DEVICE_TYPE_WDB) {
                    getSleepDayDataWDB();
                } else if (deviceType == Constants.DEVICE_TYPE_2503) {
                    getSleepDayData2503();
                } else {
                    // Tables written by older protocols are read by the C routines, and the others
                    // by the D routines.
                    if (version < Constants.PROTOCOL_VERSION_D) {
                        getSleepDayDataC();
                    } else {
                        getSleepDayDataD();
                    }
                }
                sleepDetailsView.showDaySleepChartData(chartStartPosition, arrSleepCharts);
                setDayView();
                break;
            case WEEK_DATA_DETAILS:
                // A week has 7 points, and the array is sized before the routine fills it by
                // index.
                numberOfPoints = 7;
                randomNumbersTab = new float[numberOfPoints];
                if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                    getfITcWeekSleepData();
                } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {
                    getSleepWeekDataBLE();
                } else if (deviceType == Constants.DEVICE_TYPE_UET) {
                    getSleepWeekDataUET();
                } else if (deviceType == Constants.DEVICE_TYPE_WDB) {
                    getSleepWeekDataWDB();
                } else if (deviceType == Constants.DEVICE_TYPE_2503) {
                    getSleepWeekData2503();
                } else {
                    if (version < Constants.PROTOCOL_VERSION_D) {
                        getSleepWeekDataC();
                    } else {
                        getSleepWeekDataD();
                    }
                }
                // The view gets the bar values first, then resetViewport fits the axis to the
                // point count, then setWeekView draws the total and average text.
                sleepDetailsView.showWeekSleepChartData(numberOfPoints, randomNumbersTab);
                sleepDetailsView.resetViewport(numberOfPoints);
                setWeekView();
                break;
            case MONTH_DATA_DETAILS:
                // One point per day of the month, as DateTools.getMonthLastDay reports it for the
                // year and month in currentDate, the month's first day.
                numberOfPoints = DateTools.getMonthLastDay(Integer.valueOf(currentDate.split("-")[0]), Integer.valueOf(currentDate.split("-")[1]));
                randomNumbersTab = new float[numberOfPoints];
                if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
                    getFitCMonthSleepData();
                } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {
                    getSleepMonthDataBLE();
                } else if (deviceType == Constants.DEVICE_TYPE_UET) {
                    getSleepMonthDataUET();
                } else if (deviceType == Constants.DEVICE_TYPE_WDB) {
                    getSleepMonthDataWDB();
                } else if (deviceType == Constants.DEVICE_TYPE_2503) {
                    getSleepMonthData2503();
                } else {
                    if (version < Constants.PROTOCOL_VERSION_D) {
                        getSleepMonthDataC();
                    } else {
                        getSleepMonthDataD();
                    }
                }
                sleepDetailsView.showMonthSleepChartData(numberOfPoints, randomNumbersTab);
                sleepDetailsView.resetViewport(numberOfPoints);
                // The month view reuses setWeekView, because both show a total and an average for
                // the range.
                setWeekView();
                break;
        }
    }


    /**
     * Bars and the total use the detailed (Subsection true) records, not the daily summaries. Per
     * day of month, deep seconds from mode 1 and light seconds from mode 2 are summed. Example:
     * day 3 holds a mode 1 record with 3600 deep seconds and a mode 2 record with 5400 light
     * seconds, so sleep is 9000, randomNumbersTab[2] becomes 2.5 and the total grows by 150
     * minutes.
     */
    private void getFitCMonthSleepData() {

        List<FitCloudSleep> monthArc = DBHelper.getInstance(context).getFitCloudSleepDao().queryBuilder()
                .where(FitCloudSleepDao.Properties.Mid.eq(mid))
                .where(FitCloudSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(FitCloudSleepDao.Properties.DateMonth.eq(currentDateMonth))
                .where(FitCloudSleepDao.Properties.DateYear.eq(currentDateYear))
                .where(FitCloudSleepDao.Properties.Subsection.eq(true))
                .build().list();

        //查无数据
        if (monthArc == null || monthArc.size() < 1) {
            // No records: every bar is 0, the total stays 0 and each day gets an empty chart entry
            // further down.
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                int sleep = 0;
                for (int i = 0; i < monthArc.size(); i++) {
                    FitCloudSleep fitCloudSleep = monthArc.get(i);

                    // getDateDay is compared with j + 1, so bar 0 is the 1st of the month.
                    if (fitCloudSleep.getDateDay() == j + 1) {
                        // A record without a sleep mode ends the method at once. The averages,
                        // strings and chart list of this load are then not filled, and
                        // showWeekAndMonthSleepData is not called.
                        if (fitCloudSleep.getSleepMode() == null) {
                            return;
                        }
                        switch (fitCloudSleep.getSleepMode()) {
                            case 1:
                                sleep += fitCloudSleep.getDeep();
                                break;
                            case 2:
                                sleep += fitCloudSleep.getLight();
                                break;

                        }
                    }
                }
                // Seconds to hours for the bar: 9000 / 3600 = 2.5.
                float hours = (float) sleep / 3600;
                randomNumbersTab[j] = hours;
                if (sleep != 0) {
                    daysWithSleep++;
                }
                Slog.d("");
                // The per-day integer division drops leftover seconds, so 9059 seconds adds 150
                // minutes.
                currentTotalTimes += sleep / 60;
            }
        }
        Slog.d("月总睡眠" + currentTotalTimes);

        // Stops a division by zero. No day counted means every day summed to 0, so the total and
        // the average are both 0 here.
        if (daysWithSleep == 0) {
            currentAverageTimes = currentTotalTimes;
        } else {
            currentAverageTimes = currentTotalTimes / daysWithSleep;
        }


        Slog.d("月睡眠有效天数" + daysWithSleep);

        // Formats the minute totals, for example 150 gives "2 h 30 min".
        totalTimes = currentTotalTimes / 60 + " " + str_h + " " + currentTotalTimes % 60 + " " + str_m;
        averageTimes = currentAverageTimes / 60 + " " + str_h + " " + currentAverageTimes % 60 + " " + str_m;

        if (monthArc != null && monthArc.size() > 0) {
            // Walks date strings day by day from the first of the month and matches getDate, while
            // the bar loop above matched getDateDay.
            String weekLastDay = currentDate;
            String[] sleepTimes = new String[numberOfPoints];

            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();

                for (int i = 0; i < monthArc.size(); i++) {

                    FitCloudSleep fitCloudSleep = monthArc.get(i);

                    if (weekLastDay.equals(fitCloudSleep.getDate())) {
                        //设置 弹框的第一个时间
                        if (sleepTimes[j] == null) {
                            // The first record of a day sets that day's popup label as date plus
                            // zero-padded HH:mm:00.
                            sleepTimes[j] = fitCloudSleep.getDate() + " " + setTime(fitCloudSleep.getDateHour()) + ":" + setTime(fitCloudSleep.getDateMin()) + ":00";
                        }
                        // A segment lasts from this record to the next record in the list. A next
                        // time earlier than this one counts as past midnight: 23:50 then 00:20
                        // gives 1430 and 20 + 1440 = 1460, so 30 minutes.
                        int firstTime = fitCloudSleep.getDateHour() * 60 + fitCloudSleep.getDateMin();
                        //不是最后一条数据
                        if (i != monthArc.size() - 1) {
                            FitCloudSleep fitCloudSleepNext = monthArc.get(i + 1);
                            int nextTime = fitCloudSleepNext.getDateHour() * 60 + fitCloudSleepNext.getDateMin();
                            if (firstTime > nextTime) {
                                nextTime = 24 * 60 + nextTime;
                            }
                            int sleeptime = nextTime - firstTime;
                            SleepData sleepData = new SleepData();
                            sleepData.setSleepType(fitCloudSleep.getSleepMode());
                            sleepData.setSleepTypeTime(sleeptime);
                            // Segments of type 3 are kept in the list with a length of 0.
                            if (sleepData.getSleepType() == 3) {
                                sleepData.setSleepType(fitCloudSleep.getSleepMode());
                                sleepData.setSleepTypeTime(0);
                            }
                            sleepDatas.add(sleepData);

                        }
                    }
                }

                weekLastDay = Utils.getAddDay(weekLastDay);

                // The bar's hours turn back into minutes for the line-chart entry, so 2.5 gives
                // 150.
                float sleepDuration = randomNumbersTab[j] * 60;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, sleepDuration, sleepTimes[j]);
                chartDataList.add(whd);
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        }
        // Cleared after use, so a later FitCloud load in the same range starts counting from 0.
        daysWithSleep = 0;
        // The second argument is 1 in the month routines and 0 in the week routines.
        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 1);

    }

    /**
     * Returns the first record whose sleep mode is not 3 and clears isbackarcList. If every record
     * has mode 3, it returns the first record with the flag set. The caller passes a non-empty
     * list: with an empty list the flag keeps its previous value, and a true flag would then make
     * get(0) throw.
     */
    private FitCloudSleep getIsFirstSleepData(List arcList) {
        FitCloudSleep tempData = new FitCloudSleep();

        for (int i = 0; i < arcList.size(); i++) {
            FitCloudSleep sleep = (FitCloudSleep) arcList.get(i);
            if (sleep.getSleepMode() != 3) {
                tempData = sleep;
                isbackarcList = false;
                Slog.d("sleep1" + sleep.toString());
                break;
            }
            isbackarcList = true;
        }

        if (isbackarcList) {
            tempData = (FitCloudSleep) arcList.get(0);
        }
        return tempData;
    }

    /**
     * Two parts. Daily summaries (Subsection false) for currentDate give the light, deep and sober
     * durations. Detailed records from the previous evening and this morning give the bed and wake
     * times, the awake time and the day pie.
     */
    private void getFitCSleepData() {
        List<FitCloudSleep> todayArc = DBHelper.getInstance(context).getFitCloudSleepDao().queryBuilder()
                .where(FitCloudSleepDao.Properties.Mid.eq(mid))
                .where(FitCloudSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(FitCloudSleepDao.Properties.Date.eq(currentDate))
                .where(FitCloudSleepDao.Properties.Subsection.eq(false))
                .build().list();

        if (todayArc != null && todayArc.size() > 0) {
            int light = 0;
            int deep = 0;
            int sober = 0;


            for (int i = 0; i < todayArc.size(); i++) {
                FitCloudSleep fitCloudSleep = todayArc.get(i);
                Slog.d("获取的数据  " + fitCloudSleep.toString());
                // Null fields count as 0, so a summary row with missing values still adds to the
                // sums.
                light += fitCloudSleep.getLight() == null ? 0 : fitCloudSleep.getLight();
                deep += fitCloudSleep.getDeep() == null ? 0 : fitCloudSleep.getDeep();
                sober += fitCloudSleep.getSober() == null ? 0 : fitCloudSleep.getSober();
            }

            // Summaries hold seconds. The total is light plus deep in whole minutes, and sober
            // time is left out: 18000 + 7200 seconds gives 420.
            currentTotalTimes = (light + deep) / 60;
            // DateTools.secToTime renders the seconds, and each ':' in its result is replaced by
            // the hour label.
            lightTimes = DateTools.secToTime(light).replace(":", str_h);
            deepTimes = DateTools.secToTime(deep).replace(":", str_h);
            wakeUpTime = DateTools.secToTime(sober).replace(":", str_h);
            totalTimes = currentTotalTimes / 60 + " " + str_h + " " + currentTotalTimes % 60 + " " + str_m;

            Slog.d("totalTimes  " + totalTimes + "   currentTotalTimes " + currentTotalTimes + "  light " + light + "  deep " + deep + "  sober " + sober);
        } else {
            lightTimes = "0" + str_h + "0";
            deepTimes = "0" + str_h + "0";
            totalTimes = "0 " + str_h + " 0 ";
            wakeUpTime = "0" + str_h + "0";
        }
        List<FitCloudSleep> fithArcList = new ArrayList<>();


        // 查询前一天晚上的睡眠数据
        List<FitCloudSleep> sleepArc = DBHelper.getInstance(context).getFitCloudSleepDao().queryBuilder()
                .where(FitCloudSleepDao.Properties.Mid.eq(mid))
                .where(FitCloudSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(FitCloudSleepDao.Properties.Date.eq(Utils.getSubtractDay(currentDate)))
                .where(FitCloudSleepDao.Properties.DateHour.between(20, 24))
                .where(FitCloudSleepDao.Properties.Subsection.eq(true))
                .build().list();

        //将晚上的数据加入到一起
        fithArcList.addAll(sleepArc);

        List<FitCloudSleep> wakeupArc = DBHelper.getInstance(context).getFitCloudSleepDao().queryBuilder()
                .where(FitCloudSleepDao.Properties.Mid.eq(mid))
                .where(FitCloudSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(FitCloudSleepDao.Properties.Date.eq(currentDate))
                .where(FitCloudSleepDao.Properties.DateHour.between(0, 9))
                .where(FitCloudSleepDao.Properties.Subsection.eq(true))
                .build().list();

        // Evening records are appended before morning ones so the night reads in order across
        // midnight. Neither query sets an explicit sort order.
        fithArcList.addAll(wakeupArc);

        if (fithArcList.size() > 0) {

            // Bed time comes from the first record that is not awake (mode 3), so awake records at
            // the start of the night are skipped.
            FitCloudSleep sleep = getIsFirstSleepData(fithArcList);
            FitCloudSleep wakeup = null;

            // If every record is awake, the times show zeros and no pie slices are built, so
            // arrSleepCharts stays empty.
            if (isbackarcList) {
                bedTiem = 0 + str_h + 0;
                wakeUpTime = 0 + str_h + 0;
                awakeTimeStr = 0 + str_h + 0;
            } else {
                // Wake time is the last record of the combined list, whatever its mode.
                wakeup = fithArcList.get(fithArcList.size() - 1);
                // Hours and minutes are padded to two digits, so 23:05 gives "23h05".
                String sleep_h = sleep.getDateHour() > 9 ? "" + sleep.getDateHour() : "0" + sleep.getDateHour();
                String sleep_m = sleep.getDateMin() > 9 ? "" + sleep.getDateMin() : "0" + sleep.getDateMin();
                String wakeup_h = wakeup.getDateHour() > 9 ? "" + wakeup.getDateHour() : "0" + wakeup.getDateHour();
                String wakeUp_m = wakeup.getDateMin() > 9 ? "" + wakeup.getDateMin() : "0" + wakeup.getDateMin();

                bedTiem = sleep_h + str_h + sleep_m;
                wakeUpTime = wakeup_h + str_h + wakeUp_m;
                Slog.d("起床时间 " + wakeUpTime);

                // Reset before the scan. A mode 3 record opens an awake stretch at its minute, and
                // the next other record closes it. Example: mode 3 at 02:10 (130), then mode 1 at
                // 02:40 (160), adds 30. Consecutive mode 3 records move the start to the later
                // one.
                awakeTime = 0;
                firstTime = -1;

                //计算醒来时间
                for (int p = 0; p < fithArcList.size(); p++) {
                    FitCloudSleep fitCloudSleep = fithArcList.get(p);
                    if (fitCloudSleep.getSleepMode() == 3) {
                        firstTime = fitCloudSleep.getDateHour() * 60 + fitCloudSleep.getDateMin();
                    } else {
                        lastTime = fitCloudSleep.getDateHour() * 60 + fitCloudSleep.getDateMin();
                        if (firstTime != -1) {
                            // A close time that is not after the start, as for a stretch across
                            // midnight such as 23:50 to 00:10, adds nothing.
                            if (lastTime > firstTime) {
                                awakeTime += (lastTime - firstTime);
                            }
                            firstTime = -1;
                        }
                    }
                }
                // The minute total is multiplied by 60 because secToTime takes seconds.
                awakeTimeStr = DateTools.secToTime((int) awakeTime * 60).replace(":", str_h);
                // The pie is built only here, after bed and wake are known, and
                // setSleepChartDataFitC may then overwrite awakeTimeStr.
                setSleepChartDataFitC(fithArcList);
            }
        } else {
            bedTiem = "0" + str_h + "0";
            wakeUpTime = "0" + str_h + "0";
            awakeTimeStr = "0" + str_h + "0";
        }
    }


    /**
     * Bars come from the daily summaries (Subsection false), where one day is light + deep + sober
     * minutes. The popup segments come from the detailed records of the same month.
     */
    private void getSleepMonthData2503() {
        Log.d(TAG, "getSleepMonthData2503:  查询2503月睡眠 ");
        List<Sleep2503> sleepList = DBHelper.getInstance(context).get2503SleepDao().queryBuilder()
                .where(Sleep2503Dao.Properties.Mid.eq(mid))
                .where(Sleep2503Dao.Properties.BleMac.eq(deviceAddress))
                .where(Sleep2503Dao.Properties.DateMonth.eq(currentDateMonth))
                .where(Sleep2503Dao.Properties.DateYear.eq(currentDateYear))
                .where(Sleep2503Dao.Properties.Subsection.eq(false))
                .build().list();

        //查无数据
        if (sleepList == null || sleepList.size() < 1) {
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                int todaySleep = 0;
                for (int i = 0; i < sleepList.size(); i++) {
                    Sleep2503 sleep2503 = sleepList.get(i);
                    if (sleep2503.getDateDay() == j + 1) {
                        // todaySleep is assigned, not added, so when several summaries share a
                        // day, the last one in the list decides that day's bar.
                        todaySleep = sleep2503.getLight() + sleep2503.getDeep();
                        // A null sober value counts as 0, while light and deep are used as they
                        // are.
                        if (sleep2503.getSober() == null) {
                            todaySleep = todaySleep + 0;
                        } else {
                            todaySleep = todaySleep + sleep2503.getSober();
                        }
                    }
                }
                // Minutes to hours: 450 gives 7.5.
                float hours = (float) todaySleep / 60;
                randomNumbersTab[j] = hours;
                currentTotalTimes += todaySleep;
            }
        }
        // The average divides by every day in the month, empty days included: 930 minutes over 31
        // days gives 30.
        currentAverageTimes = currentTotalTimes / numberOfPoints;
        // The labels are fixed text here rather than str_h and str_m, and they match those fields'
        // values.
        totalTimes = currentTotalTimes / 60 + " h " + currentTotalTimes % 60 + " min";
        averageTimes = currentAverageTimes / 60 + " h " + currentAverageTimes % 60 + " min";

        List<Sleep2503> sleepArc = DBHelper.getInstance(context).get2503SleepDao().queryBuilder()
                .where(Sleep2503Dao.Properties.Mid.eq(mid))
                .where(Sleep2503Dao.Properties.BleMac.eq(deviceAddress))
                .where(Sleep2503Dao.Properties.DateMonth.eq(currentDateMonth))
                .where(Sleep2503Dao.Properties.DateYear.eq(currentDateYear))
                .where(Sleep2503Dao.Properties.Subsection.eq(true))
                .build().list();

        if (sleepArc != null && sleepArc.size() > 0) {
            String weekLastDay = currentDate;
            String[] sleepTimes = new String[numberOfPoints];

            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();

                for (int i = 0; i < sleepArc.size(); i++) {

                    Sleep2503 sleep2503 = sleepArc.get(i);

                    // Days are matched by date string, starting at the first of the month and
                    // advancing one day per bar.
                    if (weekLastDay.equals(sleep2503.getDate())) {
                        //设置 弹框的第一个时间
                        if (sleepTimes[j] == null) {
                            sleepTimes[j] = sleep2503.getDate() + " " + setTime(sleep2503.getDateHour()) + ":" + setTime(sleep2503.getDateMin()) + ":00";
                        }
                        int firstTime = sleep2503.getDateHour() * 60 + sleep2503.getDateMin();
                        //不是最后一条数据
                        if (i != sleepArc.size() - 1) {
                            Sleep2503 sleep2503Next = sleepArc.get(i + 1);
                            int nextTime = sleep2503Next.getDateHour() * 60 + sleep2503Next.getDateMin();
                            if (firstTime > nextTime) {
                                nextTime = 24 * 60 + nextTime;
                            }
                            int sleeptime = nextTime - firstTime;
                            SleepData sleepData = new SleepData();
                            sleepData.setSleepType(sleep2503.getSleepMode());
                            sleepData.setSleepTypeTime(sleeptime);
                            sleepDatas.add(sleepData);
                        }
                    }
                }
                weekLastDay = Utils.getAddDay(weekLastDay);
                float sleepDuration = randomNumbersTab[j] * 60;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, sleepDuration, sleepTimes[j]);
                chartDataList.add(whd);
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        }
        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 1);
    }

    /**
     * The week version of the 2503 routine: summaries are matched by date string from the week's
     * start date, 7 days in a row, and segments come from the detailed records of the same week
     * number and year.
     */
    private void getSleepWeekData2503() {
        List<Sleep2503> sleepList = DBHelper.getInstance(context).get2503SleepDao().queryBuilder()
                .where(Sleep2503Dao.Properties.Mid.eq(mid))
                .where(Sleep2503Dao.Properties.BleMac.eq(deviceAddress))
                .where(Sleep2503Dao.Properties.DateWeek.eq(currentDateWeek))
                .where(Sleep2503Dao.Properties.DateYear.eq(currentDateYear))
                .where(Sleep2503Dao.Properties.Subsection.eq(false))
                .build().list();
        String weekLastDay = currentDate;
        //查无数据
        if (sleepList == null || sleepList.size() < 1) {
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                int todaySleep = 0;
                for (int i = 0; i < sleepList.size(); i++) {
                    Sleep2503 sleep2503 = sleepList.get(i);
                    // As in the month routine, the last summary found for a date sets that day's
                    // value instead of adding to it.
                    if (sleep2503.getDate().equals(weekLastDay)) {
                        todaySleep = sleep2503.getLight() + sleep2503.getDeep();
                        if (sleep2503.getSober() == null) {
                            todaySleep = todaySleep + 0;
                        } else {
                            todaySleep = todaySleep + sleep2503.getSober();
                        }
                    }
                }
                weekLastDay = Utils.getAddDay(weekLastDay);
                float hours = (float) todaySleep / 60;
                randomNumbersTab[j] = hours;
                currentTotalTimes += todaySleep;
            }
        }

        // The average is over all 7 days, so a week with one 420-minute night gives 60.
        currentAverageTimes = currentTotalTimes / numberOfPoints;
        totalTimes = currentTotalTimes / 60 + " " + str_h + " " + currentTotalTimes % 60 + " " + str_m;
        averageTimes = currentAverageTimes / 60 + " " + str_h + " " + currentAverageTimes % 60 + " " + str_m;

        List<Sleep2503> sleepArc = DBHelper.getInstance(context).get2503SleepDao().queryBuilder()
                .where(Sleep2503Dao.Properties.Mid.eq(mid))
                .where(Sleep2503Dao.Properties.BleMac.eq(deviceAddress))
                .where(Sleep2503Dao.Properties.DateWeek.eq(currentDateWeek))
                .where(Sleep2503Dao.Properties.DateYear.eq(currentDateYear))
                .where(Sleep2503Dao.Properties.Subsection.eq(true))
                .build().list();

        if (sleepArc != null && sleepArc.size() > 0) {
            // A separate day cursor for the segment pass, so weekLastDay from the bar pass can
            // stay advanced.
            String day = currentDate;
            String[] sleepTimes = new String[numberOfPoints];

            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();

                for (int i = 0; i < sleepArc.size(); i++) {

                    Sleep2503 sleep2503 = sleepArc.get(i);

                    if (day.equals(sleep2503.getDate())) {
                        //设置 弹框的第一个时间
                        if (sleepTimes[j] == null) {
                            sleepTimes[j] = sleep2503.getDate() + " " + setTime(sleep2503.getDateHour()) + ":" + setTime(sleep2503.getDateMin()) + ":00";
                        }
                        int firstTime = sleep2503.getDateHour() * 60 + sleep2503.getDateMin();
                        //不是最后一条数据
                        if (i != sleepArc.size() - 1) {
                            Sleep2503 sleep2503Next = sleepArc.get(i + 1);
                            int nextTime = sleep2503Next.getDateHour() * 60 + sleep2503Next.getDateMin();
                            if (firstTime > nextTime) {
                                nextTime = 24 * 60 + nextTime;
                            }
                            int sleeptime = nextTime - firstTime;
                            SleepData sleepData = new SleepData();
                            sleepData.setSleepType(sleep2503.getSleepMode());
                            sleepData.setSleepTypeTime(sleeptime);
                            sleepDatas.add(sleepData);
                        }
                    }
                }
                day = Utils.getAddDay(day);
                float sleepDuration = randomNumbersTab[j] * 60;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, sleepDuration, sleepTimes[j]);
                chartDataList.add(whd);
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        }
        // 0 marks the week form in the showWeekAndMonthSleepData calls.
        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 0);
    }

    /**
     * One night runs from 21 o'clock on the previous day to 9 o'clock on currentDate. Each
     * record's mode lasts until the next record, and the minutes go into light, deep or awake. The
     * sum of the three is the day total.
     */
    private void getSleepDayData2503() {
        int sleep_h, sleep_m, wakeup_h, wakeup_m;
        // currentDate is split into numbers to get the previous day from DateTools.getPreDay,
        // which arrangeDate then normalises into the string used as the query date.
        String[] date = currentDate.split("[-]");
        int y = Integer.valueOf(date[0]);
        int m = Integer.valueOf(date[1]);
        int d = Integer.valueOf(date[2]);
        Utils.getYearToWeek(currentDate);
        String Sdata = DateTools.arrangeDate(DateTools.getPreDay(y, m, d));

        // No Subsection filter here, so both summary and detailed rows within these hours are
        // read.
        List<Sleep2503> sleep = DBHelper.getInstance(context).get2503SleepDao().queryBuilder()
                .where(Sleep2503Dao.Properties.Mid.eq(mid))
                .where(Sleep2503Dao.Properties.BleMac.eq(deviceAddress))
                .where(Sleep2503Dao.Properties.Date.eq(Sdata))
                .where(Sleep2503Dao.Properties.DateHour.ge(21))
                .build().list();

        List<Sleep2503> wakeup = DBHelper.getInstance(context).get2503SleepDao().queryBuilder()
                .where(Sleep2503Dao.Properties.Mid.eq(mid))
                .where(Sleep2503Dao.Properties.BleMac.eq(deviceAddress))
                .where(Sleep2503Dao.Properties.Date.eq(currentDate))
                .where(Sleep2503Dao.Properties.DateHour.le(9))
                .build().list();
        List<Sleep2503> sleepList = new ArrayList<>();
        sleepList.addAll(sleep);
        sleepList.addAll(wakeup);

        // The time between two records is credited to the earlier record's status. Example: 22:00
        // mode 1, 23:30 mode 2, 01:00 mode 0. The first record sets the start and adds 0 awake,
        // the second adds 90 light, and the third, taken as 60 + 1440 = 1500, adds 90 deep, for a
        // total of 180.
        int lastSleepT = 0;
        int deepSleepT = 0;
        int lightSleepT = 0;
        int soberSleepT = 0;
        int lastStatus = 0;
        int nowstatus = 0;
        if (sleepList.size() > 0) {
            for (int s = 0; s < sleepList.size(); s++) {
                Sleep2503 sleeps = sleepList.get(s);
                nowstatus = sleeps.getSleepMode();
                int nowSleepT = sleeps.getDateHour() * 60 + sleeps.getDateMin();
                if (lastSleepT == 0) {
                    lastSleepT = nowSleepT;
                }
                // Once a record has been shifted by 1440, lastSleepT keeps the shifted value, so
                // later morning records are shifted too: 02:00 after 1500 becomes 1560 and adds
                // 60.
                if (nowSleepT < lastSleepT) {//夸天了
                    nowSleepT += 24 * 60;
                }
                if (lastStatus == 1) {
                    lightSleepT += (nowSleepT - lastSleepT);
                } else if (lastStatus == 2) {
                    deepSleepT += (nowSleepT - lastSleepT);
                } else if (lastStatus == 0) {
                    soberSleepT += (nowSleepT - lastSleepT);
                }

                lastSleepT = nowSleepT;
                lastStatus = nowstatus;
            }
            // No spaces here, so 90 minutes gives "1h30min".
            if (lightSleepT > 0) {
                lightTimes = (lightSleepT / 60) + str_h + (lightSleepT % 60) + str_m;
            } else {
                lightTimes = "0" + str_h + "0";
            }
            if (deepSleepT > 0) {
                deepTimes = (deepSleepT / 60) + str_h + (deepSleepT % 60) + str_m;
            } else {
                deepTimes = "0" + str_h + "0";
            }
            if (soberSleepT > 0) {
                awakeTimeStr = (soberSleepT / 60) + str_h + (soberSleepT % 60) + str_m;
            } else {
                awakeTimeStr = "0" + str_h + "0" + str_m;
            }
            // Awake minutes are counted in this total, so it equals the span from the first to the
            // last record, 180 in the example above.
            currentTotalTimes = lightSleepT + deepSleepT + soberSleepT;
            totalTimes = (currentTotalTimes / 60) + str_h + (currentTotalTimes % 60) + str_m;

            Sleep2503 sleep2503 = sleepList.get(0);
            Sleep2503 wak2503 = sleepList.get(sleepList.size() - 1);

            sleep_h = sleep2503.getDateHour();
            sleep_m = sleep2503.getDateMin();
            wakeup_h = wak2503.getDateHour();
            wakeup_m = wak2503.getDateMin();

            // Bed time is the first record and wake time the last. The minutes are not padded, so
            // 7:05 gives "7h5".
            bedTiem = sleep_h + str_h + sleep_m;
            wakeUpTime = wakeup_h + str_h + wakeup_m;

            // With no records in either window, nothing here runs, the strings stay "" and the pie
            // list stays empty.
            setSleepChartData2503(sleepList);
        }
    }

    /**
     * Each record becomes a slice lasting until the next record, coloured by mode: 0 awake, 1
     * light, 2 deep. A last remainder slice fills the day. Other modes leave the slice's colour as
     * SleepChart sets it by default.
     */
    private void setSleepChartData2503(List sleepList) {
        for (int i = 0; i < sleepList.size(); i++) {
            Sleep2503 sleep2503 = (Sleep2503) sleepList.get(i);
            int firstTime = sleep2503.getDateHour() * 60 + sleep2503.getDateMin();
            if (i == 0) {
                // The first record sets the start angle: 22:00 is 1320 minutes, 1320 / 1440 × 360
                // = 330, plus 270 gives 600.
                chartStartPosition = (int) ((firstTime / (float) DAY_TOTAL_MIN) * 360) + CHART_INIT_POSITION;
            }

            if (i != sleepList.size() - 1) {
                Sleep2503 nextsleep2503 = (Sleep2503) sleepList.get(i + 1);
                int nextTime = nextsleep2503.getDateHour() * 60 + nextsleep2503.getDateMin();
                if (firstTime > nextTime) {
                    nextTime = 24 * 60 + nextTime;
                }
                int sleeptime = nextTime - firstTime;
                SleepChart sleepChart = new SleepChart();
                sleepChart.setSleepTimes(sleeptime);
                switch (sleep2503.getSleepMode()) {
                    case 0:
                        sleepChart.setSleepStateColor(R.color.piechart_sober_color);
                        break;
                    case 1:
                        sleepChart.setSleepStateColor(R.color.piechart_light_color);
                        break;
                    case 2:
                        sleepChart.setSleepStateColor(R.color.piechart_deep_color);
                        break;
                }
                arrSleepCharts.add(sleepChart);
            }
        }

        // Because the 2503 day total equals the first-to-last span, the slices and this remainder
        // add up to 1440: 180 minutes of slices leave 1260.
        int witoutTime = DAY_TOTAL_MIN - currentTotalTimes;
        SleepChart sleepChart = new SleepChart();
        sleepChart.setSleepTimes(witoutTime);
        sleepChart.setSleepStateColor(R.color.piechart_without_color);
        arrSleepCharts.add(sleepChart);
    }

    /**
     * Clears per-load values before a new query. Fitcloudsober, chartStartPosition and
     * daysWithSleep are not reset here. daysWithSleep is zeroed by the date setters
     * instead.
     */
    private void initCurrentDataValue() {
        currentTotalTimes = 0;
        currentAverageTimes = 0;
        currentLightTimes = 0;
        currentDeepTimes = 0;

        bedTiem = "";
        wakeUpTime = "";
        lightTimes = "";
        deepTimes = "";
        totalTimes = "";
        averageTimes = "";
        awakeTimeStr = "";

        firstTime = -1;
        lastTime = 0;
        awakeTime = 0;

        currentAwakeTime = 0;
        if (chartDataList != null) {
            chartDataList.clear();
        }
    }

    /**
     * The total text field gets the awake-time string, and the day's sleep total is shown through
     * showTvDayTime.
     */
    private void setDayView() {
        sleepDetailsView.showDayView();
        sleepDetailsView.showTvBedTime(bedTiem);
        sleepDetailsView.showTvWakeUpTime(wakeUpTime);
        sleepDetailsView.showTvLight(lightTimes);
        sleepDetailsView.showTvDeep(deepTimes);
        sleepDetailsView.showTvTotal(awakeTimeStr);
        SpannableString sslSleepTime = totalCustomString();
        sleepDetailsView.showTvDayTime(sslSleepTime);
        // The goal progress is built last, from currentTotalTimes and goalSleep.
        showProgressCustomString();
    }

    /**
     * The view switches layout first, then gets the styled total and the styled average.
     */
    private void setWeekView() {
        sleepDetailsView.showWeekView();
        SpannableString sslSleepTime = totalCustomString();
        sleepDetailsView.showTvWeekTotal(sslSleepTime);
        SpannableString avgSleepTime = averageCustomString();
        sleepDetailsView.showTvWeekAverage(avgSleepTime);
    }

    /**
     * The first summary row of the day gives light and deep in "H:MM" form, which
     * resolveSleepTimes turns into minutes. The detailed rows give bed time, wake time, awake time
     * and the pie.
     */
    private void getSleepDayDataD() {
        //查询日睡眠
        List<Sleep> sleepArc = DBHelper.getInstance(context).getSleepDao().queryBuilder()
                .where(SleepDao.Properties.Mid.eq(mid))
                .where(SleepDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepDao.Properties.Date.eq(currentDate))
                .where(SleepDao.Properties.Subsection.eq(false))
                .limit(1).build().list();

        //查无数据
        if (sleepArc == null || sleepArc.size() != 1) {
            lightTimes = "0 h 0 min";
            deepTimes = "0 h 0 min";
            totalTimes = "0 h 0 min";
        } else {
            Sleep slee = sleepArc.get(0);

            String light = slee.getLight();
            String deep = slee.getDeep();

            int todaylight = resolveSleepTimes(light);
            int todaydeep = resolveSleepTimes(deep);

            // Light plus deep only: "6:10" and "1:15" give 370 + 75 = 445, shown as "7 h 25 min".
            currentTotalTimes = todaylight + todaydeep;
            lightTimes = todaylight / 60 + " h " + todaylight % 60 + " min";
            deepTimes = todaydeep / 60 + " h " + todaydeep % 60 + " min";
            totalTimes = currentTotalTimes / 60 + " h " + currentTotalTimes % 60 + " min";
        }


        //查询就寝时间和起床时间
        List<Sleep> sleepList = DBHelper.getInstance(context).getSleepDao().queryBuilder()
                .where(SleepDao.Properties.Mid.eq(mid))
                .where(SleepDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepDao.Properties.Date.eq(currentDate))
                .where(SleepDao.Properties.Subsection.eq(true))
                .build().list();

        if (sleepList != null && sleepList.size() > 0) {
            for (int i = 0; i < sleepList.size(); i++) {
                Sleep sleep = sleepList.get(i);
                int sleepMode = sleep.getMode();
                // The first record that is not awake sets bedTiem. Later ones see a non-empty
                // string and skip it. Hours are unpadded and minutes padded: 7:05 gives "7 h 05".
                if (sleepMode != 0 && UtilTools.isNullOrEmpty(bedTiem)) {
                    String sleepTimeH = sleep.getDateHour() + "";
                    String sleepTimeM = sleep.getDateMin() > 9 ? "" + sleep.getDateMin() : "0" + sleep.getDateMin();
                    bedTiem = sleepTimeH + " h " + sleepTimeM;
                }

                // The last record of the day list sets the wake time, whatever its mode.
                if (i == sleepList.size() - 1) {
                    String wakeupTimeH = sleep.getDateHour() + "";
                    String wakeupTimeM = sleep.getDateMin() > 9 ? "" + sleep.getDateMin() : "0" + sleep.getDateMin();
                    wakeUpTime = wakeupTimeH + " h " + wakeupTimeM;
                }

                // Mode 0 opens an awake stretch, and the next non-zero record closes it with its
                // minute difference. Here the difference is added without a sign check.
                if (sleepMode == 0) {
                    firstTime = sleep.getDateHour() * 60 + sleep.getDateMin();
                } else {
                    lastTime = sleep.getDateHour() * 60 + sleep.getDateMin();
                    if (firstTime != -1) {
                        awakeTime += (lastTime - firstTime);
                        firstTime = -1;
                    }
                }
            }
            awakeTimeStr = awakeTime / 60 + " h " + awakeTime % 60 + " min";
            setSleepChartDataD(sleepList);
        } else {
            bedTiem = "0 h 0";
            wakeUpTime = "0 h 0";
            awakeTimeStr = "0 h 0 min";
        }
    }

    /**
     * Each summary row holds a time value and a quality: 0 awake, 1 light, 2 deep. Sums are
     * divided by 60 into minutes, and the total covers every row, awake included. Example: 5400
     * light, 3600 deep and 600 awake give 90, 60 and a total of 160 minutes.
     */
    private void getSleepDayDataC() {
        List<SleepC> todays = DBHelper.getInstance(context).getSleepCDao().queryBuilder()
                .where(SleepCDao.Properties.Mid.eq(mid))
                .where(SleepCDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepCDao.Properties.Date.eq(currentDate))
                .where(SleepCDao.Properties.Subsection.eq(false))
                .build().list();
        // No rows: zero strings are set and the method returns. bedTiem and wakeUpTime stay "",
        // and the pie gets no slices.
        if (todays == null || todays.size() == 0) {
            currentLightTimes = 0;
            currentDeepTimes = 0;
            currentTotalTimes = 0;
            lightTimes = "0 h 0 min";
            deepTimes = "0 h 0 min";
            totalTimes = "0 h 0 min";
            awakeTimeStr = "0 h 0 min";
            return;
        } else {
            int light = 0;
            int deep = 0;
            int awakes = 0;
            int all = 0;
            for (int x = 0; x < todays.size(); x++) {
                SleepC sleepC = todays.get(x);
                int timel = sleepC.getTime();
                int type = sleepC.getQuality();
                switch (type) {
                    case 0:  //醒
                        awakes += timel;
                        break;
                    case 1:
                        light += timel;
                        break;
                    case 2:
                        deep += timel;
                        break;
                }
                // A quality outside 0 to 2 is still counted in the total.
                all += timel;
            }

            currentLightTimes = light / 60;
            currentDeepTimes = deep / 60;
            currentTotalTimes = all / 60;
            currentAwakeTime = awakes / 60;

            // The pie gets only a light slice and a deep slice, with no remainder, so it ignores
            // the times of day.
            setSleepChartDataC(currentLightTimes, currentDeepTimes);

            lightTimes = currentLightTimes / 60 + " h " + currentLightTimes % 60 + " min";
            deepTimes = currentDeepTimes / 60 + " h " + currentDeepTimes % 60 + " min";
            totalTimes = currentTotalTimes / 60 + " h " + currentTotalTimes % 60 + " min";
            awakeTimeStr = currentAwakeTime / 60 + " h " + currentAwakeTime % 60 + " min";
        }
    }

    /**
     * Bars come from the daily summaries matched by date string from the week start, using light +
     * deep minutes from the "H:MM" strings. Segments come from the detailed rows with the same
     * week number and year.
     */
    private void getSleepWeekDataD() {
        List<Sleep> sleepList = DBHelper.getInstance(context).getSleepDao().queryBuilder()
                .where(SleepDao.Properties.Mid.eq(mid))
                .where(SleepDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepDao.Properties.DateWeek.eq(currentDateWeek))
                .where(SleepDao.Properties.DateYear.eq(currentDateYear))
                .where(SleepDao.Properties.Subsection.eq(false))
                .build().list();
        String weekLastDay = currentDate;
        //查无数据
        if (sleepList == null || sleepList.size() < 1) {
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                int todaySleep = 0;
                for (int i = 0; i < sleepList.size(); i++) {
                    Sleep sleep = sleepList.get(i);
                    if (sleep.getDate().equals(weekLastDay)) {
                        String light = sleep.getLight();
                        String deep = sleep.getDeep();
                        int todaylight = resolveSleepTimes(light);
                        int todaydeep = resolveSleepTimes(deep);
                        // Assigned, not added: with two summaries on one date, the later one in
                        // the list counts.
                        todaySleep = todaylight + todaydeep;
                    }
                }
                weekLastDay = Utils.getAddDay(weekLastDay);
                float hours = (float) todaySleep / 60;
                randomNumbersTab[j] = hours;
                currentTotalTimes += todaySleep;
            }
        }


        currentAverageTimes = currentTotalTimes / numberOfPoints;
        totalTimes = currentTotalTimes / 60 + " h " + currentTotalTimes % 60 + " min";
        averageTimes = currentAverageTimes / 60 + " h " + currentAverageTimes % 60 + " min";

        List<Sleep> sleepArc = DBHelper.getInstance(context).getSleepDao().queryBuilder()
                .where(SleepDao.Properties.Mid.eq(mid))
                .where(SleepDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepDao.Properties.DateWeek.eq(currentDateWeek))
                .where(SleepDao.Properties.DateYear.eq(currentDateYear))
                .where(SleepDao.Properties.Subsection.eq(true))
                .build().list();

        if (sleepArc != null && sleepArc.size() > 0) {
            String weekDay = currentDate;
            String[] sleepTimes = new String[numberOfPoints];

            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();

                for (int i = 0; i < sleepArc.size(); i++) {

                    Sleep sleep = sleepArc.get(i);

                    if (weekDay.equals(sleep.getDate())) {
                        //设置 弹框的第一个时间
                        if (sleepTimes[j] == null) {
                            sleepTimes[j] = sleep.getDate() + " " + setTime(sleep.getDateHour()) + ":" + setTime(sleep.getDateMin()) + ":00";
                        }
                        int firstTime = sleep.getDateHour() * 60 + sleep.getDateMin();
                        //不是最后一条数据
                        if (i != sleepArc.size() - 1) {
                            Sleep sleepNext = sleepArc.get(i + 1);
                            int nextTime = sleepNext.getDateHour() * 60 + sleepNext.getDateMin();
                            if (firstTime > nextTime) {
                                nextTime = 24 * 60 + nextTime;
                            }
                            int sleeptime = nextTime - firstTime;
                            SleepData sleepData = new SleepData();
                            sleepData.setSleepType(sleep.getMode());
                            sleepData.setSleepTypeTime(sleeptime);
                            sleepDatas.add(sleepData);
                        }
                    }
                }

                weekDay = Utils.getAddDay(weekDay);
                float sleepDuration = randomNumbersTab[j] * 60;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, sleepDuration, sleepTimes[j]);
                chartDataList.add(whd);
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        }
        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 0);
    }

    /**
     * One query feeds both the bars and the segments, so each day's entry is built in the same
     * loop as its bar. Day values are summed from the rows' time values.
     */
    private void getSleepWeekDataC() {
        List<SleepC> sleepList = DBHelper.getInstance(context).getSleepCDao().queryBuilder()
                .where(SleepCDao.Properties.Mid.eq(mid))
                .where(SleepCDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepCDao.Properties.DateWeek.eq(currentDateWeek))
                .where(SleepCDao.Properties.DateYear.eq(currentDateYear))
                .where(SleepCDao.Properties.Subsection.eq(false))
                .build().list();
        String weekLastDay = currentDate;
        //查无数据
        if (sleepList == null || sleepList.size() < 1) {
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        } else {
            String[] sleepTimes = new String[numberOfPoints];
            int allSleep = 0;
            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();
                int todaySleep = 0;
                for (int i = 0; i < sleepList.size(); i++) {
                    SleepC sleepC = sleepList.get(i);
                    if (sleepC.getDate().equals(weekLastDay)) {
                        todaySleep += sleepC.getTime();
                        //设置 弹框的第一个时间
                        if (sleepTimes[j] == null) {
                            // The popup label is the row's stored date-time text, not a value
                            // built from hours and minutes.
                            sleepTimes[j] = sleepC.getDateTime();
                        }
                        // Segment lengths are differences between successive rows' time values,
                        // with the same 1440 wrap as elsewhere.
                        int firstTime = sleepC.getTime();
                        //不是最后一条数据
                        if (i != sleepList.size() - 1) {
                            SleepC sleepC2 = sleepList.get(i + 1);
                            int nextTime = sleepC2.getTime();
                            if (firstTime > nextTime) {
                                nextTime = 24 * 60 + nextTime;
                            }
                            int sleeptime = nextTime - firstTime;
                            SleepData sleepData = new SleepData();
                            sleepData.setSleepType(sleepC.getQuality());
                            sleepData.setSleepTypeTime(sleeptime);
                            sleepDatas.add(sleepData);
                        }
                    }
                }
                weekLastDay = Utils.getAddDay(weekLastDay);
                // Integer division comes first, so whole minutes become hours: 5430 / 60 = 90 and
                // 90 / 60f = 1.5.
                randomNumbersTab[j] = todaySleep / 60 / 60f;
                allSleep += todaySleep;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, randomNumbersTab[j] * 60, sleepTimes[j]);
                chartDataList.add(whd);
            }
            // The total divides the week's sum once, so leftover seconds from several days can add
            // up to an extra minute.
            currentTotalTimes = allSleep / 60;
        }
        // An empty week leaves the total at 0, so the average is 0 as well.
        currentAverageTimes = currentTotalTimes / numberOfPoints;
        totalTimes = currentTotalTimes / 60 + " h " + currentTotalTimes % 60 + " min";
        averageTimes = currentAverageTimes / 60 + " h " + currentAverageTimes % 60 + " min";

        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 0);
    }

    /**
     * The month version of the D routine: bars come from summaries by day of month, and segments
     * from detailed rows matched by date string starting on the first of the month.
     */
    private void getSleepMonthDataD() {
        //查询月睡眠
        List<Sleep> sleepList = DBHelper.getInstance(context).getSleepDao().queryBuilder()
                .where(SleepDao.Properties.Mid.eq(mid))
                .where(SleepDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepDao.Properties.DateMonth.eq(currentDateMonth))
                .where(SleepDao.Properties.DateYear.eq(currentDateYear))
                .where(SleepDao.Properties.Subsection.eq(false))
                .build().list();

        //查无数据
        if (sleepList == null || sleepList.size() < 1) {
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                int todaySleep = 0;
                for (int i = 0; i < sleepList.size(); i++) {
                    Sleep sleep = sleepList.get(i);
                    if (sleep.getDateDay() == j + 1) {
                        String light = sleep.getLight();
                        String deep = sleep.getDeep();
                        int todaylight = resolveSleepTimes(light);
                        int todaydeep = resolveSleepTimes(deep);
                        todaySleep = todaylight + todaydeep;
                    }
                }
                float hours = (float) todaySleep / 60;
                randomNumbersTab[j] = hours;
                currentTotalTimes += todaySleep;
            }
        }

        // The average is over every day of the month, empty days included.
        currentAverageTimes = currentTotalTimes / numberOfPoints;
        totalTimes = currentTotalTimes / 60 + " h " + currentTotalTimes % 60 + " min";
        averageTimes = currentAverageTimes / 60 + " h " + currentAverageTimes % 60 + " min";


        List<Sleep> sleepArc = DBHelper.getInstance(context).getSleepDao().queryBuilder()
                .where(SleepDao.Properties.Mid.eq(mid))
                .where(SleepDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepDao.Properties.DateMonth.eq(currentDateMonth))
                .where(SleepDao.Properties.DateYear.eq(currentDateYear))
                .where(SleepDao.Properties.Subsection.eq(true))
                .build().list();

        if (sleepArc != null && sleepArc.size() > 0) {
            String weekLastDay = currentDate;
            String[] sleepTimes = new String[numberOfPoints];

            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();

                for (int i = 0; i < sleepArc.size(); i++) {

                    Sleep sleep = sleepArc.get(i);

                    if (weekLastDay.equals(sleep.getDate())) {
                        //设置 弹框的第一个时间
                        if (sleepTimes[j] == null) {
                            sleepTimes[j] = sleep.getDate() + " " + setTime(sleep.getDateHour()) + ":" + setTime(sleep.getDateMin()) + ":00";
                        }
                        int firstTime = sleep.getDateHour() * 60 + sleep.getDateMin();
                        //不是最后一条数据
                        if (i != sleepArc.size() - 1) {
                            Sleep sleepNext = sleepArc.get(i + 1);
                            int nextTime = sleepNext.getDateHour() * 60 + sleepNext.getDateMin();
                            if (firstTime > nextTime) {
                                nextTime = 24 * 60 + nextTime;
                            }
                            int sleeptime = nextTime - firstTime;
                            SleepData sleepData = new SleepData();
                            sleepData.setSleepType(sleep.getMode());
                            sleepData.setSleepTypeTime(sleeptime);
                            sleepDatas.add(sleepData);
                        }
                    }
                }

                weekLastDay = Utils.getAddDay(weekLastDay);
                float sleepDuration = randomNumbersTab[j] * 60;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, sleepDuration, sleepTimes[j]);
                chartDataList.add(whd);
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        }
        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 1);
    }

    /**
     * The month version of the C routine: bars, popup labels and segments come from the summary
     * rows grouped by getDateDay, so bar 0 is the 1st.
     */
    private void getSleepMonthDataC() {
        List<SleepC> sleepList = DBHelper.getInstance(context).getSleepCDao().queryBuilder()
                .where(SleepCDao.Properties.Mid.eq(mid))
                .where(SleepCDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepCDao.Properties.DateMonth.eq(currentDateMonth))
                .where(SleepCDao.Properties.DateYear.eq(currentDateYear))
                .where(SleepCDao.Properties.Subsection.eq(false))
                .build().list();
        if (sleepList == null || sleepList.size() < 1) {
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        } else {
            String[] sleepTimes = new String[numberOfPoints];
            int allSleep = 0;
            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();
                int todaySleep = 0;
                for (int i = 0; i < sleepList.size(); i++) {
                    SleepC sleepC = sleepList.get(i);
                    if (sleepC.getDateDay() == j + 1) {
                        todaySleep += sleepC.getTime();
                        //设置 弹框的第一个时间
                        if (sleepTimes[j] == null) {
                            sleepTimes[j] = sleepC.getDateTime();
                        }
                        int firstTime = sleepC.getTime();
                        //不是最后一条数据
                        if (i != sleepList.size() - 1) {
                            SleepC sleepC2 = sleepList.get(i + 1);
                            int nextTime = sleepC2.getTime();
                            if (firstTime > nextTime) {
                                nextTime = 24 * 60 + nextTime;
                            }
                            int sleeptime = nextTime - firstTime;
                            SleepData sleepData = new SleepData();
                            sleepData.setSleepType(sleepC.getQuality());
                            sleepData.setSleepTypeTime(sleeptime);
                            sleepDatas.add(sleepData);
                        }
                    }
                }
                // The same truncation as in the week routine: 5430 gives 90 minutes and 1.5 hours.
                randomNumbersTab[j] = todaySleep / 60 / 60f;
                allSleep += todaySleep;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, randomNumbersTab[j] * 60, sleepTimes[j]);
                chartDataList.add(whd);
            }
            currentTotalTimes = allSleep / 60;
        }
        currentAverageTimes = currentTotalTimes / numberOfPoints;
        totalTimes = currentTotalTimes / 60 + " h " + currentTotalTimes % 60 + " min";
        averageTimes = currentAverageTimes / 60 + " h " + currentAverageTimes % 60 + " min";
        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 1);

    }

    /**
     * For these devices the night is stored under the day before currentDate, and that date feeds
     * both queries. This matches showDayDate, which also shows the previous day.
     */
    private void getSleepDayDataBLE() {
        //查询日睡眠 之查询最近的一条数据，否则有可能查询到多笔数据
        String data = Utils.getSubtractDay(currentDate);
        List<BLESleep> sleepArc = DBHelper.getInstance(context).getBleSleepDao().queryBuilder()
                .where(BLESleepDao.Properties.Mid.eq(mid))
                .where(BLESleepDao.Properties.BleMac.eq(deviceAddress))
                .where(BLESleepDao.Properties.Date.eq(data))
                .where(BLESleepDao.Properties.Subsection.eq(false))
                .limit(1).build().list();

        // Summary light and deep are used as minutes, and only one row is read because of the
        // limit.
        if (sleepArc != null && sleepArc.size() == 1) {
            BLESleep slee = sleepArc.get(0);
            int light = slee.getLight();
            int deep = slee.getDeep();
            currentTotalTimes = light + deep;
            lightTimes = light / 60 + " " + str_h + " " + light % 60 + " " + str_m;
            deepTimes = deep / 60 + " " + str_h + " " + deep % 60 + " " + str_m;
            totalTimes = currentTotalTimes / 60 + " " + str_h + " " + currentTotalTimes % 60 + " " + str_m;
        } else {
            lightTimes = "0 " + str_h + " 0 " + str_m;
            deepTimes = "0 " + str_h + " 0 " + str_m;
            totalTimes = "0 " + str_h + " 0 " + str_m;
        }

        //2、查询就寝时间和起床时间
        List<BLESleep> sleepList = DBHelper.getInstance(context).getBleSleepDao().queryBuilder()
                .where(BLESleepDao.Properties.Mid.eq(mid))
                .where(BLESleepDao.Properties.BleMac.eq(deviceAddress))
                .where(BLESleepDao.Properties.Date.eq(data))
                .where(BLESleepDao.Properties.Subsection.eq(true))
                .build().list();

        if (sleepList != null && sleepList.size() > 0) {

            //拿小时分钟睡眠时间第一条与最后一条
            BLESleep sleep = sleepList.get(0);
            // The first detailed record gives bed time and the last gives wake time, both padded
            // to two digits: 7:05 gives "07 h 05".
            BLESleep sleepfirst = sleepList.get(sleepList.size() - 1);
            String sleep_h = sleep.getDateHour() > 9 ? "" + sleep.getDateHour() : "0" + sleep.getDateHour();
            String sleep_m = sleep.getDateMin() > 9 ? "" + sleep.getDateMin() : "0" + sleep.getDateMin();
            String wakeup_h = sleepfirst.getDateHour() > 9 ? "" + sleepfirst.getDateHour() : "0" + sleepfirst.getDateHour();
            String wakeUp_m = sleepfirst.getDateMin() > 9 ? "" + sleepfirst.getDateMin() : "0" + sleepfirst.getDateMin();
            bedTiem = sleep_h + " " + str_h + " " + sleep_m;
            wakeUpTime = wakeup_h + " " + str_h + " " + wakeUp_m;

            for (int i = 0; i < sleepList.size(); i++) {
                BLESleep bleSleeps = sleepList.get(i);

                Log.d(TAG, "getSleepDayDataBLE:  睡眠类型     " + bleSleeps.getSleepMode() + "   时间" + bleSleeps.getDateHour() + "  " + bleSleeps.getDateMin() + "  日期" + bleSleeps.getDate());


                // Mode 0 opens an awake stretch and the next non-zero record closes it. The minute
                // difference is added without a wrap or sign check.
                if (bleSleeps.getSleepMode() == 0) {
                    firstTime = bleSleeps.getDateHour() * 60 + bleSleeps.getDateMin();
                } else {
                    lastTime = bleSleeps.getDateHour() * 60 + bleSleeps.getDateMin();
                    if (firstTime != -1) {
                        awakeTime += (lastTime - firstTime);
                        firstTime = -1;
                    }
                }
            }
            awakeTimeStr = awakeTime / 60 + " " + str_h + " " + awakeTime % 60 + " " + str_m;
            setSleepChartDataBLE(sleepList);
        } else {
            bedTiem = "0 " + str_h + " 0";
            wakeUpTime = "0 " + str_h + " 0";
            awakeTimeStr = "0 " + str_h + " 0 " + str_m;
        }
    }


    /**
     * Summaries by date string give the bars. Unlike the other week routines, the average divides
     * only by days with a positive bar: 900 minutes over 2 such days gives 450.
     */
    private void getSleepWeekDataBLE() {
        List<BLESleep> sleepList = DBHelper.getInstance(context).getBleSleepDao().queryBuilder()
                .where(BLESleepDao.Properties.Mid.eq(mid))
                .where(BLESleepDao.Properties.BleMac.eq(deviceAddress))
                .where(BLESleepDao.Properties.DateWeek.eq(currentDateWeek))
                .where(BLESleepDao.Properties.DateYear.eq(currentDateYear))
                .where(BLESleepDao.Properties.Subsection.eq(false))
                .build().list();

        String weekLastDay = currentDate;
        //查无数据
        if (sleepList == null || sleepList.size() < 1) {
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                int todaySleep = 0;
                for (int i = 0; i < sleepList.size(); i++) {
                    BLESleep sleep = sleepList.get(i);
                    if (sleep.getDate().equals(weekLastDay)) {
                        int light = sleep.getLight();
                        int deep = sleep.getDeep();
                        todaySleep = light + deep;
                    }
                }
                weekLastDay = Utils.getAddDay(weekLastDay);
                float hours = (float) todaySleep / 60;
                randomNumbersTab[j] = hours;
                currentTotalTimes += todaySleep;
            }
        }


        // Collects the days whose bar is above 0. Their count is the divisor.
        List<Float> sleepSize = new ArrayList<>();
        for (float item : randomNumbersTab) {
            if (item > 0) {
                sleepSize.add(item);
            }
        }

        if (sleepSize.size() > 0){
            currentAverageTimes = currentTotalTimes / sleepSize.size();
        }else {
            // No day above 0 means the total is 0, and dividing by 1 keeps the average at 0.
            currentAverageTimes = currentTotalTimes / 1;
        }

        Slog.d("currentAverageTimes " + currentAverageTimes);
        Slog.d("sleepSize.size() " + sleepSize.size());

        totalTimes = currentTotalTimes / 60 + " " + str_h + " " + currentTotalTimes % 60 + " " + str_m;
        averageTimes = currentAverageTimes / 60 + " " + str_h + " " + currentAverageTimes % 60 + " " + str_m;

        List<BLESleep> sleepArc = DBHelper.getInstance(context).getBleSleepDao().queryBuilder()
                .where(BLESleepDao.Properties.Mid.eq(mid))
                .where(BLESleepDao.Properties.BleMac.eq(deviceAddress))
                .where(BLESleepDao.Properties.DateWeek.eq(currentDateWeek))
                .where(BLESleepDao.Properties.DateYear.eq(currentDateYear))
                .where(BLESleepDao.Properties.Subsection.eq(true))
                .build().list();

        if (sleepArc != null && sleepArc.size() > 0) {
            String weekDay = currentDate;
            String[] sleepTimes1 = new String[numberOfPoints];

            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();

                for (int i = 0; i < sleepArc.size(); i++) {

                    BLESleep sleep = sleepArc.get(i);

                    if (weekDay.equals(sleep.getDate())) {
                        //设置 弹框的第一个时间
                        if (sleepTimes1[j] == null) {
                            sleepTimes1[j] = sleep.getDate() + " " + setTime(sleep.getDateHour()) + ":" + setTime(sleep.getDateMin()) + ":00";
                        }
                        int firstTime = sleep.getDateHour() * 60 + sleep.getDateMin();
                        //不是最后一条数据
                        if (i != sleepArc.size() - 1) {
                            BLESleep sleepNext = sleepArc.get(i + 1);
                            int nextTime = sleepNext.getDateHour() * 60 + sleepNext.getDateMin();
                            if (firstTime > nextTime) {
                                nextTime = 24 * 60 + nextTime;
                            }
                            int sleeptime = nextTime - firstTime;
                            SleepData sleepData = new SleepData();
                            sleepData.setSleepType(sleep.getSleepMode());
                            sleepData.setSleepTypeTime(sleeptime);
                            sleepDatas.add(sleepData);
                        }
                    }
                }
                weekDay = Utils.getAddDay(weekDay);
                float sleepDuration = randomNumbersTab[j] * 60;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, sleepDuration, sleepTimes1[j]);
                chartDataList.add(whd);
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        }
        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 0);
    }

    /**
     * Month form of the BLE routine: bars by getDateDay, an average over days with sleep, and
     * segments by date string from the first of the month.
     */
    private void getSleepMonthDataBLE() {
        List<BLESleep> sleepList = DBHelper.getInstance(context).getBleSleepDao().queryBuilder()
                .where(BLESleepDao.Properties.Mid.eq(mid))
                .where(BLESleepDao.Properties.BleMac.eq(deviceAddress))
                .where(BLESleepDao.Properties.DateMonth.eq(currentDateMonth))
                .where(BLESleepDao.Properties.DateYear.eq(currentDateYear))
                .where(BLESleepDao.Properties.Subsection.eq(false))
                .build().list();

        //查无数据
        if (sleepList == null || sleepList.size() < 1) {
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                int todaySleep = 0;
                for (int i = 0; i < sleepList.size(); i++) {
                    BLESleep bleSleep = sleepList.get(i);
                    if (bleSleep.getDateDay() == j + 1) {
                        int light = bleSleep.getLight();
                        int deep = bleSleep.getDeep();
                        todaySleep = light + deep;
                    }
                }
                float hours = (float) todaySleep / 60;
                randomNumbersTab[j] = hours;
                currentTotalTimes += todaySleep;
            }
        }

        List<Float> sleepSize = new ArrayList<>();
        for (float item : randomNumbersTab) {
            if (item > 0) {
                sleepSize.add(item);
            }
        }

        if (sleepSize.size() > 0){
            currentAverageTimes = currentTotalTimes / sleepSize.size();
        }else {
            currentAverageTimes = currentTotalTimes / 1;
        }
        totalTimes = currentTotalTimes / 60 + " " + str_h + " " + currentTotalTimes % 60 + " " + str_m;
        averageTimes = currentAverageTimes / 60 + " " + str_h + " " + currentAverageTimes % 60 + " " + str_m;

        List<BLESleep> sleepArc = DBHelper.getInstance(context).getBleSleepDao().queryBuilder()
                .where(BLESleepDao.Properties.Mid.eq(mid))
                .where(BLESleepDao.Properties.BleMac.eq(deviceAddress))
                .where(BLESleepDao.Properties.DateMonth.eq(currentDateMonth))
                .where(BLESleepDao.Properties.DateYear.eq(currentDateYear))
                .where(BLESleepDao.Properties.Subsection.eq(true))
                .build().list();

        if (sleepArc != null && sleepArc.size() > 0) {
            String weekLastDay = currentDate;
            String[] sleepTimes = new String[numberOfPoints];

            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();

                for (int i = 0; i < sleepArc.size(); i++) {

                    BLESleep sleep = sleepArc.get(i);

                    if (weekLastDay.equals(sleep.getDate())) {
                        //设置 弹框的第一个时间
                        if (sleepTimes[j] == null) {
                            sleepTimes[j] = sleep.getDate() + " " + setTime(sleep.getDateHour()) + ":" + setTime(sleep.getDateMin()) + ":00";
                        }
                        int firstTime = sleep.getDateHour() * 60 + sleep.getDateMin();
                        //不是最后一条数据
                        if (i != sleepArc.size() - 1) {
                            BLESleep sleepNext = sleepArc.get(i + 1);
                            int nextTime = sleepNext.getDateHour() * 60 + sleepNext.getDateMin();
                            if (firstTime > nextTime) {
                                nextTime = 24 * 60 + nextTime;
                            }
                            int sleeptime = nextTime - firstTime;
                            SleepData sleepData = new SleepData();
                            sleepData.setSleepType(sleep.getSleepMode());
                            sleepData.setSleepTypeTime(sleeptime);
                            sleepDatas.add(sleepData);
                        }
                    }
                }

                weekLastDay = Utils.getAddDay(weekLastDay);
                float sleepDuration = randomNumbersTab[j] * 60;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, sleepDuration, sleepTimes[j]);
                chartDataList.add(whd);
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        }
        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 1);
    }

    private void getSleepDayDataUET() {

    }

    private void getSleepWeekDataUET() {

    }

    private void getSleepMonthDataUET() {

    }

    /**
     * Shows the day before currentDate. The month name comes from the my_birthday_month array at
     * index month - 1, and the weekday name from main_date_week_arr at index getWeek - 1, so
     * getWeek is treated as 1-based.
     */
    private void showDayDate() {
        try {
            Slog.d("显示日期  currentDate  " + currentDate);
            Slog.d("显示日期  Utils.getSubtractDay(currentDate)  " + Utils.getSubtractDay(currentDate));
            String dateYear = Utils.getSubtractDay(currentDate).split("-")[0];
            String dateMonth = UIUtils.getResources().getStringArray(R.array.my_birthday_month)[Integer.valueOf(Utils.getSubtractDay(currentDate).split("-")[1].trim()) - 1];
            String dateDay = Utils.getSubtractDay(currentDate).split("-")[2];
            int week = DateTools.getWeek(DateTools.parseDate(Utils.getSubtractDay(currentDate)));
            //通过周的index 获取周字符串
            String weekStr = UIUtils.getResources().getStringArray(R.array.main_date_week_arr)[week - 1];

            sleepDetailsView.showTvDateYear(dateYear);
            sleepDetailsView.showTvDateMonth(dateMonth);
            sleepDetailsView.showTvDateDay(dateDay);
            sleepDetailsView.showTvDateToday(weekStr);
            // The second weekday label is cleared, and the weekday name goes in the "today" slot.
            sleepDetailsView.showTvDateWeek("");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void showDayDate(String sDate) {
        try {
            String dateYear = sDate.split("-")[0];
            String dateMonth = UIUtils.getResources().getStringArray(R.array.my_birthday_month)[Integer.valueOf(sDate.split("-")[1].trim()) - 1];
            String dateDay = sDate.split("-")[2];
            int week = DateTools.getWeek(DateTools.parseDate(sDate));
            //通过周的index 获取周字符串
            String weekStr = UIUtils.getResources().getStringArray(R.array.main_date_week_arr)[week - 1];

            sleepDetailsView.showTvDateYear(dateYear);
            sleepDetailsView.showTvDateMonth(dateMonth);
            sleepDetailsView.showTvDateDay(dateDay);

            if (sDate.equals(DateTools.getCurDateStr("yyyy-MM-dd"))) {
                sleepDetailsView.showTvDateToday(UIUtils.getString(R.string.main_tab_today));
                sleepDetailsView.showTvDateWeek(weekStr);
            } else {
                sleepDetailsView.showTvDateToday(weekStr);
                sleepDetailsView.showTvDateWeek("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Year and month name come from the week's start. The day text joins the start and end day
     * numbers, so a week crossing into the next month shows something like "29-04" under the start
     * month's name.
     */
    private void showWeekDate() {
        String dateYear = currentDate.split("-")[0];
        String dateMonth = UIUtils.getResources().getStringArray(R.array.my_birthday_month)[Integer.valueOf(currentDate.split("-")[1].trim()) - 1];
        String dateDayStart = currentDate.split("-")[2];
        String[] endDateStr = DateTools.getWeekEndStr(currentDate).split("-");
        String dateDayEnd = endDateStr[2];

        sleepDetailsView.showTvDateYear(dateYear);
        sleepDetailsView.showTvDateMonth(dateMonth);
        sleepDetailsView.showTvDateDay(dateDayStart + "-" + dateDayEnd);
        sleepDetailsView.showTvDateToday(UIUtils.getString(R.string.data_details_week));
        sleepDetailsView.showTvDateWeek("");
    }

    private void showMonthDate() {
        String dateYear = currentDate.split("-")[0];
        String dateMonth = UIUtils.getResources().getStringArray(R.array.my_birthday_month)[Integer.valueOf(currentDate.split("-")[1].trim()) - 1];

        sleepDetailsView.showTvDateYear(dateYear);
        sleepDetailsView.showTvDateMonth(dateMonth);
        sleepDetailsView.showTvDateDay("");
        sleepDetailsView.showTvDateToday(UIUtils.getString(R.string.data_details_month));
        sleepDetailsView.showTvDateWeek("");
    }

    /**
     * Colours the whole total and gives the hour digits [0, textHour) and minute digits [textHour
     * + 1, textMin) a size of 22 dp. For "7h30min", textHour is 1 and textMin is 4, so "7" and
     * "30" are enlarged.
     */
    private SpannableString totalCustomString() {
        int textHour = totalTimes.indexOf("" + str_h);
        int textMin = totalTimes.indexOf("" + str_m);
        SpannableString spannable = new SpannableString(totalTimes);
        if (textHour == -1 || textHour == -1) {
            return spannable;
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(UIUtils.getColor(R.color.progress_sleep_color));
        spannable.setSpan(colorSpan, 0, totalTimes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan hourSizeSpan = new AbsoluteSizeSpan(22, true);
        AbsoluteSizeSpan minuteSizeSpan = new AbsoluteSizeSpan(22, true);
        // When the minute label is missing, or sits before the hour label, the text is returned
        // coloured but not resized. "0 h 0 " has no minute label, so textMin is -1.
        if ((textHour + 1) > textMin) {
            return spannable;
        }
        spannable.setSpan(hourSizeSpan, 0, textHour, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体
        spannable.setSpan(minuteSizeSpan, textHour + 1, textMin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Looks for the literal "h" and "min" rather than str_h and str_m. In week and month views, "
     * AVG" is appended with its own colour, and the spans cover only the length of averageTimes.
     */
    private SpannableString averageCustomString() {
        int index = averageTimes.indexOf("h");
        int index2 = averageTimes.indexOf("min");
        SpannableString spannableString;
        ForegroundColorSpan colorSpan;
        if (currentDateType != DAY_DATA_DETAILS) {
            spannableString = new SpannableString(averageTimes + "  AVG");
            colorSpan = new ForegroundColorSpan(UIUtils.getColor(R.color.sleep_details_avg));//字体颜色

        } else {
            spannableString = new SpannableString(averageTimes);
            colorSpan = new ForegroundColorSpan(UIUtils.getColor(R.color.progress_sleep_color));//字体颜色

        }

        // An empty or label-less average, such as "" in the day view, is returned without spans.
        if (index == -1 || index2 == -1) {
            return spannableString;
        }

        spannableString.setSpan(colorSpan, 0, averageTimes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan hourSizeSpan = new AbsoluteSizeSpan(22, true);
        AbsoluteSizeSpan minuteSizeSpan = new AbsoluteSizeSpan(22, true);
        spannableString.setSpan(hourSizeSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体
        spannableString.setSpan(minuteSizeSpan, index + 1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Slog.d("返回的数据 " + spannableString);
        return spannableString;
    }

    /**
     * progress = total / (goal × 60) × 100, truncated: 450 minutes with a goal of 8 gives 450 /
     * 480 = 0.9375, so "93%". With a goal of 0 the float division gives Infinity, which the int
     * cast turns into Integer.MAX_VALUE, or NaN and so 0 when the total is also 0.
     */
    private void showProgressCustomString() {
        int progress = (int) (((float) currentTotalTimes / (goalSleep * 60)) * 100);
        String text = progress + "%" + " " + UIUtils.getString(R.string.main_today_goal);
        int index = text.indexOf(" ");
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(UIUtils.getColor(R.color.report_goal_color));//字体颜色
        // Everything up to the first space, the percentage, is coloured and enlarged, and the goal
        // text keeps the default style.
        spannableString.setSpan(colorSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan percentSizeSpan = new AbsoluteSizeSpan(22, true);
        spannableString.setSpan(percentSizeSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体
        sleepDetailsView.showTvDayProgress(spannableString);
    }

    /**
     * Builds a light slice and a deep slice from minute totals and fixes the start angle at 270,
     * because summary rows carry no clock times.
     */
    private void setSleepChartDataC(int currentLightTimes, int currentDeepTimes) {
        SleepChart sleepChart = new SleepChart();
        SleepChart sleepChart2 = new SleepChart();

        sleepChart.setSleepTimes(currentLightTimes);
        sleepChart.setSleepStateColor(R.color.piechart_light_color);
        sleepChart2.setSleepTimes(currentDeepTimes);
        sleepChart2.setSleepStateColor(R.color.piechart_deep_color);
        arrSleepCharts.add(sleepChart);
        arrSleepCharts.add(sleepChart2);
        chartStartPosition = CHART_INIT_POSITION;
    }

    /**
     * The same slice building as the 2503 helper, using getMode for the colour. The remainder is
     * 1440 minus the summary total of light plus deep.
     */
    private void setSleepChartDataD(List<Sleep> sleepList) {
        for (int i = 0; i < sleepList.size(); i++) {
            Sleep sleep = sleepList.get(i);
            int firstTime = sleep.getDateHour() * 60 + sleep.getDateMin();
            if (i == 0) {
                chartStartPosition = (int) ((firstTime / (float) DAY_TOTAL_MIN) * 360) + CHART_INIT_POSITION;
            }

            if (i != sleepList.size() - 1) {
                Sleep nextSleep2 = sleepList.get(i + 1);
                int nextTime = nextSleep2.getDateHour() * 60 + nextSleep2.getDateMin();
                if (firstTime > nextTime) {
                    nextTime = 24 * 60 + nextTime;
                }
                int sleeptime = nextTime - firstTime;
                SleepChart sleepChart = new SleepChart();
                sleepChart.setSleepTimes(sleeptime);
                switch (sleep.getMode()) {
                    case 0:
                        sleepChart.setSleepStateColor(R.color.piechart_sober_color);
                        break;
                    case 1:
                        sleepChart.setSleepStateColor(R.color.piechart_light_color);
                        break;
                    case 2:
                        sleepChart.setSleepStateColor(R.color.piechart_deep_color);
                        break;
                }
                arrSleepCharts.add(sleepChart);
            }
        }

        int witoutTime = DAY_TOTAL_MIN - currentTotalTimes;
        SleepChart sleepChart = new SleepChart();
        sleepChart.setSleepTimes(witoutTime);
        sleepChart.setSleepStateColor(R.color.piechart_without_color);
        arrSleepCharts.add(sleepChart);
    }

    /**
     * The same slice building as the 2503 helper for BLE records. The remainder uses the light
     * plus deep total from the summary row.
     */
    private void setSleepChartDataBLE(List<BLESleep> sleepList) {
        for (int i = 0; i < sleepList.size(); i++) {
            BLESleep sleep = sleepList.get(i);
            int firstTime = sleep.getDateHour() * 60 + sleep.getDateMin();
            if (i == 0) {
                chartStartPosition = (int) ((firstTime / (float) DAY_TOTAL_MIN) * 360) + CHART_INIT_POSITION;
            }

            if (i != sleepList.size() - 1) {
                BLESleep nextSleep = sleepList.get(i + 1);
                int nextTime = nextSleep.getDateHour() * 60 + nextSleep.getDateMin();
                if (firstTime > nextTime) {
                    nextTime = 24 * 60 + nextTime;
                }
                int sleeptime = nextTime - firstTime;
                SleepChart sleepChart = new SleepChart();
                sleepChart.setSleepTimes(sleeptime);
                switch (sleep.getSleepMode()) {
                    case 0:
                        sleepChart.setSleepStateColor(R.color.piechart_sober_color);
                        break;
                    case 1:
                        sleepChart.setSleepStateColor(R.color.piechart_light_color);
                        break;
                    case 2:
                        sleepChart.setSleepStateColor(R.color.piechart_deep_color);
                        break;
                }
                arrSleepCharts.add(sleepChart);
            }
        }

        int witoutTime = DAY_TOTAL_MIN - currentTotalTimes;
        SleepChart sleepChart = new SleepChart();
        sleepChart.setSleepTimes(witoutTime);
        sleepChart.setSleepStateColor(R.color.piechart_without_color);
        arrSleepCharts.add(sleepChart);
    }

    /**
     * A record's stored duration in seconds / 60 sets its slice when non-zero, otherwise the gap
     * to the next record does. Mode 1 is deep, 2 light and 3 awake. The remainder slice takes away
     * both the total and Fitcloudsober.
     */
    private void setSleepChartDataFitC(List sleepList) {

        int sum_todaysleep = 0;

        boolean hasviersTime = false;

        for (int i = 0; i < sleepList.size(); i++) {
            FitCloudSleep sleep = (FitCloudSleep) sleepList.get(i);
            int firstTime = sleep.getDateHour() * 60 + sleep.getDateMin();

            Slog.d("显示 sleep " + sleep.toString());

            if (i == 0) {
                chartStartPosition = (int) ((firstTime / (float) DAY_TOTAL_MIN) * 360) + CHART_INIT_POSITION;
            }

            if (i != sleepList.size() - 1) {
                FitCloudSleep nextSleep2 = (FitCloudSleep) sleepList.get(i + 1);
                int nextTime = nextSleep2.getDateHour() * 60 + nextSleep2.getDateMin();
                if (firstTime > nextTime) {
                    nextTime = 24 * 60 + nextTime;
                }

                int sleeptime = nextTime - firstTime;
                SleepChart sleepChart = new SleepChart();
                // Modes other than 1 to 3 leave the slice with SleepChart's default time and
                // colour, and it is still added.
                switch (sleep.getSleepMode()) {
                    case 1:
                        if (sleep.getDeep() != 0) {
                            sleepChart.setSleepTimes(sleep.getDeep() / 60);
                        } else {
                            sleepChart.setSleepTimes(sleeptime);
                        }
                        hasviersTime = true;
                        sleepChart.setSleepStateColor(R.color.piechart_deep_color);
                        Slog.d("绘制深睡");
                        break;
                    case 2:
                        if (sleep.getLight() != 0) {
                            sleepChart.setSleepTimes(sleep.getLight() / 60);
                        } else {
                            sleepChart.setSleepTimes(sleeptime);
                        }
                        hasviersTime = true;
                        sleepChart.setSleepStateColor(R.color.piechart_light_color);
                        Slog.d("绘制潜睡");
                        break;
                    case 3:
                        if (sleep.getSober() != 0) {
                            sleepChart.setSleepTimes(sleep.getSober() / 60);
                        } else {
                            sleepChart.setSleepTimes(sleeptime);
                        }
                        // An awake record gets the awake colour only after a deep or light slice
                        // has appeared and only on the FitCloud UI version. Its seconds then go
                        // into sum_todaysleep. Otherwise it is drawn as empty time, and its
                        // minutes become Fitcloudsober, where the last such record wins.
                        if (hasviersTime && Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) {
                            sleepChart.setSleepStateColor(R.color.piechart_sober_color);
                            sum_todaysleep += sleep.getSober();
                        } else {
                            sleepChart.setSleepStateColor(R.color.piechart_without_color);
                            Fitcloudsober = sleep.getSober() / 60;
                        }
                        Slog.d("绘制醒来");
                        break;
                }
                arrSleepCharts.add(sleepChart);
            }
        }
        // When awake slices were counted, their seconds replace the awake text computed by the gap
        // scan.
        if (sum_todaysleep != 0) {
            awakeTimeStr = DateTools.secToTime(sum_todaysleep).replace(":", str_h);
        }
        // Example: total 420 and Fitcloudsober 30 leave a remainder slice of 990 minutes.
        int witoutTime = DAY_TOTAL_MIN - currentTotalTimes - Fitcloudsober;
        SleepChart sleepChart = new SleepChart();
        Slog.d("Fitcloudsober " + Fitcloudsober);
        sleepChart.setSleepTimes(witoutTime);
        Slog.d("总时长 " + currentTotalTimes);
        sleepChart.setSleepStateColor(R.color.piechart_without_color);
        arrSleepCharts.add(sleepChart);
    }


    /**
     * A day's bar covers that date's records after 21 o'clock plus the next date's records up to
     * 12 o'clock, adding deep seconds from mode 1 and light seconds from mode 2. Bars are in
     * hours, and the average uses only days with sleep.
     */
    private void getfITcWeekSleepData() {

        List<FitCloudSleep> monthArc = DBHelper.getInstance(context).getFitCloudSleepDao().queryBuilder()
                .where(FitCloudSleepDao.Properties.Mid.eq(mid))
                .where(FitCloudSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(FitCloudSleepDao.Properties.DateWeek.eq(currentDateWeek))
                .where(FitCloudSleepDao.Properties.DateYear.eq(currentDateYear))
                .where(FitCloudSleepDao.Properties.Subsection.eq(true))
                .build().list();

        String weekLastDay = currentDate;

        //查无数据
        if (monthArc == null || monthArc.size() < 1) {
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
            }
        } else {
            int light = 0;
            int deep = 0;
            int sober = 0;

            for (int j = 0; j < numberOfPoints; j++) {

                float total_todaysleep = 0;
                int sleep = 0;

                for (int i = 0; i < monthArc.size(); i++) {
                    FitCloudSleep fitCloudSleep = monthArc.get(i);
                    // The next date is worked out for each record, and a record can match both
                    // checks only if the two dates are equal, which they are not.
                    String nextDay = Utils.getAddDay(weekLastDay);

                    if (fitCloudSleep.getDate().equals(weekLastDay)) {
                        Slog.d("图标统计数 1 ");

                        // A record without a mode ends the method before the totals, strings and
                        // chart list are set, and the view gets no week list for this load.
                        if (fitCloudSleep.getSleepMode() == null) {
                            return;
                        }

                        // Only hours 22 and 23 pass on the day itself, and hours 0 to 12 pass on
                        // the next day.
                        if (fitCloudSleep.getDateHour() > 21) {
                            switch (fitCloudSleep.getSleepMode()) {
                                case 1:
                                    deep += 10;
                                    sleep += fitCloudSleep.getDeep();
                                    break;
                                case 2:
                                    light += 10;
                                    sleep += fitCloudSleep.getLight();
                                    break;
                                case 3:
                                    sober += 10;
                                    break;
                            }
                        }
                    }

                    if (fitCloudSleep.getDate().equals(nextDay)) {
                        Slog.d("图标统计数 2 ");
                        if (fitCloudSleep.getSleepMode() == null) {
                            return;
                        }
                        if (fitCloudSleep.getDateHour() <= 12) {
                            switch (fitCloudSleep.getSleepMode()) {
                                case 1:
                                    deep += 10;
                                    sleep += fitCloudSleep.getDeep();
                                    break;
                                case 2:
                                    light += 10;
                                    sleep += fitCloudSleep.getLight();
                                    break;
                                case 3:
                                    sober += 10;
                                    break;
                            }
                        }
                    }
                    total_todaysleep = deep + light;
                    Slog.d("dada 添加图表数据 " + sleep);
                }
                Slog.d("本周睡眠时长  \ntodaySleep " + total_todaysleep + "  light " + light + " deep " + deep + " sober; " + sober);
                weekLastDay = Utils.getAddDay(weekLastDay);
                // Seconds to hours: 27000 gives 7.5.
                float hours = (float) sleep / 3600;
                Slog.d("当前randomNumbersTab: [j]  " + hours);
                randomNumbersTab[j] = hours;
                if (sleep != 0) {
                    daysWithSleep++;
                    Slog.d("合计 有效数据天数  " + daysWithSleep);
                }
                Slog.d("total_todaysleep 当前睡眠  " + sleep);
                currentTotalTimes = currentTotalTimes + sleep / 60;
            }
        }

        Slog.d("daysWithSleep  有效数据天数" + daysWithSleep);
        // With no day counted, the total is 0, so the average is 0 as well.
        if (daysWithSleep == 0) {
            currentAverageTimes = currentTotalTimes;
        } else {
            currentAverageTimes = (currentTotalTimes / daysWithSleep);
            Slog.d("currentTotalTimes 当前时间  " + currentTotalTimes);
        }


        totalTimes = currentTotalTimes / 60 + " " + str_h + " " + currentTotalTimes % 60 + " " + str_m;
        averageTimes = currentAverageTimes / 60 + " " + str_h + " " + currentAverageTimes % 60 + " " + str_m;

        Slog.d("本周 currentAverageTimes "
                + currentAverageTimes + " currentTotalTimes :"
                + currentTotalTimes + " numberOfPoints :"
                + numberOfPoints);
        Slog.d("总睡眠 totalTimes  " + totalTimes + " 平均睡眠 averageTimes    " + averageTimes);

        List<FitCloudSleep> weekArc = DBHelper.getInstance(context).getFitCloudSleepDao().queryBuilder()
                .where(FitCloudSleepDao.Properties.Mid.eq(mid))
                .where(FitCloudSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(FitCloudSleepDao.Properties.DateWeek.eq(currentDateWeek))
                .where(FitCloudSleepDao.Properties.DateYear.eq(currentDateYear))
                .where(FitCloudSleepDao.Properties.Subsection.eq(true))
                .build().list();

        if (weekArc != null && weekArc.size() > 0) {
            String weekLast = currentDate;
            String[] sleepTimes = new String[numberOfPoints];

            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();

                // Segments follow the same windows as the bars: after 21 o'clock on the day and up
                // to 12 o'clock on the next date. Each lasts until the next element of the week
                // list.
                for (int i = 0; i < weekArc.size(); i++) {
                    String nextDay = Utils.getAddDay(weekLast);
                    FitCloudSleep fitCloudSleep = weekArc.get(i);

                    if (weekLast.equals(fitCloudSleep.getDate())) {
                        //设置 弹框的第一个时间
                        if (sleepTimes[j] == null) {
                            sleepTimes[j] = fitCloudSleep.getDate() + " " + setTime(fitCloudSleep.getDateHour()) + ":" + setTime(fitCloudSleep.getDateMin()) + ":00";
                        }

                        Slog.d("当天的睡眠 1 " + fitCloudSleep.getDateHour());
                        if (fitCloudSleep.getDateHour() > 21) {
                            Slog.d("昨天的数据");
                            int firsttime = fitCloudSleep.getDateHour() * 60 + fitCloudSleep.getDateMin();

                            //不是最后一条数据
                            if (i != weekArc.size() - 1) {
                                FitCloudSleep fitCloudSleepNext = weekArc.get(i + 1);
                                int nextTime = fitCloudSleepNext.getDateHour() * 60 + fitCloudSleepNext.getDateMin();
                                if (firsttime > nextTime) {
                                    nextTime = 24 * 60 + nextTime;
                                }
                                int sleeptime = nextTime - firsttime;
                                SleepData sleepData = new SleepData();
                                sleepData.setSleepType(fitCloudSleep.getSleepMode());
                                sleepData.setSleepTypeTime(sleeptime);
                                sleepDatas.add(sleepData);
                            }
                        }
                    }

                    if (nextDay.equals(fitCloudSleep.getDate())) {
                        Slog.d("当天的睡眠 2 " + fitCloudSleep.getDateHour());

                        if (fitCloudSleep.getDateHour() <= 12) {
                            int firstTime = fitCloudSleep.getDateHour() * 60 + fitCloudSleep.getDateMin();

                            //不是最后一条数据
                            if (i != weekArc.size() - 1) {
                                FitCloudSleep nextSleep2 = weekArc.get(i + 1);
                                int nextTime = nextSleep2.getDateHour() * 60 + nextSleep2.getDateMin();
                                if (firstTime > nextTime) {
                                    nextTime = 24 * 60 + nextTime;
                                }
                                int sleeptime = nextTime - firstTime;
                                SleepData sleepData = new SleepData();
                                sleepData.setSleepType(fitCloudSleep.getSleepMode());
                                sleepData.setSleepTypeTime(sleeptime);
                                sleepDatas.add(sleepData);
                            }
                        }
                    }
                }

                weekLast = Utils.getAddDay(weekLast);
                float sleepDuration = randomNumbersTab[j] * 60;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, sleepDuration, sleepTimes[j]);
                chartDataList.add(whd);
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        }
        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 0);
    }


    private int getSleepDuration(int hour, int min) {
        return hour * 60 + min;
    }


    /**
     * Turns "H:MM" into minutes: "7:25" gives 420 + 25 = 445. A non-numeric part becomes an
     * IllegalArgumentException without a message, a string without ':' fails on the missing second
     * field, and a null string throws before the split.
     */
    private int resolveSleepTimes(String timeString) {
        try {
            String[] spiltData = timeString.split(":");
            int hour = Integer.valueOf(spiltData[0].trim()) * 60;
            int min = Integer.valueOf(spiltData[1].trim());
            return hour + min;
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives "07" and 12 stays "12".
     */
    private String setTime(int time) {
        return time > 9 ? time + "" : "0" + time;
    }


    /**
     * The night is the previous day's detailed records from 22 to 24 o'clock plus currentDate's
     * from 0 to 21 o'clock. Each record stands for 10 minutes of its mode. Example: 6 awake, 15
     * light and 9 deep records give 60, 150 and 90, so a total of 240 and "4 h 0 min".
     */
    private void getSleepDayDataWDB() {

        List<WdbSleep> ListsleepTimes = new ArrayList<>();

        int light = 0;
        int deep = 0;
        int sober = 0;

        List<WdbSleep> sleepList = DBHelper.getInstance(context).getWdbSleepDao().queryBuilder()
                .where(WdbSleepDao.Properties.Mid.eq(mid))
                .where(WdbSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(WdbSleepDao.Properties.Date.eq(Utils.getSubtractDay(currentDate)))
                .where(WdbSleepDao.Properties.DateHour.between(22, 24))
                .where(WdbSleepDao.Properties.Subsection.eq(true))
                .orderAsc(WdbSleepDao.Properties.DateHour)
                .build().list();

        ListsleepTimes.addAll(sleepList);


        List<WdbSleep> wakeUpList = DBHelper.getInstance(context).getWdbSleepDao().queryBuilder()
                .where(WdbSleepDao.Properties.Mid.eq(mid))
                .where(WdbSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(WdbSleepDao.Properties.Date.eq(currentDate))
                .where(WdbSleepDao.Properties.DateHour.between(0, 21))
                .where(WdbSleepDao.Properties.Subsection.eq(true))
                .orderAsc(WdbSleepDao.Properties.DateHour)
                .build().list();

        ListsleepTimes.addAll(wakeUpList);


        for (WdbSleep sleepTimes : ListsleepTimes) {
            switch (sleepTimes.getSleepMode()) {
                case 0:
                    sober += 10;
                    break;
                case 1:
                    light += 10;
                    break;
                case 2:
                    deep += 10;
                    break;
            }
        }

        if (sober > 0){
            awakeTimeStr = sober / 60 + " h " + sober % 60 + " min";
        }else {
            awakeTimeStr = "0 h 0 min";
        }

        if (light > 0){
            lightTimes = light / 60 + " h " + light % 60 + " min";
        }else {
            lightTimes = "0 h 0 min";
        }

        if (deep > 0){
            deepTimes = deep / 60 + " h " + deep % 60 + " min";
        }else {
            deepTimes = "0 h 0 min";
        }

        currentTotalTimes = light + deep;

        Log.d(TAG, "getSleepDayDataWDB:  睡眠总长 " + currentTotalTimes);
        if (currentTotalTimes > 0){
            totalTimes = currentTotalTimes / 60 + " h " + currentTotalTimes % 60 + " min";
        }else {
            totalTimes = "0 h 0 min";
        }

        if (ListsleepTimes.size() > 0) {
            Log.d(TAG, "getSleepDayDataWDB:    sleeplist  " + sleepList.size());
            Log.d(TAG, "getSleepDayDataWDB:    wakelist  " + wakeUpList.size());
            // Bed time comes from the first evening record, or from the first morning record when
            // the evening is empty. If only evening records exist, wakeUpTime stays "".
            if (sleepList.size() > 0) {
                WdbSleep wdbSleep = sleepList.get(0);
                bedTiem = wdbSleep.getDateHour() + " h " + wdbSleep.getDateMin();
                Log.d(TAG, "getSleepDayDataWDB:    sleeplist  " + bedTiem);
            } else if (wakeUpList.size() > 0) {//可能只查到起床时间，未查到就寝时间
                WdbSleep wdbSleep = wakeUpList.get(0);
                bedTiem = wdbSleep.getDateHour() + " h " + wdbSleep.getDateMin();
                WdbSleep wakeUp = wakeUpList.get(wakeUpList.size() - 1);
                wakeUpTime = wakeUp.getDateHour() + " h " + wakeUp.getDateMin();
                Log.d(TAG, "getSleepDayDataWDB:    wakelist  " + wakeUpTime);
            }
            if (wakeUpList.size() > 0) {
                WdbSleep wakeUp = wakeUpList.get(wakeUpList.size() - 1);
                wakeUpTime = wakeUp.getDateHour() + " h " + wakeUp.getDateMin();
                Log.d(TAG, "getSleepDayDataWDB:    wakelist  " + wakeUpTime);
            }
        } else {//两个都查不到，则都显示0
            bedTiem = "0 h 0";
            wakeUpTime = "0 h 0";
        }
        // Called even with no records. Then only the remainder slice of 1440 is added, and
        // chartStartPosition is not set.
        setSleepChartDataWDB(ListsleepTimes);
    }


    /**
     * Detailed records, 10 minutes each, give the bars by date string. Awake records count too, so
     * 42 records on a day give 420 minutes and a bar of 7.0.
     */
    private void getSleepWeekDataWDB() {
        List<WdbSleep> sleepList = DBHelper.getInstance(context).getWdbSleepDao().queryBuilder()
                .where(WdbSleepDao.Properties.Mid.eq(mid))
                .where(WdbSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(WdbSleepDao.Properties.DateWeek.eq(currentDateWeek))
                .where(WdbSleepDao.Properties.DateYear.eq(currentDateYear))
                .where(WdbSleepDao.Properties.Subsection.eq(true))
                .build().list();

        String weekLastDay = currentDate;
        //查无数据
        if (sleepList == null || sleepList.size() < 1) {
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                int todaySleep = 0;
                int sober = 0;
                int deep = 0;
                int light = 0;
                for (int i = 0; i < sleepList.size(); i++) {
                    WdbSleep sleep = sleepList.get(i);
                    if (sleep.getDate().equals(weekLastDay)) {
                        switch (sleep.getSleepMode()) {
                            case 0:
                                sober += 10;
                                break;
                            case 1:
                                light += 10;
                                break;
                            case 2:
                                deep += 10;
                                break;
                        }
                        // The running sum of the three counters, so after the loop it holds the
                        // day's full count in minutes.
                        todaySleep = light + deep + sober;
                    }
                }
                weekLastDay = Utils.getAddDay(weekLastDay);
                float hours = (float) todaySleep / 60;
                randomNumbersTab[j] = hours;
                currentTotalTimes += todaySleep;
            }
        }


        // The average is over all 7 days.
        currentAverageTimes = currentTotalTimes / numberOfPoints;
        totalTimes = currentTotalTimes / 60 + " h " + currentTotalTimes % 60 + " min";
        averageTimes = currentAverageTimes / 60 + " h " + currentAverageTimes % 60 + " min";

        List<WdbSleep> sleepArc = DBHelper.getInstance(context).getWdbSleepDao().queryBuilder()
                .where(WdbSleepDao.Properties.Mid.eq(mid))
                .where(WdbSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(WdbSleepDao.Properties.DateWeek.eq(currentDateWeek))
                .where(WdbSleepDao.Properties.DateYear.eq(currentDateYear))
                .where(WdbSleepDao.Properties.Subsection.eq(true))
                .build().list();

        if (sleepArc != null && sleepArc.size() > 0) {
            String weekLastDay1 = currentDate;
            String[] sleepTimes = new String[numberOfPoints];

            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();

                for (int i = 0; i < sleepArc.size(); i++) {

                    WdbSleep sleep = sleepArc.get(i);

                    if (weekLastDay1.equals(sleep.getDate())) {
                        //设置 弹框的第一个时间
                        if (sleepTimes[j] == null) {
                            sleepTimes[j] = sleep.getDate() + " " + setTime(sleep.getDateHour()) + ":" + setTime(sleep.getDateMin()) + ":00";
                        }
                        int firstTime = sleep.getDateHour() * 60 + sleep.getDateMin();
                        //不是最后一条数据
                        if (i != sleepArc.size() - 1) {
                            WdbSleep sleepNext = sleepArc.get(i + 1);
                            int nextTime = sleepNext.getDateHour() * 60 + sleepNext.getDateMin();
                            if (firstTime > nextTime) {
                                nextTime = 24 * 60 + nextTime;
                            }
                            int sleeptime = nextTime - firstTime;
                            SleepData sleepData = new SleepData();
                            sleepData.setSleepType(sleep.getSleepMode());
                            sleepData.setSleepTypeTime(sleeptime);
                            sleepDatas.add(sleepData);
                        }
                    }
                }
                weekLastDay1 = Utils.getAddDay(weekLastDay1);
                float sleepDuration = randomNumbersTab[j] * 60;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, sleepDuration, sleepTimes[j]);
                chartDataList.add(whd);
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        }
        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 0);
    }

    /**
     * Month form of the WDB routine: bars by getDateDay from 10-minute records, including awake
     * ones. The same list is reused for segments matched by date string from the first of the
     * month.
     */
    private void getSleepMonthDataWDB() {
        List<WdbSleep> sleepList = DBHelper.getInstance(context).getWdbSleepDao().queryBuilder()
                .where(WdbSleepDao.Properties.Mid.eq(mid))
                .where(WdbSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(WdbSleepDao.Properties.DateMonth.eq(currentDateMonth))
                .where(WdbSleepDao.Properties.DateYear.eq(currentDateYear))
                .where(WdbSleepDao.Properties.Subsection.eq(true))
                .build().list();

        //查无数据
        if (sleepList == null || sleepList.size() < 1) {
            for (int j = 0; j < numberOfPoints; j++) {
                randomNumbersTab[j] = 0;
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                int todaySleep = 0;
                int sober = 0;
                int deep = 0;
                int light = 0;
                for (int i = 0; i < sleepList.size(); i++) {
                    WdbSleep sleep = sleepList.get(i);
                    if (sleep.getDateDay() == j + 1) {
                        switch (sleep.getSleepMode()) {
                            case 0:
                                sober += 10;
                                break;
                            case 1:
                                light += 10;
                                break;
                            case 2:
                                deep += 10;
                                break;
                        }
                        todaySleep = light + deep + sober;
                    }
                }
                float hours = (float) todaySleep / 60;
                randomNumbersTab[j] = hours;
                currentTotalTimes += todaySleep;
            }
        }

        currentAverageTimes = currentTotalTimes / numberOfPoints;
        totalTimes = currentTotalTimes / 60 + " h " + currentTotalTimes % 60 + " min";
        averageTimes = currentAverageTimes / 60 + " h " + currentAverageTimes % 60 + " min";

        if (sleepList != null && sleepList.size() > 0) {
            String weekLastDay = currentDate;
            String[] sleepTimes = new String[numberOfPoints];

            for (int j = 0; j < numberOfPoints; j++) {
                //加入一天的睡眠时间点数据
                ArrayList<SleepData> sleepDatas = new ArrayList<>();

                for (int i = 0; i < sleepList.size(); i++) {

                    WdbSleep sleep = sleepList.get(i);

                    if (weekLastDay.equals(sleep.getDate())) {
                        //设置 弹框的第一个时间
                        if (sleepTimes[j] == null) {
                            sleepTimes[j] = sleep.getDate() + " " + setTime(sleep.getDateHour()) + ":" + setTime(sleep.getDateMin()) + ":00";
                        }
                        int firstTime = sleep.getDateHour() * 60 + sleep.getDateMin();
                        //不是最后一条数据
                        if (i != sleepList.size() - 1) {
                            WdbSleep sleepNext = sleepList.get(i + 1);
                            int nextTime = sleepNext.getDateHour() * 60 + sleepNext.getDateMin();
                            if (firstTime > nextTime) {
                                nextTime = 24 * 60 + nextTime;
                            }
                            int sleeptime = nextTime - firstTime;
                            SleepData sleepData = new SleepData();
                            sleepData.setSleepType(sleep.getSleepMode());
                            sleepData.setSleepTypeTime(sleeptime);
                            sleepDatas.add(sleepData);
                        }
                    }
                }

                weekLastDay = Utils.getAddDay(weekLastDay);
                float sleepDuration = randomNumbersTab[j] * 60;
                SleepLineChartData whd = new SleepLineChartData(sleepDatas, sleepDuration, sleepTimes[j]);
                chartDataList.add(whd);
            }
        } else {
            for (int j = 0; j < numberOfPoints; j++) {
                SleepLineChartData whd = new SleepLineChartData(null, 0, null);
                chartDataList.add(whd);
            }
        }
        sleepDetailsView.showWeekAndMonthSleepData(chartDataList, 1);
    }

    /**
     * The same slice building as the 2503 helper. Records arrive sorted by hour within each of the
     * two queries, and the evening list comes before the morning list.
     */
    private void setSleepChartDataWDB(List<WdbSleep> ListsleepTimes) {
        for (int i = 0; i < ListsleepTimes.size(); i++) {
            WdbSleep wdbSleep = ListsleepTimes.get(i);
            int firstTime = wdbSleep.getDateHour() * 60 + wdbSleep.getDateMin();
            if (i == 0) {
                chartStartPosition = (int) ((firstTime / (float) DAY_TOTAL_MIN) * 360) + CHART_INIT_POSITION;
            }

            if (i != ListsleepTimes.size() - 1) {
                WdbSleep nextsleep = ListsleepTimes.get(i + 1);
                int nextTime = nextsleep.getDateHour() * 60 + nextsleep.getDateMin();
                if (firstTime > nextTime) {
                    nextTime = 24 * 60 + nextTime;
                }
                int sleeptime = nextTime - firstTime;
                SleepChart sleepChart = new SleepChart();

                Log.d(TAG, "setSleepChartDataWDB: 每次睡眠时间  " + sleeptime);
                sleepChart.setSleepTimes(sleeptime);
                switch (wdbSleep.getSleepMode()) {
                    case 0:
                        sleepChart.setSleepStateColor(R.color.piechart_sober_color);
                        break;
                    case 1:
                        sleepChart.setSleepStateColor(R.color.piechart_light_color);
                        break;
                    case 2:
                        sleepChart.setSleepStateColor(R.color.piechart_deep_color);
                        break;
                }
                arrSleepCharts.add(sleepChart);
            }
        }

        // The total here is light plus deep only, with the 10-minute counts as minutes, so 240
        // leaves a remainder slice of 1200.
        int witoutTime = DAY_TOTAL_MIN - currentTotalTimes;
        Log.d(TAG, "setSleepChartDataWDB: 睡眠总长   " + currentTotalTimes);
        SleepChart sleepChart = new SleepChart();
        sleepChart.setSleepTimes(witoutTime);
        sleepChart.setSleepStateColor(R.color.piechart_without_color);
        arrSleepCharts.add(sleepChart);
    }
}
