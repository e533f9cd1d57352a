package com.dradanor.igetgo.bluetoothlegatt.mtk2503;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.dradanor.igetgo.bean.BTStateEvent;
import com.dradanor.igetgo.bean.CameraEvent;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.mediatek.wearable.WearableManager;
import com.valbelia.command.BLEBluetoothManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import data.greendao.dao.Steps2503Dao;
import watchstub.mtk.MtkWatch;

/** J55 and J56 for device_type 5: the MTK2503 watch through MTK2503BluetoothService and MTKBluetoothPresenter. */
@RunWith(RobolectricTestRunner.class)
public class MTK2503BluetoothServiceTest {

    private static final String ADDRESS = "C0:11:22:33:25:03";
    private final String today = DateTools.currentDate();
    private final List<Object> events = new ArrayList<>();
    private MtkWatch watch;
    private DBHelper db;
    private ServiceController<MTK2503BluetoothService> service;

    @Subscribe
    public void onEvent(BTStateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(CameraEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        watch = new MtkWatch(ADDRESS, "A8", 5)
                .add(10, "date", today, "time", "3600", "step", "5321", "distance", "39000", "calorie", "2100000");
        for (int h = 7; h < 12; h++) {
            watch.add(11, "date", today, "time", h + ":00", "step", "" + h * 100, "delta_time", "60", "distance", "4000", "calorie", "300");
        }
        watch.add(13, "date", today, "time", "0:10", "mode", "1")
                .add(13, "date", today, "time", "2:40", "mode", "2")
                .add(13, "date", today, "time", "6:55", "mode", "0")
                .add(14, "date", today + " 09:12:00", "heart", "88")
                .add(18, "sportType", "2", "startTime", today.replace('-', '|') + "|07|05|00", "time", "1800",
                        "distance", "4200", "calorie", "300", "pace", "428", "speed", "84", "frequency", "160|170",
                        "steps", "5000", "altitude", "40", "heart", "131", "pauseTime", "0", "pauseNumber", "0",
                        "maxStride", "90", "minStride", "70", "heartArray", "120:131", "frenquencyArray", "160:170",
                        "speedArray", "80:84", "paceArray", "430:428", "altitudeArray", "40:41",
                        "trajectoryArray", "52.1|4.3:52.2|4.4:");
        MtkWatch.NEARBY.add(watch);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        EventBus.getDefault().register(this);
        db = DBHelper.getInstance(UIUtils.getContext());
        // ConnectActivity for 1007: LE working mode, then connect the chosen watch.
        if (WearableManager.getInstance().getWorkingMode() == 0) WearableManager.getInstance().switchMode();
        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        service = Robolectric.buildService(MTK2503BluetoothService.class).create();
        WearableManager.getInstance().connect();
        idle();
    }

    @After
    public void tearDown() {
        service.destroy();
        EventBus.getDefault().unregister(this);
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().switchMode();
        MtkWatch.NEARBY.clear();
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    private void sync() {   // TodayPresenter, type 5 connected
        MTKBluetoothManager.getInstance().sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKConfig_pack());
        MTKBluetoothManager.getInstance().sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKAPKState_pack(1));
        idle();
    }

    @Test
    public void syncSavesTheDayOnce() {
        sync();
        sync();
        String mid = PreferencesHelper.getInstance().getMidStr();
        assertEquals(5321, db.get2503StepsDao().queryBuilder().where(Steps2503Dao.Properties.Mid.eq(mid),
                Steps2503Dao.Properties.BleMac.eq(ADDRESS), Steps2503Dao.Properties.Date.eq(today),
                Steps2503Dao.Properties.History.eq(false)).unique().getSteps().intValue());
        assertEquals(5, db.get2503StepsDao().queryBuilder().where(Steps2503Dao.Properties.History.eq(true)).count());
        assertEquals(3, db.get2503SleepDao().count());
        assertEquals(1, db.getSport2503Dao().count());
        assertEquals("52.1|4.3:52.2|4.4:", db.getSport2503Dao().loadAll().get(0).getTragjectoryArray());
        assertEquals(1, db.get2503HrDao().count());
        assertEquals(80, PreferencesHelper.getInstance().getDeviceBattery());
        assertTrue(watch.settings.containsKey("45") && watch.settings.containsKey("46"));   // time, language
    }

    @Test
    public void cameraFindPhoneAndLinkDrop() {
        watch.pressCamera("2");
        watch.findPhone();
        idle();
        assertEquals(2, ((CameraEvent) events.get(events.size() - 1)).getAction());
        Vibrator vibrator = (Vibrator) UIUtils.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // out of range: three direct reconnects fail, then the rescan starts
        MtkWatch.NEARBY.clear();
        watch.drop();
        idle();
        boolean dropPosted = false;
        for (Object e : events) dropPosted |= e instanceof BTStateEvent && ((BTStateEvent) e).getState() == 5;
        assertTrue(dropPosted);
        assertFalse(WearableManager.getInstance().isAvailable());
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }
}
