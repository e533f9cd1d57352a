/*
 * Shows one day's blood-oxygen readings as a line chart, along with their highest and lowest
 * value. The activity is the passive view of BloodOxygenPresenter. onCreate binds the views,
 * builds the presenter with this view and calls createStart. From then on the presenter pushes the
 * date header, the reading list and the extremes through the show methods, and the date arrows
 * only forward to its previous and next calls.
 */
package com.dradanor.igetgo.function.bloodoxygen;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import data.greendao.bean.FitCloudBO;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 血氧: the day's blood-oxygen readings as a line over the day, with the highest and lowest value.
 */
public class BloodOxygenActivity extends BaseActivity implements BloodOxygenContract.View, View.OnClickListener {
    /**
     * Assigned in onCreate, and setPresenter can assign it too; the arrow clicks call it, so they
     * rely on onCreate having finished.
     */
    private BloodOxygenContract.Presenter mPresenter;
    private TextView tvDateToday, tvDateWeek, tvDateDay, tvDateMonth, tvDateYear, tvMaxMin;
    private LineChartView chartBo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_oxygen);
        initView();
        // initView runs first, so the text fields and the chart are bound before the presenter
        // receives this view and starts.
        mPresenter = new BloodOxygenPresenter(this);
        mPresenter.createStart();
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar_bo);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        tvDateToday = findViewById(R.id.tv_bo_date_today);
        tvDateWeek = findViewById(R.id.tv_bo_date_week);
        tvDateDay = findViewById(R.id.tv_bo_date_day);
        tvDateMonth = findViewById(R.id.tv_bo_date_month);
        tvDateYear = findViewById(R.id.tv_bo_date_year);
        tvMaxMin = findViewById(R.id.tv_bo_max_min);
        chartBo = findViewById(R.id.chart_bo);
        findViewById(R.id.img_bo_date_previous).setOnClickListener(this);
        findViewById(R.id.img_bo_date_next).setOnClickListener(this);
        ((android.widget.ImageView) findViewById(R.id.img_bo_date_previous)).setImageResource(R.mipmap.date_previous);
        ((android.widget.ImageView) findViewById(R.id.img_bo_date_next)).setImageResource(R.mipmap.date_next);
    }

    @Override
    public void onClick(View v) {
        // Only the two arrows are registered, so any click other than the previous arrow is taken
        // as next.
        if (v.getId() == R.id.img_bo_date_previous) {
            mPresenter.setDatePrevious();
        } else {
            mPresenter.setDateNext();
        }
    }

    @Override
    public void setPresenter(BloodOxygenContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /** One point per reading: minute of the day against the percentage. */
    @Override
    public void showData(List<FitCloudBO> fitCloudBOS) {
        List<PointValue> values = new ArrayList<>();
        // Walks the list from its end to its start, so points enter the line in the reverse of the
        // order the presenter passed them.
        for (int i = fitCloudBOS.size() - 1; i >= 0; i--) {
            FitCloudBO bo = fitCloudBOS.get(i);
            // The date-time is split at the space, and its time part at the colons; it needs a
            // space before the time and at least hour and minute fields. The x value is the minute
            // of the day: a time part starting 08:30 gives 8 × 60 + 30 = 510.
            String[] time = bo.getDateTime().split(" ")[1].split(":");
            values.add(new PointValue(Integer.valueOf(time[0]) * 60 + Integer.valueOf(time[1]), bo.getBloodOxygen()));
        }
        List<Line> lines = new ArrayList<>();
        // All readings form one line in progress_hr_color with a dot for each reading; setting new
        // chart data replaces whatever the chart showed before.
        lines.add(new Line(values).setColor(getResources().getColor(R.color.progress_hr_color)).setHasPoints(true));
        chartBo.setLineChartData(new LineChartData(lines));
    }

    @Override
    public void showMaxAndMinBO(int max, int min) {
        // Both values are filled into the bo_max_min format string.
        tvMaxMin.setText(getString(R.string.bo_max_min, max, min));
    }

    @Override
    public void showTvDateYear(String year) {
        tvDateYear.setText(year);
    }

    @Override
    public void showTvDateMonth(String month) {
        tvDateMonth.setText(month);
    }

    @Override
    public void showTvDateDay(String day) {
        tvDateDay.setText(day);
    }

    @Override
    public void showTvDateToday(String today) {
        tvDateToday.setText(today);
    }

    @Override
    public void showTvDateWeek(String week) {
        tvDateWeek.setText(week);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
