package com.dradanor.igetgo.function.bloodoxygen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;

import data.greendao.bean.FitCloudBO;

import java.util.List;

/**
 * 血氧: the FitCloud blood-oxygen readings of one day, newest first, with the day's highest and
 * lowest; previous and next day as on the Today screen.
 */
public class BloodOxygenActivity extends BaseActivity implements BloodOxygenContract.View, View.OnClickListener {
    private BloodOxygenContract.Presenter mPresenter;
    private TextView tvDate, tvSummary, tvList;
    private String today = "", week = "", day = "", month = "", year = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_records);
        initView();
        //presenter 不会自己调用 setPresenter
        setPresenter(new BloodOxygenPresenter(this));
        mPresenter.createStart();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_health_title)).setText(R.string.str_main_spo2);
        tvDate = findViewById(R.id.tv_health_date);
        tvSummary = findViewById(R.id.tv_health_summary);
        tvList = findViewById(R.id.tv_health_list);
        findViewById(R.id.bt_health_previous).setOnClickListener(this);
        findViewById(R.id.bt_health_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_health_previous) {
            mPresenter.setDatePrevious();
        } else {
            mPresenter.setDateNext();
        }
    }

    @Override
    public void setPresenter(BloodOxygenContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showData(List<FitCloudBO> fitCloudBOS) {
        StringBuilder sb = new StringBuilder();
        for (FitCloudBO bo : fitCloudBOS) {
            sb.append(bo.getDateTime()).append("   ").append(bo.getBloodOxygen()).append(" %\n");
        }
        tvList.setText(sb.toString());
    }

    @Override
    public void showMaxAndMinBO(int max, int min) {
        tvSummary.setText(getString(R.string.health_max_min, max + " %", min + " %"));
    }

    private void showDate() {
        tvDate.setText(today + " " + week + " " + day + " " + month + " " + year);
    }

    @Override
    public void showTvDateYear(String year) {
        this.year = year;
        showDate();
    }

    @Override
    public void showTvDateMonth(String month) {
        this.month = month;
        showDate();
    }

    @Override
    public void showTvDateDay(String day) {
        this.day = day;
        showDate();
    }

    @Override
    public void showTvDateToday(String today) {
        this.today = today;
        showDate();
    }

    @Override
    public void showTvDateWeek(String week) {
        this.week = week;
        showDate();
    }
}
