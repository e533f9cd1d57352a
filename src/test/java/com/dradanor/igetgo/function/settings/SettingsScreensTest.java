/*
 * Checks the screens reached from Settings rows. Each one is opened by clicking its row on
 * MainActivity's Settings tab (through SettingsTabTest.openTab) or on an already open screen. The
 * helper checks that the started intent names the expected activity and builds that activity from
 * the intent. Effects are read back from PreferencesHelper and PreferencesUtils, from the commands
 * the MtkWatch stub received, or from the next intent a screen started. connectMtkWatch stages a
 * live MTK link for the tests that need one. tearDown drops that link, empties NEARBY and puts the
 * static theme back to 0, because these values outlive a single test.
 */
package com.dradanor.igetgo.function.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudWatchLink;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.antilost.AntiLostActivity;
import com.dradanor.igetgo.function.apphelp.HelpActivity;
import com.dradanor.igetgo.function.disconnect.WatchDisconnectActivity;
import com.dradanor.igetgo.function.feedback.FeedbackActivity;
import com.dradanor.igetgo.function.goalset.GoalSetActivity;
import com.dradanor.igetgo.function.myprofile.MyProfileActivity;
import com.dradanor.igetgo.function.notifications.BleNotificationsActivity;
import com.dradanor.igetgo.function.setportrait.PortraitSetActivity;
import com.dradanor.igetgo.function.skinpeeler.SkinPeelerActivity;
import com.dradanor.igetgo.function.sound.SoundSettingsActivity;
import com.dradanor.igetgo.function.stable.StableActivity;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.main.OsportApplication;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.FileUtils;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.view.NumberPickerView;
import com.mediatek.wearable.WearableManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;

import watchstub.fitcloud.FitCloudWatch;
import watchstub.mtk.MtkWatch;

