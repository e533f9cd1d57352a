/*
 * Sets how the MTK2502 watch alerts: mute, ringtone, vibration or both, chosen with a radio group.
 * The chosen index from 0 to 3 is saved in preferences and used to look up the matching command
 * string, which is broadcast as bytes. Opening the screen restores the saved choice without
 * sending anything.
 */
package com.dradanor.igetgo.function.sound;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * MTK2502 手表的提醒方式：静音、铃声、振动、铃声加振动（SET,16,0..3），选中即发给手表。
 */
public class SoundSettingsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Preference key for the selected mode index.
     */
    private static final String SOUND_MODE = "watch_sound_mode";
    /**
     * Parallel to MODE_COMMANDS: index 0 is mute, 1 ringtone, 2 vibration and 3 both, and this
     * index is the value stored under SOUND_MODE.
     */
    private static final int[] MODE_VIEWS = {R.id.rb_sound_mute, R.id.rb_sound_ringtone, R.id.rb_sound_vibration, R.id.rb_sound_both};
    private static final String[] MODE_COMMANDS = {Constants.EXTRA_COMMAND_ENQUIRE_MUTE, Constants.EXTRA_COMMAND_ENQUIRE_RINGTONE,
            Constants.EXTRA_COMMAND_ENQUIRE_VIBRATION, Constants.EXTRA_COMMAND_ENQUIRE_RINGTONE_VIBRATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.sound_title));
        initView();
    }

    @Override
    public void initView() {
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_sound_mode);
        // With no saved value, mode 3 (ringtone and vibration) is selected; the value must stay
        // between 0 and 3 to index MODE_VIEWS.
        int mode = PreferencesUtils.getInt(UIUtils.getContext(), SOUND_MODE, 3);
        // Checks the saved option before attaching the listener, so opening the screen does not
        // broadcast a command.
        group.check(MODE_VIEWS[mode]);
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the checked button's index; that index is both saved and used to pick the command.
        // An id outside the array does nothing.
        for (int mode = 0; mode < MODE_VIEWS.length; mode++) {
            if (MODE_VIEWS[mode] == checkedId) {
                PreferencesUtils.putInt(UIUtils.getContext(), SOUND_MODE, mode);
                Intent intent = new Intent("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                // The command goes out as the string's bytes in the platform default charset.
                intent.putExtra("EXTRA_DATA", MODE_COMMANDS[mode].getBytes());
                sendBroadcast(intent);
            }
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
