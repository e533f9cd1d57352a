/*
 * Opens AdvancedSettingActivity with an explicit-component intent and checks rows that depend on
 * the watch family, against stub watches. For the Alpha family, turning on the heart-rate toggle
 * reaches the watch and the preferences and is still on in a freshly opened screen, and the timed
 * rows start their time-setting screens. For the UET family, the camera row sets a shake flag on
 * the watch, and closing the camera clears it. Each test binds its stub link and sets the device
 * type and UI version before calling open().
 */
package com.dradanor.igetgo.function.advanced;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.WatchLinkGlue;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaWatchLink;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UetCodec;
import com.dradanor.igetgo.camera.CameraActivity;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.timeset.AlphaTimeSettingActivity;
import com.dradanor.igetgo.function.timeset.TimeSettingActivity;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import watchstub.alpha.AlphaWatch;
import watchstub.uet.UetWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Alpha rows, the heart-rate switch and the camera row, from the intent SettingsFragment builds. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingActivityTest {

    /**
     * Every call builds a new instance through create, start and resume. The heart-rate test
     * relies on this to show that the toggle's state survives.
     */
    private static AdvancedSettingActivity open() {
        return Robolectric.buildActivity(AdvancedSettingActivity.class,
                new Intent().setClassName("com.dradanor.igetgo", AdvancedSettingActivity.class.getName())).setup().get();
    }

    @Test
    public void alphaHeartRateSwitchAndTimedRows() {
        // Binds an Alpha stub at this address and sets device type 2 and UI version 1004. For this
        // family the heart row is shown and the drink row is gone.
        AlphaWatch watch = AlphaWatchLink.bind("AA:BB:CC:DD:EE:02");
        PreferencesHelper.getInstance().setDeviceType(2);
        Utils.setApplicationUIVersion(1004f);

        AdvancedSettingActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_advanced_heart_alpha).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_advanced_drink).getVisibility());
        ((ToggleButton) a.findViewById(R.id.tb_advanced_heart_switch)).setChecked(true);
        // The toggle's change reaches the stub, which records TRUE, and is also stored in the
        // preferences.
        assertEquals(Boolean.TRUE, watch.heartRateMonitor);
        assertTrue(PreferencesHelper.getInstance().isAlphaHrIsOpen());
        assertTrue(((ToggleButton) open().findViewById(R.id.tb_advanced_heart_switch)).isChecked());

        a.findViewById(R.id.ll_advanced_disturb).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AlphaTimeSettingActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check rather than match a real type.
        assertEquals(AdvancedSettingActivity.TIME_TYPE_DISTURB, next.getIntExtra(AdvancedSettingActivity.EXTRA_TIME_TYPE, -1));

        // The temperature row opens the KCT timed screen on every family: with no KCT link its save
        // keeps the values and closes, as a timed screen does when its watch is away, and starts no
        // KCT service.
        a.findViewById(R.id.ll_advanced_temp).performClick();
        Intent temp = shadowOf(a).getNextStartedActivity();
        assertEquals(TimeSettingActivity.class.getName(), temp.getComponent().getClassName());
        TimeSettingActivity screen = Robolectric.buildActivity(TimeSettingActivity.class, temp).setup().get();
        // The right toolbar menu is the save action. The assertions check that it closes the
        // screen, writes 1 under "time_set_<type>_0" (-1 meaning absent) and starts no service.
        screen.findViewById(R.id.toolbar_main_right_menu).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, PreferencesUtils.getInt(UIUtils.getContext(), "time_set_" + AdvancedSettingActivity.TIME_TYPE_TEMP + "_0", -1));
        assertNull(shadowOf(screen.getApplication()).getNextStartedService());
    }

    @Test
    public void cameraRowTellsTheUetWatchAndLeavingTheCameraTellsItAgain() {
        // The UET stub answers through WatchLinkGlue, which links the device to the codec's
        // service, write and notify UUIDs and passes each write to watch::receive. The service is
        // created and given the device by event before device type 3 is stored.
        UetWatch watch = new UetWatch();
        Robolectric.buildService(UETBleService.class).create();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03");
        EventBus.getDefault().post(new BluetoothDeviceInfo(3, device, 0, null));
        WatchLinkGlue.attach(device, UetCodec.SERVICE_UUID, UetCodec.WRITE_UUID, UetCodec.NOTIFY_UUID, watch::receive);
        PreferencesHelper.getInstance().setDeviceType(3);
        Utils.setApplicationUIVersion(1005f);

        AdvancedSettingActivity a = open();
        // Opening the camera row both writes shake TRUE to the watch and starts CameraActivity.
        a.findViewById(R.id.ll_advanced_photograph).performClick();
        assertEquals(Boolean.TRUE, watch.shake);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), opened.getComponent().getClassName());
        // Taking the camera screen through pause, stop and destroy sets shake back to FALSE on the
        // watch.
        Robolectric.buildActivity(CameraActivity.class, opened).setup().pause().stop().destroy();
        assertEquals(Boolean.FALSE, watch.shake);
    }
}
