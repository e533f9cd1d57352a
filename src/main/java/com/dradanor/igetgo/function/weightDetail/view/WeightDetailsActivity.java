/*
 * Shows stored weights as a column chart for a week, a month or a year, along with the lightest
 * and heaviest value and the goal. The activity is the view side of WeightDetailsPresenter, which
 * receives it as its WeightDetailsView. Tab, arrow and calendar input only tell the presenter
 * which range to load, while showTitleDate draws the header and showWeightChartData draws the
 * columns. showWeightChartData builds the columns and axes, then resetViewport fixes the visible
 * range and setWeightData fills the min and max texts. Coming back from the entry screen reloads
 * the goal and the current range in onRestart.
 */
package com.dradanor.igetgo.function.weightDetail.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.calendar.CalendarActivity;
import com.dradanor.igetgo.function.weightDetail.presenter.WeightDetailsPresenter;
import com.dradanor.igetgo.main.OsportApplication;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

public class WeightDetailsActivity extends BaseActivity implements View.OnClickListener, WeightDetailsView {
    /**
     * Range codes passed to the presenter; addValues treats code 0 as a week and any other code as
     * one numbered label per point.
     */
    public static final int DATE_TYPE_WEEK = 0;
    public static final int DATE_TYPE_MONTH = 1;
    public static final int DATE_TYPE_YEAR = 2;

