/*
 * Lists the watch alarms as rows and sends every edit, addition or deletion to the presenter,
 * which then calls back to fill the list. MTK2502 alarms come as Reminders through
 * showReminderListView, and the other watches' alarms come as BLERemind through
 * showBleReminderListView. Both build their rows with addRow and save changes through an
 * OnRowChange callback. The presenter field is set only through setPresenter, so it must have been
 * called before createStart runs in onCreate. rows records how many alarms are shown and is the
 * position given to a new alarm.
 */
package com.dradanor.igetgo.function.reminders;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.UIUtils;

import java.util.ArrayList;
import java.util.Locale;

import data.greendao.bean.BLERemind;
import data.greendao.bean.Reminders;

/**
 * 闹钟列表: one row per alarm (time, switch, delete). MTK2502 (type 0) alarms and Alpha (type 2)
 * alarms can be added; the other watches keep their fixed slots.
 */
public class ReminderHaveActivity extends BaseActivity implements ReminderHaveContract.View {
    private ReminderHaveContract.Presenter presenter;
    private LinearLayout llList;
    private TextView tvState;
    /**
     * Number of rows in the list; a new alarm uses it as its index, which is one past the last
     * row.
     */
    private int rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_have);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.reminder_title));
        new ReminderHavePresenter(this);
        initView();
        presenter.createStart();
    }

    @Override
    public void initView() {
        llList = (LinearLayout) findViewById(R.id.ll_reminder_list);
        tvState = (TextView) findViewById(R.id.tv_reminder_state);
        Button add = (Button) findViewById(R.id.bt_reminder_add);
        int type = PreferencesHelper.getInstance().getDeviceType();
        // The add button appears only for the watch, Alpha and UET device types; the other types
        // keep their fixed alarm slots.
        add.setVisibility(type == Constants.DEVICE_TYPE_WATCH || type == Constants.DEVICE_TYPE_ALPHA || type == Constants.DEVICE_TYPE_UET ? View.VISIBLE : View.GONE);
        // The device type is read once here, so the button keeps adding alarms of that type while
        // the screen stays open.
        add.setOnClickListener(v -> addReminder(type));
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resumeStart();
    }

    /**
     * Each new alarm starts switched on at 08:00 with the day string "0000000", and then the list
     * is rebuilt from the presenter.
     */
    private void addReminder(int type) {
        if (type == Constants.DEVICE_TYPE_WATCH) {
            presenter.reviseReminderData(new Reminders(null, true, "0000000", 8, 0));
        } else if (type == Constants.DEVICE_TYPE_UET) {
            // For UET, rows is the slot index; with three alarms shown, the new one goes to
            // position 3.
            presenter.addUETClock("0000000", rows, 8, 0, true);
        } else {
            // Alpha and any other type reaching here get a BLERemind for the current device
            // address, stored at position rows.
            BLERemind rem = new BLERemind(null, PreferencesHelper.getInstance().getDeviceAddress(), type, true, false, "0000000", 8, 0, 0);
            presenter.reviseBleReminderData(rem, rows);
        }
        reload();
    }

    /**
     * Clears the rows and resets the count before asking again, so if the presenter shows nothing
     * the count stays at 0.
     */
    private void reload() {
        llList.removeAllViews();
        rows = 0;
        presenter.createStart();
    }

    @Override
    public void setPresenter(ReminderHaveContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void checkConnectionStatus(boolean connected) {
        tvState.setText(connected ? R.string.reminder_connected : R.string.reminder_disconnected);
    }

    @Override
    public void showReminderListView(ArrayList<Reminders> reminders) {
        llList.removeAllViews();
        // The count follows the list the presenter just sent, so a later add uses the index after
        // it.
        rows = reminders.size();
        for (Reminders rem : reminders) {
            // Boolean.TRUE.equals makes a null open flag show as off instead of failing on
            // unboxing.
            addRow(rem.getHour(), rem.getMinute(), Boolean.TRUE.equals(rem.getOpen()), (open, h, m) -> {
                rem.setOpen(open);
                // A switch-only change arrives with hour -1, which leaves the stored time
                // unchanged.
                if (h >= 0) {
                    rem.setHour(h);
                    rem.setMinute(m);
                }
                presenter.reviseReminderData(rem);
            }, v -> {
                // Deletes and then rebuilds the whole list, so the count and positions are worked
                // out again from the remaining alarms.
                presenter.removeReminderData(rem);
                reload();
            });
        }
    }

    @Override
    public void showBleReminderListView(ArrayList<BLERemind> reminders) {
        llList.removeAllViews();
        rows = reminders.size();
        for (int i = 0; i < reminders.size(); i++) {
            BLERemind rem = reminders.get(i);
            // Copies the index into a final local so the lambda can pass the row's place in this
            // list to reviseBleReminderData.
            int pos = i;
            addRow(rem.getStartHour(), rem.getStartMinute(), rem.getOpen(), (open, h, m) -> {
                rem.setOpen(open);
                if (h >= 0) {
                    rem.setStartHour(h);
                    rem.setStartMinute(m);
                }
                presenter.reviseBleReminderData(rem, pos);
            }, v -> {
                presenter.removeBleReminderData(rem);
                reload();
            });
        }
    }

    /** hour is -1 when only the switch changed. */
    private interface OnRowChange {
        void onChange(boolean open, int hour, int minute);
    }

    /** A row: the time (a tap picks a new one), the switch and the delete button. */
    private void addRow(int hour, int minute, boolean open, OnRowChange change, View.OnClickListener delete) {
        // Inflates with attachToRoot false so the row takes its layout params from llList and is
        // added only once, by addView at the end.
        View row = getLayoutInflater().inflate(R.layout.item_reminder, llList, false);
        TextView time = (TextView) row.findViewById(R.id.tv_reminder_time);
        ToggleButton toggle = (ToggleButton) row.findViewById(R.id.tb_reminder_switch);
        // Locale.US with %02d keeps ASCII digits and two places; hour 8 and minute 5 show as
        // "08:05".
        time.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
        toggle.setChecked(open);
        // -1, -1 tells the callback that only the switch changed.
        toggle.setOnCheckedChangeListener((b, checked) -> change.onChange(checked, -1, -1));
        // The dialog opens at the hour and minute the row was built with and uses 24-hour mode
        // (true).
        time.setOnClickListener(v -> new TimePickerDialog(this, (p, h, m) -> {
            time.setText(String.format(Locale.US, "%02d:%02d", h, m));
            // Passes the switch's current state, so picking a time saves the new time and leaves
            // on/off unchanged.
            change.onChange(toggle.isChecked(), h, m);
        }, hour, minute, true).show());
        row.findViewById(R.id.bt_reminder_delete).setOnClickListener(delete);
        llList.addView(row);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
