/*
 * Hosts the details screen for one measure, with day, week and month buttons in the toolbar and a
 * share item in the menu. onCreate binds the toolbar first. initView then finds or adds
 * DataDetailsFragment, builds DataDetailsPresenter on it and passes the measure and the start day
 * from the intent. The activity keeps the presenter only to forward tab changes: loading happens
 * in the presenter and drawing happens in the fragment.
 */
package com.dradanor.igetgo.function.datadetails;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.utils.FragmentUtils;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * 步数/距离/卡路里/活动时间详情: the toolbar's day/week/month tabs over DataDetailsFragment. The
 * extras name the measure ("data_type") and the day to open on ("date").
 */
public class DataDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys that callers use to choose the measure and the starting day.
     */
    public static final String ACTION_DATA_TYPE = "data_type";
    public static final String ACTION_DATE = "date";
    private DataDetailsFragment dataDetailsFragment;
    private DataDetailsPresenter dataDetailsPresenter;
    private Button btToobatDay, btToobatWeek, btToobatMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_details);
        // initToobar has to run before initView, because initView highlights and colours the tab
        // buttons that initToobar binds.
        initToobar();
        initView();
    }

    @Override
    public void initView() {
        if (dataDetailsFragment == null) {
            // After a re-creation the fragment manager already holds the fragment, so it is looked
            // up first; adding only when it is missing avoids a second copy.
            dataDetailsFragment = (DataDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_data_details);
        }
        if (dataDetailsFragment == null) {
            dataDetailsFragment = DataDetailsFragment.newInstance("", "");
            FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), dataDetailsFragment, R.id.fragment_data_details);
        }
        // The presenter registers itself on the fragment in its constructor, so each new presenter
        // replaces the one the fragment had.
        dataDetailsPresenter = new DataDetailsPresenter(dataDetailsFragment);
        // A missing data_type extra arrives as null, and the presenter then keeps steps. The
        // presenter's load does nothing before its createStart, so these calls only store values.
        dataDetailsPresenter.setDataType(getIntent().getStringExtra(ACTION_DATA_TYPE));
        dataDetailsPresenter.setCurrentDate(getIntent().getStringExtra(ACTION_DATE));
        initToobarTab();
        // After all three tabs are reset to their default look, the day tab is highlighted as the
        // starting range.
        setBackground(btToobatDay, R.mipmap.tab_left_select, R.mipmap.tab_left_select_b);
        // Text is white when UIUtils.detailsDefaultTheme() is true and black otherwise, the same
        // test setBackground uses.
        int textColor = UIUtils.getColor(UIUtils.detailsDefaultTheme() ? R.color.white_color : R.color.black_color);
        btToobatDay.setTextColor(textColor);
        btToobatWeek.setTextColor(textColor);
        btToobatMonth.setTextColor(textColor);
    }

    private void initToobar() {
        Toolbar toolbar = findViewById(R.id.toolbar_data_details);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        btToobatDay = findViewById(R.id.bt_toolbar_data_details_day);
        btToobatWeek = findViewById(R.id.bt_toolbar_data_details_week);
        btToobatMonth = findViewById(R.id.bt_toolbar_data_details_month);
        btToobatDay.setOnClickListener(this);
        btToobatWeek.setOnClickListener(this);
        btToobatMonth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three tabs are reset first, so only the clicked one ends up highlighted.
        initToobarTab();
        switch (v.getId()) {
            case R.id.bt_toolbar_data_details_day:
                setBackground(btToobatDay, R.mipmap.tab_left_select, R.mipmap.tab_left_select_b);
                // Date types 0, 1 and 2 stand for day, week and month, and the presenter reloads
                // as soon as the type is set.
                dataDetailsPresenter.setDateType(0);
                break;
            case R.id.bt_toolbar_data_details_week:
                setBackground(btToobatWeek, R.mipmap.tab_center_select, R.mipmap.tab_center_select_b);
                dataDetailsPresenter.setDateType(1);
                break;
            case R.id.bt_toolbar_data_details_month:
                setBackground(btToobatMonth, R.mipmap.tab_right_select, R.mipmap.tab_right_select_b);
                dataDetailsPresenter.setDateType(2);
                break;
        }
    }

    private void initToobarTab() {
        setBackground(btToobatDay, R.mipmap.tab_left_default, R.mipmap.tab_left_default_b);
        setBackground(btToobatWeek, R.mipmap.tab_center_default, R.mipmap.tab_center_default_b);
        setBackground(btToobatMonth, R.mipmap.tab_right_default, R.mipmap.tab_right_default_b);
    }

    private void setBackground(Button button, int path, int pathBlack) {
        // The second resource, the one ending in _b, is used when detailsDefaultTheme() is true;
        // otherwise the first is used.
        button.setBackgroundResource(UIUtils.detailsDefaultTheme() ? pathBlack : path);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_main_shar:
                // The share item calls showShare, which this class inherits.
                showShare();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share menu, whose item onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
