/*
 * Shows three switches for call, SMS and other-app notifications and keeps each one in step with
 * its flag in PreferencesHelper. onCreate builds the toolbar and then calls initView, which loads
 * the saved flags into the switches. Any later flip goes through onCheckedChanged, which writes
 * only the flag that belongs to the switch that changed.
 */
package com.dradanor.igetgo.function.notifications;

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
 * 蓝牙手表的通知提醒：来电、短信、其他应用，各一个开关，改动即保存。
 */
public class BleNotificationsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_notifications);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.notifications_title));
        initView();
    }

    @Override
    public void initView() {
        PreferencesHelper helper = PreferencesHelper.getInstance();
        bind(R.id.tb_notifications_call, helper.isNitificationCallState());
        bind(R.id.tb_notifications_sms, helper.isNitificationSMSState());
        bind(R.id.tb_notifications_other, helper.isNitificationOtherState());
    }

    /**
     * Sets the saved state before attaching the listener, so loading the screen does not fire
     * onCheckedChanged or write the same value back.
     */
    private void bind(int id, boolean checked) {
        ToggleButton toggle = (ToggleButton) findViewById(id);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Matches the view id to one flag; an id outside the three switches changes nothing.
        if (buttonView.getId() == R.id.tb_notifications_call) {
            PreferencesHelper.getInstance().setNitificationCallState(isChecked);
        } else if (buttonView.getId() == R.id.tb_notifications_sms) {
            PreferencesHelper.getInstance().setNitificationSMSState(isChecked);
        } else if (buttonView.getId() == R.id.tb_notifications_other) {
            PreferencesHelper.getInstance().setNitificationOtherState(isChecked);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home arrow finishes the screen, but the item still reaches super, which returns the
        // result.
        return super.onOptionsItemSelected(item);
    }
}