/** The Settings screens, among them the profile saved to the watch, the portrait and the MTK disconnect screen, each screen as its Settings row opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The address the MTK stub is listed under and that WearableManager connects to.
     */
    private static final String MTK_ADDRESS = "00:11:22:33:44:66";

    @After
    public void tearDown() {
        WearableManager.getInstance().disconnect();
        MtkWatch.NEARBY.clear();
        // osportTheme is static, and the theme test leaves it at 1, so it is put back here.
        OsportApplication.osportTheme = 0;
    }

    private static void idle() {
        // Runs the main looper five times so that tasks posted by earlier rounds also run.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen as the app does: a row of the home screen's Settings tab, or a view of the screen given. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> c) {
        // A null source means the row belongs to the home screen's Settings tab, which is opened
        // fresh.
        if (from == null) {
            from = SettingsTabTest.openTab();
        }
        from.findViewById(row).performClick();
        // getNextStartedActivity takes the intent off the queue, and the class check fails right
        // away if the row opened some other screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        // setup takes the new activity through create, start and resume with the row's own intent,
        // so its extras reach it.
        return Robolectric.buildActivity(c, next).setup().get();
    }

    private static <T extends Activity> T open(int row, Class<T> c) {
        return open(null, row, c);
    }

    /**
     * Lists the watch in NEARBY, sets device type 0 and creates DataProcessingService before
     * WearableManager connects, the same order SettingsPresenterTest uses. The idle then lets the
     * connection callbacks run.
     */
    private MtkWatch connectMtkWatch() {
        MtkWatch watch = new MtkWatch(MTK_ADDRESS, "SW-500", 0);
        MtkWatch.NEARBY.add(watch);
        PreferencesHelper.getInstance().setDeviceType(0);
        Robolectric.buildService(DataProcessingService.class).create();
        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MTK_ADDRESS));
        WearableManager.getInstance().connect();
        idle();
        return watch;
    }

    @Test
    public void goalsAreSavedOnlyWhenEveryOneIsValid() {
        GoalSetActivity activity = open(R.id.ll_settings_goals, GoalSetActivity.class);
        ((EditText) activity.findViewById(R.id.et_goal_steps)).setText("0");
        activity.findViewById(R.id.toolbar_main_right_menu).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(7000, PreferencesHelper.getInstance().getGoalSteps());

        ((EditText) activity.findViewById(R.id.et_goal_steps)).setText("12000");
        ((EditText) activity.findViewById(R.id.et_goal_sleep)).setText("7");
        activity.findViewById(R.id.toolbar_main_right_menu).performClick();
        assertTrue(activity.isFinishing());
        // The steps goal is read back through PreferencesUtils under the key GOAL_STEPS, while
        // sleep is read through PreferencesHelper.
        assertEquals(12000, PreferencesUtils.getInt(UIUtils.getContext(), "GOAL_STEPS"));
        assertEquals(7, PreferencesHelper.getInstance().getGoalSleep());
    }

    @Test
    public void notificationAndAntiLostSwitchesAreStored() {
        BleNotificationsActivity notifications = open(R.id.ll_settings_ble_notifications, BleNotificationsActivity.class);
        // One click each turns the call and other switches off, while SMS, which is never clicked,
        // still reads true.
        notifications.findViewById(R.id.tb_notifications_call).performClick();
        notifications.findViewById(R.id.tb_notifications_other).performClick();
        assertFalse(PreferencesHelper.getInstance().isNitificationCallState());
        assertTrue(PreferencesHelper.getInstance().isNitificationSMSState());
        assertFalse(PreferencesHelper.getInstance().isNitificationOtherState());

        // A single click on the anti-lost switch turns the stored anti-lost setting off.
        open(R.id.ll_settings_anti_lost, AntiLostActivity.class).findViewById(R.id.tb_anti_lost).performClick();
        assertFalse(PreferencesHelper.getInstance().isBandLostOpen());
    }

    @Test
    public void soundModeReachesTheMtkWatch() {
        MtkWatch watch = connectMtkWatch();
        SoundSettingsActivity activity = open(R.id.ll_setting_sound, SoundSettingsActivity.class);
        ((RadioGroup) activity.findViewById(R.id.rg_sound_mode)).check(R.id.rb_sound_vibration);
        idle();
        assertTrue(watch.received.contains("SET,16,2"));
        assertEquals(2, PreferencesUtils.getInt(UIUtils.getContext(), "watch_sound_mode"));
    }

    @Test
    public void musicRowHandsThePickedPlayerToTheMtkWatch() {
        MtkWatch watch = connectMtkWatch();
        // Registers one media-button receiver with the shadow package manager, so the player
        // dialog lists exactly one entry at position 0.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.example.player";
        player.activityInfo.name = "org.example.player.MediaButtonReceiver";
        player.activityInfo.applicationInfo = new ApplicationInfo();
        player.activityInfo.applicationInfo.packageName = "org.example.player";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), player);
        MainActivity main = SettingsTabTest.openTab();
        main.findViewById(R.id.ll_settings_music).performClick();
        ListView players = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_view_dialog);
        shadowOf(players).performItemClick(0);
        // Picking that entry hands its package name to the watch.
        assertEquals("org.example.player", watch.musicApp);

        // Below remote version 320 the row does nothing.
        watch.remoteVersion = 300;
        // Counting the shown dialogs before and after the click proves that no player dialog opens
        // for the older remote version.
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.findViewById(R.id.ll_settings_music).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void disconnectDropsTheMtkWatchAndReturnsCanceledWithData() {
        connectMtkWatch();
        // Bluetooth is reported as on in the shadow adapter before the disconnect screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WatchDisconnectActivity activity = open(R.id.ll_settings_connect, WatchDisconnectActivity.class);
        activity.findViewById(R.id.bt_disconnect).performClick();
        // The disconnect click drops the WearableManager link and records that the user ended it
        // by hand.
        assertFalse(WearableManager.getInstance().isAvailable());
        assertTrue(PreferencesHelper.getInstance().isHandDisconnect());
        // The screen reports RESULT_CANCELED yet still sets a result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent() != null);
    }

    @Test
    public void themeIsSavedAndMainRestartedOnlyWhenChanged() {
        SkinPeelerActivity activity = open(R.id.ll_setting_skin, SkinPeelerActivity.class);
        // Saving without picking a different theme starts nothing.
        activity.findViewById(R.id.toolbar_main_right_menu).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.rl_skin_dark).performClick();
        activity.findViewById(R.id.toolbar_main_right_menu).performClick();
        // After the dark theme is picked, the save restarts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, so the old task's screens are dropped.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The choice is kept both in the app_theme preference and in the static osportTheme.
        assertEquals(1, PreferencesUtils.getInt(UIUtils.getContext(), "app_theme"));
        assertEquals(1, OsportApplication.osportTheme);
    }

    @Test
    public void portraitFromBuiltInOrCameraIsCroppedAndSaved() throws Exception {
        // Constants keeps the files directory of the run that first loaded it (here the feedback test).
        Constants.SD_PATH = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/";
        // Opens the profile screen first, then the portrait screen from the profile's portrait
        // image.
        PortraitSetActivity activity = open(open(R.id.ll_settings_profile, MyProfileActivity.class), R.id.img_my_portrait, PortraitSetActivity.class);
        // Choosing a built-in portrait and saving writes a file under SDPORTRAITPATH; its bytes
        // are kept to compare with the camera result later.
        activity.findViewById(R.id.img_portrait_2).performClick();
        activity.findViewById(R.id.toolbar_main_right_menu).performClick();
        String saved = PreferencesHelper.getInstance().getPortraitFile();
        assertTrue(saved.startsWith(FileUtils.SDPORTRAITPATH) && new File(saved).exists());
        byte[] builtIn = java.nio.file.Files.readAllBytes(new File(saved).toPath());

        // The camera path runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = open(open(R.id.ll_settings_profile, MyProfileActivity.class), R.id.img_my_portrait, PortraitSetActivity.class);
        activity.findViewById(R.id.bt_portrait_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A JPEG decoded from portrait_3 is written where the capture intent's output URI points,
        // resolved under the files directory, so the crop step has an image to work on.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(activity.getFilesDir(), shot.getPath()))) {
            BitmapFactory.decodeResource(activity.getResources(), R.mipmap.portrait_3).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A successful capture result leads the screen to start a crop intent that asks for a
        // width of 480.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(480, crop.getIntExtra("outputX", 0));
        // After the crop result and a save, the stored portrait file must differ from the built-in
        // one.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        activity.findViewById(R.id.toolbar_main_right_menu).performClick();
        File shotSaved = new File(PreferencesHelper.getInstance().getPortraitFile());
        assertTrue(shotSaved.exists());
        assertFalse(java.util.Arrays.equals(builtIn, java.nio.file.Files.readAllBytes(shotSaved.toPath())));
    }

    @Test
    public void genderRowAndPickerNameTheCodeTheProfileKeepsAndSavingSendsTheAge() {
        // Binds a FitCloud watch stub at the given address and sets device type 8 together with
        // it, so the profile save goes to that watch.
        FitCloudWatch watch = FitCloudWatchLink.bind("C0:11:22:33:44:55");
        PreferencesHelper.getInstance().setDeviceType(8);
        PreferencesHelper.getInstance().setName("Ann");
        // born on this day in a leap year, or in a leap year tomorrow in another year: the day of the
        // year is one off, the month and day are not (from March on)
        LocalDate now = LocalDate.now();
        // Every branch makes today the birthday's month and day, or the day before it;
        // Period.between then gives the whole years, and the watch must get the same number.
        LocalDate born = now.isLeapYear() ? now.plusDays(1).withYear(1991) : now.withYear(1996);
        PreferencesHelper.getInstance().setBirthdayStr(born.toString());
        PreferencesHelper.getInstance().setiGetGoCountry("Norway");
        MyProfileActivity profile = open(R.id.ll_settings_profile, MyProfileActivity.class);
        TextView gender = profile.findViewById(R.id.tv_my_gender);
        assertEquals("Female", gender.getText().toString());   // code 0, as no profile was saved
        profile.findViewById(R.id.rl_my_gender).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The picker shows Female at its current value, matching the row.
        NumberPickerView picker = popup.findViewById(R.id.picker_my_gender);
        assertEquals("Female", picker.getDisplayedValues()[picker.getValue()]);
        // Value 1 is Male, and the OK button copies that choice back to the gender row.
        picker.setValue(1);
        assertEquals("Male", picker.getDisplayedValues()[picker.getValue()]);
        popup.findViewById(R.id.bt_my_ppw_gender_ok).performClick();
        assertEquals("Male", gender.getText().toString());
        profile.findViewById(R.id.toolbar_main_right_menu).performClick();
        // The first value of the profile the watch received equals the age that Period computes.
        assertEquals(Period.between(born, now).getYears(), watch.getProfile()[0]);
        // The bound watch is removed so later tests do not find it.
        FitCloudWatch.remove("C0:11:22:33:44:55");
    }

    @Test
    public void profileTurnedWhileOpenKeepsOneFormThatStillSaves() {
        PreferencesHelper.getInstance().setName("Ann");
        PreferencesHelper.getInstance().setiGetGoCountry("Norway");
        MainActivity main = SettingsTabTest.openTab();
        main.findViewById(R.id.ll_settings_profile).performClick();
        // recreate rebuilds the profile screen as a configuration change would.
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().recreate().get();
        // The form container must hold exactly one child after the rebuild, and the name field
        // keeps its value.
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.fragment_my_profile)).getChildCount());
        assertEquals("Ann", ((EditText) profile.findViewById(R.id.ed_my_name)).getText().toString());
        profile.findViewById(R.id.toolbar_main_right_menu).performClick();
        // Saving from the rebuilt screen still succeeds and shows the save_ok toast.
        assertEquals(UIUtils.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsATextAndGoesOutWithItsPictures() {
        FeedbackActivity activity = open(R.id.ll_settings_feedback, FeedbackActivity.class);
        // Submitting with an empty message only shows the feedback_empty toast and starts nothing.
        activity.findViewById(R.id.cd_submit).performClick();
        assertEquals(UIUtils.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        activity.findViewById(R.id.iv_addpic).performClick();
        // The picker intent is answered with a content URI, which becomes the one attached
        // picture.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        ((EditText) activity.findViewById(R.id.et_message)).setText("Steps stop syncing");
        idle();
        activity.findViewById(R.id.cd_submit).performClick();
        // The submit starts a wrapper intent whose EXTRA_INTENT holds the actual send intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertArrayEquals(new String[]{Constants.SPORT_EMAIL}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The message text comes last in EXTRA_TEXT, after whatever the screen puts before it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Steps stop syncing"));
        ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, images.size());

        StableActivity stable = open(R.id.ll_settings_stable, StableActivity.class);
        // The button on the stable screen opens the system page showing this app's details.
        stable.findViewById(R.id.bt_stable_settings).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(stable).getNextStartedActivity().getAction());
        // The help row only needs to open HelpActivity; open asserts that.
        open(R.id.ll_settings_help, HelpActivity.class);
    }
}
