/*
 * Checks the rows on MainActivity's Settings tab with KCT and FitCloud watch stubs, plus logout
 * and Google Fit. openTab is shared and SettingsScreensTest uses it. The KCT watch is brought in
 * by creating BLEBluetoothService and posting its device on EventBus. The FitCloud watch is linked
 * with FitCloudWatchLink.bind. The tests click rows and read the header text, the frames or
 * counters in the watch stubs, the preferences, the dialogs and toasts, and the next started
 * intent. idle advances the looper clock so that delayed tasks also run.
 */
package com.dradanor.igetgo.function.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudWatchLink;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.advanced.AdvancedSettingActivity;
import com.dradanor.igetgo.function.firmware.FirmwareUpdateActivity;
import com.dradanor.igetgo.function.googleFit.GoogleFitActivity;
import com.dradanor.igetgo.function.myprofile.MyProfileActivity;
import com.dradanor.igetgo.function.watchface.DialActivity;
import com.dradanor.igetgo.function.watchface.WatchFaceActivity;
import com.dradanor.igetgo.function.weathersetting.WeatherSelectActivity;
import com.dradanor.igetgo.loginAndRegistered.main.IGetGoMainActivity;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.KctWatchLink;
import com.valbelia.bluetooth.pkt.FunDo;
import com.valbelia.command.BLEBluetoothManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import watchstub.fitcloud.FitCloudWatch;
import watchstub.kct.KctWatch;

