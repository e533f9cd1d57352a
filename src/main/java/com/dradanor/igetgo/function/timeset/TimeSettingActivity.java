/*
 * Edits one timed watch setting, chosen by the type in the intent. A switch and three number
 * pickers start from the stored values or the type's defaults. Save writes the four values to
 * preferences under keys made of the type and field index, hands them to sendToWatch and closes
 * the screen. Subclasses replace only sendToWatch. The type indexes both DEFAULTS and the title
 * array, so it must be within both.
 */
package com.dradanor.igetgo.function.timeset;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.bean.BluetoothOperation;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.function.advanced.AdvancedSettingActivity;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;
import com.valbelia.command.BLEBluetoothManager;

/**
 * 定时设置 (sedentary, heart rate, drink, do-not-disturb, temperature, wrist raise; the type comes
 * in EXTRA_TIME_TYPE): on/off, start hour, end hour and interval. Save stores them and sends them
 * to the watch; this screen serves the KCT watches (UI 1003), the subclasses the other families.
 */
public class TimeSettingActivity extends BaseActivity {
    /** default on, start hour, end hour, interval (minutes) per type */
    private static final int[][] DEFAULTS = {{1, 9, 18, 60}, {1, 0, 23, 10}, {1, 9, 18, 60}, {0, 22, 7, 0},
            {0, 8, 20, 240}, {0, 8, 18, 60}, {1, 0, 23, 60}, {1, 0, 23, 0}};

    /**
     * Protected so subclasses can send it with the values; it is read once in onCreate and
     * defaults to the sedentary type.
     */
    protected int timeType;
    private ToggleButton tbOpen;
    private NumberPicker npStart, npEnd, npInterval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_setting);
        // Read before initView, because the picker keys and defaults depend on it.
        timeType = getIntent().getIntExtra(AdvancedSettingActivity.EXTRA_TIME_TYPE, AdvancedSettingActivity.TIME_TYPE_SENDENTARY);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getStringArray(R.array.time_set_titles)[timeType]);
        TextView save = (TextView) findViewById(R.id.toolbar_main_right_menu);
        save.setText(R.string.save);
        save.setOnClickListener(v -> save());
        initView();
    }

    @Override
    public void initView() {
        tbOpen = (ToggleButton) findViewById(R.id.tb_time_switch);
        // The last argument is the field index, 1 to 3 after the switch at 0, shared by the
        // preference key and the DEFAULTS column. Hours run from 0 to 23 and the interval from 0
        // to 240.
        npStart = picker(R.id.np_time_start, 23, 1);
        npEnd = picker(R.id.np_time_end, 23, 2);
        npInterval = picker(R.id.np_time_interval, 240, 3);
        tbOpen.setChecked(PreferencesUtils.getInt(UIUtils.getContext(), key(0), DEFAULTS[timeType][0]) == 1);
    }

    private NumberPicker picker(int id, int max, int field) {
        NumberPicker picker = (NumberPicker) findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // For example, type 3 with nothing saved starts at 22, 7 and 0, from the fourth row of
        // DEFAULTS.
        picker.setValue(PreferencesUtils.getInt(UIUtils.getContext(), key(field), DEFAULTS[timeType][field]));
        return picker;
    }

    private String key(int field) {
        // Type 2, field 1 gives time_set_2_1; changing this format loses the values users have
        // saved.
        return "time_set_" + timeType + "_" + field;
    }

    private void save() {
        int[] values = {tbOpen.isChecked() ? 1 : 0, npStart.getValue(), npEnd.getValue(), npInterval.getValue()};
        for (int i = 0; i < values.length; i++) {
            PreferencesUtils.putInt(UIUtils.getContext(), key(i), values[i]);
        }
        // Values are stored before sending, so the screen shows them next time even if nothing
        // reaches the watch.
        sendToWatch(tbOpen.isChecked(), values[1], values[2], values[3]);
        finish();
    }

    protected void sendToWatch(boolean open, int startHour, int endHour, int interval) {
        // Packs the type, switch, hours and interval into the KCT command bytes.
        byte[] bytes = BLEBluetoothManager.BLE_COMMAND_a2d_setTimeSet_pack(timeType, open, startHour, endHour, interval);
        // The temperature row opens this screen on every family; with no KCT service none is sent.
        if (BLEBluetoothService.isRunning()) {
            BLEBluetoothService.getInstance().bluetoothOperation(new BluetoothOperation(bytes));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
