/*
 * Sets up the toolbar with a back icon and title, then ties a single toggle to the bandLostOpen
 * preference. Each change is written as soon as it happens, with no separate save step.
 */
package com.dradanor.igetgo.function.antilost;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * 防丢：一个开关，保存到 bandLostOpen（MyProfilePresenter 随个人信息发给 UET 手表）。
 */
public class AntiLostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_lost);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        // The title is cleared before setSupportActionBar so the action bar keeps the empty title
        // instead of the activity label; the text view carries the visible title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.anti_lost_title));
        initView();
    }

    @Override
    public void initView() {
        ToggleButton toggle = (ToggleButton) findViewById(R.id.tb_anti_lost);
        // The toggle is checked before the listener is attached, so setting the saved state does
        // not write it back.
        toggle.setChecked(PreferencesHelper.getInstance().isBandLostOpen());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesHelper.getInstance().setBandLostOpen(isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the toolbar set as the action bar, a tap on its navigation icon arrives here as
        // android.R.id.home.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