/** The Settings rows, among them those opening the advanced, watch-face, weather and firmware screens, from the home screen's Settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    private static void idle() {
        // Ten steps of 300 ms move the main looper about three seconds forward, running each task
        // posted with a delay up to that point.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Package-private, so SettingsScreensTest can start from the same opened Settings tab.
     */
    static MainActivity openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_settings).performClick();
        idle();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the row starts no activity, which the FitCloud test relies on for the
     * advanced row.
     */
    private static Intent opened(Activity main, int row) {
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void kctWatchHeaderFindReset12HourAndProfileAge() {
        // As CustomizedDeviceActivity leaves it for a KCT watch, then the watch connects.
        PreferencesHelper.getInstance().setDeviceType(1);
        PreferencesHelper.getInstance().setTimeFormat(1);
        Utils.setApplicationUIVersion(1003);
        Robolectric.buildService(BLEBluetoothService.class).create();
        KctWatch watch = new KctWatch("KCT F2", "12:34:56:78:9A:BC");
        watch.addDaySteps(DateTools.getCurDateStr("yyyy-MM-dd"), 1200, 840, 40);
        // Posts the KCT stub's device on EventBus, and the header checks below show the app
        // connecting to it.
        EventBus.getDefault().post(new BluetoothDeviceInfo(1, new KctWatchLink(watch).device, -60, null));
        idle();

        MainActivity main = openTab();
        assertEquals("KCT F2", text(main, R.id.tv_settings_device_name));
        assertEquals(UIUtils.getString(R.string.setting_connected), text(main, R.id.tv_settings_connection_status));
        // The 80% comes from the battery the KCT stub reports.
        assertEquals("80%", text(main, R.id.tv_settings_electricity));
        // The Today tab's refresh synced the watch after Settings was first shown; Settings shows it when shown again.
        String synced = PreferencesHelper.getInstance().getDeviceLastSynved();
        assertFalse(synced.isEmpty());
        main.findViewById(R.id.rb_main_today).performClick();
        main.findViewById(R.id.rb_main_settings).performClick();
        assertEquals(synced.split(" ")[1], text(main, R.id.tv_settings_last_synced));
        // the connect row of a connected, bound watch offers Disconnect
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main.findViewById(R.id.ll_settings_connect).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(UIUtils.getString(R.string.disconnect_dialog_message), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.dismiss();

        // Clearing earlier frames leaves only the three commands sent by the find, the confirmed
        // reset and the 12-hour toggle.
        watch.getReceived().clear();
        main.findViewById(R.id.ll_settings_findme).performClick();
        main.findViewById(R.id.ll_settings_reset).performClick();
        confirm();
        main.findViewById(R.id.tb_fragment_settings_is12hour).performClick();
        idle();
        List<Integer> commands = new ArrayList<>();
        // Each frame is parsed back into its command so the exact order can be compared.
        for (byte[] frame : watch.getReceived()) commands.add(FunDo.parse(frame).getCommand());
        assertEquals(Arrays.asList(BLEBluetoothManager.KCT_FIND, BLEBluetoothManager.KCT_RESET, BLEBluetoothManager.KCT_TIME), commands);
        assertEquals(1, FunDo.parse(watch.getReceived().get(2)).getPayload()[7]);
        // The toggle turns the stored format from 1 to 0.
        assertEquals(0, PreferencesHelper.getInstance().getTimeFormat());

        // the profile save sends the age worked out from the birthday
        PreferencesHelper.getInstance().setName("Ann");
        // With a birthday on 1 January it has always passed by today, so the current year minus
        // 1972 is the full age.
        PreferencesHelper.getInstance().setBirthdayStr("1972-01-01");
        PreferencesHelper.getInstance().setiGetGoCountry("Norway");
        PreferencesHelper.getInstance().setUnitSystem(1);
        PreferencesHelper.getInstance().setWeightStr("65-.0");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, opened(main, R.id.ll_settings_profile)).setup().get();
        watch.getReceived().clear();
        profile.findViewById(R.id.toolbar_main_right_menu).performClick();
        idle();
        FunDo.CommandPacket info = FunDo.parse(watch.getReceived().get(0));
        assertEquals(BLEBluetoothManager.KCT_INFORMATION, info.getCommand());
        assertEquals(LocalDate.now().getYear() - 1972, info.getPayload()[1]);
        // shown in pounds, the weight is kept and sent in kilograms, on a second save too
        profile.findViewById(R.id.toolbar_main_right_menu).performClick();
        idle();
        assertEquals(65, FunDo.parse(watch.getReceived().get(1)).getPayload()[3]);
        assertEquals("65-.0", PreferencesHelper.getInstance().getWeightStr());

        assertEquals(AdvancedSettingActivity.class.getName(), opened(main, R.id.ll_settings_advanced).getComponent().getClassName());
        assertEquals(WatchFaceActivity.class.getName(), opened(main, R.id.ll_setting_dial).getComponent().getClassName());
        Intent dfu = opened(main, R.id.ll_settings_dfu);
        assertEquals(FirmwareUpdateActivity.class.getName(), dfu.getComponent().getClassName());
        // The default of true in the lookup means the row itself sets IsUnfinished to false.
        assertFalse(dfu.getBooleanExtra("IsUnfinished", true));
        // Drops the KCT audio link set up by this test.
        KCTBluetoothManager.getInstance().disConnect_a2d();
    }

    @Test
    public void fitCloudWatchLastSyncFindResetAnd12HourOnlyWhileConnected() {
        PreferencesHelper.getInstance().setDeviceType(8);
        PreferencesHelper.getInstance().setTimeFormat(1);
        Utils.setApplicationUIVersion(1011);
        String mac = "C0:11:22:33:44:55";
        FitCloudWatch watch = FitCloudWatchLink.bind(mac);

        // The Today tab's refresh syncs the watch; the Settings tab then shows when (today: the time).
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.rb_main_settings).performClick();
        idle();
        // The 76% comes from the battery the FitCloud stub reports.
        assertEquals("76%", text(main, R.id.tv_settings_electricity));
        // A sync made today shows as hours and minutes only.
        assertTrue(text(main, R.id.tv_settings_last_synced).matches("\\d\\d:\\d\\d"));
        main.findViewById(R.id.ll_settings_findme).performClick();
        main.findViewById(R.id.ll_settings_reset).performClick();
        confirm();
        main.findViewById(R.id.tb_fragment_settings_is12hour).performClick();
        // While linked, find and the confirmed reset each reach the watch once, and the toggle
        // sets it to 12-hour.
        assertEquals(1, watch.getFindCount());
        assertEquals(1, watch.getResetCount());
        assertTrue(watch.is12Hour());
        // For this watch the dial row opens DialActivity rather than the WatchFaceActivity the KCT
        // watch gets.
        assertEquals(DialActivity.class.getName(), opened(main, R.id.ll_setting_dial).getComponent().getClassName());

        // Without the link the reset asks nothing and the format is neither stored nor sent.
        FitCloudBluetoothService.getInstance().disBleConnect();
        idle();
        // With the link down, counting dialogs shows that the reset asks nothing and only toasts
        // no_connect.
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.findViewById(R.id.ll_settings_reset).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(UIUtils.getString(R.string.no_connect), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tb_fragment_settings_is12hour).performClick();
        // 0 is the value the connected toggle stored; the click made while disconnected leaves it
        // and the watch as they were.
        assertEquals(0, PreferencesHelper.getInstance().getTimeFormat());
        assertTrue(watch.is12Hour());
        // With the link down the advanced row starts no activity, while the weather row still
        // opens.
        assertEquals(null, opened(main, R.id.ll_settings_advanced));
        assertEquals(WeatherSelectActivity.class.getName(), opened(main, R.id.ll_setting_weather).getComponent().getClassName());
        // Removes the bound stub so later tests do not see it.
        FitCloudWatch.remove(mac);
    }

    @Test
    public void logoutClearsTheAccountButKeepsTheWatch() {
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        prefs.setiGetGoUserName("ann@example.org");
        prefs.setiGetGoPassword("secret");
        prefs.setiGetGoCountry("Norway");
        prefs.setName("Ann");
        prefs.setDeviceAddress("12:34:56:78:9A:BC");
        MainActivity main = openTab();
        main.findViewById(R.id.ll_settings_logout).performClick();
        // Logout starts IGetGoMainActivity and finishes MainActivity.
        assertEquals(IGetGoMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The account fields read back as empty strings, while the saved watch address stays.
        assertEquals("", prefs.getiGetGoUserName());
        assertEquals("", prefs.getiGetGoPassword());
        assertEquals("", prefs.getiGetGoCountry());
        assertEquals("", prefs.getName());
        assertEquals("12:34:56:78:9A:BC", prefs.getDeviceAddress());
    }

    @Test
    public void googleFitSwitchAsksForAccessFirstAndProfileRowOpensTheProfile() {
        MainActivity main = openTab();
        ToggleButton fit = main.findViewById(R.id.tb_fragment_settings_google_fit);
        // The first click does not turn Fit on: it opens GoogleFitActivity and leaves the switch
        // and the stored flag off.
        fit.performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoogleFitActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(fit.isChecked());
        assertFalse(PreferencesHelper.getInstance().isGoogleFitIsOpen());

        // The user allows access on Google's consent screen; from then on the switch itself turns Fit on and off.
        GoogleFitActivity access = Robolectric.buildActivity(GoogleFitActivity.class, next).setup().get();
        // Runs the consent activity the access screen asked for and passes its result code back to
        // the access screen.
        ShadowActivity.IntentForResult consent = shadowOf(access).getNextStartedActivityForResult();
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, consent.intent).setup().get();
        shadowOf(access).receiveResult(consent.intent, shadowOf(hub).getResultCode(), null);
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        assertTrue(fit.isChecked());
        // Once access is granted, each click flips the stored flag directly and starts no
        // activity.
        fit.performClick();
        assertFalse(PreferencesHelper.getInstance().isGoogleFitIsOpen());
        fit.performClick();
        assertTrue(PreferencesHelper.getInstance().isGoogleFitIsOpen());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.ll_settings_profile).performClick();
        assertEquals(MyProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
