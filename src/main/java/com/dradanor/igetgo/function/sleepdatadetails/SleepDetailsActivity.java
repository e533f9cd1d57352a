/*
 * Hosts the sleep details screen: it places a SleepDetailsFragment in the container and builds a
 * SleepDetailsPresenter around it. It then hands the presenter the date string passed in under
 * ACTION_DATE. Three toolbar buttons pick a day, week or month view; each tap resets all three
 * backgrounds, highlights the tapped one and calls setDateType with 0, 1 or 2. onCreate must bind
 * the buttons in initToobar before initView runs, because initView restyles them. Background and
 * text resources switch on UIUtils.detailsDefaultTheme().
 */
package com.dradanor.igetgo.function.sleepdatadetails;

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
 * 睡眠详情
 */
public class SleepDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SleepDetailsActivity";
    /**
     * This is the intent extra key for the starting date. initView forwards its value unchanged,
     * so a missing extra passes null to setCurrentDate.
     */
    public static final String ACTION_DATE = "date";
    private SleepDetailsFragment sleepDetailsFragment;
    private SleepDetailsPresenter sleepDetailsPresenter;
    private Button btToobatDay, btToobatWeek, btToobatMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_details);
        initToobar();
        initView();
    }

    @Override
    public void initView() {
        //添加fragment到activity
        if (sleepDetailsFragment == null) {
            // It looks first for a fragment already in the container, such as one the fragment
            // manager restored after recreation, so that a second copy is not added.
            sleepDetailsFragment = (SleepDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_sleep_details);
        }
        if (sleepDetailsFragment == null) {
            // The fragment is created and added only while neither the field nor the fragment
            // manager holds one.
            sleepDetailsFragment = SleepDetailsFragment.newInstance("","");
            FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), sleepDetailsFragment, R.id.fragment_sleep_details);
        }
        //绑定mPresenter
        sleepDetailsPresenter = new SleepDetailsPresenter(sleepDetailsFragment);
        // A new presenter is built on each initView call, and the date is set before any tab tap
        // changes the date type.
        String beginDate = getIntent().getStringExtra(ACTION_DATE);
        sleepDetailsPresenter.setCurrentDate(beginDate);
        //根据主题修改背景
        initToobarTab();
        // After initToobarTab resets all three tabs, the day tab gets its selected background, so
        // the screen opens with day shown as selected. Text colors are set only here: white when
        // detailsDefaultTheme() is true and black otherwise. onClick changes backgrounds only.
        btToobatDay.setBackgroundResource(UIUtils.detailsDefaultTheme() ? R.mipmap.tab_left_select_b : R.mipmap.tab_left_select);
        btToobatDay.setTextColor(UIUtils.detailsDefaultTheme() ? UIUtils.getColor(R.color.white_color) : UIUtils.getColor(R.color.black_color));
        btToobatWeek.setTextColor(UIUtils.detailsDefaultTheme() ? UIUtils.getColor(R.color.white_color) : UIUtils.getColor(R.color.black_color));
        btToobatMonth.setTextColor(UIUtils.detailsDefaultTheme() ? UIUtils.getColor(R.color.white_color) : UIUtils.getColor(R.color.black_color));
    }

    private void initToobar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_data_details);
        toolbar.setTitle("");//设置主标题
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        //在toolbar中添加Tab
        btToobatDay = (Button) findViewById(R.id.bt_toolbar_data_details_day);
        btToobatWeek = (Button) findViewById(R.id.bt_toolbar_data_details_week);
        btToobatMonth = (Button) findViewById(R.id.bt_toolbar_data_details_month);
        //设置Toobar中的tab点击事件
        btToobatDay.setOnClickListener(this);
        btToobatWeek.setOnClickListener(this);
        btToobatMonth.setOnClickListener(this);
    }

    /**
     * Every tap resets all the tabs first, so only the tapped tab keeps a selected background.
     * Example: tapping week after day puts day back on tab_left_default (or its _b form) and week
     * on tab_center_select (or _b), then calls setDateType(1).
     */
    @Override
    public void onClick(View v) {
        initToobarTab();
        switch (v.getId()) {
            case R.id.bt_toolbar_data_details_day:
                setBackground(btToobatDay, R.mipmap.tab_left_select, R.mipmap.tab_left_select_b);
                //通知切换日周月
                sleepDetailsPresenter.setDateType(0);
                break;
            case R.id.bt_toolbar_data_details_week:
                setBackground(btToobatWeek, R.mipmap.tab_center_select, R.mipmap.tab_center_select_b);
                sleepDetailsPresenter.setDateType(1);
                break;
            case R.id.bt_toolbar_data_details_month:
                setBackground(btToobatMonth, R.mipmap.tab_right_select, R.mipmap.tab_right_select_b);
                sleepDetailsPresenter.setDateType(2);
                break;
        }
    }

    private void initToobarTab() {
        btToobatDay.setBackgroundResource(UIUtils.detailsDefaultTheme() ? R.mipmap.tab_left_default_b : R.mipmap.tab_left_default);
        btToobatWeek.setBackgroundResource(UIUtils.detailsDefaultTheme() ? R.mipmap.tab_center_default_b : R.mipmap.tab_center_default);
        btToobatMonth.setBackgroundResource(UIUtils.detailsDefaultTheme() ? R.mipmap.tab_right_default_b : R.mipmap.tab_right_default);
    }

    /**
     * The third argument is used when detailsDefaultTheme() is true and the second one otherwise.
     * For the week tab, true gives tab_center_select_b.
     */
    public void setBackground(Button btTittle, int path, int pathBlack){
        btTittle.setBackgroundResource(UIUtils.detailsDefaultTheme() ? pathBlack : path);
    }

    /**
     * Both handled items still fall through to the superclass and return its result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_main_shar:
                showShare();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This inflates R.menu.share; taps on its items arrive in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
