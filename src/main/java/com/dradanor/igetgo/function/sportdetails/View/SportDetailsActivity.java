/*
 * Displays sport totals and a per-bucket column chart for one activity type over a week, a month,
 * a year or all recorded years. The tab, arrow, calendar and mode handlers pick a period (timeType
 * plus one date string per period) and call getWeekData, getMonthData, getYearData or
 * presenter.getAllData. The presenter answers through one of the SportDetailsView show methods,
 * each taking a different record type. Each show method resets the shared totals with
 * setDefaultData, sums time, calories and distance, and fills one value per bucket into distances.
 * It then passes the totals to the text display and the buckets to showDistanceChartData.
 * numberOfPoints must be set before an answer arrives, because setDefaultData sizes distances from
 * it and the chart and axis labels loop over it.
 */
package com.dradanor.igetgo.function.sportdetails.View;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.calendar.CalendarActivity;
import com.dradanor.igetgo.function.sportdetails.Presenter.SportDetailsPresenter;
import com.dradanor.igetgo.main.OsportApplication;
import com.dradanor.igetgo.utils.Arith;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Implements SportDetailsView so the presenter can push results back. The activity is also the
 * click listener for the period tabs, the arrows, the calendar icon and the toolbar title.
 */
public class SportDetailsActivity extends BaseActivity implements View.OnClickListener, SportDetailsView {

    private Button btnWeek, btnMonth, btnYear, btnAll;
    private TextView tvDistance, tvSportUnit, tvCalorie, tvTotalTime, tvAveragePace, tvSportAverage;
    private ImageView ivPrevious, ivNext, ivCalender;

    private TextView tvDay, tvMonth, tvYear;
    private ColumnChartView chartView;
    private RelativeLayout rlSwim;
    private LinearLayout llSportAverage, llSportCalories;

    /**
     * Reference date for the week view, as a year-month-day string split on '-'. Any day inside
     * the week works, because the week bounds are derived from it.
     */
    private String sportWeekDate;

    /**
     * Reference date for the month view; only its year and month parts decide the period and the
     * bucket count.
     */
    private String sportMonthDate;

    /**
     * Reference date for the year view; the arrows shift it by whole calendar years through
     * Calendar.add.
     */
    private String sportYearDate;

    /**
     * Running totals rebuilt by every show method after setDefaultData zeroes them. Their units
     * depend on the record source, and showSportData divides calories and distance by 1000 for
     * display.
     */
    private int times;
    private int calories;
    private int distance;

    /**
     * Last formatted pace or speed text, rewritten each time non-swimming totals are shown.
     */
    private String pace;
    /**
     * Mode code handed to the presenter for every query. It comes from getSampleSportData or the
     * presenter's get...Mode methods and is kept apart from mode.
     */
    private int sportMode;

    /**
     * Period kinds held in timeType. The show methods test timeType > monthType, so year and all
     * must keep the two highest values.
     */
    private static final int weekType = 0;
    private static final int monthType = 1;
    private static final int yearType = 2;
    private static final int allType = 3;

    private TextView tvActivityTitle;

    private ImageView imgModeWalking, imgModeRunning, imgModeTrail, imgModeIndoor;
    private ImageView imgModeHiking, imgModeBiking, imgModeSwim;

    private RelativeLayout rl_trail;

    private PopupWindow popupwindow;

    /**
     * Menu selection that drives the toolbar title, the highlighted popup icon and the bar colour.
     * It starts as MODE_RUNNING, and onCreate switches it to MODE_WALKING for two device types.
     */
    private int mode = 2;
    private final int MODE_WALKING = 1;
    private final int MODE_RUNNING = 2;
    private final int MODE_TRAIL = 3;
    private final int MODE_INDOOR = 4;
    private final int MODE_HIKING = 5;
    private final int MODE_BIKING = 6;
    private final int MODE_SWIM = 7;

    private SportDetailsPresenter presenter;

    /**
     * Day cursor for week and month buckets. setDefaultData sets it to the first day of the period
     * and each bucket pass advances it by one day; it stays empty for year and all.
     */
    private String selectDate;

    /**
     * Value per chart bucket, in km for distance, or calories when swimming. setDefaultData sizes
     * it and showDistanceChartData reads it.
     */
    private float[] distances;
    /**
     * Chart bucket count: 7 for a week, the number of days in the month, 12 for a year, or one per
     * entry of yearList for the all view.
     */
    private int numberOfPoints = 7;

    private int timeType = weekType;

    /**
     * Years found in the current result, one per change of year between consecutive records. In
     * the all view, bucket i matches yearList.get(i).
     */
    private ArrayList<Integer> yearList;

