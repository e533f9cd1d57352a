/*
 * Opens the alarm list from the reminder mode screen for five kinds of watch, chosen by the device
 * type in PreferencesHelper, and checks what reaches each watch when alarms are added, switched
 * and deleted. Each test first connects or binds its watch through that kind's service or link,
 * then sets the type, then opens the list. Rows are found by index in the list layout, and each
 * row has its own switch and delete button. MtkWatch.NEARBY and FitCloudWatch's registry are
 * static, so the tests that use them clear their entries at the end.
 */
package com.dradanor.igetgo.function.reminders;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.WatchLinkGlue;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaWatchLink;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudWatchLink;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UetCodec;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.remindsetting.RemindModeActivity;
import com.dradanor.igetgo.utils.UIUtils;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.mediatek.wearable.WearableManager;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.KctWatchLink;
import com.valbelia.bluetooth.pkt.FunDo;
import com.valbelia.command.BLEBluetoothManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import watchstub.alpha.AlphaWatch;
import watchstub.fitcloud.FitCloudWatch;
import watchstub.kct.KctWatch;
import watchstub.mtk.MtkWatch;
import watchstub.uet.UetWatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm list opened from the reminders row; add, switch and delete reach the watch. */
@RunWith(RobolectricTestRunner.class)
public class ReminderHaveTest {

    /**
     * Idles the main looper five times in a row, for chains of posted work.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advanced settings → reminders → alarms. */
    private static ReminderHaveActivity openAlarms() {
        // Clicking the alarm row must start ReminderHaveActivity; the list is then built from that
        // started intent.
        RemindModeActivity mode = Robolectric.buildActivity(RemindModeActivity.class).setup().get();
        mode.findViewById(R.id.ll_remind_mode_alarm).performClick();
        Intent next = shadowOf(mode).getNextStartedActivity();
        assertEquals(ReminderHaveActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ReminderHaveActivity.class, next).setup().get();
    }

    private static LinearLayout list(ReminderHaveActivity a) {
        return (LinearLayout) a.findViewById(R.id.ll_reminder_list);
    }

    /**
     * Finds the switch inside the given row of the list.
     */
    private static ToggleButton toggle(ReminderHaveActivity a, int row) {
        return (ToggleButton) list(a).getChildAt(row).findViewById(R.id.tb_reminder_switch);
    }

    private static void delete(ReminderHaveActivity a, int row) {
        list(a).getChildAt(row).findViewById(R.id.bt_reminder_delete).performClick();
    }

    @Test
    public void mtk2502AlarmsAreAddedSwitchedAndDeleted() {
        String address = "00:11:22:33:44:55";
        // The watch is put in NEARBY before the service is created and the manager connects to the
        // same address.
        MtkWatch watch = new MtkWatch(address, "SW-500", 0);
        MtkWatch.NEARBY.add(watch);
        PreferencesHelper.getInstance().setDeviceType(0);
        Robolectric.buildService(DataProcessingService.class).create();
        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        WearableManager.getInstance().connect();
        idle();

        ReminderHaveActivity a = openAlarms();
        assertEquals("Watch connected", ((TextView) a.findViewById(R.id.tv_reminder_state)).getText().toString());
        a.findViewById(R.id.bt_reminder_add).performClick();
        a.findViewById(R.id.bt_reminder_add).performClick();
        idle();
        assertEquals(2, list(a).getChildCount());
        // The alarms go to the watch as one string under setting 13, with entries joined by "|".
        // Two adds give two default 8:0 entries, each ending in 1.
        assertEquals("SET,13,8:0:0000000:1|8:0:0000000:1", watch.settings.get("13"));
        toggle(a, 1).setChecked(false);
        idle();
        // Switching row 1 off changes only the last field of the second entry, to 0.
        assertEquals("SET,13,8:0:0000000:1|8:0:0000000:0", watch.settings.get("13"));
        delete(a, 0);
        idle();
        assertEquals(1, list(a).getChildCount());
        // Deleting row 0 leaves the switched-off entry alone in the string.
        assertEquals("SET,13,8:0:0000000:0", watch.settings.get("13"));
        WearableManager.getInstance().disconnect();
        MtkWatch.NEARBY.clear();
    }

