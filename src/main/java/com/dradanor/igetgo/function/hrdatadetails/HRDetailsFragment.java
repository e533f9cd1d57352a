/*
 * Acts as the view half of a heart-rate details presenter contract: it inflates the layout, sends
 * taps on the previous and next date arrows to the presenter, and draws whatever the presenter
 * pushes back. The presenter pushes date labels, maximum, minimum and average text, and chart
 * data. Day data is drawn on a line chart whose x values are minutes, while week and month data
 * share one column chart, and the show*View methods decide which chart is visible. setPresenter
 * must run before onCreateView, because onCreateView calls createStart at once and every lifecycle
 * and click path dereferences the presenter. The fragment keeps no date of its own and reads the
 * current date back from the presenter when it labels the week axis.
 */
package com.dradanor.igetgo.function.hrdatadetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.HeartRateChartDay;
import com.dradanor.igetgo.utils.Arith;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 心率详细界面
 */

public class HRDetailsFragment extends Fragment implements HRDerailsContract.View, View.OnClickListener {
    private static final String TAG = HRDetailsFragment.class.getSimpleName();
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back,
     * so both sides must use the same constant.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments bundle in onCreate; they stay null when the fragment was built
     * with the bare constructor.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Injected through setPresenter; null until then, and every callback below assumes it has been
     * set.
     */
    private HRDerailsContract.Presenter mPresenter;

    // 控件
    private TextView tvDateToday;
    private TextView tvDateWeek;
    private TextView tvDateDay;
    private TextView tvDateMonth;
    private TextView tvDateYear;
    private ImageView imgDateCalendar;
    private ImageView imgDateNext;
    private ImageView imgDatePrevious;
    private TextView tvMaxStr;
    private TextView tvMiniStr;
    private TextView tvMaximum;
    private TextView tvMinimum;
    private TextView tvAverage;
    private LineChartView chartLineHrReport;
    private ColumnChartView chartColumnHrReport;
    /**
     * Chart models rebuilt from scratch on each show*HRChartData call; the previous model is
     * replaced, not merged.
     */
    private LineChartData chartLineData;
    private ColumnChartData chartColumnData;
    /**
     * Android recreates fragments through this no-argument constructor, so creation data travels
     * through the arguments bundle from newInstance instead.
     */
    public HRDetailsFragment() {
    }

