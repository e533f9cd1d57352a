/*
 * Each tab fragment is tagged with its radio button's id as text. A selection hides every fragment
 * and then shows the tagged one, or creates and adds it, so each fragment is built once and reused
 * afterwards.
 */
package com.dradanor.igetgo.main;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.activity.ActivityFragment;
import com.dradanor.igetgo.function.settings.SettingsFragment;
import com.dradanor.igetgo.function.today.TodayFragment;

/**
 * The home screen: the Today, workouts and settings tabs, one fragment each, kept while the
 * user switches between them. The shown tab is resumed and the hidden ones paused, so each tab's
 * onResume runs again whenever it is shown.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // take it.
        if (OsportApplication.osportTheme == 1) {
            setTheme(R.style.BlackAppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabs = findViewById(R.id.rg_main_tab);
        tabs.setOnCheckedChangeListener(this);
        // After recreation the fragment manager restores the tab fragments itself, so adding the
        // checked tab again here would give a second fragment with the same tag.
        if (savedInstanceState == null) {
            // Opens the tab checked in the layout. When no button is checked the id is -1,
            // createTab has nothing for it, and the container stays empty.
            onCheckedChanged(tabs, tabs.getCheckedRadioButtonId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String tag = String.valueOf(checkedId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.hide(fragment);
            // Capping a hidden fragment at STARTED makes its onPause run. The shown fragment is
            // raised back to RESUMED below.
            transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
        }
        Fragment tab = getSupportFragmentManager().findFragmentByTag(tag);
        if (tab != null) {
            transaction.show(tab);
            transaction.setMaxLifecycle(tab, Lifecycle.State.RESUMED);
        } else {
            tab = createTab(checkedId);
            if (tab != null) {
                // A newly added fragment has no cap, so it resumes normally.
                transaction.add(R.id.main_fragment_container, tab, tag);
            }
        }
        // Runs at once instead of being queued, so a quick next switch finds this fragment by its
        // tag.
        transaction.commitNow();
    }

    /** The fragment of a tab. */
    private Fragment createTab(int tabId) {
        switch (tabId) {
            case R.id.rb_main_today:
                return TodayFragment.newInstance("", "");
            case R.id.rb_main_activity:
                return ActivityFragment.newInstance();
            case R.id.rb_main_settings:
                return new SettingsFragment();
            default:
                return null;
        }
    }
}