    /**
     * Year of the last record passed to setYearList; 0 means no record has been seen yet.
     */
    private int firstYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_details);

        // Decided before initToolbar, which reads mode to pick the title, so these two device
        // types open on walking.
        if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_2503 || PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
            mode = MODE_WALKING;

        }

        // initToolbar must come first so the title matches mode; initView then creates the
        // presenter and starts the first week query.
        initToolbar();
        initView();


        // Theme value 1 gets the dark background; any other value gets the white one.
        findViewById(R.id.ll_sport_details).setBackgroundColor(OsportApplication.osportTheme==1?getResources().getColor(R.color.black_primary_color):getResources().getColor(R.color.white_bg_color));

    }

    @Override
    public void initView() {
        btnWeek = (Button) findViewById(R.id.btn_sport_details_week);
        btnMonth = (Button) findViewById(R.id.btn_sport_details_month);
        btnYear = (Button) findViewById(R.id.btn_sport_details_year);
        btnAll = (Button) findViewById(R.id.btn_sport_details_all);
        ivNext = (ImageView) findViewById(R.id.iv_sport_details_next);
        ivPrevious = (ImageView) findViewById(R.id.iv_sport_details_previous);
        ivCalender = (ImageView) findViewById(R.id.iv_sport_details_calendar);
        tvDistance = (TextView) findViewById(R.id.tv_sport_details_km);
        tvTotalTime = (TextView) findViewById(R.id.tv_sport_details_total_time);
        tvCalorie = (TextView) findViewById(R.id.tv_sport_details_calories);
        tvAveragePace = (TextView) findViewById(R.id.tv_sport_details_average_pace);
        tvSportAverage = (TextView) findViewById(R.id.tv_sport_details_average);
        tvSportUnit = (TextView) findViewById(R.id.tv_sport_details_unit);
        llSportAverage = (LinearLayout) findViewById(R.id.ll_sport_details_average);
        llSportCalories = (LinearLayout) findViewById(R.id.ll_sport_details_calories);

        tvDay = (TextView) findViewById(R.id.tv_sport_details_day);
        tvMonth = (TextView) findViewById(R.id.tv_sport_details_month);
        tvYear = (TextView) findViewById(R.id.tv_sport_details_year);

        chartView = (ColumnChartView) findViewById(R.id.chart_sport_details);
        btnWeek.setOnClickListener(this);
        btnMonth.setOnClickListener(this);
        btnYear.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        ivCalender.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);

        // Tab text colour follows the theme; see setBtnTheme.
        setBtnTheme();

        // All three period cursors start at today, so the first visit to each tab shows the period
        // that contains today.
        sportWeekDate = DateTools.getDay(System.currentTimeMillis());
        sportMonthDate = DateTools.getDay(System.currentTimeMillis());
        sportYearDate = DateTools.getDay(System.currentTimeMillis());
        showTitleTime(sportWeekDate);

        // The presenter exists before the first query. getSampleSportData receives today's date
        // string and returns the initial mode code.
        presenter = new SportDetailsPresenter(this);

        sportMode = presenter.getSampleSportData(sportWeekDate);

        // Week is the first tab shown, which matches the starting value of timeType.
        getWeekData();
    }

    /**
     * Fills the header from a year-month-day string. It shows the day range of its week as
     * startDay-endDay, the month name from the my_birthday_month array at index month minus 1, and
     * the year. A week from day 29 to day 4 of the next month shows 29-4. The month and year views
     * call it too, with the day label hidden.
     */
    private void showTitleTime(String sportWeekDate) {
        String weekStart = DateTools.getWeekStartStr(sportWeekDate);
        String weekEnd = DateTools.getWeekEndStr(sportWeekDate);
        tvDay.setText(weekStart.split("-")[2] + "-" + weekEnd.split("-")[2]);
        String[] titles = UIUtils.getResources().getStringArray(R.array.my_birthday_month);
        String month = titles[Integer.valueOf(sportWeekDate.split("-")[1].trim()) - 1];
        tvMonth.setText(month);
        tvYear.setText(sportWeekDate.split("-")[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        tvActivityTitle = (TextView) findViewById(R.id.toolbar_main_activity_title);
        // At this point mode can only be walking or running, because onCreate sets nothing else.
        // Other values are picked later in the popup.
        switch (mode) {
            case MODE_WALKING:
                tvActivityTitle.setText(R.string.activity_walking);
                break;
            case MODE_RUNNING:
                tvActivityTitle.setText(R.string.activity_running);
                break;
            default:
                break;
        }
        // Tapping the title opens the mode popup through onClick.
        tvActivityTitle.setOnClickListener(this);
        tvActivityTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and the share item calls showShare. Every item is still passed on
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_main_shar:
                showShare();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSportModePPW() {
        // The screen is dimmed while the popup is open, and the dismiss listener below passes 1f
        // back to restore it.
        backgroundAlpha(0.3f);
        // A fresh layout is inflated on every opening, so the imgMode fields, rl_trail and rlSwim
        // are rebound each time.
        View contentView = UIUtils.inflate(R.layout.popupwindow_select_sport_details);
        imgModeWalking = (ImageView) contentView.findViewById(R.id.img_activity_mode_walking);
        imgModeRunning = (ImageView) contentView.findViewById(R.id.img_activity_mode_running);
        imgModeTrail = (ImageView) contentView.findViewById(R.id.img_activity_mode_trail);
        imgModeIndoor = (ImageView) contentView.findViewById(R.id.img_activity_mode_indoor);
        imgModeHiking = (ImageView) contentView.findViewById(R.id.img_activity_mode_hiking);
        imgModeBiking = (ImageView) contentView.findViewById(R.id.img_activity_mode_biking);
        rl_trail = (RelativeLayout) contentView.findViewById(R.id.rl_trail);
        imgModeSwim = (ImageView) contentView.findViewById(R.id.img_activity_mode_swim);
        rlSwim = (RelativeLayout) contentView.findViewById(R.id.rl_swim);
        // Swim is offered only for ALPHA devices and trail is removed for 2503 devices. The other
        // rows always show.
        rlSwim.setVisibility(View.GONE);
        if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_ALPHA) {
            rlSwim.setVisibility(View.VISIBLE);
        }
        if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_2503) {
            rl_trail.setVisibility(View.GONE);
        }

        imgModeWalking.setOnClickListener(new SportClickListener());
        imgModeRunning.setOnClickListener(new SportClickListener());
        imgModeTrail.setOnClickListener(new SportClickListener());
        imgModeIndoor.setOnClickListener(new SportClickListener());
        imgModeHiking.setOnClickListener(new SportClickListener());
        imgModeBiking.setOnClickListener(new SportClickListener());
        imgModeSwim.setOnClickListener(new SportClickListener());

        // Full width and wrapped height, shown at the bottom of the root layout of the screen.
        popupwindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置允许在外点击消失
        popupwindow.setFocusable(true);
        popupwindow.setOutsideTouchable(true);
        // 显示
        popupwindow.showAtLocation((View) findViewById(R.id.ll_sport_details), Gravity.BOTTOM, 0, 0);

        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // Icons are highlighted from the current mode once the popup is showing.
        initSportModeImg(mode);

    }

    /**
     * Resets all seven icons to their plain images, then swaps in the selected image for the given
     * mode. An unknown mode leaves no icon highlighted.
     */
    private void initSportModeImg(int mode) {
        imgModeWalking.setImageResource(R.mipmap.activity_walking);
        imgModeRunning.setImageResource(R.mipmap.activity_running);
        imgModeTrail.setImageResource(R.mipmap.activity_trail_run);
        imgModeIndoor.setImageResource(R.mipmap.activity_run_indoor);
        imgModeHiking.setImageResource(R.mipmap.activity_hiking);
        imgModeBiking.setImageResource(R.mipmap.activity_biking);
        imgModeSwim.setImageResource(R.mipmap.activity_swimming);
        switch (mode) {

            case MODE_WALKING:
                imgModeWalking.setImageResource(R.mipmap.activity_walking_selected);
                break;
            case MODE_RUNNING:
                imgModeRunning.setImageResource(R.mipmap.activity_running_selected);
                break;
            case MODE_TRAIL:
                imgModeTrail.setImageResource(R.mipmap.activity_trail_run_selected);
                break;
            case MODE_INDOOR:
                imgModeIndoor.setImageResource(R.mipmap.activity_run_indoor_selected);
                break;
            case MODE_HIKING:
                imgModeHiking.setImageResource(R.mipmap.activity_hiking_selected);
                break;
            case MODE_BIKING:
                imgModeBiking.setImageResource(R.mipmap.activity_biking_selected);
                break;
            case MODE_SWIM:
                imgModeSwim.setImageResource(R.mipmap.activity_swimming_selected);
                break;

        }


    }

    @Override
    public void onClick(View v) {
        // The arrows are re-enabled on every click, and only the all tab disables them again,
        // because that view has no period to step through.
        ivNext.setEnabled(true);
        ivPrevious.setEnabled(true);
        switch (v.getId()) {
            case R.id.toolbar_main_activity_title:
                showSportModePPW();
                break;
            // Each tab updates the tab images, hides header parts the period does not use and sets
            // timeType. It then queries with that period's own date cursor, so each tab keeps the
            // period the user last chose.
            case R.id.btn_sport_details_week:
                btnWeek.setBackgroundResource(R.mipmap.tab_left_select_b);
                btnMonth.setBackgroundResource(R.mipmap.tab_center_default_b);
                btnYear.setBackgroundResource(R.mipmap.tab_center_default_b);
                btnAll.setBackgroundResource(R.mipmap.tab_right_default_b);
                tvDay.setVisibility(View.VISIBLE);
                tvMonth.setVisibility(View.VISIBLE);
                timeType = weekType;
                getWeekData();
                break;
            case R.id.btn_sport_details_month:
                btnWeek.setBackgroundResource(R.mipmap.tab_left_default_b);
                btnMonth.setBackgroundResource(R.mipmap.tab_center_select_b);
                btnYear.setBackgroundResource(R.mipmap.tab_center_default_b);
                btnAll.setBackgroundResource(R.mipmap.tab_right_default_b);
                tvDay.setVisibility(View.GONE);
                tvMonth.setVisibility(View.VISIBLE);
                timeType = monthType;
                getMonthData();
                break;
            case R.id.btn_sport_details_year:
                btnWeek.setBackgroundResource(R.mipmap.tab_left_default_b);
                btnMonth.setBackgroundResource(R.mipmap.tab_center_default_b);
                btnYear.setBackgroundResource(R.mipmap.tab_center_select_b);
                btnAll.setBackgroundResource(R.mipmap.tab_right_default_b);
                tvDay.setVisibility(View.GONE);
                tvMonth.setVisibility(View.GONE);
                timeType = yearType;
                getYearData();
                break;
            case R.id.btn_sport_details_all:
                btnWeek.setBackgroundResource(R.mipmap.tab_left_default_b);
                btnMonth.setBackgroundResource(R.mipmap.tab_center_default_b);
                btnYear.setBackgroundResource(R.mipmap.tab_center_default_b);
                btnAll.setBackgroundResource(R.mipmap.tab_right_select_b);
                tvDay.setVisibility(View.GONE);
                tvMonth.setVisibility(View.GONE);
                ivNext.setEnabled(false);
                ivPrevious.setEnabled(false);
                timeType = allType;
                // All years are queried directly; the show method recomputes numberOfPoints from
                // the years in the result.
                presenter.getAllData(sportMode);
                break;
            case R.id.iv_sport_details_next:
                // A forward move is refused when the date of the next period lies after today.
                // moreTime shows the toast and the cursor is left unchanged.
                if (isWeekType()) {
                    Date nextWeekDate = null;
                    try {
                        nextWeekDate = DateTools.parseDate(DateTools.getNextWeekStr(sportWeekDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (moreTime(nextWeekDate)) {
                        return;
                    }

                    // The cursor advances only after the check passes, so a refused move leaves
                    // sportWeekDate as it was.
                    sportWeekDate = DateTools.getNextWeekStr(sportWeekDate);
                    getWeekData();
                } else if (isaMonthType()) {
                    Date nextMonthDate = null;
                    try {
                        nextMonthDate = DateTools.parseDate(DateTools.getNextMonthStr(sportMonthDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (moreTime(nextMonthDate)) {
                        return;
                    }
                    sportMonthDate = DateTools.getNextMonthStr(sportMonthDate);
                    getMonthData();
                } else if (isYearType()) {
                    Date nextYearDate = null;
                    try {
                        nextYearDate = DateTools.parseDate(DateTools.getNextYearStr(sportYearDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (moreTime(nextYearDate)) {
                        return;
                    }
                    // When parsing, SimpleDateFormat ignores the count of pattern letters between
                    // separators, so unpadded strings such as the calendar result also parse.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    long date = 0;
                    try {
                        date = sdf.parse(sportYearDate).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The year view moves by one calendar year, then reformats
                    // the result through DateTools.getDay.
                    Calendar nextCal = Calendar.getInstance();
                    nextCal.setTimeInMillis(date);
                    nextCal.add(Calendar.YEAR, 1);
                    sportYearDate = DateTools.getDay(nextCal.getTimeInMillis());

                    getYearData();
                } else {
                    presenter.getAllData(sportMode);
                }
                break;
            case R.id.iv_sport_details_previous:
                if (isWeekType()) {
                    // Backward moves have no lower bound, unlike the forward check against today.
                    sportWeekDate = DateTools.getPreviousWeekStr(sportWeekDate);
                    getWeekData();
                } else if (isaMonthType()) {
                    sportMonthDate = DateTools.getPreviousMonthStr(sportMonthDate);
                    getMonthData();
                } else if (isYearType()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    long date = 0;
                    try {
                        date = sdf.parse(sportYearDate).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Calendar.add keeps the month and day, and it clamps day 29 of February to
                    // day 28 when the target year is not a leap year.
                    Calendar prevCal = Calendar.getInstance();
                    prevCal.setTimeInMillis(date);
                    prevCal.add(Calendar.YEAR, -1);
                    sportYearDate = DateTools.getDay(prevCal.getTimeInMillis());

                    getYearData();
                } else {
                    presenter.getAllData(sportMode);
                }
                break;
            case R.id.iv_sport_details_calendar:
                // Request code 1002 is the one that onActivityResult checks.
                startActivityForResult(new Intent(this, CalendarActivity.class), 1002);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true, after a toast, when nextDate is after today. Today is taken as a yyyy-MM-dd
     * string and parsed back. A ParseException is printed and counts as not beyond, so the move
     * goes ahead.
     */
    private boolean moreTime(Date nextDate) {
        try {
            if (DateTools.isAfter(nextDate, DateTools.parseDate(DateTools.getCurDateStr("yyyy-MM-dd")))) {
                Toast.makeText(UIUtils.getContext(), R.string.activity_sport_details_beyond, Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Handles taps on the mode icons in the popup. It sets both mode codes and the title, reloads
     * the current period, then closes the popup.
     */
    class SportClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both rows are made visible first and hidden again only for swim. isSwimming reads
            // this visibility, so it must be settled before getModeData runs.
            llSportCalories.setVisibility(View.VISIBLE);
            llSportAverage.setVisibility(View.VISIBLE);
            switch (v.getId()) {
                case R.id.img_activity_mode_walking:
                    setSportMode(presenter.getWalkingMode(), MODE_WALKING, R.string.activity_walking);
                    break;
                case R.id.img_activity_mode_running:
                    setSportMode(presenter.getRunningMode(), MODE_RUNNING, R.string.activity_running);
                    break;
                case R.id.img_activity_mode_trail:
                    setSportMode(presenter.getTrailMode(), MODE_TRAIL, R.string.activity_trail_run);
                    break;
                case R.id.img_activity_mode_indoor:
                    setSportMode(presenter.getIndoorMode(), MODE_INDOOR, R.string.activity_run_indoor);
                    break;
                case R.id.img_activity_mode_hiking:
                    setSportMode(presenter.getHikingMode(), MODE_HIKING, R.string.activity_hiking);
                    break;
                case R.id.img_activity_mode_biking:
                    setSportMode(presenter.getBikingMode(), MODE_BIKING, R.string.activity_biking);
                    break;
                case R.id.img_activity_mode_swim:
                    llSportCalories.setVisibility(View.INVISIBLE);
                    llSportAverage.setVisibility(View.INVISIBLE);

                    setSportMode(presenter.getSwimmingMode(), MODE_SWIM, R.string.activity_swimming);
                    break;
                default:
                    break;
            }
            // Also reloads for an unmatched id, with the modes left as they were.
            getModeData();
            popupwindow.dismiss();
        }
    }

    /**
     * Keeps the presenter's mode code, the menu mode and the title in step; all three change
     * together.
     */
    private void setSportMode(int mode, int menuMode, int resId) {
        sportMode = mode;
        this.mode = menuMode;
        tvActivityTitle.setText(resId);
    }


    /**
     * Re-runs the query for whichever period is active; used after the mode changes.
     */
    private void getModeData() {
        if (isWeekType()) {
            getWeekData();
        } else if (isaMonthType()) {
            getMonthData();
        } else if (isYearType()) {
            getYearData();
        } else {
            presenter.getAllData(sportMode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The calendar result carries year, month and day ints in the calendar_result bundle. They
        // are joined with '-' and no zero padding, so month 3 and day 5 give year-3-5, which the
        // helpers here split on '-'.
        if (requestCode == 1002 && data != null) {
            Bundle bundle = data.getBundleExtra("calendar_result");
            int year = bundle.getInt("calendar_year");
            int month = bundle.getInt("calendar_month");
            int day = bundle.getInt("calendar_day");
            // The chosen day replaces only the cursor of the active period. The all view ignores
            // it and just reloads.
            switch (timeType) {
                case weekType:
                    sportWeekDate = year + "-" + month + "-" + day;
                    getWeekData();
                    break;
                case monthType:
                    sportMonthDate = year + "-" + month + "-" + day;
                    getMonthData();
                    break;
                case yearType:
                    sportYearDate = year + "-" + month + "-" + day;
                    getYearData();
                    break;
                default:
                    presenter.getAllData(sportMode);
                    break;

            }

        }
    }

    /**
     * BleSport records: time is summed as stored, calories and distance are scaled by 1000 for
     * showSportData, and buckets stay in km for the chart.
     */
    @Override
    public void showBleSport(List<BleSport> sport) {
        setDefaultData();

        // setYearList runs once per record, so yearList is complete before the all view sizes its
        // buckets below.
        for (BleSport bleSport : sport) {
            times += bleSport.getTimes();
            // Stored in kcal and km; showSportData takes thousandths of a kcal and metres.
            calories += bleSport.getCalories() * 1000;
            // Swimming totals skip distance, because the swim display shows calories instead.
            if (!isSwimming()) {
                distance += bleSport.getDistance() * 1000;
            }
            setYearList(bleSport.getDateYear());
        }

        // Only the all view sizes its buckets from the data: one per year collected above,
        // replacing the array that setDefaultData made.
        if (timeType == allType) {
            numberOfPoints = yearList.size();
            distances = new float[numberOfPoints];
        }

        // Each record is tested against every bucket, so the pass costs buckets times records.
        // Year buckets match on month number i+1 and all buckets on yearList.get(i). Week and
        // month buckets match on selectDate, which moves on one day per bucket.
        for (int i = 0; i < numberOfPoints; i++) {
            float dis = 0;
            for (BleSport bleSport : sport) {
                // timeType > monthType covers year and all; the else branch handles week and
                // month.
                if (timeType > monthType) {
                    if (isYearType()) {
                        if (bleSport.getDateMonth() == (i + 1)) {
                            dis += isSwimming() ? bleSport.getCalories() : bleSport.getDistance();
                        }
                    } else {
                        if (bleSport.getDateYear().equals(yearList.get(i))) {
                            dis += isSwimming() ? bleSport.getCalories() : bleSport.getDistance();
                        }
                    }

                } else {
                    // A BleSport record matches when its date-time text contains the bucket date,
                    // rather than when its date part equals it as in most other sources.
                    if (bleSport.getDateTime().contains(selectDate)) {
                        dis += isSwimming() ? bleSport.getCalories() : bleSport.getDistance();
                    }
                }
            }
            // When swimming, the bucket holds calories instead of distance.
            distances[i] = dis;

            // selectDate is empty in the year and all views, so it advances only for week and
            // month buckets. In a month, bucket 0 is the first day and bucket i is day i+1.
            if (!TextUtils.isEmpty(selectDate)) {
                selectDate = Utils.getAddDay(selectDate);
            }
        }

        showSportData(times, calories, distance);

        showDistanceChartData(distances);
    }

    /**
     * BleGPSSport records: time, calories and distance are summed without scaling, and each bucket
     * is divided by 1000 for the chart.
     */
    @Override
    public void showBleGPSSport(List<BleGPSSport> sport) {
        setDefaultData();

        Slog.d("显示GPSSport");

        for (BleGPSSport gpsSport : sport) {
            times += gpsSport.getSportTime();
            calories += gpsSport.getSportCalorie();
            if (!isSwimming()) {
                distance += gpsSport.getSportDistance();
            }
            setYearList(gpsSport.getDateYear());
        }

        if (timeType == allType) {
            numberOfPoints = yearList.size();
            distances = new float[numberOfPoints];
        }

        for (int i = 0; i < numberOfPoints; i++) {
            float dis = 0;
            for (BleGPSSport gpsSport : sport) {
                if (timeType > monthType) {
                    if (isYearType()) {
                        if (gpsSport.getDateMonth() == (i + 1)) {
                            dis += isSwimming() ? gpsSport.getSportCalorie() : gpsSport.getSportDistance();
                        }
                    } else {
                        if (gpsSport.getDateYear().equals(yearList.get(i))) {
                            dis += isSwimming() ? gpsSport.getSportCalorie() : gpsSport.getSportDistance();
                        }
                    }

                } else {
                    // A week or month bucket matches only when the record's date string equals the
                    // cursor exactly, so both must be formatted the same way.
                    if (selectDate.equals(gpsSport.getDate())) {
                        dis += isSwimming() ? gpsSport.getSportCalorie() : gpsSport.getSportDistance();
                    }
                }

            }
            // For example a bucket total of 5230 becomes 5.23 here, and the chart turns it back
            // into 5230 m.
            distances[i] = dis / 1000.0f;

            if (!TextUtils.isEmpty(selectDate)) {
                selectDate = Utils.getAddDay(selectDate);
            }
        }

        showSportData(times, calories, distance);

        showDistanceChartData(distances);
    }

    /**
     * Formats the totals. Time is shown as hh:mm:ss from seconds. Outside swimming, calories and
     * distance are divided by 1000 and shown with two decimals, together with a pace or a speed.
     * Swimming shows the unscaled calorie total in the distance field with the calorie unit and
     * leaves the calorie and pace fields as they were.
     */
    private void showSportData(int times, int calories, int distance) {
        // Example: 3725 s gives 5 s, 2 min and 1 h, shown as 01:02:05. Hours are not capped at 24.
        int sec = times % 60;
        int minutes = (times / 60) % 60;
        int hours = (times / 60) / 60;

        String strSec = sec < 10 ? "0" + sec : "" + sec;
        String strMinutes = minutes < 10 ? "0" + minutes : "" + minutes;
        String strHours = hours < 10 ? "0" + hours : "" + hours;

        tvTotalTime.setText(strHours + ":" + strMinutes + ":" + strSec);
        if (isSwimming()) {
            tvDistance.setText("" + calories);
            tvSportUnit.setText(R.string.calories_unit);
        } else {
            // The device type setting, not the record source, decides this extra factor of 1000,
            // which comes before the shared division by 1000.
            if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_FITCLOUD) {
                distance = distance * 1000;
                calories = calories * 1000;
            }
            tvSportUnit.setText(R.string.distance_unit);

            DecimalFormat df = new DecimalFormat("0.00");//格式化小数的
            double cal = calories;
            double dis = distance;
            double ave = 0.0f;
            tvCalorie.setText(df.format(cal / 1000.) + " kcal");
            Slog.d("showSportData  times " + times);
            Slog.d("showSportData  calories " + calories);
            Slog.d("showSportData  distance " + distance);

            tvDistance.setText(df.format(dis / 1000.));
            // Pace modes show time per kilometre: seconds times 1000 over metres. Example: 1800 s
            // over 5000 m gives 360 s, shown as 6'00".
            if (Utils.isPaceModeBle(sportMode) || Utils.isPaceMode(sportMode)) {
                int second = (int) Arith.div(times * 1000, dis);
                int sec1 = second % 60;
                int minutes1 = second / 60;

                String strSec1 = sec1 < 10 ? "0" + sec1 : "" + sec1;
                pace = minutes1 + "'" + strSec1 + "\"";
                tvAveragePace.setText(pace);
                tvSportAverage.setText(R.string.sport_pace_average);
            } else {
                // Other modes show speed, since metres per second times 3.6 is km/h. Example: 5000
                // m in 1800 s gives 10.00 km/h.
                ave = Arith.div(dis, times) * 3.6;
                pace = df.format(ave);
                tvAveragePace.setText(pace + " km/h");
                tvSportAverage.setText(R.string.sport_pace_suffix);
            }
        }
    }

    /**
     * Swim mode is inferred from the average row being hidden, which only the swim choice in
     * SportClickListener does. isShown is also false while an ancestor is not visible or the view
     * is not attached to a window.
     */
    private boolean isSwimming() {
        return !llSportAverage.isShown();
    }

    /**
     * AlphaSport records: each duration comes from the record's start and end timestamps through
     * DateTools.getTwoTimeStampSpaceS, and calories and distance are summed as stored. The totals
     * are formatted here instead of in showSportData, with calories shown as summed, not divided
     * by 1000.
     */
    @Override
    public void showAlphaSport(List<AlphaSport> sport) {
        setDefaultData();

        for (AlphaSport alphaSport : sport) {
            String start = String.valueOf(alphaSport.getStartTime().getTime());
            String end = String.valueOf(alphaSport.getEndTime().getTime());
            times += DateTools.getTwoTimeStampSpaceS(start, end);
            calories += alphaSport.getCalories();
            if (!isSwimming()) {
                distance += alphaSport.getDistance();
            }
            setYearList(alphaSport.getDateYear());
        }

        if (timeType == allType) {
            numberOfPoints = yearList.size();
            distances = new float[numberOfPoints];
        }

        for (int i = 0; i < numberOfPoints; i++) {
            float dis = 0;
            for (AlphaSport alphaSport : sport) {
                if (timeType > monthType) {
                    if (isYearType()) {
                        if (alphaSport.getDateMonth() == (i + 1)) {
                            dis += isSwimming() ? alphaSport.getCalories() : alphaSport.getDistance();
                        }
                    } else {
                        if (alphaSport.getDateYear().equals(yearList.get(i))) {
                            dis += isSwimming() ? alphaSport.getCalories() : alphaSport.getDistance();
                        }
                    }

                } else {
                    if (selectDate.equals(alphaSport.getDate().split(" ")[0])) {
                        dis += isSwimming() ? alphaSport.getCalories() : alphaSport.getDistance();
                    }
                }

            }
            // Swimming buckets keep their calories; distance buckets are divided by 1000 for the
            // chart.
            distances[i] = isSwimming() ? dis : dis / 1000;

            if (!TextUtils.isEmpty(selectDate)) {
                selectDate = Utils.getAddDay(selectDate);
            }

        }

        int sec = times;
        // Same hh:mm:ss split as showSportData; the conditional gives the same minutes as taking
        // (sec / 60) % 60 directly.
        int minutes = sec / 60 >= 60 ? (sec / 60) % 60 : sec / 60;
        int hours = sec / 60 / 60;

        String strSec = sec % 60 < 10 ? "0" + sec % 60 : "" + sec % 60;
        String strMinutes = minutes < 10 ? "0" + minutes : "" + minutes;
        String strHours = hours < 10 ? "0" + hours : "" + hours;

        tvTotalTime.setText(strHours + ":" + strMinutes + ":" + strSec);
        if (isSwimming()) {
            tvDistance.setText("" + calories);
            tvSportUnit.setText(R.string.calories_unit);
        } else {
            tvSportUnit.setText(R.string.distance_unit);
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数的
            double cal = calories;
            double dis = distance;
            tvCalorie.setText(df.format(cal) + " kcal");
            // Mode code 4 shows a fixed 0'00. Any other mode gets seconds per km from time over
            // distance in km, and a zero distance gives 0'00". Example: 1500 s over 4000 m gives
            // 1500 / 4.0 = 375 s, shown as 6'15".
            if (sportMode != 4) {
                int second = distance == 0 ? 0 : (int) ((double) times / ((double) distance / 1000));
                int sec1 = second % 60;
                int minutes1 = second / 60;

                String strSec1 = sec1 < 10 ? "0" + sec1 : "" + sec1;
                pace = minutes1 + "'" + strSec1 + "\"";
                tvAveragePace.setText(pace);
            } else {
                tvAveragePace.setText("0'00");
            }
            tvSportAverage.setText(R.string.sport_pace_average);
            tvDistance.setText(df.format(dis / 1000.));
        }

        showDistanceChartData(distances);
    }

    /**
     * Appends dateYear when it differs from the year of the previous record. yearList therefore
     * holds one entry per year only if the records arrive grouped by year. A zero firstYear means
     * there was no previous record.
     */
    private void setYearList(int dateYear) {
        if (firstYear == 0) {
            firstYear = dateYear;
            yearList.add(dateYear);
        } else {
            if (firstYear != dateYear) {
                firstYear = dateYear;
                yearList.add(dateYear);
            }
        }
    }

    /**
     * Sport records: calories are scaled by 1000 and distance is summed as stored, and
     * showSportData divides both by 1000. Buckets are divided by 1000 for the chart.
     */
    @Override
    public void showWatchSport(List<Sport> sport) {
        setDefaultData();

        for (Sport sports : sport) {
            times += sports.getTimes();
            calories += sports.getCalories() * 1000;
            if (!isSwimming()) {
                distance += sports.getDistance();
            }
            setYearList(sports.getDateYear());
        }

        if (timeType == allType) {
            numberOfPoints = yearList.size();
            distances = new float[numberOfPoints];
        }

        for (int i = 0; i < numberOfPoints; i++) {
            float dis = 0;
            for (Sport sports : sport) {
                if (timeType > monthType) {
                    if (isYearType()) {
                        if (sports.getDateMonth() == (i + 1)) {
                            dis += isSwimming() ? sports.getCalories() : sports.getDistance();
                        }
                    } else {
                        if (sports.getDateYear().equals(yearList.get(i))) {
                            dis += isSwimming() ? sports.getCalories() : sports.getDistance();
                        }
                    }

                } else {
                    // The bucket date is compared with the part of the record date before its
                    // first space.
                    if (selectDate.equals(sports.getDate().split(" ")[0])) {
                        dis += isSwimming() ? sports.getCalories() : sports.getDistance();
                    }

                }
            }
            distances[i] = dis / 1000;
            if (!TextUtils.isEmpty(selectDate)) {
                selectDate = Utils.getAddDay(selectDate);
            }
        }

        showSportData(times, calories, distance);

        showDistanceChartData(distances);

    }

    /**
     * WdbSport records: handled like AlphaSport, with durations taken from start and end
     * timestamps and the totals formatted here.
     */
    @Override
    public void showWdbSport(List<WdbSport> sport) {
        setDefaultData();
        for (WdbSport wdbSport : sport) {
            String start = String.valueOf(wdbSport.getStartTime().getTime());
            String end = String.valueOf(wdbSport.getEndTime().getTime());
            times += DateTools.getTwoTimeStampSpaceS(start, end);
            calories += wdbSport.getCalories();
            if (!isSwimming()) {
                distance += wdbSport.getDistance();
            }
            setYearList(wdbSport.getDateYear());
        }

        if (timeType == allType) {
            numberOfPoints = yearList.size();
            distances = new float[numberOfPoints];
        }

        for (int i = 0; i < numberOfPoints; i++) {
            float dis = 0;
            for (WdbSport wdbSport : sport) {
                if (timeType > monthType) {
                    if (isYearType()) {
                        if (wdbSport.getDateMonth() == (i + 1)) {
                            dis += isSwimming() ? wdbSport.getCalories() : wdbSport.getDistance();
                        }
                    } else {
                        if (wdbSport.getDateYear().equals(yearList.get(i))) {
                            dis += isSwimming() ? wdbSport.getCalories() : wdbSport.getDistance();
                        }

                    }

                } else {
                    if (selectDate.equals(wdbSport.getDate().split(" ")[0])) {
                        dis += isSwimming() ? wdbSport.getCalories() : wdbSport.getDistance();
                    }

                }
            }
            // Every bucket is divided by 1000 here, swimming or not.
            distances[i] = dis / 1000;

            if (!TextUtils.isEmpty(selectDate)) {
                selectDate = Utils.getAddDay(selectDate);
            }
        }

        int sec = times;
        int minutes = sec / 60 >= 60 ? (sec / 60) % 60 : sec / 60;
        int hours = sec / 60 / 60;

        String strSec = sec % 60 < 10 ? "0" + sec % 60 : "" + sec % 60;
        String strMinutes = minutes < 10 ? "0" + minutes : "" + minutes;
        String strHours = hours < 10 ? "0" + hours : "" + hours;

        tvTotalTime.setText(strHours + ":" + strMinutes + ":" + strSec);
        if (isSwimming()) {
            tvDistance.setText("" + calories);
            tvSportUnit.setText(R.string.calories_unit);
        } else {
            tvSportUnit.setText(R.string.distance_unit);
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数的
            double cal = calories;
            double dis = distance;
            tvCalorie.setText(df.format(cal) + " kcal");
            // Same pace rule as in showAlphaSport: mode code 4 shows 0'00, and zero distance gives
            // 0'00".
            if (sportMode != 4) {
                int second = distance == 0 ? 0 : (int) ((double) times / ((double) distance / 1000));
                int sec1 = second % 60;
                int minutes1 = second / 60;

                String strSec1 = sec1 < 10 ? "0" + sec1 : "" + sec1;
                pace = minutes1 + "'" + strSec1 + "\"";
                tvAveragePace.setText(pace);
            } else {
                tvAveragePace.setText("0'00");
            }
            tvSportAverage.setText(R.string.sport_pace_average);
            tvDistance.setText(df.format(dis / 1000.));
        }

        showDistanceChartData(distances);

    }

    /**
     * Sport2503 fields arrive as strings and are parsed with Integer.valueOf, which throws
     * NumberFormatException on text that is not a number. Calories are scaled by 1000 before
     * showSportData.
     */
    @Override
    public void show2503Sport(List<Sport2503> sport) {

        for (Sport2503 sport2503 : sport) {
            Slog.d("show2503Sport  " + sport2503.toString());
        }

        setDefaultData();

        for (Sport2503 sport2503 : sport) {
            times += Integer.valueOf(sport2503.getTime());
            calories += Integer.valueOf(sport2503.getCalorie()) * 1000;
            if (!isSwimming()) {
                distance += Integer.valueOf(sport2503.getDistance());
            }
            // The year getter of this record type is spelled getDateyear, but it feeds setYearList
            // in the same way.
            setYearList(sport2503.getDateyear());
        }

        if (timeType == allType) {
            numberOfPoints = yearList.size();
            distances = new float[numberOfPoints];
        }

        for (int i = 0; i < numberOfPoints; i++) {
            float dis = 0;
            for (Sport2503 sport2503 : sport) {
                if (timeType > monthType) {
                    if (isYearType()) {
                        if (sport2503.getDatemonth() == (i + 1)) {
                            dis += isSwimming() ? Integer.valueOf(sport2503.getCalorie()) : Integer.valueOf(sport2503.getDistance());
                        }
                    } else {
                        if (sport2503.getDateyear().equals(yearList.get(i))) {
                            dis += isSwimming() ? Integer.valueOf(sport2503.getCalorie()) : Integer.valueOf(sport2503.getDistance());
                        }
                    }

                } else {
                    if (selectDate.equals(sport2503.getDate().split(" ")[0])) {
                        dis += isSwimming() ? Integer.valueOf(sport2503.getCalorie()) : Integer.valueOf(sport2503.getDistance());
                    }
                }

            }
            // Buckets are divided by 1000 for the chart, so a total of 3200 becomes 3.2.
            distances[i] = dis / 1000;

            if (!TextUtils.isEmpty(selectDate)) {
                selectDate = Utils.getAddDay(selectDate);
            }
        }

        Slog.d("=====================");

        Slog.d("times  " + times);
        Slog.d("calories  " + calories);
        Slog.d("distance  " + distance);
        Slog.d("numberOfPoints  " + numberOfPoints);
        for (float f : distances) {
            Slog.d("統計圖數值  " + f);
        }
        showSportData(times, calories, distance);

        showDistanceChartData(distances);
    }

    /**
     * FitCloudSport records: totals are summed as stored, and showSportData scales them by 1000
     * when the FitCloud device type is set. Buckets go to the chart undivided.
     */
    @Override
    public void showFitCSport(List<FitCloudSport> sport) {
        setDefaultData();
        for (FitCloudSport fitCloudSport : sport) {
            times += fitCloudSport.getTimes();
            calories += fitCloudSport.getCalories();
            if (!isSwimming()) {
                distance += fitCloudSport.getDistance();
            }
            setYearList(fitCloudSport.getDateYear());
        }

        if (timeType == allType) {
            numberOfPoints = yearList.size();
            distances = new float[numberOfPoints];
        }

        for (int i = 0; i < numberOfPoints; i++) {
            float dis = 0;
            for (FitCloudSport fitCloudSport : sport) {
                if (timeType > monthType) {
                    if (isYearType()) {
                        if (fitCloudSport.getDateMonth() == (i + 1)) {
                            dis += isSwimming() ? fitCloudSport.getCalories() : fitCloudSport.getDistance();
                        }
                    } else {
                        if (fitCloudSport.getDateYear().equals(yearList.get(i))) {
                            dis += isSwimming() ? fitCloudSport.getCalories() : fitCloudSport.getDistance();
                        }
                    }

                } else {
                    // As with BleSport, a record matches when its date-time text contains the
                    // bucket date.
                    if (fitCloudSport.getDateTime().contains(selectDate)) {
                        dis += isSwimming() ? fitCloudSport.getCalories() : fitCloudSport.getDistance();
                    }

                }
            }
            distances[i] = dis;

            if (!TextUtils.isEmpty(selectDate)) {
                selectDate = Utils.getAddDay(selectDate);
            }
        }

        showSportData(times, calories, distance);

        showDistanceChartData(distances);
    }

    /**
     * Each value arrives in kilometres and is multiplied by 1000, then truncated to whole metres.
     * The bars, the labels and the axis scale all work in metres. The sources stored in metres
     * (BleGPSSport, Sport, AlphaSport, WdbSport, Sport2503) divide their sums by 1000 before calling
     * this, and those stored in km (BleSport, FitCloudSport) pass their sums unchanged.
     */
    private void showDistanceChartData(float[] dis) {
        List<Column> columns = new ArrayList<>();
        float maxDistance = 0;
        float distance = 0;
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数的
        for (int i = 0; i < numberOfPoints; ++i) {
            // Example: 5.2346 km becomes 5234 m. maxDistance is taken from these metric values
            // even when the bars are converted below.
            distance = (int) (dis[i] * 1000);// 單位公尺
            if (maxDistance < distance) {
                maxDistance = distance;
            }

            //根据Unit参数修改里程单位（公制or英制）
            if (PreferencesHelper.getInstance().getUnitSystem() == 1) {
                distance = distance * 0.6213712f;

                List<SubcolumnValue> subColumnVals = new ArrayList<>();
                SubcolumnValue thisChartValue = getINCHSubcolumnValue(distance);
                thisChartValue.setTarget(distance);
                thisChartValue.setLabel(df.format(distance / 1000.0f));
                subColumnVals.add(thisChartValue);

                Column thisColumn = new Column(subColumnVals);
                // Labels stay hidden until a column is selected.
                thisColumn.setHasLabels(false);
                thisColumn.setHasLabelsOnlyForSelected(true);
                columns.add(thisColumn);
            } else {
                List<SubcolumnValue> subColumnVals = new ArrayList<>();
                // The metric bar height is passed as an int, which already holds whole metres.
                SubcolumnValue thisChartValue = getSubcolumnValue((int) distance);
                thisChartValue.setTarget(distance);
                thisChartValue.setLabel(df.format(distance / 1000.0f));
                subColumnVals.add(thisChartValue);

                Column thisColumn = new Column(subColumnVals);
                thisColumn.setHasLabels(false);
                thisColumn.setHasLabelsOnlyForSelected(true);
                columns.add(thisColumn);
            }
        }

        ColumnChartData cd = new ColumnChartData(columns);

        // The names are crossed: axisX carries the distance scale and becomes the left axis, while
        // axisY carries the bucket labels and becomes the bottom axis.
        Axis axisY = new Axis().setTextSize(10);
        Axis axisX = new Axis().setHasLines(true).setTextSize(10);


        // Headroom of 5% above the top grid line, used only in the large-value branch.
        double offset = 0.05;

        List<AxisValue> axisValuesY = new ArrayList<>();
        float step = 0;
        float maxValue;
        // Below 3000 m the scale is fixed: labels 0.0 to 3.0 in steps of 0.5, with the top at
        // 3200, just above the last label.
        if (maxDistance < 3000) {
            step = 500;
            maxValue = 3200f;
            for (int i = 0; i <= 3000; i += step) {
                AxisValue av = new AxisValue(i);
                av.setLabel("" + (i / 1000.0f));
                axisValuesY.add(av);
            }
        } else {
            // step is a multiple of 500 giving about seven grid lines
            step = (int) (Math.ceil(maxDistance / 500 / 7) * 500);
            // Example: a maximum of 12000 m gives 12000 / 500 / 7 = 3.43, rounded up to 4, so step
            // is 2000. max stays 12000 and maxValue becomes 12600, giving labels 0.0 to 12.0 every
            // 2.0.
            float max = (int) Math.ceil(maxDistance / step) * step;
            maxValue = max + (int) (max * offset);
            for (int i = 0; i <= maxValue; i += step) {
                AxisValue av = new AxisValue(i);
                av.setLabel("" + (i / 1000.0f));
                axisValuesY.add(av);
            }
        }
        axisX.setValues(axisValuesY);

        // Bucket labels depend on the active period and use the same numberOfPoints as the
        // columns.
        axisY.setValues(addValues(numberOfPoints));

        axisX.setName(" ");
        axisY.setName(" ");

        cd.setAxisXBottom(axisY);
        cd.setAxisYLeft(axisX);
        // Zoom is off and resetViewport pins the viewport, so the chart stays still while a tap
        // selects a column.
        chartView.setZoomEnabled(false);
        chartView.setValueTouchEnabled(true);
        chartView.setValueSelectionEnabled(true);
        chartView.setColumnChartData(cd);
        resetViewport(numberOfPoints, maxValue);
    }

    /**
     * Bar colour follows the menu mode and falls back to the biking colour. Unlike
     * getSubcolumnValue, it keeps the fractional value left by the mile conversion.
     */
    private SubcolumnValue getINCHSubcolumnValue(float values) {
        int color = getResources().getColor(R.color.sport_details_biking);
        switch (mode) {
            case MODE_WALKING:
                color = getResources().getColor(R.color.sport_details_walking);
                break;
            case MODE_RUNNING:
                color = getResources().getColor(R.color.sport_details_running);
                break;
            case MODE_TRAIL:
                color = getResources().getColor(R.color.sport_details_trail_run);
                break;
            case MODE_INDOOR:
                color = getResources().getColor(R.color.sport_details_run_indoor);
                break;
            case MODE_HIKING:
                color = getResources().getColor(R.color.sport_details_hiking);
                break;
            case MODE_BIKING:
                color = getResources().getColor(R.color.sport_details_biking);
                break;
            case MODE_SWIM:
                color = getResources().getColor(R.color.sport_details_swimming);
                break;
            default:
                break;
        }

        return (new SubcolumnValue(values, color));
    }

    /**
     * Metric counterpart that takes whole metres; its colours match getINCHSubcolumnValue.
     */
    private SubcolumnValue getSubcolumnValue(int values) {
        int color = getResources().getColor(R.color.sport_details_biking);
        switch (mode) {
            case MODE_WALKING:
                color = getResources().getColor(R.color.sport_details_walking);
                break;
            case MODE_RUNNING:
                color = getResources().getColor(R.color.sport_details_running);
                break;
            case MODE_TRAIL:
                color = getResources().getColor(R.color.sport_details_trail_run);
                break;
            case MODE_INDOOR:
                color = getResources().getColor(R.color.sport_details_run_indoor);
                break;
            case MODE_HIKING:
                color = getResources().getColor(R.color.sport_details_hiking);
                break;
            case MODE_BIKING:
                color = getResources().getColor(R.color.sport_details_biking);
                break;
            case MODE_SWIM:
                color = getResources().getColor(R.color.sport_details_swimming);
                break;
            default:
                break;
        }

        return (new SubcolumnValue(values, color));
    }

    /**
     * Builds the x-axis labels, one per bucket: day/month for a week, 1 to n for the days of a
     * month or the months of a year, and the years from yearList for the all view.
     */
    private List<AxisValue> addValues(int numberOfPoints) {
        List<AxisValue> axisValues = new ArrayList<>();

        if (isWeekType()) {
            String weekStartDate = DateTools.getWeekStartStr(sportWeekDate);
            String weekEndDate = DateTools.getWeekEndStr(weekStartDate);

            //week end date
            int week_last_day = Integer.valueOf(weekEndDate.split("-")[2]);
            int week_last_month = Integer.valueOf(weekEndDate.split("-")[1]);
            //week start date
            int month = Integer.valueOf(weekStartDate.split("-")[1]);
            int thisMonthDay = 1;

            for (int day = 0; day < numberOfPoints; ++day) {
                AxisValue value = new AxisValue(day);
                String valueString = "";
                // A week that ends on day 7 or earlier of its month may start in the previous
                // month. The last week_last_day buckets are then numbered 1, 2 and so on in the
                // end month, and the earlier ones count on from the start day. Example: start day
                // 29 and end day 4 give 29, 30, 31 and then 1 to 4.
                if (week_last_day - numberOfPoints <= 0) {
                    if (day >= (numberOfPoints - week_last_day)) {
                        valueString = thisMonthDay + "/" + week_last_month;
                        thisMonthDay++;
                    } else {
                        valueString = (Integer.valueOf(weekStartDate.split("-")[2]) + day) + "/" + month;
                    }
                } else {
                    // Otherwise the whole week lies in the start month and the labels count on
                    // from its start day.
                    valueString = (Integer.valueOf(weekStartDate.split("-")[2]) + day) + "/" + month;
                }
                value.setLabel(valueString);
                axisValues.add(value);
            }
        } else if (isaMonthType() || isYearType()) {
            int thisMonth = 1;
            for (int day = 0; day < numberOfPoints; ++day) {
                AxisValue value = new AxisValue(day);
                String valueString = "";
                valueString = (thisMonth) + "";
                value.setLabel(valueString);
                axisValues.add(value);
                thisMonth++;
            }
        } else {
            // The all view reads yearList by index, so numberOfPoints must equal its size, which
            // the show methods set.
            for (int day = 0; day < numberOfPoints; ++day) {
                AxisValue value = new AxisValue(day);
                String valueString = "";
                valueString = yearList.get(day) + "";
                value.setLabel(valueString);
                axisValues.add(value);
            }
        }

        return axisValues;
    }

    /**
     * Pins both the maximum and the current viewport: from 0 up to maxValue, and from -0.7 to
     * numberOfPoints + 0.5 across. A single bucket gets a right edge of 5.5 instead of 1.5, which
     * keeps its column narrow.
     */
    public void resetViewport(int numberOfPoints, float maxValue) {
        final Viewport v = new Viewport(chartView.getMaximumViewport());
        v.bottom = 0;
        v.top = maxValue;
        v.left = -0.7f;
        if (numberOfPoints == 1) {
            v.right = numberOfPoints + 4.5f;
        } else {
            v.right = numberOfPoints + 0.5f;
        }
        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);
    }

    private boolean isWeekType() {
        return timeType == weekType;
    }

    private boolean isaMonthType() {
        return timeType == monthType;
    }

    private boolean isYearType() {
        return timeType == yearType;
    }

    /**
     * Must run at the start of every show method. It zeroes the totals and sizes distances from
     * the current numberOfPoints. It points selectDate at the first day of the week or month
     * (empty for year and all) and clears the year tracking.
     */
    private void setDefaultData() {
        times = 0;
        calories = 0;
        distance = 0;
        distances = new float[numberOfPoints];

        selectDate = "";
        if (isWeekType()) {
            selectDate = DateTools.getWeekStartStr(sportWeekDate);
        } else if (isaMonthType()) {
            selectDate = DateTools.getMonthStartDay(sportMonthDate);
        }

        firstYear = 0;
        yearList = new ArrayList<>();
    }

    /**
     * The white theme (value 0) gets white tab text; any other theme gets black.
     */
    private void setBtnTheme() {
        btnWeek.setTextColor(isWhiteTheme() ? UIUtils.getColor(R.color.white_color) : UIUtils.getColor(R.color.black_color));
        btnMonth.setTextColor(isWhiteTheme() ? UIUtils.getColor(R.color.white_color) : UIUtils.getColor(R.color.black_color));
        btnYear.setTextColor(isWhiteTheme() ? UIUtils.getColor(R.color.white_color) : UIUtils.getColor(R.color.black_color));
        btnAll.setTextColor(isWhiteTheme() ? UIUtils.getColor(R.color.white_color) : UIUtils.getColor(R.color.black_color));
    }

    private boolean isWhiteTheme() {
        return OsportApplication.osportTheme == 0;
    }

    private void getWeekData() {
        // Set before the query so that setDefaultData sizes distances correctly when results come
        // back; this also replaces any year count left by the all view.
        numberOfPoints = 7;
        showTitleTime(sportWeekDate);
        presenter.getSportWeekData(sportMode, sportWeekDate);
    }

    private void getMonthData() {
        showTitleTime(sportMonthDate);
        // The bucket count comes from DateTools.getMonthLastDay, given the year and month parsed
        // from sportMonthDate.
        numberOfPoints = DateTools.getMonthLastDay(Integer.valueOf(sportMonthDate.split("-")[0]), Integer.valueOf(sportMonthDate.split("-")[1]));
        presenter.getSportMonthData(sportMode, sportMonthDate);
    }

    private void getYearData() {
        // One bucket per month; year buckets match records by month number 1 to 12.
        numberOfPoints = 12;
        showTitleTime(sportYearDate);
        presenter.getSportYearData(sportMode, sportYearDate);
    }

}