    private Button btnWeek;
    private Button btnMonth;
    private Button btnYear;
    private ImageView ivDate;
    private ImageView ivPrevious;
    private ImageView ivNext;
    private TextView tvDate;
    private ColumnChartView ccData;
    /**
     * Created near the end of initView; every click and result handler uses it, so none may run
     * before that.
     */
    private WeightDetailsPresenter presenter;
    private TextView tvLightest;
    private TextView tvMost;
    private TextView tvGoal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_details);
        initToolbar();
        // initToolbar must come first, because it finds the three tab buttons that initView
        // colours.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /** Back from the entry screen (its menu row): the goal and the chart show what was saved. */
    @Override
    protected void onRestart() {
        super.onRestart();
        tvGoal.setText(PreferencesHelper.getInstance().getWeightGoal() + getString(R.string.entry_weight_kg));
        // Passing the presenter's own current type with a null date reloads the range already on
        // screen.
        presenter.setDateType(presenter.getTimeType(), null);
    }

    @Override
    public void initView() {

        ivDate = findViewById(R.id.iv_weight_details_calendar);
        ivPrevious = findViewById(R.id.iv_weight_details_previous);
        ivNext = findViewById(R.id.iv_weight_details_next);
        tvDate = findViewById(R.id.tv_weight_details_date);
        tvLightest = findViewById(R.id.tv_weight_details_lightest);
        tvMost = findViewById(R.id.tv_weight_details_most);
        tvGoal = findViewById(R.id.tv_weight_details_goal);
        ccData = (ColumnChartView) this.findViewById(R.id.chart_weight_details);

        ivDate.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);

        // Resets all tabs to the unselected image, then marks the week tab, which matches the
        // range loaded below.
        initToolbarTab();
        btnWeek.setBackgroundResource(isBlackTheme()?R.mipmap.tab_left_select_b:R.mipmap.tab_left_select);
        btnWeek.setTextColor(isBlackTheme()?UIUtils.getColor(R.color.white_color):UIUtils.getColor(R.color.black_color));
        btnMonth.setTextColor(isBlackTheme()?UIUtils.getColor(R.color.white_color):UIUtils.getColor(R.color.black_color));
        btnYear.setTextColor(isBlackTheme()?UIUtils.getColor(R.color.white_color):UIUtils.getColor(R.color.black_color));
        tvDate.setTextColor(isBlackTheme()?UIUtils.getColor(R.color.white_color):UIUtils.getColor(R.color.black_color));
        findViewById(R.id.ll_weight_details).setBackgroundColor(isBlackTheme()?UIUtils.getColor(R.color.black_bg_color):UIUtils.getColor(R.color.white_color));
        // Shows the current week in the header before any data arrives; type 0 is the week layout.
        showTitleDate(DateTools.currentDate(), 0);
        tvGoal.setText(PreferencesHelper.getInstance().getWeightGoal() + getString(R.string.entry_weight_kg));
        presenter = new WeightDetailsPresenter(this);
        Calendar instance = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to get months 1 to 12; the week number comes
        // from today's date string.
        presenter.getWeightWeek(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, Utils.getYearToWeek(DateTools.currentDate()));
    }

    private boolean isBlackTheme() {
        return 1 == OsportApplication.osportTheme;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_data_details);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        // The ids end in day, week and month but serve the week, month and year tabs; onClick uses
        // the same mapping.
        btnWeek = findViewById(R.id.bt_toolbar_data_details_day);
        btnMonth = findViewById(R.id.bt_toolbar_data_details_week);
        btnYear = findViewById(R.id.bt_toolbar_data_details_month);
        btnWeek.setOnClickListener(this);
        btnMonth.setOnClickListener(this);
        btnYear.setOnClickListener(this);

        btnWeek.setText(R.string.data_details_week);
        btnMonth.setText(R.string.data_details_month);
        btnYear.setText(R.string.activity_sport_details_year);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        // Both menus go into the same toolbar, giving the share item and the entry item that
        // onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.weight_entry, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_main_shar:
                showShare();
                break;
            case R.id.menu_weight_entry:
                // Opening the entry screen stops this one, so saving there and coming back runs
                // onRestart.
                startActivity(new Intent(this, EntryWeightActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_toolbar_data_details_day: {
                // Each tab first resets all three backgrounds so that only the tapped one looks
                // selected.
                initToolbarTab();
                btnWeek.setBackgroundResource(isBlackTheme()?R.mipmap.tab_left_select_b:R.mipmap.tab_left_select);

                presenter.setDateType(DATE_TYPE_WEEK, null);
                break;
            }
            case R.id.bt_toolbar_data_details_week:
                initToolbarTab();
                btnMonth.setBackgroundResource(isBlackTheme()?R.mipmap.tab_center_select_b:R.mipmap.tab_center_select);

                presenter.setDateType(DATE_TYPE_MONTH, null);
                break;
            case R.id.bt_toolbar_data_details_month:
                initToolbarTab();
                btnYear.setBackgroundResource(isBlackTheme()?R.mipmap.tab_right_select_b:R.mipmap.tab_right_select);

                presenter.setDateType(DATE_TYPE_YEAR, null);
                break;
            case R.id.iv_weight_details_calendar: {
                Intent intent = new Intent(this, CalendarActivity.class);
                // Request code 1002 is matched in onActivityResult.
                startActivityForResult(intent, 1002);
            }
            break;
            case R.id.iv_weight_details_next: {
                // 1 moves to the next range and 0 to the previous one; the presenter decides the
                // size of the step.
                presenter.setDateTime(1);
            }
            break;
            case R.id.iv_weight_details_previous: {
                presenter.setDateTime(0);
            }
            break;
            default:
                break;
        }
    }

    private void initToolbarTab() {

        btnWeek.setBackgroundResource(isBlackTheme()?R.mipmap.tab_left_default_b:R.mipmap.tab_left_default);
        btnMonth.setBackgroundResource(isBlackTheme()?R.mipmap.tab_center_default_b:R.mipmap.tab_center_default);
        btnYear.setBackgroundResource(isBlackTheme()?R.mipmap.tab_right_default_b:R.mipmap.tab_right_default);
    }

    @Override
    public void showTitleDate(String date, int dateType) {

        String datePro = date;

        // Week layout: the day parts of the week start and end joined by a dash, then the month
        // name and year of the given date. The month comes from the given date, so a week spanning
        // two months is named after that date's month.
        String dateStart = DateTools.getWeekStartStr(datePro);
        String dateEnd = DateTools.getWeekEndStr(datePro);
        String[] monthStrArr = UIUtils.getResources().getStringArray(R.array.my_birthday_month);
        int monthIndex = Integer.valueOf(datePro.split("-")[1].trim());
        // Months are 1-based in the date string, so 1 is subtracted to index the month name array.
        String monthStr = monthStrArr[monthIndex - 1];
        String s = dateStart.split("-")[2] + "-" + dateEnd.split("-")[2] + " " + monthStr + " " + datePro.split("-")[0];
        // Type 1 shows month name and year, type 2 only the year; any other value keeps the week
        // text.
        switch (dateType) {
            case 0:
                break;
            case 1:
                s = monthStr + " " + datePro.split("-")[0];
                break;
            case 2:
                s = datePro.split("-")[0];
                break;
        }
        tvDate.setText(s);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is accepted; only a missing intent is skipped.
        if (requestCode == 1002 && data != null) {
            Bundle b = data.getBundleExtra("calendar_result");
            int year = b.getInt("calendar_year");
            int month = b.getInt("calendar_month");
            int months = b.getInt("calendar_month");
            int day = b.getInt("calendar_day");
            int days = b.getInt("calendar_day");
            String m = "";
            String d = "";
            // Month and day are padded to two digits so the date reads yyyy-MM-dd; month 3 and day
            // 12 give "-03-12".
            if (month < 10) {
                m = "0" + months;
            } else {
                m = months + "";
            }

            if (day < 10) {
                d = "0" + days;
            } else {
                d = days + "";
            }

            // Keeps the tab the user is on and moves it to the picked date.
            presenter.setDateType(presenter.getTimeType(), year + "-" + m + "-" + d);
        }
    }

    @Override
    public void showWeightChartData(float[] randomNumbersTab, int numberOfPoints) {
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        float max = 0;
        DecimalFormat df = new DecimalFormat("0.00");
        // Each value is scaled by 1000 and cut to an integer, so 65.43 becomes 65430; labels
        // divide by 1000 again and show two decimals.
        for (int i = 0; i < numberOfPoints; ++i) {

            // max tracks the value drawn in the column, which unit system 1 scales from kilograms
            // to pounds.
            float weight = (int) (randomNumbersTab[i] * 1000);
            {
                if (max < weight) {
                    max = weight;
                }

                // In unit system 1 the column height and label use pounds: 65430 × 2.2046226 ≈
                // 144248, labelled "144.25". Otherwise the scaled kilogram value is used as is.
                if (PreferencesHelper.getInstance().getUnitSystem() == 1) {
                    float weightLb = weight * 2.2046226f;
                    if (max < weightLb) {
                        max = weightLb;
                    }

                    values = new ArrayList<>();
                    SubcolumnValue sValues = new SubcolumnValue(weightLb, getResources().getColor(R.color.colorPrimary));
                    sValues.setTarget(weightLb);
                    sValues.setLabel(df.format(weightLb / 1000));
                    values.add(sValues);

                    Column column = new Column(values);
                    // Labels stay hidden until a column is tapped, which works with value
                    // selection enabled further down.
                    column.setHasLabels(false);
                    column.setHasLabelsOnlyForSelected(true);
                    columns.add(column);
                } else {

                    values = new ArrayList<>();
                    SubcolumnValue sValues = new SubcolumnValue(weight, getResources().getColor(R.color.colorPrimary));
                    sValues.setTarget(weight);
                    sValues.setLabel(df.format(weight / 1000));
                    values.add(sValues);

                    Column column = new Column(values);
                    column.setHasLabels(false);
                    column.setHasLabelsOnlyForSelected(true);
                    columns.add(column);
                }


            }
        }
        ColumnChartData data = new ColumnChartData(columns);

        Axis axisX = new Axis().setTextSize(10);
        Axis axisY = new Axis().setHasLines(true).setTextSize(10);
        List<AxisValue> axisValues = new ArrayList<>();
        int maxTop;
        // Below 3000, shown as 3.0, the axis is fixed: ticks every 500 from 0 to 3000, labelled
        // 0.0 to 3.0, with the top at 3200 for headroom.
        if (max < 3000) {
            maxTop = 3200;
            for (int k = 0; k <= 3000; k = k + 500) {
                AxisValue av = new AxisValue(k);
                av.setLabel(k / 1000f + "");
                axisValues.add(av);
            }
        } else {

            // Picks a tick step that is a multiple of 500 and gives about seven steps: for max
            // 65430, 65430/500/7 ≈ 18.7, rounded up to 19, so the step is 9500.
            int axisY_Y_Value = (int) Math.ceil(max / 500 / 7);

            axisY_Y_Value *= 500;

            // Rounds the top up to whole steps and adds 5% headroom: ceil(65430/9500) = 7, and 7 ×
            // 9500 = 66500, plus 3325 gives 69825. Ticks then run 0, 9500 … 66500, labelled 0.0 to
            // 66.5.
            int roundNum = (int) Math.ceil(max / axisY_Y_Value);

            maxTop = roundNum * axisY_Y_Value;

            maxTop += (int) (maxTop * 0.05);

            for (int k = 0; k <= maxTop; k = k + axisY_Y_Value) {
                AxisValue av = new AxisValue(k);
                av.setLabel(k / 1000f + "");
                axisValues.add(av);
            }

        }
        axisY.setValues(axisValues);
        // The X labels depend on the presenter's current range type.
        axisX.setValues(addValues(numberOfPoints));
        axisX.setName(" ");
        axisY.setName(" ");
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        ccData.setZoomEnabled(false);
        ccData.setValueTouchEnabled(true);
        ccData.setValueSelectionEnabled(true);

        ccData.setColumnChartData(data);

        // The viewport top uses maxTop, the same value the Y ticks were built for.
        resetViewport(numberOfPoints, maxTop);
        // The min and max texts use the raw array, not the scaled chart values.
        setWeightData(randomNumbersTab);
    }

    private List<AxisValue> addValues(int numberOfPoints) {

        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        if (presenter.getTimeType() == 0) {
            // Week mode labels each column as day/month, counting from the start of the
            // presenter's current week.
            String week_start_str = DateTools.getWeekStartStr(presenter.getWeekDate());
            String week_end_str = DateTools.getWeekEndStr(week_start_str);
            int endDate = Integer.valueOf(week_end_str.split("-")[2]);
            int endMoth = Integer.valueOf(week_end_str.split("-")[1]);
            int startMoth = Integer.valueOf(week_start_str.split("-")[1]);
            int endNum = 1;
            for (int j = 0; j < numberOfPoints; j++) {
                AxisValue av = new AxisValue(j);
                String value;
                // When the end day is no more than the number of points, the week runs into a new
                // month. The last endDate columns then count 1, 2, … in the end month, and the
                // rest count on from the start day. With 7 points, start day 29 and end day 5, the
                // columns read 29/m, 30/m, then 1 to 5 of month m+1.
                if (endDate - numberOfPoints <= 0) {
                    if (j >= numberOfPoints - endDate) {
                        value = endNum + "/" + endMoth;
                        endNum += 1;
                    } else {
                        value = Integer.valueOf(week_start_str.split("-")[2]) + j + "/" + startMoth;
                    }
                } else {
                    value = Integer.valueOf(week_start_str.split("-")[2]) + j + "/" + startMoth;
                }
                av.setLabel(value);
                axisValues.add(av);
            }
        } else {
            // Month and year ranges simply number the columns from 1.
            for (int j = 0; j < numberOfPoints; j++) {
                AxisValue av = new AxisValue(j);
                av.setLabel((j + 1) + "");
                axisValues.add(av);
            }
        }

        return axisValues;

    }

    public void resetViewport(int numberOfPoints, float maxValue) {
        // Reset viewport height range to (0, maxValue)
        final Viewport v = new Viewport(ccData.getMaximumViewport());
        v.bottom = 0;
        v.top = maxValue;
        // A left edge at -0.7 leaves room for the first column, which sits at index 0.
        v.left = -0.7F;
        // A single column gets a right edge of 5.5 so it is not stretched across the whole width;
        // otherwise the edge sits half a unit past the last index.
        if (numberOfPoints == 1) {
            v.right = 5.5F;
        } else {
            v.right = numberOfPoints + 0.5F;
        }
        // Both viewports get the same rectangle, so the chart shows exactly the allowed range.
        ccData.setMaximumViewport(v);
        ccData.setCurrentViewport(v);
    }

    private void setWeightData(float[] weightTab) {
        // An empty array leaves the previous min and max texts in place.
        if (weightTab.length == 0) {
            return;
        }
        float min = 0, max = weightTab[0];

        for (float weight : weightTab) {
            // Zero values are skipped for the minimum, and min stays 0 only if every value is
            // zero; max starts at the first value and ends at the largest one.
            if (weight != 0 && (min == 0 || weight < min)) {
                min = weight;
            }
            if (weight > max) {
                max = weight;
            }
        }
        // Values are shown unrounded, with the kg string appended.
        tvLightest.setText(min + getString(R.string.entry_weight_kg));
        tvMost.setText(max + getString(R.string.entry_weight_kg));
    }
}