    @Test
    public void kctAlarmDeletedLeavesTheOthersOnTheWatch() {
        // Clears any earlier connection on the shared KCT manager; it is cleared again at the end.
        KCTBluetoothManager.getInstance().disConnect_a2d();
        Robolectric.buildService(BLEBluetoothService.class).create();
        KctWatch watch = new KctWatch("KCT F2", "12:34:56:78:9A:BC");
        // Reports the watch's device on the EventBus as type 1; 3 s of main-looper time lets the
        // service act on it.
        EventBus.getDefault().post(new BluetoothDeviceInfo(1, new KctWatchLink(watch).device, -60, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PreferencesHelper.getInstance().setDeviceType(1);

        ReminderHaveActivity a = openAlarms();
        // The list opens with five rows.
        assertEquals(5, list(a).getChildCount());
        delete(a, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, list(a).getChildCount());
        // The deletion also leaves four rows in the reminder table.
        assertEquals(4, DBHelper.getInstance(UIUtils.getContext()).getBleRemindDao().count());
        byte[] alarms = null;
        // Keeps the payload of the last alarm frame the watch received, so it reflects the list
        // after the deletion.
        for (byte[] frame : watch.getReceived()) {
            FunDo.CommandPacket packet = FunDo.parse(frame);
            if (packet.getCommand() == BLEBluetoothManager.KCT_ALARM) alarms = packet.getPayload();
        }
        assertEquals(4, alarms[0]);   // the frame starts with the number of alarms
        KCTBluetoothManager.getInstance().disConnect_a2d();
    }

    @Test
    public void alphaAlarmsTakeTheirRowAsSlot() {
        // bind returns the watch linked at that address; it has no alarms yet, so the list starts
        // empty.
        AlphaWatch watch = AlphaWatchLink.bind("AA:BB:CC:DD:EE:02");
        PreferencesHelper.getInstance().setDeviceType(2);

        ReminderHaveActivity a = openAlarms();
        assertEquals(0, list(a).getChildCount());
        a.findViewById(R.id.bt_reminder_add).performClick();
        assertEquals(1, list(a).getChildCount());
        // The only slot key is read from the map rather than assumed.
        int slot = watch.alarms.keySet().iterator().next();
        // A new alarm is stored as 1, 8, 0, 0; switching it off changes the first value to 2.
        assertArrayEquals(new int[]{1, 8, 0, 0}, watch.alarms.get(slot));
        toggle(a, 0).setChecked(false);
        assertEquals(2, watch.alarms.get(slot)[0]);
        delete(a, 0);
        // Deleting the row clears its slot on the watch.
        assertTrue(watch.alarms.isEmpty());
        assertEquals(0, list(a).getChildCount());
    }

    @Test
    public void uetAlarmReachesTheWatch() {
        UetWatch watch = new UetWatch();
        Robolectric.buildService(UETBleService.class).create();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03");
        EventBus.getDefault().post(new BluetoothDeviceInfo(3, device, 0, null));
        // Wires the device to the watch through the UET service and characteristic UUIDs, so
        // frames written to the device reach watch.receive.
        WatchLinkGlue.attach(device, UetCodec.SERVICE_UUID, UetCodec.WRITE_UUID, UetCodec.NOTIFY_UUID, watch::receive);
        PreferencesHelper.getInstance().setDeviceType(3);

        ReminderHaveActivity a = openAlarms();
        a.findViewById(R.id.bt_reminder_add).performClick();
        assertEquals(1, watch.clocks.size());
        // The added alarm arrives as 8, 0, 1, 0.
        assertArrayEquals(new int[]{8, 0, 1, 0}, watch.clocks.values().iterator().next());
    }

    @Test
    public void fitCloudGetsItsFiveSlots() {
        String mac = "C1:D2:E3:F4:A5:B6";
        FitCloudWatch watch = FitCloudWatchLink.bind(mac);
        PreferencesHelper.getInstance().setDeviceType(8);

        ReminderHaveActivity a = openAlarms();
        // The list opens with five rows, and the watch holds five alarms to match.
        assertEquals(5, list(a).getChildCount());
        // Switching row 2 on enables the watch's third alarm, whose hour is 12.
        toggle(a, 2).setChecked(true);
        List<WristbandAlarm> alarms = watch.getAlarms();
        assertEquals(5, alarms.size());
        assertTrue(alarms.get(2).isEnable());
        assertEquals(12, alarms.get(2).getHour());
        // Unregisters the watch so later tests do not find it.
        FitCloudWatch.remove(mac);
    }
}
