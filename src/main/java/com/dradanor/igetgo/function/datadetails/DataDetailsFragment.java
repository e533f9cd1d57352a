/*
 * Drives the data details screen for one selected date. It shows a date header with previous, next
 * and calendar buttons, a daily goal, either a single-day panel or a week summary panel, and one
 * column chart. The fragment reuses a presenter injected through setPresenter or builds one in
 * onCreateView, and that presenter then pushes text, colours, bitmaps and number arrays back
 * through the show* methods. The arrow clicks go straight to the presenter, while the calendar
 * button opens CalendarActivity, whose chosen date comes back through onActivityResult and
 * triggers a reload. Every chart method builds a new model in the shared data field, derives the
 * y-axis ticks and top from the largest value, labels the x-axis for its period and finishes by
 * calling resetViewport.
 */
package com.dradanor.igetgo.function.datadetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.calendar.CalendarActivity;
import com.dradanor.igetgo.utils.Arith;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * The fragment is both the contract's view and the click listener for the three date buttons, so
 * onClick tells those buttons apart by view id.
 */
public class DataDetailsFragment extends Fragment implements DataDetailsContract.View, View.OnClickListener {
    private static final String TAG = "DataDetailsFragment";


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys written by newInstance and read back in onCreate; their only destination is
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Assigned only in setPresenter. onClick, onResume, onActivityResult and several chart methods
     * dereference it, so it must be set before any of them run; onCreateView makes sure of this on
     * first creation.
     */
    private DataDetailsContract.Presenter mPresenter;

    /**
     * Filled from the arguments in onCreate when arguments exist; otherwise both stay null.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Date header texts. Week and day hide themselves on empty input, while the today, month and
     * year texts always take the given value.
     */
    private TextView tvDateToday;
    private TextView tvDateWeek;
    private TextView tvDateDay;
    private TextView tvDateMonth;
    private TextView tvDateYear;

    /**
     * The three date buttons get this fragment as their click listener in initView and get their
     * icons from setImageTheme. Both steps need the views to be bound first.
     */
    private ImageView imgDateNext;//下一天
    private ImageView imgDatePrevious;//前一天
    private ImageView imgDateCalendar;//日历

    /**
     * Daily goal value and unit; the value view also gets a text colour from showTvDeilyGoalValue.
     */
    private TextView tvDeilyGoalValue;
    private TextView tvDeilyGoalUnit;

    //天数据展示
    private RelativeLayout rlDayView;
    /**
     * Icon inside the single-day panel. showLlDayView and showLlWeekView show or hide that panel
     * as a whole.
     */
    private ImageView imgDayIco;
    private TextView tvDayProgress;
    private TextView tvDayValue;
    private TextView tvDayUnit;

    //周数据展示
    private LinearLayout llWeekView;
    /**
     * Week panel widgets. showTvWeekUnit writes one unit string into all three unit views, and
     * showTvWeekColor colours the four value views together.
     */
    private ImageView imgWeekIco;
    private TextView tvWeekAverage;
    private TextView tvWeekAverageUnit;

    private TextView tvWeekTotal;
    private TextView tvWeekTotalUnit;

    private TextView tvWeekIncreaseNum;
    private TextView tvWeekIncreaseNumUnit;
    private TextView tvWeekIncreasePercent;

    /**
     * Both prompt views always receive identical text from showTvWeekPrompt.
     */
    private TextView tvWeekPrompt0;
    private TextView tvWeekPrompt1;

    //图表
    private ColumnChartView chartDataDetails;
    /**
     * Chart model shared by all show*ChartData methods. Each call replaces it with a new
     * ColumnChartData and passes it to chartDataDetails, so only the last chart drawn is held.
     */
    private ColumnChartData data;

