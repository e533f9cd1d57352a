/*
 * Shows the body-temperature readings stored for the connected watch on one day, read from the
 * BleTemp table and listed newest first. DetailsDate holds the selected day: the arrows move it,
 * the header fields come from it and the query filters on it, so every change is followed by
 * showDay. Readings must match both the saved device address and the day's date.
 */
package com.dradanor.igetgo.function.temp;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.datadetails.DetailsDate;

import java.util.List;

import data.greendao.bean.BleTemp;
import data.greendao.dao.BleTempDao;

/**
 * 体温: the watch's body-temperature readings of a day, newest first, with day stepping that
 * stops at today.
 */
public class TempActivity extends BaseActivity implements View.OnClickListener {
    private final DetailsDate dates = new DetailsDate();
    private TextView tvRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
        initView();
        showDay();
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar_temp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        tvRecords = findViewById(R.id.tv_temp_records);
        ImageView previous = findViewById(R.id.img_temp_date_previous);
        ImageView next = findViewById(R.id.img_temp_date_next);
        previous.setImageResource(R.mipmap.date_previous);
        next.setImageResource(R.mipmap.date_next);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stepping back always redraws. Stepping forward redraws only when next() reports that the
        // day moved.
        if (v.getId() == R.id.img_temp_date_previous) {
            dates.previous();
        } else if (!dates.next()) {
            return;
        }
        showDay();
    }

    private void showDay() {
        // The header's five parts fill year, month, day, the today label and the weekday, in that
        // order.
        String[] header = dates.getHeader();
        ((TextView) findViewById(R.id.tv_temp_date_year)).setText(header[0]);
        ((TextView) findViewById(R.id.tv_temp_date_month)).setText(header[1]);
        ((TextView) findViewById(R.id.tv_temp_date_day)).setText(header[2]);
        ((TextView) findViewById(R.id.tv_temp_date_today)).setText(header[3]);
        ((TextView) findViewById(R.id.tv_temp_date_week)).setText(header[4]);
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
        // Highest Id first, so the most recently stored reading is on top.
        List<BleTemp> list = DBHelper.getInstance(this).getBleTempDao().queryBuilder()
                .where(BleTempDao.Properties.BleMac.eq(preferencesHelper.getDeviceAddress()))
                .where(BleTempDao.Properties.Date.eq(dates.getCurrentDate()))
                .orderDesc(BleTempDao.Properties.Id)
                .build().list();
        StringBuilder text = new StringBuilder();
        for (BleTemp temp : list) {
            // Only the second space-separated part of each reading's stored date-time is shown
            // beside its temperature.
            text.append(getString(R.string.temp_reading, temp.getDateTime().split(" ")[1], temp.getTemp())).append('\n');
        }
        // trim drops the newline left after the last reading; a day with no readings shows the
        // no-data text instead.
        tvRecords.setText(list.isEmpty() ? getString(R.string.no_data) : text.toString().trim());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
