package com.dradanor.igetgo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.loginAndRegistered.main.IGetGoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Intent start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutAccountOpensTheAccountScreen() {
        PreferencesHelper.getInstance().setiGetGoUserName("");
        assertEquals(IGetGoMainActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void withAccountOpensTheHomeScreenWithItsTabs() {
        PreferencesHelper.getInstance().setiGetGoUserName("walker@example.org");
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RadioGroup tabs = home.findViewById(R.id.rg_main_tab);
        assertEquals(R.id.rb_main_today, tabs.getCheckedRadioButtonId());
        assertEquals(3, tabs.getChildCount());
        assertNotNull(home.findViewById(R.id.av_step)); // the Today tab's steps ring
    }
}