    /**
     * Android recreates fragments through a public no-argument constructor, so any parameters must
     * go through the arguments Bundle that newInstance fills.
     */
    public DataDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DataDetailsFragment.
     */
    public static DataDetailsFragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle via setArguments rather than fields, so they are
        // still there when the framework recreates the fragment and onCreate reads them.
        DataDetailsFragment fragment = new DataDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built directly with the constructor has no arguments, and then both
        // parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_data_details, container, false);
        // The views are bound before the presenter is created or started, because createStart may
        // call show* methods straight away, and those write into these fields.
        initView(view);
        // A presenter already injected through setPresenter is kept. Only a null field leads to a
        // new DataDetailsPresenter bound to this view.
        if (mPresenter==null){
            // the presenter registers itself through setPresenter
            new DataDetailsPresenter(this);
        }
        // Runs on every view creation. It runs again after a calendar pick in onActivityResult, so
        // the presenter starts from its current date each time.
        mPresenter.createStart();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreateView on first display. So
        // createStart and resumeStart both reach the presenter when the screen first appears.
        mPresenter.resumeStart();
    }

    /**
     * Looks up each widget by id in the inflated layout. An id absent from the layout leaves its
     * field null, and the first show* call that uses it would then throw.
     */
    private void initView(View view){
        tvDateToday = view.findViewById(R.id.tv_data_details_date_today);
        tvDateWeek  = view.findViewById(R.id.tv_data_details_date_week);
        tvDateDay   = view.findViewById(R.id.tv_data_details_date_day);
        tvDateMonth = view.findViewById(R.id.tv_data_details_date_month);
        tvDateYear  = view.findViewById(R.id.tv_data_details_date_year);
        imgDateNext = view.findViewById(R.id.img_data_details_date_next);
        // Each of the three buttons registers this fragment, and onClick separates them by id.
        imgDateNext.setOnClickListener(this);

        imgDatePrevious = view.findViewById(R.id.img_data_details_date_previous);
        imgDatePrevious.setOnClickListener(this);

        imgDateCalendar = view.findViewById(R.id.img_data_details_date_calendar);
        imgDateCalendar.setOnClickListener(this);

        tvDeilyGoalValue = view.findViewById(R.id.tv_data_details_deily_goal_value);
        tvDeilyGoalUnit = view.findViewById(R.id.tv_data_details_deily_goal_unit);

        rlDayView = view.findViewById(R.id.rl_data_details_day_view);
        tvDayProgress = view.findViewById(R.id.tv_data_details_day_progress);
        tvDayUnit = view.findViewById(R.id.tv_data_details_day_unit);
        tvDayValue = view.findViewById(R.id.tv_data_details_day_value);
        imgDayIco = view.findViewById(R.id.img_data_details_day_ico);

        llWeekView = view.findViewById(R.id.ll_data_details_week_views);
        imgWeekIco = view.findViewById(R.id.img_data_details_week_ico);
        tvWeekAverage = view.findViewById(R.id.tv_data_details_week_average);
        tvWeekAverageUnit = view.findViewById(R.id.tv_data_details_week_average_unit);
        tvWeekTotal = view.findViewById(R.id.tv_data_details_week_total);
        tvWeekTotalUnit = view.findViewById(R.id.tv_data_details_week_total_unit);
        tvWeekIncreaseNum = view.findViewById(R.id.tv_data_details_week_increase_num);
        tvWeekIncreaseNumUnit = view.findViewById(R.id.tv_data_details_week_increase_unit);
        tvWeekIncreasePercent = view.findViewById(R.id.tv_data_details_week_increase_percent);
        tvWeekPrompt0 = view.findViewById(R.id.tv_data_details_week_prompt0);
        tvWeekPrompt1 = view.findViewById(R.id.tv_data_details_week_prompt1);

        //图表
        chartDataDetails = view.findViewById(R.id.chart_data_details);

        // The icons are set last, after the three buttons they change have been found.
        setImageTheme();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code that onClick passes when it starts CalendarActivity. Only that
        // code with a non-null Intent is handled here, and resultCode is not examined.
        if (requestCode == 1002 && data != null) {
            // The reply is read from a nested Bundle under calendar_result, holding calendar_year,
            // calendar_month and calendar_day as ints.
            Bundle bundle = data.getBundleExtra("calendar_result");
            int year = bundle.getInt("calendar_year");
            int month = bundle.getInt("calendar_month");
            int day = bundle.getInt("calendar_day");
            // Joins the parts with dashes and no zero padding, so month 3 and day 5 become y-3-5.
            // It then hands the string to the presenter and restarts it with createStart, so the
            // whole screen reloads for the picked date.
            mPresenter.setCurrentDate(year + "-" + month + "-" + day);
            mPresenter.createStart();
        }
    }

    /**
     * Picks one of two icon sets for the calendar, previous and next buttons based on
     * UIUtils.isDefaultTheme. The resources with the _b suffix are used when that check is false.
     */
    private void setImageTheme(){
        imgDateCalendar.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.calendar_on : R.mipmap.calendar_on_b);
        imgDatePrevious.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.date_previous : R.mipmap.date_previous_b);
        imgDateNext.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.date_next : R.mipmap.date_next_b);
    }

    @Override
    public void setPresenter(DataDetailsContract.Presenter presenter) {
        // The presenter calls this to register itself, and it replaces any presenter already held.
        this.mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // The two arrows only delegate the date change to the presenter. The calendar button
        // instead opens CalendarActivity for a result. Other ids fall through to the empty
        // default.
        switch (v.getId()) {
            case R.id.img_data_details_date_previous:
                mPresenter.setDatePrevious();
                break;
            case R.id.img_data_details_date_next:
                mPresenter.setDateNext();
                break;
            case R.id.img_data_details_date_calendar:
                Intent intentCalendar = new Intent(getActivity(), CalendarActivity.class);
                // This request code must match the check in onActivityResult, or the picked date
                // is ignored.
                startActivityForResult(intentCalendar, 1002);
                break;
            default:
                break;
        }
    }

    @Override
    public void showTvDateToday(String value) {
        tvDateToday.setText(value);
    }

    @Override
    public void showTvDateWeek(String value) {
        // Null or empty text sets GONE, not INVISIBLE, so the view gives up its layout space. Any
        // other text makes it visible again before setting it, so an earlier hide does not stick.
        if (UtilTools.isNullOrEmpty(value)) {
            tvDateWeek.setVisibility(View.GONE);
        } else {
            tvDateWeek.setVisibility(View.VISIBLE);
            tvDateWeek.setText(value);
        }
    }

    @Override
    public void showTvDateDay(String value) {
        // Same hide-on-empty rule as the week label: GONE for null or empty text, otherwise
        // visible with the text.
        if (UtilTools.isNullOrEmpty(value)) {
            tvDateDay.setVisibility(View.GONE);
        } else {
            tvDateDay.setVisibility(View.VISIBLE);
            tvDateDay.setText(value);
        }
    }

    @Override
    public void showTvDateMonth(String value) {
        // Month and year are written without any visibility handling, so an empty string leaves an
        // empty but visible view.
        tvDateMonth.setText(value);
    }

    @Override
    public void showTvDateYear(String value) {
        tvDateYear.setText(value);
    }

    @Override
    public void setCalendarVisibility(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE straight from the
        // presenter.
        imgDateCalendar.setVisibility(visibility);
    }

    @Override
    public void showTvDeilyGoalValue(String value, int color) {
        // The colour argument is a packed colour int, as setTextColor(int) expects, not a colour
        // resource id.
        tvDeilyGoalValue.setText(value);
        tvDeilyGoalValue.setTextColor(color);
    }

    @Override
    public void showTvDeilyGoalUnit(String value) {
        tvDeilyGoalUnit.setText(value);
    }

    @Override
    public void showLlWeekView() {
        // The day and week panels are exclusive: showing the week panel hides the day panel, and
        // showLlDayView does the reverse.
        rlDayView.setVisibility(View.GONE);
        llWeekView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showImgWeekIco(Bitmap bmp) {
        // The bitmap comes ready-made from the presenter and is shown as given.
        imgWeekIco.setImageBitmap(bmp);
    }

    @Override
    public void showTvWeekAverage(String value) {
        tvWeekAverage.setText(value);
    }

    @Override
    public void showTvWeekTotal(String value) {
        tvWeekTotal.setText(value);
    }

    @Override
    public void showTvWeekIncreaseNum(String value) {
        tvWeekIncreaseNum.setText(value);
    }

    @Override
    public void showTvWeekIncreasePercent(String value) {
        tvWeekIncreasePercent.setText(value);
    }

    @Override
    public void showTvWeekPrompt(String value) {
        // One value fills both prompt views, so they always read the same.
        tvWeekPrompt0.setText(value);
        tvWeekPrompt1.setText(value);
    }

    @Override
    public void showTvWeekUnit(String value) {
        // The average, total and increase figures share one unit, so a single call labels all
        // three.
        tvWeekAverageUnit.setText(value);
        tvWeekTotalUnit.setText(value);
        tvWeekIncreaseNumUnit.setText(value);
    }

    @Override
    public void showTvWeekColor(int color) {
        // The percent view gets the same colour as the three numeric figures, though it has no
        // unit view of its own.
        tvWeekAverage.setTextColor(color);
        tvWeekTotal.setTextColor(color);
        tvWeekIncreaseNum.setTextColor(color);
        tvWeekIncreasePercent.setTextColor(color);
    }

    @Override
    public void showLlDayView() {
        // Reverse of showLlWeekView: the day panel becomes visible and the week panel is removed
        // from layout.
        rlDayView.setVisibility(View.VISIBLE);
        llWeekView.setVisibility(View.GONE);
    }

    @Override
    public void showImgDayIco(Bitmap bmp) {
        imgDayIco.setImageBitmap(bmp);
    }

    @Override
    public void showTvDayProgress(String value) {
        // Progress text is set as given; any formatting is done by the presenter.
        tvDayProgress.setText(value);
    }

    @Override
    public void showTvDayUnit(String value) {
        tvDayUnit.setText(value);
    }

    @Override
    public void showTvDayValue(String value, int color) {
        // Like the daily goal, the day value carries its own text colour chosen by the presenter.
        tvDayValue.setText(value);
        tvDayValue.setTextColor(color);
    }

    @Override
    public void showDayStepsChartData(int numberOfPoints, float[] randomNumbersTab) {

        // Each of the first numberOfPoints entries becomes one column with a single subcolumn in
        // the steps colour. numberOfPoints must not exceed the array length, or the loop throws
        // ArrayIndexOutOfBoundsException.
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        int maxValue = 0;
        for (int n = 0; n < numberOfPoints; ++n) {
            // The maximum is taken over int-truncated values, so 1399.9 counts as 1399 and still
            // gets the fixed scale below.
            if (maxValue < (int) randomNumbersTab[n]) {
                maxValue = (int) randomNumbersTab[n];
            }
            values = new ArrayList<>();
            SubcolumnValue subcolumnValue = new SubcolumnValue(randomNumbersTab[n], UIUtils.getColor(R.color.progress_steps_color));
            subcolumnValue.setTarget(randomNumbersTab[n]);
            values.add(subcolumnValue);
            Column column = new Column(values);
            column.setHasLabels(false);
            // Labels stay hidden except on the column the user selects, which works with the value
            // selection enabled further down.
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        int maxViewPortNum = 0;
        // Below 1400 the axis is fixed: ticks at 0, 200, … 1400 and a top of 1500, so quiet days
        // keep the same scale.
        if (maxValue < 1400) {
            maxViewPortNum = 1500;
            for (int i = 0; i <= 1400; i += 200) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        } else {
            // The tick step is max/7 rounded up to a multiple of 200, which keeps the axis at
            // eight ticks at most. For a maximum of 3000: ceil(3000/200/7) = 3, giving a step of
            // 600, and ceil(3000/600)*600 = 3000 is the last tick. A maximum of exactly 1400 gives
            // a step of 200 and a last tick of 1400.
            int ceil = (int) Math.ceil(((float) maxValue) / 200 / 7) * 200;
            int maxValue1 = ((int) Math.ceil(((float) maxValue) / ceil)) * ceil;
            // Adds 5% headroom above the last tick, truncated to an int: 3000 becomes 3150.
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);

            // The next step past the last tick always lands beyond the 5% headroom, so the loop
            // ends at maxValue1. In the example the ticks are 0, 600, … 3000.
            for (int i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();
        // The loop runs one index past the last column and labels only every fourth index. With 24
        // points the labels are 0, 4, … 24, seven in all.
        for (int i = 0; i <= numberOfPoints; i++) {
            if (i % 4 != 0) {
                continue;
            }
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel(i + "");
            axisValuesX.add(axisValue);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);
        axisX.setName(" ");
        axisY.setName(" ");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);
        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        // Fixes the horizontal range to this chart's column count and the vertical range to 0
        // through the computed top.
        resetViewport(numberOfPoints, maxViewPortNum);
    }

    @Override
    public void showDayDistanceChartData(int numberOfPoints, float[] randomNumbersTab) {


        // The selected-column labels use one decimal place, as in 1.5.
        DecimalFormat df = new DecimalFormat("0.0");

        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        float maxViewPortNum = 0;
        // A single-element array is used here as the running maximum and is only read and written
        // within this method.
        int[] maxValue = {0};
        for (int n = 0; n < numberOfPoints; ++n) {
            // Distances are scaled by 1000 and truncated to int before charting, so 2.3456 becomes
            // 2345. The axis values below all use this scaled unit and divide by 1000 for display.
            int newDistance = (int) (randomNumbersTab[n] * 1000);
            if (maxValue[0] < newDistance) {
                maxValue[0] = newDistance;
            }
            // When the presenter reports unit system 1, the bar height is the scaled distance
            // times 0.6213712, held as miles. maxValue, and so the y scale, comes from newDistance
            // before that factor is applied.
            if (mPresenter.getUnitSystem() == 1) {
                float miles = newDistance * 0.6213712f;
                values = new ArrayList<>();
                SubcolumnValue subcolumnValue = new SubcolumnValue(miles, UIUtils.getColor(R.color.progress_distance_color));
                subcolumnValue.setTarget(miles);
                // The label divides back by 1000 and keeps one decimal: a bar of 1457 shows 1.5.
                subcolumnValue.setLabel(df.format(miles / 1000f));
                values.add(subcolumnValue);
                Column column = new Column(values);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(true);
                columns.add(column);
            } else {
                values = new ArrayList<>();
                SubcolumnValue subcolumnValue = new SubcolumnValue(newDistance, UIUtils.getColor(R.color.progress_distance_color));
                subcolumnValue.setTarget(newDistance);
                subcolumnValue.setLabel(df.format(newDistance / 1000f));
                values.add(subcolumnValue);
                Column column = new Column(values);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(true);
                columns.add(column);
            }
        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Same fixed-scale rule as the day steps chart, but the tick labels are divided by 1000
        // and read 0.0, 0.2, … 1.4.
        if (maxValue[0] < 1400) {
            maxViewPortNum = 1500;
            for (int i = 0; i <= 1400; i += 200) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i / 1000f + "");
                axisValuesY.add(axisValue);
            }
        } else {
            // The step is rounded up to a multiple of 1000. For a maximum of 4500:
            // ceil(4500/1000/7) = 1, giving a step of 1000, and the last tick is ceil(4.5)*1000 =
            // 5000. The top is 5250, and the labels read 0.0 to 5.0.
            int ceil = (int) Math.ceil(((float) maxValue[0]) / 1000 / 7) * 1000;
            int maxValue1 = ((int) Math.ceil(((float) maxValue[0]) / ceil)) * ceil;
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);

            // The counter is a float because maxViewPortNum is a float in this method; both ints
            // and floats compare the same way here.
            for (float i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i / 1000f + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();
        // X labels use the same every-fourth rule as the step chart, counting indices rather than
        // distances.
        for (int i = 0; i <= numberOfPoints; i++) {
            if (i % 4 != 0) {
                continue;
            }
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel(i + "");
            axisValuesX.add(axisValue);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);
        axisX.setName(" ");
        axisY.setName(" ");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);

        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        resetViewport(numberOfPoints, maxViewPortNum);
    }

    @Override
    public void showDayTimeChartData(int numberOfPoints, float[] randomNumbersTab) {


        // Same structure as the step chart, but in the minutes colour and with its own small fixed
        // scale.
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        float maxViewPortNum = 0;
        int maxValue = 0;
        for (int n = 0; n < numberOfPoints; ++n) {
            if (maxValue < (int) randomNumbersTab[n]) {
                maxValue = (int) randomNumbersTab[n];
            }
            values = new ArrayList<>();
            SubcolumnValue subcolumnValue = new SubcolumnValue(randomNumbersTab[n], UIUtils.getColor(R.color.progress_minutes_color));
            subcolumnValue.setTarget(randomNumbersTab[n]);
            values.add(subcolumnValue);
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Below 35 the axis is fixed at ticks 0, 5, … 35 with a top of 37.
        if (maxValue < 35) {
            maxViewPortNum = 37;
            for (int i = 0; i <= 35; i += 5) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        } else {
            // The step is rounded up to a multiple of 10. For a maximum of 100: ceil(100/10/7) =
            // 2, giving a step of 20, and ceil(100/20)*20 = 100 is the last tick. The top is 105,
            // and the ticks are 0, 20, … 100.
            int ceil = (int) Math.ceil(((float) maxValue) / 10 / 7) * 10;
            int maxValue1 = ((int) Math.ceil(((float) maxValue) / ceil)) * ceil;
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);

            for (int i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();
        // Every fourth index is labelled, from 0 up to and including numberOfPoints.
        for (int i = 0; i <= numberOfPoints; i++) {
            if (i % 4 != 0) {
                continue;
            }
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel(i + "");
            axisValuesX.add(axisValue);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);

        axisX.setName(" ");
        axisY.setName(" ");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);
        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        resetViewport(numberOfPoints, maxViewPortNum);
    }

    @Override
    public void showDayCaloriesChartData(int numberOfPoints, float[] randomNumbersTab) {
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        float maxViewPortNum = 0;
        int maxValue = 0;
        for (int n = 0; n < numberOfPoints; ++n) {
            // For any device type other than DEVICE_TYPE_FITCLOUD on unit system 1, the entry is
            // multiplied by Constants.KCAL_TO_KJ, passed through Arith.round(…, 1) and written
            // back into randomNumbersTab. That also changes the caller's array. This check reads
            // PreferencesHelper directly rather than asking the presenter.
            if (PreferencesHelper.getInstance().getDeviceType() != Constants.DEVICE_TYPE_FITCLOUD
                    && PreferencesHelper.getInstance().getUnitSystem() == 1) {
                randomNumbersTab[n] = (float) Arith.round(randomNumbersTab[n] * Constants.KCAL_TO_KJ, 1);
            }
            // The maximum is taken after the conversion, so the axis scale follows the converted
            // values.
            if (maxValue < (int) randomNumbersTab[n]) {
                maxValue = (int) randomNumbersTab[n];
            }
            values = new ArrayList<>();
            SubcolumnValue subcolumnValue = new SubcolumnValue(randomNumbersTab[n], UIUtils.getColor(R.color.progress_calories_color));
            subcolumnValue.setTarget(randomNumbersTab[n]);
            values.add(subcolumnValue);
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Below 140 the axis is fixed at ticks 0, 20, … 140 with a top of 150.
        if (maxValue < 140) {
            maxViewPortNum = 150;
            for (int i = 0; i <= 140; i += 20) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        } else {
            // The step is rounded up to a multiple of 20. For a maximum of 300: ceil(300/20/7) =
            // 3, giving a step of 60, and ceil(300/60)*60 = 300 is the last tick. The top is 315,
            // and the ticks are 0, 60, … 300.
            int ceil = (int) Math.ceil(((float) maxValue) / 20 / 7) * 20;
            int maxValue1 = ((int) Math.ceil(((float) maxValue) / ceil)) * ceil;
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);
            for (int i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();
        // X labels follow the same every-fourth rule as the other day charts.
        for (int i = 0; i <= numberOfPoints; i++) {
            if (i % 4 != 0) {
                continue;
            }
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel(i + "");
            axisValuesX.add(axisValue);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);

        axisX.setName(" ");
        axisY.setName(" ");
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);
        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        resetViewport(numberOfPoints, maxViewPortNum);
    }

    @Override
    public void showWeekStepsChartData(int numberOfPoints, float[] randomNumbersTab) {
        // The week charts fill columns the same way as the day charts but label every column with
        // a day/month pair.
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        float maxViewPortNum = 0;
        int maxValue = 0;
        for (int n = 0; n < numberOfPoints; ++n) {
            if (maxValue < (int) randomNumbersTab[n]) {
                maxValue = (int) randomNumbersTab[n];
            }
            values = new ArrayList<>();
            SubcolumnValue subcolumnValue = new SubcolumnValue(randomNumbersTab[n], UIUtils.getColor(R.color.progress_steps_color));
            subcolumnValue.setTarget(randomNumbersTab[n]);
            values.add(subcolumnValue);
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Below 7000 the axis is fixed at ticks 0, 1000, … 7000 with a top of 7200.
        if (maxValue < 7000) {
            maxViewPortNum = 7200;
            for (int i = 0; i <= 7000; i += 1000) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        } else {
            // The step is rounded up to a multiple of 1000. For a maximum of 12000:
            // ceil(12000/1000/7) = 2, giving a step of 2000, and ceil(12000/2000)*2000 = 12000 is
            // the last tick. The top is 12600.
            int ceil = (int) Math.ceil(((float) maxValue) / 1000 / 7) * 1000;
            int maxValue1 = ((int) Math.ceil(((float) maxValue) / ceil)) * ceil;
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);

            for (int i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();

        // The labels come from the presenter's current date and the week end from
        // DateTools.getWeekEndStr. Both are split on dashes, with field 1 read as the month and
        // field 2 as the day, so each must be in year-month-day form or parsing throws.
        String currentDate = mPresenter.getCurrentDate();
        String weekEndStr = DateTools.getWeekEndStr(currentDate);
        // daySum is the week end's day of its month. A value of 7 or less is what switches on the
        // split labelling below.
        int daySum = Integer.valueOf(weekEndStr.split("-")[2]);
        int monthSum = Integer.valueOf(weekEndStr.split("-")[1]);
        int monthHow = Integer.valueOf(currentDate.split("-")[1]);
        // Counts the days shown from the week end's month, starting at 1.
        int mDay=1;
        // Unlike the day charts, every column here gets a label.
        for (int i = 0; i < numberOfPoints; i++) {
            AxisValue axisValue = new AxisValue(i);
            String labelString;

            // the week crosses into the next month: label the days after the change from 1
            if (daySum-7<=0){
                // When the week end is on day 7 or earlier, the first 7 - daySum labels continue
                // from the current date's day in its month. The rest count 1, 2, … in the week
                // end's month. With daySum 3 that gives four labels from the current date, then 1,
                // 2, 3. With daySum 7 every label starts from 1.
                if (i>=7-daySum){
                    labelString=mDay+"/"+monthSum;
                    mDay++;
                }else {
                    int Day = Integer.valueOf(currentDate.split("-")[2]);
                    // Day + i is int addition done before any string is joined, because + groups
                    // from the left: Day 28 and i 2 give 30 followed by the month.
                    labelString=Day+i+"/"+monthHow;
                }
            }else {
                int Day = Integer.valueOf(currentDate.split("-")[2]);
                // When the week end is past day 7, all labels are the current date's day plus the
                // index in the current date's month.
                labelString=Day+i+"/"+monthHow;
            }
            axisValue.setLabel(labelString);
            axisValuesX.add(axisValue);

        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);

        axisX.setName(" ");
        axisY.setName(" ");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);
        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        resetViewport(numberOfPoints, maxViewPortNum);
    }

    @Override
    public void showWeekDistanceChartData(int numberOfPoints, float[] randomNumbersTab) {
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        // maxViewPortNum is an int in this method and is widened to float when passed to
        // resetViewport.
        int maxViewPortNum = 0;
        int mDay=1;
        DecimalFormat df = new DecimalFormat("0.0");
        int[] maxValue = {0};

        for (int n = 0; n < numberOfPoints; ++n) {
            // The same ×1000 truncation as the day distance chart, so all axis values below are in
            // this scaled unit.
            int newDistance = (int) (randomNumbersTab[n] * 1000);
            if (maxValue[0] < newDistance) {
                maxValue[0] = newDistance;
            }
            // With unit system 1 the bar shows the scaled distance times 0.6213712. The maximum
            // used for the axis is still taken from newDistance.
            if (mPresenter.getUnitSystem() == 1) {
                float miles = newDistance * 0.6213712f;
                values = new ArrayList<>();
                SubcolumnValue subcolumnValue = new SubcolumnValue(miles, UIUtils.getColor(R.color.progress_distance_color));
                subcolumnValue.setTarget(miles);
                subcolumnValue.setLabel(df.format(miles / 1000.0f));
                values.add(subcolumnValue);
                Column column = new Column(values);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(true);
                columns.add(column);
            } else {
                values = new ArrayList<>();
                SubcolumnValue subcolumnValue = new SubcolumnValue(newDistance, UIUtils.getColor(R.color.progress_distance_color));
                subcolumnValue.setTarget(newDistance);
                subcolumnValue.setLabel(df.format(newDistance / 1000.0f));
                values.add(subcolumnValue);
                Column column = new Column(values);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(true);
                columns.add(column);
            }

        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Below 3000 the axis is fixed at ticks every 500 up to 3000, labelled 0.0 to 3.0, with a
        // top of 3200.
        if (maxValue[0] < 3000) {
            maxViewPortNum = 3200;
            for (int i = 0; i <= 3000; i += 500) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i / 1000f + "");
                axisValuesY.add(axisValue);
            }
        } else {
            // The step is rounded up to a multiple of 500. For a maximum of 3200: ceil(3200/500/7)
            // = 1, giving a step of 500, and ceil(6.4)*500 = 3500 is the last tick. The top is
            // 3675.
            int ceil = (int) Math.ceil(((float) maxValue[0]) / 500 / 7) * 500;
            int maxValue1 = ((int) Math.ceil(((float) maxValue[0]) / ceil)) * ceil;
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);

            for (float i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                // i is a float, so i / 1000 divides as a float: 1500 shows 1.5.
                axisValue.setLabel(i / 1000 + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();
        String currentDate = mPresenter.getCurrentDate();
        String weekEndStr = DateTools.getWeekEndStr(currentDate);
        int daySum = Integer.valueOf(weekEndStr.split("-")[2]);
        int monthSum = Integer.valueOf(weekEndStr.split("-")[1]);
        int monthHow = Integer.valueOf(currentDate.split("-")[1]);
        // Labels use the same week and month split as the week steps chart, driven by the current
        // date and the week end.
        for (int i = 0; i < numberOfPoints; i++) {
            AxisValue axisValue = new AxisValue(i);
            String labelString;
            if (daySum-7<=0){
                if (i>=7-daySum){
                    labelString=mDay+"/"+monthSum;
                    mDay++;
                }else {
                    int Day = Integer.valueOf(currentDate.split("-")[2]);
                    labelString=Day+i+"/"+monthHow;
                }
            }else {
                int Day = Integer.valueOf(currentDate.split("-")[2]);
                labelString=Day+i+"/"+monthHow;
            }
            axisValue.setLabel(labelString);
            axisValuesX.add(axisValue);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);

        axisX.setName(" ");
        axisY.setName(" ");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);
        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        resetViewport(numberOfPoints, maxViewPortNum);
    }

    @Override
    public void showWeekTimeChartData(int numberOfPoints, float[] randomNumbersTab) {
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        // Same column building as the day minutes chart, with week-style day/month labels.
        float maxViewPortNum = 0;
        int maxValue = 0;
        int mDay=1;

        for (int n = 0; n < numberOfPoints; ++n) {
            if (maxValue < (int) randomNumbersTab[n]) {
                maxValue = (int) randomNumbersTab[n];
            }
            values = new ArrayList<>();
            SubcolumnValue subcolumnValue = new SubcolumnValue(randomNumbersTab[n], UIUtils.getColor(R.color.progress_minutes_color));
            subcolumnValue.setTarget(randomNumbersTab[n]);
            values.add(subcolumnValue);
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Below 35 the axis is fixed at ticks 0, 5, … 35 with a top of 37, the same as the day
        // minutes chart.
        if (maxValue < 35) {
            maxViewPortNum = 37;
            for (int i = 0; i <= 35; i += 5) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        } else {
            // The step is rounded up to a multiple of 10. A maximum of 50 gives ceil(50/10/7) = 1,
            // so the step is 10, the last tick is 50 and the top is 52.
            int ceil = (int) Math.ceil(((float) maxValue) / 10 / 7) * 10;
            int maxValue1 = ((int) Math.ceil(((float) maxValue) / ceil)) * ceil;
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);

            for (int i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();
        String currentDate = mPresenter.getCurrentDate();
        String weekEndStr = DateTools.getWeekEndStr(currentDate);
        int daySum = Integer.valueOf(weekEndStr.split("-")[2]);
        int monthSum = Integer.valueOf(weekEndStr.split("-")[1]);
        int monthHow = Integer.valueOf(currentDate.split("-")[1]);
        // Day/month labels follow the same split rule as the week steps chart.
        for (int i = 0; i < numberOfPoints; i++) {
            AxisValue axisValue = new AxisValue(i);
            String labelString;
            if (daySum-7<=0){
                if (i>=7-daySum){
                    labelString=mDay+"/"+monthSum;
                    mDay++;
                }else {
                    int Day = Integer.valueOf(currentDate.split("-")[2]);
                    labelString=Day+i+"/"+monthHow;
                }
            }else {
                int Day = Integer.valueOf(currentDate.split("-")[2]);
                labelString=Day+i+"/"+monthHow;
            }
            axisValue.setLabel(labelString);
            axisValuesX.add(axisValue);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);

        axisX.setName(" ");
        axisY.setName(" ");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);
        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        resetViewport(numberOfPoints, maxViewPortNum);
    }

    @Override
    public void showWeekCaloriesChartData(int numberOfPoints, float[] randomNumbersTab) {

        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        float maxViewPortNum = 0;
        int maxValue = 0;
        int mDay=1;


        // Unlike the day calories chart, the values are charted exactly as passed in, with no unit
        // conversion.
        for (int n = 0; n < numberOfPoints; ++n) {
            if (maxValue < (int) randomNumbersTab[n]) {
                maxValue = (int) randomNumbersTab[n];
            }
            values = new ArrayList<>();
            SubcolumnValue subcolumnValue = new SubcolumnValue(randomNumbersTab[n], UIUtils.getColor(R.color.progress_calories_color));
            subcolumnValue.setTarget(randomNumbersTab[n]);
            values.add(subcolumnValue);
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Below 140 the axis is fixed at ticks 0, 20, … 140 with a top of 150.
        if (maxValue < 140) {
            maxViewPortNum = 150;
            for (int i = 0; i <= 140; i += 20) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        } else {
            // The step is rounded up to a multiple of 20. A maximum of 150 gives ceil(150/20/7) =
            // 2, so the step is 40. The last tick is ceil(3.75)*40 = 160 and the top is 168.
            int ceil = (int) Math.ceil(((float) maxValue) / 20 / 7) * 20;
            int maxValue1 = ((int) Math.ceil(((float) maxValue) / ceil)) * ceil;
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);

            for (int i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();
        String currentDate = mPresenter.getCurrentDate();
        String weekEndStr = DateTools.getWeekEndStr(currentDate);
        int daySum = Integer.valueOf(weekEndStr.split("-")[2]);
        int monthSum = Integer.valueOf(weekEndStr.split("-")[1]);
        int monthHow = Integer.valueOf(currentDate.split("-")[1]);
        // Day/month labels follow the same split rule as the week steps chart.
        for (int i = 0; i < numberOfPoints; i++) {
            AxisValue axisValue = new AxisValue(i);
            String labelString;
            if (daySum-7<=0){
                if (i>=7-daySum){
                    labelString=mDay+"/"+monthSum;
                    mDay++;
                }else {
                    int Day = Integer.valueOf(currentDate.split("-")[2]);
                    labelString=Day+i+"/"+monthHow;
                }
            }else {
                int Day = Integer.valueOf(currentDate.split("-")[2]);
                labelString=Day+i+"/"+monthHow;
            }
            axisValue.setLabel(labelString);
            axisValuesX.add(axisValue);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);

        axisX.setName(" ");
        axisY.setName(" ");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);
        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        resetViewport(numberOfPoints, maxViewPortNum);
    }

    @Override
    public void showMonthStepsChartData(int numberOfPoints, float[] randomNumbersTab) {
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        float maxViewPortNum = 0;
        int maxValue = 0;
        for (int n = 0; n < numberOfPoints; ++n) {
            if (maxValue < (int) randomNumbersTab[n]) {
                maxValue = (int) randomNumbersTab[n];
            }
            values = new ArrayList<>();
            SubcolumnValue subcolumnValue = new SubcolumnValue(randomNumbersTab[n], UIUtils.getColor(R.color.progress_steps_color));
            subcolumnValue.setTarget(randomNumbersTab[n]);
            values.add(subcolumnValue);
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Same fixed scale and step rule as the week steps chart: ticks every 1000 up to 7000
        // below that maximum, with a top of 7200.
        if (maxValue < 7000) {
            maxViewPortNum = 7200;
            for (int i = 0; i <= 7000; i += 1000) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        } else {
            int ceil = (int) Math.ceil(((float) maxValue) / 1000 / 7) * 1000;
            int maxValue1 = ((int) Math.ceil(((float) maxValue) / ceil)) * ceil;
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);

            for (int i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();
        // One label per column, numbered from 1: index 0 shows 1, so 31 points show 1 to 31.
        for (int i = 0; i < numberOfPoints; i++) {
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel((i + 1) + "");
            axisValuesX.add(axisValue);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);

        axisX.setName(" ");
        axisY.setName(" ");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);
        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        resetViewport(numberOfPoints, maxViewPortNum);

    }

    @Override
    public void showMonthDistanceChartData(int numberOfPoints, float[] randomNumbersTab) {
        DecimalFormat df = new DecimalFormat("0.0");
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        float maxViewPortNum = 0;
        // maxValue is a float here, so the divisions in the step calculation below are already
        // float without a cast.
        float maxValue = 0;
        for (int n = 0; n < numberOfPoints; ++n) {
            // The same ×1000 truncation as the other distance charts; with unit system 1 the bar
            // height is further multiplied by 0.6213712.
            int newDistance = (int) (randomNumbersTab[n] * 1000);
            if (maxValue < newDistance) {
                maxValue = newDistance;
            }
            if (mPresenter.getUnitSystem() == 1) {
                float miles = newDistance * 0.6213712f;
                values = new ArrayList<>();
                SubcolumnValue subcolumnValue = new SubcolumnValue(miles, UIUtils.getColor(R.color.progress_distance_color));
                subcolumnValue.setTarget(miles);
                subcolumnValue.setLabel(df.format(miles / 1000.0f));
                values.add(subcolumnValue);
                Column column = new Column(values);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(true);
                columns.add(column);
            } else {
                values = new ArrayList<>();
                SubcolumnValue subcolumnValue = new SubcolumnValue(newDistance, UIUtils.getColor(R.color.progress_distance_color));
                subcolumnValue.setTarget(newDistance);
                subcolumnValue.setLabel(df.format(newDistance / 1000.0f));
                values.add(subcolumnValue);
                Column column = new Column(values);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(true);
                columns.add(column);
            }
        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Below 3000 the axis is fixed at ticks every 500, labelled 0.0 to 3.0, with a top of
        // 3200.
        if (maxValue < 3000) {
            maxViewPortNum = 3200;
            for (int i = 0; i <= 3000; i += 500) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i / 1000f + "");
                axisValuesY.add(axisValue);
            }
        } else {
            // The step is rounded up to a multiple of 500. For a maximum of 8000: ceil(8000/500/7)
            // = 3, giving a step of 1500. The last tick is ceil(5.33)*1500 = 9000 and the top is
            // 9450.
            int ceil = (int) Math.ceil((maxValue) / 500 / 7) * 500;
            int maxValue1 = ((int) Math.ceil((maxValue) / ceil)) * ceil;
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);

            for (float i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i / 1000 + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();
        // Month labels are 1-based day numbers, one per column.
        for (int i = 0; i < numberOfPoints; i++) {
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel((i + 1) + "");
            axisValuesX.add(axisValue);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);

        axisX.setName(" ");
        axisY.setName(" ");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);
        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        resetViewport(numberOfPoints, maxViewPortNum);
    }

    @Override
    public void showMonthTimeChartData(int numberOfPoints, float[] randomNumbersTab) {
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        float maxViewPortNum = 0;
        int maxValue = 0;
        for (int n = 0; n < numberOfPoints; ++n) {
            if (maxValue < (int) randomNumbersTab[n]) {
                maxValue = (int) randomNumbersTab[n];
            }
            values = new ArrayList<>();
            SubcolumnValue subcolumnValue = new SubcolumnValue(randomNumbersTab[n], UIUtils.getColor(R.color.progress_minutes_color));
            subcolumnValue.setTarget(randomNumbersTab[n]);
            values.add(subcolumnValue);
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Below 35 the axis is fixed at ticks every 5 up to 35 with a top of 37.
        if (maxValue < 35) {
            maxViewPortNum = 37;
            for (int i = 0; i <= 35; i += 5) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        } else {
            // The step is rounded up to a multiple of 10. A maximum of 200 gives ceil(200/10/7) =
            // 3, so the step is 30. The last tick is ceil(6.67)*30 = 210 and the top is 220.
            int ceil = (int) Math.ceil(((float) maxValue) / 10 / 7) * 10;
            int maxValue1 = ((int) Math.ceil(((float) maxValue) / ceil)) * ceil;
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);

            for (int i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();
        // Month labels are 1-based day numbers, one per column.
        for (int i = 0; i < numberOfPoints; i++) {
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel((i + 1) + "");
            axisValuesX.add(axisValue);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);

        axisX.setName(" ");
        axisY.setName(" ");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);
        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        resetViewport(numberOfPoints, maxViewPortNum);
    }

    @Override
    public void showMonthCaloriesChartData(int numberOfPoints, float[] randomNumbersTab) {
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        float maxViewPortNum = 0;
        int maxValue = 0;
        for (int n = 0; n < numberOfPoints; ++n) {
            if (maxValue < (int) randomNumbersTab[n]) {
                maxValue = (int) randomNumbersTab[n];
            }
            values = new ArrayList<>();
            SubcolumnValue subcolumnValue = new SubcolumnValue(randomNumbersTab[n], UIUtils.getColor(R.color.progress_calories_color));
            subcolumnValue.setTarget(randomNumbersTab[n]);
            values.add(subcolumnValue);
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        //设置x和y的参数显示默认是false
        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        //设置y上的值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // This scale is smaller than the day and week calorie charts: below 120, ticks every 20 up
        // to 120 with a top of 122.
        if (maxValue < 120) {
            maxViewPortNum = 122;
            for (int i = 0; i <= 120; i += 20) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        } else {
            // The step is rounded up to a multiple of 20. A maximum of 500 gives ceil(500/20/7) =
            // 4, so the step is 80. The last tick is ceil(6.25)*80 = 560 and the top is 588.
            int ceil = (int) Math.ceil(((float) maxValue) / 20 / 7) * 20;
            int maxValue1 = ((int) Math.ceil(((float) maxValue) / ceil)) * ceil;
            maxViewPortNum = maxValue1 + (int) (maxValue1 * 0.05);

            for (int i = 0; i <= maxViewPortNum; i += ceil) {
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(i + "");
                axisValuesY.add(axisValue);
            }
        }
        //设置x轴上的值
        List<AxisValue> axisValuesX = new ArrayList<>();
        // Month labels are 1-based day numbers, one per column.
        for (int i = 0; i < numberOfPoints; i++) {
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel((i + 1) + "");
            axisValuesX.add(axisValue);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);

        axisX.setName(" ");
        axisY.setName(" ");

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //set data
        chartDataDetails.setZoomEnabled(false);
        chartDataDetails.setValueTouchEnabled(true);
        chartDataDetails.setValueSelectionEnabled(true);
        chartDataDetails.setColumnChartData(data);
        resetViewport(numberOfPoints, maxViewPortNum);
    }

    @Override
    public void resetViewport(int numberOfPoints, float maxViewPortNum) {
        // Vertical range from 0 to maxViewPortNum, horizontal range covers all columns
        Viewport v = new Viewport(chartDataDetails.getMaximumViewport());
        // All four edges are overwritten, so only the object taken from the current maximum
        // viewport carries over, not its bounds.
        v.bottom = 0;
        v.top = maxViewPortNum;
        // Columns sit at indices 0 to numberOfPoints - 1, so -0.7 on the left and numberOfPoints +
        // 0.5 on the right leave a margin at both ends. With 7 points the range is -0.7 to 7.5.
        v.left = -0.7f;
        v.right = numberOfPoints + 0.5f;
        // The maximum and current viewports get the same range, and with zoom disabled the chart
        // shows exactly this window.
        chartDataDetails.setMaximumViewport(v);
        chartDataDetails.setCurrentViewport(v);

    }
}
