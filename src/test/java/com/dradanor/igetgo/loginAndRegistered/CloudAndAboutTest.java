package com.dradanor.igetgo.loginAndRegistered;

import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.USER;
import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.click;
import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.text;
import static com.dradanor.igetgo.loginAndRegistered.AccountJobsTest.toastOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.loginAndRegistered.settings.CloudDataBackUp.CloudDataBackUpActivity;
import com.dradanor.igetgo.loginAndRegistered.settings.about.AboutActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import data.greendao.bean.AlphaHeartRate;
import data.greendao.bean.AlphaSteps;
import serverstub.AccountServer;

/** Cloud backup and restore (settings' cloud row) and the about screen, with a stored account. */
@RunWith(RobolectricTestRunner.class)
public class CloudAndAboutTest {

    AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        server.addAccount(USER, "secret1");
        PreferencesHelper.getInstance().setiGetGoUserName(USER);
        PreferencesHelper.getInstance().setiGetGoPassword("secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void backUpThenRestoreOnAnEmptyPhone() throws Exception {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        AlphaSteps day = new AlphaSteps();
        day.setBleMac("AA:BB:CC:DD:EE:FF");
        day.setDate("2024-05-06");
        day.setSubsection(false);
        day.setSteps(8000);
        day.setCalorie(320f);
        day.setDistance(5.5f);
        db.saveAlphaSteps(day);
        AlphaHeartRate pulse = new AlphaHeartRate();
        pulse.setBleMac("AA:BB:CC:DD:EE:FF");
        pulse.setDate("2024-05-06");
        pulse.setDateTime("2024-05-06 08:30");
        pulse.setHeartRate(72);
        db.saveAlphaHeartRate(pulse);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudDataBackUpActivity.class);
        CloudDataBackUpActivity a = Robolectric.buildActivity(CloudDataBackUpActivity.class, open).setup().get();
        // A wrong stored password: the server refuses both ways.
        PreferencesHelper.getInstance().setiGetGoPassword("secret0");
        click(a, R.id.tb_fragment_cloud_data); // on by default: off, then on again backs up
        assertEquals(text(R.string.fragment_cloud_data_upload_fail), toastOf(a, R.id.tb_fragment_cloud_data));
        assertEquals(text(R.string.fragment_cloud_data_download_fail_hint), toastOf(a, R.id.tb_fragment_cloud_data_restore));

        PreferencesHelper.getInstance().setiGetGoPassword("secret1");
        click(a, R.id.tb_fragment_cloud_data);
        assertEquals(text(R.string.fragment_cloud_data_upload_success), toastOf(a, R.id.tb_fragment_cloud_data));
        JSONObject cloud = server.payload(USER);
        JSONObject steps = cloud.getJSONArray("TotalStep").getJSONObject(0);
        assertEquals("aerfawatch 8000 5500 320", steps.getString("type") + " " + steps.getString("step") + " "
                + steps.getString("distance") + " " + steps.getString("calorie"));
        assertEquals("08:30 72", cloud.getJSONArray("HeartList").getJSONObject(0).getString("time") + " "
                + cloud.getJSONArray("HeartList").getJSONObject(0).getString("heartbpm"));

        // The phone loses its data; backing up the empty phone keeps the cloud's records.
        db.getAlphaStepsDao().deleteAll();
        db.getAlphaHeartRateDao().deleteAll();
        click(a, R.id.tb_fragment_cloud_data);
        assertEquals(text(R.string.fragment_cloud_data_upload_success), toastOf(a, R.id.tb_fragment_cloud_data));
        assertEquals(1, server.payload(USER).getJSONArray("TotalStep").length());

        assertEquals(text(R.string.fragment_cloud_data_download_success), toastOf(a, R.id.tb_fragment_cloud_data_restore));
        List<AlphaSteps> days = db.getAlphaStepsDao().loadAll();
        assertEquals(1, days.size());
        assertEquals("2024-05-06 8000 5.5 320.0", days.get(0).getDate() + " " + days.get(0).getSteps() + " "
                + days.get(0).getDistance() + " " + days.get(0).getCalorie());
        List<AlphaHeartRate> pulses = db.getAlphaHeartRateDao().loadAll();
        assertEquals("2024-05-06 08:30 72", pulses.get(0).getDateTime() + " " + pulses.get(0).getHeartRate());
    }

    @Test
    public void aboutShowsTheAppVersionAndTheWatch() {
        PreferencesHelper.getInstance().setDeviceType(2);
        PreferencesHelper.getInstance().setDeviceName("Alpha X");
        PreferencesHelper.getInstance().setDeviceAddress("AA:BB:CC:DD:EE:FF");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.tv_fragment_about_version)).getText().toString());
        assertEquals("Alpha X", ((TextView) a.findViewById(R.id.tv_fragment_about_device_name)).getText().toString());
        assertEquals("AA:BB:CC:DD:EE:FF", ((TextView) a.findViewById(R.id.tv_fragment_about_address)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.LL_fire).getVisibility());
        click(a, R.id.tv_fragment_about_privacy);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.vendor.example/cs/privacy-policy-wearables", link.getDataString());
    }
}