    public static HRDetailsFragment newInstance(String param1, String param2) {
        // Putting the two strings in the arguments bundle, rather than in fields, lets them
        // survive the framework recreating the fragment.
        HRDetailsFragment fragment = new HRDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no bundle was attached, and then both parameters stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_hrdetails, container, false);
        initView(view);
        // Must follow initView, because the presenter answers by calling show* methods that write
        // into the views found there.
        mPresenter.createStart();
        return view;
    }

    private void initView(View view) {
        // 找到控件
        tvDateToday = (TextView) view.findViewById(R.id.tv_date_today_value);
        tvDateWeek = (TextView) view.findViewById(R.id.tv_date_today_week);
        tvDateDay = (TextView) view.findViewById(R.id.tv_date_today_day);
        tvDateMonth = (TextView) view.findViewById(R.id.tv_date_today_mouth);
        tvDateYear = (TextView) view.findViewById(R.id.tv_date_today_year);
        imgDateNext = (ImageView) view.findViewById(R.id.img_date_next);
        imgDatePrevious = (ImageView) view.findViewById(R.id.img_date_previous);
        imgDateCalendar = (ImageView) view.findViewById(R.id.img_date_calendar);
        imgDateNext.setOnClickListener(this);
        imgDatePrevious.setOnClickListener(this);
        // The calendar icon is hidden and has no click listener, so a new date can only arrive
        // through the arrows or through onActivityResult.
        imgDateCalendar.setVisibility(View.GONE);
        tvMaxStr = (TextView) view.findViewById(R.id.tv_hr_report_max_str);
        tvMiniStr = (TextView) view.findViewById(R.id.tv_hr_report_mini_str);
        tvMaximum = (TextView) view.findViewById(R.id.tv_hr_report_max);
        tvMinimum = (TextView) view.findViewById(R.id.tv_hr_report_min);
        tvAverage = (TextView) view.findViewById(R.id.tv_hr_report_average);
        chartLineHrReport = (LineChartView) view.findViewById(R.id.chart_hr_report_line);
        chartColumnHrReport = (ColumnChartView) view.findViewById(R.id.chart_hr_report_column);
        // Each icon has two variants, and the default theme selects the non "_b" resource.
        imgDateCalendar.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.calendar_on : R.mipmap.calendar_on_b);
        imgDatePrevious.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.date_previous : R.mipmap.date_previous_b);
        imgDateNext.setImageResource(UIUtils.isDefaultTheme() ? R.mipmap.date_next : R.mipmap.date_next_b);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after createStart, so on first
        // display the presenter receives both calls.
        mPresenter.resumeStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1002 that carry an Intent are handled; the date parts are
        // read from the nested bundle stored under calendar_result.
        if (requestCode == 1002 && data != null) {
            Bundle bundle = data.getBundleExtra("calendar_result");
            int currentYear = bundle.getInt("calendar_year");
            int currentMonth = bundle.getInt("calendar_month");
            int currentDay = bundle.getInt("calendar_day");
            // The date string is built as year-month-day without zero padding, for example month 5
            // and day 7 give "-5-7" after the year, and the month number is passed on unchanged.
            // createStart then rebuilds the whole screen for that date.
            mPresenter.setCurrentDate(currentYear + "-" + currentMonth + "-" + currentDay);
            mPresenter.createStart();
        }
    }

    @Override
    public void onClick(View v) {
        // The arrows only move the presenter's date; any redraw comes from the presenter calling
        // the show* methods back.
        switch (v.getId()) {
            case R.id.img_date_previous:
                mPresenter.setDatePrevious();
                break;
            case R.id.img_date_next:
                mPresenter.setDateNext();
                break;
            case R.id.img_date_calendar:
                break;
        }
    }

    @Override
    public void setPresenter(HRDerailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setCalendarVisibility(int visibility) {
    }

    @Override
    public void showTvDateToday(String str) {
        tvDateToday.setText(str);
    }

    @Override
    public void showTvDateWeek(String str) {
        // A null or empty label sets GONE rather than INVISIBLE, so the view gives up its space in
        // the layout instead of leaving a blank gap.
        if (UtilTools.isNullOrEmpty(str)) {
            tvDateWeek.setVisibility(View.GONE);
        } else {
            tvDateWeek.setVisibility(View.VISIBLE);
            tvDateWeek.setText(str);
        }
    }

    @Override
    public void showTvDateDay(String str) {
        if (UtilTools.isNullOrEmpty(str)) {
            tvDateDay.setVisibility(View.GONE);
        } else {
            tvDateDay.setVisibility(View.VISIBLE);
            tvDateDay.setText(str);
        }
    }

    @Override
    public void showTvDateMonth(String str) {
        tvDateMonth.setText(str);
    }

    @Override
    public void showTvDateYear(String str) {
        tvDateYear.setText(str);
    }

    @Override
    public void showDayView() {
        // The day view uses the line chart and hides the column chart; the two captions switch to
        // the plain maximum and minimum strings.
        chartColumnHrReport.setVisibility(View.GONE);
        chartLineHrReport.setVisibility(View.VISIBLE);
        tvMaxStr.setText(UIUtils.getString(R.string.sport_report_maximum));
        tvMiniStr.setText(UIUtils.getString(R.string.sport_report_minimum));
    }

    @Override
    public void showWeekView() {
        // The week and month views share the column chart and differ only in the caption strings
        // chosen here.
        chartColumnHrReport.setVisibility(View.VISIBLE);
        chartLineHrReport.setVisibility(View.GONE);
        tvMaxStr.setText(UIUtils.getString(R.string.sleep_report_max_week));
        tvMiniStr.setText(UIUtils.getString(R.string.sleep_report_min_week));
    }

    @Override
    public void showMonthView() {
        chartColumnHrReport.setVisibility(View.VISIBLE);
        chartLineHrReport.setVisibility(View.GONE);
        tvMaxStr.setText(UIUtils.getString(R.string.sleep_report_max_mon));
        tvMiniStr.setText(UIUtils.getString(R.string.sleep_report_min_mon));
    }

    @Override
    public void showTvMaximum(SpannableString span) {
        tvMaximum.setText(span);
    }

    @Override
    public void showTvMinimum(SpannableString span) {
        tvMinimum.setText(span);
    }

    @Override
    public void showTvAverage(SpannableString span) {
        tvAverage.setText(span);
    }

    /**
     * 显示日View 心率数据
     *
     * @param chartRealData       x轴最大值（分钟）
     * @param chartArrayList      心率数据点
     * @param yAxisVerticalValues Y轴刻度值
     */
    @Override
    public void showDayHRChartData(int chartRealData, ArrayList<HeartRateChartDay> chartArrayList, int[] yAxisVerticalValues) {
        // The line model holds a single series whose points are (minute of day, heart rate) pairs
        // taken from chartArrayList.
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        // A null or empty list leaves values empty, so the chart still gets axes and a viewport
        // but draws no line.
        if (null != chartArrayList && !chartArrayList.isEmpty()) {
            int size = chartArrayList.size();
            for (int i = 0; i < size; i++) {
                HeartRateChartDay day = chartArrayList.get(i);
                int index = day.getTime();
                // Points later than chartRealData are dropped, so they cannot run past the right
                // edge of the viewport; with chartRealData 900, a sample at time 1000 is skipped.
                if (index <= chartRealData) {
                    values.add(new PointValue(index, day.getHr()));
                }
            }
        }
        // The series is drawn as a filled area of straight segments, without point markers or
        // value labels.
        Line line = new Line(values);
        line.setColor(UIUtils.getColor(R.color.progress_hr_color));
        line.setCubic(false);
        line.setFilled(true);
        line.setHasLabels(false);
        line.setHasPoints(false);
        line.setShape(ValueShape.CIRCLE);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setPointRadius(1);
        line.setStrokeWidth(1);
        lines.add(line);
        int numberOfPoints = chartRealData;
        chartLineData = new LineChartData(lines);
        Axis axisX = new Axis().setTextSize(10);//x轴底部
        List<AxisValue> axisValues = new ArrayList<AxisValue>();//x轴的值
        // Bottom labels go every 360 minutes, and Arith.div(i, 60.0), truncated to int, gives the
        // hour; with chartRealData 1440, i takes 0, 360, 720, 1080 and 1440 and the labels read
        // 0:00, 6:00, 12:00, 18:00 and 24:00.
        int interval = 360;
        for (int i = 0; i <= numberOfPoints; i += interval) {
            if (i % 360 == 0) {
                AxisValue value = new AxisValue(i);
                int hour = (int) Arith.div(i, 60.0);
                value.setLabel(hour + ":00");
                axisValues.add(value);
            }
        }
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        axisY.setHasSeparationLine(false);
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Every y value gets a grid line, but the first two ticks get empty labels; with ticks
        // {40, 60, 80, 100}, only 80 and 100 show text.
        int length = yAxisVerticalValues.length;
        for (int i = 0; i < length; i++) {
            AxisValue axisValue = new AxisValue(yAxisVerticalValues[i]);
            String str = "";
            if (i >= 2) {
                str += yAxisVerticalValues[i];
            }
            axisValue.setLabel(str);
            axisValuesY.add(axisValue);
        }
        // The top axis carries one label, the hr_report_dangerous string, at 80% of the x range;
        // for 1440 minutes that is (int) 1152.0 = 1152.
        Axis axisXTop = new Axis().setHasLines(false);
        axisXTop.setTextSize(14);
        axisXTop.setTextColor(UIUtils.getColor(R.color.progress_zone5_color));
        List<AxisValue> axisValuesTop = new ArrayList<>();
        AxisValue axisValue = new AxisValue((int) (numberOfPoints * 0.8));
        axisValue.setLabel(UIUtils.getString(R.string.hr_report_dangerous));
        axisValuesTop.add(axisValue);
        // The right axis holds one unlabeled value at the highest y tick, which draws a single
        // zone5-colored line along the top of the range; yAxisVerticalValues must not be empty
        // here or the index length - 1 fails.
        Axis axisYRight = new Axis().setTextSize(10);
        axisYRight.setHasLines(true);
        axisYRight.setHasSeparationLine(false);
        axisYRight.setLineColor(UIUtils.getColor(R.color.progress_zone5_color));
        List<AxisValue> axisValuesY1 = new ArrayList<>();
        AxisValue axisValue1 = new AxisValue(yAxisVerticalValues[yAxisVerticalValues.length - 1]);
        axisValue1.setLabel("");
        axisValuesY1.add(axisValue1);
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValues);
        axisYRight.setValues(axisValuesY1);
        axisXTop.setValues(axisValuesTop);
        axisX.setName(" ");  //X轴名称
        axisY.setName(" ");  //Y轴名称
        chartLineData.setAxisXBottom(axisX);
        chartLineData.setAxisYRight(axisYRight);
        chartLineData.setAxisYLeft(axisY);
        chartLineData.setAxisXTop(axisXTop);
        // A base value of negative infinity makes the area fill reach down to the bottom of the
        // viewport instead of stopping at y = 0.
        chartLineData.setBaseValue(Float.NEGATIVE_INFINITY);//折线起点
        // Zoom is off, so the viewport set just below stays fixed while value selection still
        // works.
        chartLineHrReport.setZoomEnabled(false);
        chartLineHrReport.setValueSelectionEnabled(true);
        chartLineHrReport.setLineChartData(chartLineData);
        // Called after setLineChartData because setting data recomputes the viewport, which would
        // otherwise undo the fixed range; y runs from the first tick to the last tick.
        resetViewportLine(numberOfPoints, yAxisVerticalValues[0], yAxisVerticalValues[yAxisVerticalValues.length - 1]);
    }

    /**
     * 显示周View 心率数据
     *
     * @param numColumns          柱子数量
     * @param chartArrayList      每天的心率值
     * @param yAxisVerticalValues Y轴刻度值
     */
    @Override
    public void showWeekHRChartData(int numColumns, float[] chartArrayList, int[] yAxisVerticalValues) {
        // One column per day, each holding one subcolumn; chartArrayList needs at least numColumns
        // entries. The target equals the value, so an animation has nothing to move.
        List<Column> columns = new ArrayList<Column>();
        for (int i = 0; i < numColumns; ++i) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            SubcolumnValue subvalue = new SubcolumnValue(chartArrayList[i], UIUtils.getColor(R.color.progress_hr_color));
            subvalue.setTarget(chartArrayList[i]);
            values.add(subvalue);
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        chartColumnData = new ColumnChartData(columns);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        axisY.setHasSeparationLine(false);
        List<AxisValue> axisValuesY = new ArrayList<>();
        int length = yAxisVerticalValues.length;
        for (int i = 0; i < length; i++) {
            AxisValue axisValue = new AxisValue(yAxisVerticalValues[i]);
            String str = "";
            if (i >= 2) {
                str += yAxisVerticalValues[i];
            }
            axisValue.setLabel(str);
            axisValuesY.add(axisValue);
        }
        Axis axisXTop = new Axis().setHasLines(false);
        axisXTop.setTextSize(14);
        axisXTop.setTextColor(UIUtils.getColor(R.color.progress_hr_color));
        List<AxisValue> axisValuesTop = new ArrayList<>();
        // The top label sits at (int) (numColumns * 0.8), so 7 columns place it over column 5.
        AxisValue axisValue = new AxisValue((int) (numColumns * 0.8));
        axisValue.setLabel(UIUtils.getString(R.string.hr_report_dangerous));
        axisValuesTop.add(axisValue);
        Axis axisYRight = new Axis().setTextSize(10);
        axisYRight.setHasLines(true);
        axisYRight.setHasSeparationLine(false);
        axisYRight.setLineColor(UIUtils.getColor(R.color.progress_hr_color));
        List<AxisValue> axisValuesY1 = new ArrayList<>();
        AxisValue axisValue1 = new AxisValue(yAxisVerticalValues[yAxisVerticalValues.length - 1]);
        axisValue1.setLabel("");
        axisValuesY1.add(axisValue1);
        //X轴的文字
        float valueX = 0;
        Axis axisX = new Axis().setTextSize(10);
        List<AxisValue> axisValuesX = new ArrayList<AxisValue>();
        // Labels read day/month. The presenter's current date supplies the first day, and the week
        // end from DateTools decides whether the week crosses into the next month; both strings
        // are split on "-" as year-month-day.
        String currentDate = mPresenter.getCurrentDate();
        String weekEndStr = DateTools.getWeekEndStr(currentDate);
        int dayE = Integer.valueOf(weekEndStr.split("-")[2]);
        int monthE = Integer.valueOf(weekEndStr.split("-")[1]);
        int month = Integer.valueOf(currentDate.split("-")[1]);
        int count = 1;
        for (int i = 0; i < numColumns; i++) {
            valueX = i;
            AxisValue value = new AxisValue(valueX);
            String str = "";
            // dayE <= 7 means the week ends within the first seven days of its month. The first 7
            // - dayE columns then count on from the current day in the current month, and the rest
            // restart at 1 in the end month. For a current day of 28 in month 3 and a week end of
            // day 3 in month 4, the labels are 28/3, 29/3, 30/3, 31/3, 1/4, 2/4 and 3/4.
            if (dayE - 7 <= 0) {
                // 跨月
                if (i >= 7 - dayE) {
                    str = count + "/" + monthE;
                    count++;
                } else {
                    str = Integer.valueOf(currentDate.split("-")[2]) + i + "/" + month;
                }
            } else {
                // If the week stays within one month, a current day of 8 and a week end of day 14
                // give the labels 8/m through 14/m.
                str = Integer.valueOf(currentDate.split("-")[2]) + i + "/" + month;
            }
            value.setLabel(str);
            axisValuesX.add(value);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);
        axisYRight.setValues(axisValuesY1);
        axisXTop.setValues(axisValuesTop);
        axisX.setName(" ");  //X轴名称
        axisY.setName(" ");  //Y轴名称
        chartColumnData.setAxisXBottom(axisX);
        chartColumnData.setAxisYRight(axisYRight);
        chartColumnData.setAxisYLeft(axisY);
        chartColumnData.setAxisXTop(axisXTop);
        chartColumnHrReport.setZoomEnabled(false);
        chartColumnHrReport.setValueTouchEnabled(true);
        chartColumnHrReport.setValueSelectionEnabled(true);
        chartColumnHrReport.setColumnChartData(chartColumnData);
        resetViewportColumn(numColumns, yAxisVerticalValues[0], yAxisVerticalValues[yAxisVerticalValues.length - 1]);
    }

    @Override
    public void showMonthHRChartData(int numColumns, float[] chartArrayList, int[] yAxisVerticalValues) {

        // Builds the same one-subcolumn-per-entry columns as the week chart, but the top label
        // here uses the zone5 color instead of the heart-rate color.
        List<Column> columns = new ArrayList<Column>();
        float maxY = 0;
        for (int i = 0; i < numColumns; ++i) {
            if (maxY < (int) chartArrayList[i]) {
                maxY = (int) chartArrayList[i];
            }
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            SubcolumnValue subvalue = new SubcolumnValue(chartArrayList[i], UIUtils.getColor(R.color.progress_hr_color));
            subvalue.setTarget(chartArrayList[i]);
            values.add(subvalue);
            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        chartColumnData = new ColumnChartData(columns);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        axisY.setHasSeparationLine(false);
        List<AxisValue> axisValuesY = new ArrayList<>();
        int length = yAxisVerticalValues.length;
        for (int i = 0; i < length; i++) {
            AxisValue axisValue = new AxisValue(yAxisVerticalValues[i]);
            String str = "";
            if (i >= 2) {
                str += yAxisVerticalValues[i];
            }
            axisValue.setLabel(str);
            axisValuesY.add(axisValue);
        }
        Axis axisXTop = new Axis().setHasLines(false);
        axisXTop.setTextSize(14);
        axisXTop.setTextColor(UIUtils.getColor(R.color.progress_zone5_color));
        List<AxisValue> axisValuesTop = new ArrayList<>();
        AxisValue axisValue = new AxisValue((int) (numColumns * 0.8));
        axisValue.setLabel(UIUtils.getString(R.string.hr_report_dangerous));
        axisValuesTop.add(axisValue);
        Axis axisYRight = new Axis().setTextSize(10);
        axisYRight.setHasLines(true);
        axisYRight.setHasSeparationLine(false);
        axisYRight.setLineColor(UIUtils.getColor(R.color.progress_zone5_color));
        List<AxisValue> axisValuesY1 = new ArrayList<>();
        AxisValue axisValue1 = new AxisValue(yAxisVerticalValues[yAxisVerticalValues.length - 1]);
        axisValue1.setLabel("");
        axisValuesY1.add(axisValue1);
        //X轴的文字
        float valueX = 0;
        Axis axisX = new Axis().setTextSize(10);
        List<AxisValue> axisValuesX = new ArrayList<AxisValue>();
        // The month axis simply numbers the columns from 1, so column i is labeled as day i + 1 of
        // the month.
        for (int i = 0; i < numColumns; i++) {
            valueX = i;
            AxisValue value = new AxisValue(valueX);
            value.setLabel((i + 1) + "");
            axisValuesX.add(value);
        }
        axisY.setValues(axisValuesY);
        axisX.setValues(axisValuesX);
        axisYRight.setValues(axisValuesY1);
        axisXTop.setValues(axisValuesTop);
        axisX.setName(" ");  //X轴名称
        axisY.setName(" ");  //Y轴名称
        chartColumnData.setAxisXBottom(axisX);
        chartColumnData.setAxisYRight(axisYRight);
        chartColumnData.setAxisYLeft(axisY);
        chartColumnData.setAxisXTop(axisXTop);
        chartColumnHrReport.setZoomEnabled(false);
        chartColumnHrReport.setValueTouchEnabled(true);
        chartColumnHrReport.setValueSelectionEnabled(true);
        chartColumnHrReport.setColumnChartData(chartColumnData);
        // As in the week chart, the viewport is fixed after the data is set, so the y range runs
        // from the first tick to the last tick.
        resetViewportColumn(numColumns, yAxisVerticalValues[0], yAxisVerticalValues[yAxisVerticalValues.length - 1]);
    }
    /**
     * 重置视图大小
     *
     * @param numberOfPoints x轴最大值
     * @param y1             y轴最小值
     * @param y2             y轴最大值
     */
    private void resetViewportLine(int numberOfPoints, int y1, int y2) {

        // Reset viewport height range to (y1,y2)
        final Viewport v = new Viewport(chartLineHrReport.getMaximumViewport());
        // Copies the current maximum viewport and then overrides all four edges. The -0.2 left
        // margin keeps x = 0 off the border, and right equals the x maximum in minutes, so 1440
        // minutes with ticks 40 to 200 gives left -0.2, right 1440, bottom 40 and top 200.
        v.bottom = y1;
        v.top = y2;
        v.left = (float) -0.2;
        v.right = numberOfPoints;
        // Setting both the maximum and the current viewport to the same box leaves nothing to
        // scroll or pan to.
        chartLineHrReport.setMaximumViewport(v);
        chartLineHrReport.setCurrentViewport(v);
    }

    /**
     * Columns are centered on integer x values, so left -0.5 leaves half a column of margin before
     * column 0, and right is numColumns - 0.8; 7 columns give -0.5 to 6.2, which closes 0.2 past
     * the center of the last column, at x = 6.
     */
    private void resetViewportColumn(int numberOfPoints, int y1, int y2) {

        // Reset viewport height range to (y1,y2)
        final Viewport v = new Viewport(chartColumnHrReport.getMaximumViewport());
        v.bottom = y1;
        v.top = y2;
        v.left = (float) -0.5;
        v.right = numberOfPoints - (float) 0.8;
        chartColumnHrReport.setMaximumViewport(v);
        chartColumnHrReport.setCurrentViewport(v);
    }

}
