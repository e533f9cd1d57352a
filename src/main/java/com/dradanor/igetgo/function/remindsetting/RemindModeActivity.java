/*
 * Menu screen for the watch reminders, where tapping the alarm row opens ReminderHaveActivity. The
 * toolbar's home arrow closes the screen.
 */
package com.dradanor.igetgo.function.remindsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.function.reminders.ReminderHaveActivity;
import com.dradanor.igetgo.utils.UIUtils;

/** 提醒设置: the watch's reminders; the alarms row opens the alarm list. */
public class RemindModeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_mode);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.remind_mode_title));
        initView();
    }

    @Override
    public void initView() {
        // Only the alarm row has a click listener; the other views in the layout do nothing when
        // tapped here.
        findViewById(R.id.ll_remind_mode_alarm).setOnClickListener(v ->
                startActivity(new Intent(this, ReminderHaveActivity.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home arrow finishes the screen, and the item is still passed to super for its return
        // value.
        return super.onOptionsItemSelected(item);
    }
}
