/*
 * Drives TimeSettingActivity and AlphaTimeSettingActivity under Robolectric, opening them the way
 * the advanced settings screen does. It then checks what reaches the watch and what each screen
 * shows when reopened. open builds the intent with the type extra and runs the activity through
 * setup. set fills the switch and the three pickers, then taps the toolbar's right menu. For
 * KctWatch the service is created and a device-info event posted first, so the save travels as a
 * FunDo packet the test parses; AlphaWatch keeps the values it was sent, looked up here by type.
 */
package com.dradanor.igetgo.function.timeset;

import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.ToggleButton;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaWatchLink;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.utils.Constants;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.KctWatchLink;
import com.valbelia.bluetooth.pkt.FunDo;
import com.valbelia.command.BLEBluetoothManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import watchstub.alpha.AlphaWatch;
import watchstub.kct.KctWatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A timed setting opened from the advanced hub is saved and reaches the family's watch. */
@RunWith(RobolectricTestRunner.class)
public class TimeSettingTest {

    /**
     * Advances the main looper ten times by 300 ms, three seconds of looper time in all, so
     * delayed posts from the connection and the save get to run.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** As AdvancedSettingActivity.startTimeSettingActivity builds it. */
    private static <T extends TimeSettingActivity> T open(Class<T> clazz, int type) {
        // The setting type rides under Constants.PACKAGE_NAME plus ".timeset", so each type opens
        // and saves its own values.
        Intent intent = new Intent().putExtra(Constants.PACKAGE_NAME + ".timeset", type);
        ActivityController<T> c = Robolectric.buildActivity(clazz, intent).setup();
        return c.get();
    }

    private static void set(TimeSettingActivity a, boolean open, int start, int end, int interval) {
        ((ToggleButton) a.findViewById(R.id.tb_time_switch)).setChecked(open);
        ((NumberPicker) a.findViewById(R.id.np_time_start)).setValue(start);
        ((NumberPicker) a.findViewById(R.id.np_time_end)).setValue(end);
        ((NumberPicker) a.findViewById(R.id.np_time_interval)).setValue(interval);
        // The save and send happen on this click, after all four controls are set.
        a.findViewById(R.id.toolbar_main_right_menu).performClick();
    }

    @Test
    public void kctDoNotDisturbIsSavedAndSent() {
        // Drops any connection a previous test left in the KCTBluetoothManager singleton, so the
        // watch built below is the one that connects.
        KCTBluetoothManager.getInstance().disConnect_a2d();
        Robolectric.buildService(BLEBluetoothService.class).create();
        KctWatch watch = new KctWatch("KCT F2", "12:34:56:78:9A:BC");
        // Posting a BluetoothDeviceInfo for the watch's device on the default EventBus lets the
        // service created above connect to it before the screen opens.
        EventBus.getDefault().post(new BluetoothDeviceInfo(1, new KctWatchLink(watch).device, -60, null));
        idle();

        TimeSettingActivity a = open(TimeSettingActivity.class, 3);
        set(a, true, 22, 7, 0);
        idle();
        // Finishing shows the save was accepted and the screen closed itself.
        assertTrue(a.isFinishing());
        List<byte[]> got = watch.getReceived();
        // Only the last packet is checked, since the connection may already have sent others.
        FunDo.CommandPacket last = FunDo.parse(got.get(got.size() - 1));
        assertEquals(BLEBluetoothManager.KCT_TIME_SET, last.getCommand());
        // The payload starts with the type 3, then 1 for the switch on, then the start and end
        // values 22 and 7 from the pickers.
        assertArrayEquals(new byte[]{3, 1, 22, 7, 0, 0}, last.getPayload());

        // the screen opens again with what was saved; another type keeps its own values
        TimeSettingActivity again = open(TimeSettingActivity.class, 3);
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_time_switch)).isChecked());
        assertEquals(22, ((NumberPicker) again.findViewById(R.id.np_time_start)).getValue());
        // Type 0 was never saved in this test, so its start picker shows 9, not the 22 saved for
        // type 3.
        assertEquals(9, ((NumberPicker) open(TimeSettingActivity.class, 0).findViewById(R.id.np_time_start)).getValue());
        // Disconnects again so the singleton carries no connection into later tests.
        KCTBluetoothManager.getInstance().disConnect_a2d();
    }

    @Test
    public void alphaSedentaryReachesTheAlphaWatch() {
        AlphaWatch watch = AlphaWatchLink.bind("AA:BB:CC:DD:EE:02");

        AlphaTimeSettingActivity a = open(AlphaTimeSettingActivity.class, 0);
        set(a, false, 10, 17, 45);
        // The switch off is sent as 0, ahead of start 10, end 17 and interval 45, and is stored
        // under type 0.
        assertArrayEquals(new int[]{0, 10, 17, 45}, watch.timeSettings.get(0));
        // Reopening type 0 shows the switch still off, so the saved state was read back.
        assertFalse(((ToggleButton) open(AlphaTimeSettingActivity.class, 0).findViewById(R.id.tb_time_switch)).isChecked());
    }
}
