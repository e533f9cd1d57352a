/*
 * Edits five daily goals in text fields and saves them all at once from the toolbar's save item.
 * initView loads the stored goals into the fields. saveGoals parses, checks and writes them back,
 * and closes the screen only after a complete save.
 */
package com.dradanor.igetgo.function.goalset;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.base.BaseActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * 每日目标：步数、距离(km)、活动(分钟)、卡路里、睡眠(小时)，保存到 PreferencesHelper，今日页按它们画进度。
 */
public class GoalSetActivity extends BaseActivity {
    /**
     * Inputs for steps, distance, minutes, calories and sleep; distance is read as a float, the
     * rest as whole numbers.
     */
    private EditText etSteps, etDistance, etMinutes, etCalories, etSleep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_set);
        initToolbar();
        initView();
    }

    @Override
    public void initView() {
        PreferencesHelper helper = PreferencesHelper.getInstance();
        etSteps = (EditText) findViewById(R.id.et_goal_steps);
        etDistance = (EditText) findViewById(R.id.et_goal_distance);
        etMinutes = (EditText) findViewById(R.id.et_goal_minutes);
        etCalories = (EditText) findViewById(R.id.et_goal_calories);
        etSleep = (EditText) findViewById(R.id.et_goal_sleep);
        // Stored values are shown as text, so a distance goal of 5 appears as "5.0".
        etSteps.setText(String.valueOf(helper.getGoalSteps()));
        etDistance.setText(String.valueOf(helper.getGoalDistancce()));
        etMinutes.setText(String.valueOf(helper.getGoalActiityMinutes()));
        etCalories.setText(String.valueOf(helper.getGoalCalories()));
        etSleep.setText(String.valueOf(helper.getGoalSleep()));
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.toolbar_main_title)).setText(UIUtils.getString(R.string.goal_title));
        TextView save = (TextView) findViewById(R.id.toolbar_main_right_menu);
        save.setText(UIUtils.getString(R.string.save));
        // The right-hand toolbar text is the only way to save; leaving by back discards any edits.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGoals();
            }
        });
    }

    /**
     * Every goal must be a positive number; otherwise nothing is stored and the screen stays open.
     */
    private void saveGoals() {
        try {
            // Any blank or non-numeric field throws NumberFormatException here, before anything is
            // stored.
            int steps = Integer.parseInt(etSteps.getText().toString().trim());
            float distance = Float.parseFloat(etDistance.getText().toString().trim());
            int minutes = Integer.parseInt(etMinutes.getText().toString().trim());
            int calories = Integer.parseInt(etCalories.getText().toString().trim());
            int sleep = Integer.parseInt(etSleep.getText().toString().trim());
            // Range failures reuse NumberFormatException so a single catch shows one message for
            // both cases. Sleep must be 1 to 24, so "25" is refused, and "7.5" has already failed
            // parseInt above.
            if (steps <= 0 || distance <= 0 || minutes <= 0 || calories <= 0 || sleep <= 0 || sleep > 24) {
                throw new NumberFormatException();
            }
            PreferencesHelper helper = PreferencesHelper.getInstance();
            // Writing starts only after all five values pass, so a rejected form never leaves a
            // partial save.
            helper.setGoalSteps(steps);
            helper.setGoalDistancce(distance);
            helper.setGoalActiityMinutes(minutes);
            helper.setGoalCalories(calories);
            helper.setGoalSleep(sleep);
            Toast.makeText(this, R.string.save_ok, Toast.LENGTH_SHORT).show();
            finish();
        } catch (NumberFormatException e) {
            // The fields keep what the user typed so it can be corrected.
            Toast.makeText(this, R.string.goal_invalid, Toast.LENGTH_SHORT).show();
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
