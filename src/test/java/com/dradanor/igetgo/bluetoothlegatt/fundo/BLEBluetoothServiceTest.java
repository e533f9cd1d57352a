/*
 * Links a KctWatch through KctWatchLink by posting its BluetoothDeviceInfo while a
 * BLEBluetoothService runs, then calls the service as the screens would. Connection progress is
 * recorded through an IBleConnectListener registered with CallbackBleConnect. The frames the watch
 * receives are decoded with FunDo to check which commands arrived and in what order. @After
 * unregisters the listener, drops the a2d link and destroys the service.
 */
package com.dradanor.igetgo.bluetoothlegatt.fundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bean.BluetoothOperation;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;
import com.dradanor.igetgo.inteface.CallbackBleConnect;
import com.dradanor.igetgo.inteface.IBleConnectListener;
import com.dradanor.igetgo.inteface.IFirmwareInfoListener;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.google.gson.Gson;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.KctWatchLink;
import com.valbelia.bluetooth.pkt.FunDo;
import com.valbelia.command.BLEBluetoothManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.greendao.bean.BLEHeartRate;
import data.greendao.bean.BLESleep;
import data.greendao.bean.BLESteps;
import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.dao.BLESleepDao;
import data.greendao.dao.BLEStepsDao;
import data.greendao.dao.BleGPSDao;

import watchstub.kct.KctWatch;

/**
 * The type-1 watch service as the screens call it: ConnectActivity's pick connects it, the Today
 * refresh syncs the watch's records into the BLE tables, the settings commands reach the watch and
 * the firmware check hears the watch's version.
 */
@RunWith(RobolectricTestRunner.class)
public class BLEBluetoothServiceTest {

    private ServiceController<BLEBluetoothService> controller;
    private KctWatch watch;
    /**
     * Connection callbacks in arrival order, each stored as "connecting", "success" or "fail".
     */
    private final List<String> connect = new ArrayList<>();

    private final IBleConnectListener connectListener = new IBleConnectListener() {
        public void deviceConnecthing(boolean hand) { connect.add("connecting"); }
        public void connectSuccess() { connect.add("success"); }
        public void connectFail() { connect.add("fail"); }
    };

    /**
     * Advances the main looper ten times by 300 ms, three seconds in all, so tasks posted with
     * delays inside that span also run.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    @Before
    public void connectWatch() {
        // Resets the shared manager's a2d link so that no connection from an earlier test carries
        // into this one.
        KCTBluetoothManager.getInstance().disConnect_a2d();
        controller = Robolectric.buildService(BLEBluetoothService.class).create();
        watch = new KctWatch("KCT F2", "12:34:56:78:9A:BC");
        // KctWatchLink gives the watch a BluetoothDevice, link.device, which the post below
        // announces.
        KctWatchLink link = new KctWatchLink(watch);
        CallbackBleConnect.getInstance().registerConnectListener(connectListener);
        // The listener is registered before this post, so both the connecting and the success
        // callbacks are captured.
        EventBus.getDefault().post(new BluetoothDeviceInfo(1, link.device, -60, null));
        idle();
    }

    @After
    public void stop() {
        CallbackBleConnect.getInstance().unregisterConnectListener(connectListener);
        KCTBluetoothManager.getInstance().disConnect_a2d();
        controller.destroy();
    }

    /**
     * Decodes each received frame with FunDo and returns its command code, in the order the watch
     * got them.
     */
    private List<Integer> commandsReceived() {
        List<Integer> commands = new ArrayList<>();
        for (byte[] frame : watch.getReceived()) {
            commands.add(FunDo.parse(frame).getCommand());
        }
        return commands;
    }

    @Test
    public void connectedWatchSyncsItsRecordsOnceIntoTheBleTables() {
        assertEquals(Arrays.asList("connecting", "success"), connect);
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        assertEquals("12:34:56:78:9A:BC", prefs.getDeviceAddress());
        assertTrue(prefs.isBindingSuccess());

        String today = DateTools.getCurDateStr("yyyy-MM-dd");
        String yesterday = Utils.getSubtractDay(today);
        // Two day totals and three hourly records: the checks expect 2 rows with History false and
        // 3 with History true.
        watch.addDaySteps(yesterday, 9000, 6300, 310);
        watch.addHourSteps(yesterday, 9, 5000, 3500, 170);
        watch.addHourSteps(yesterday, 17, 4000, 2800, 140);
        watch.addDaySteps(today, 1200, 840, 40);
        watch.addHourSteps(today, 8, 1200, 840, 40);
        // Yesterday 23:00 light, 01:00 deep, 03:30 light, 06:45 awake.
        watch.addSleep(today, new int[]{23, 0, 1}, new int[]{1, 0, 2}, new int[]{3, 30, 1}, new int[]{6, 45, 0});
        watch.addHeartRate(today, "07:10:00", 64);
        watch.addHeartRate(today, "08:20:00", 88);
        watch.addGpsSport(today, "08:00:00", 2, 1800, 5000, 320000, 6000, 128, 161,
                new float[]{22.5f, 114.0f, 0, 0, 12}, new float[]{22.51f, 114.01f, 900, 345, -3},
                new float[]{22.52f, 114.02f, 1800, 375, 20});
        watch.addSport(today, "18:30:00", 1, 3195, 9000, 580000, 11000, 97, 120);

        // TodayPresenter's refresh of a connected type-1 watch.
        for (int sync = 0; sync < 2; sync++) {
            // The loop runs the refresh twice, and every count below must hold after both passes,
            // so a second sync adds no duplicate rows.
            BLEBluetoothService.getInstance().sendTime();
            BLEBluetoothService.getInstance().sendUnit2Device();
            BLEBluetoothService.getInstance().getHistoryData();
            idle();

            DBHelper db = DBHelper.getInstance(UIUtils.getContext());
            String mid = prefs.getMidStr();
            String mac = prefs.getDeviceAddress();
            List<BLESteps> days = db.getBleStepsDao().queryBuilder().where(BLEStepsDao.Properties.Mid.eq(mid),
                    BLEStepsDao.Properties.BleMac.eq(mac), BLEStepsDao.Properties.History.eq(false)).build().list();
            List<BLESteps> hours = db.getBleStepsDao().queryBuilder().where(BLEStepsDao.Properties.Mid.eq(mid),
                    BLEStepsDao.Properties.BleMac.eq(mac), BLEStepsDao.Properties.History.eq(true)).build().list();
            assertEquals(2, days.size());
            assertEquals(3, hours.size());
            BLESteps todaySteps = db.getBleStepsDao().queryBuilder().where(BLEStepsDao.Properties.Date.eq(today),
                    BLEStepsDao.Properties.History.eq(false)).build().list().get(0);
            assertEquals(1200, todaySteps.getSteps().intValue());
            // The 840 given to addDaySteps is stored as 0.84, a division by 1000.
            assertEquals(0.84f, todaySteps.getDistance(), 0.001f);

            // The night is filed under the evening it began, where TodayPresenter looks.
            List<BLESleep> night = db.getBleSleepDao().queryBuilder().where(BLESleepDao.Properties.Date.eq(yesterday),
                    BLESleepDao.Properties.Subsection.eq(false)).build().list();
            assertEquals(1, night.size());
            // Light is 23:00 to 01:00 (120 min) plus 03:30 to 06:45 (195 min); deep is 01:00 to
            // 03:30 (150 min).
            assertEquals(120 + 195, night.get(0).getLight().intValue());
            assertEquals(150, night.get(0).getDeep().intValue());
            // Each of the four sleep entries becomes one segment row, also filed under yesterday.
            assertEquals(4, db.getBleSleepDao().queryBuilder().where(BLESleepDao.Properties.Date.eq(yesterday),
                    BLESleepDao.Properties.Subsection.eq(true)).build().list().size());

            List<BLEHeartRate> rates = db.getBleHeartRateDao().loadAll();
            assertEquals(2, rates.size());
            // Heart rates are stored in the order they were added, with the date placed before the
            // time.
            assertEquals(today + " 08:20:00", rates.get(1).getDateTime());

            List<BleGPSSport> sports = db.getBleGPSSportDao().loadAll();
            assertEquals(1, sports.size());
            BleGPSSport gpsSport = sports.get(0);
            // The minimum pace is 345, not the first point's 0, so a zero pace is left out of the
            // pace range.
            assertEquals("1800 128/161 345-375", gpsSport.getSportTime() + " " + gpsSport.getAvgHeart() + "/"
                    + gpsSport.getMaxHeart() + " " + gpsSport.getMinPace() + "-" + gpsSport.getMaxPace());
            // Points belong to the workout whose dateTime equals their GpsIndex.
            List<BleGPS> points = db.getBleGPSDao().queryBuilder()
                    .where(BleGPSDao.Properties.GpsIndex.eq(gpsSport.getDateTime())).build().list();
            assertEquals(3, points.size());
            // The second point's 900 added to the 08:00:00 start as seconds gives 08:15:00.
            assertEquals(today + " 08:15:00", points.get(1).getDateTime());
            assertEquals(114.01f, points.get(1).getLon(), 0.0001f);
            assertEquals("345 -3", points.get(1).getPace() + " " + points.get(1).getHeight());
            // The plain workout, in km and kcal as the lists read them.
            List<BleSport> plain = db.getBleSportDao().loadAll();
            assertEquals(1, plain.size());
            // The 9000 and 580000 given to addSport come back as 9.0 and 580.0, and 3195 comes
            // back as the time.
            assertEquals("1 9.0 580.0 3195", plain.get(0).getMode() + " " + plain.get(0).getDistance() + " "
                    + plain.get(0).getCalories() + " " + plain.get(0).getTimes());
            // After the sync, the preferences mark the watch as supporting GPS.
            assertTrue(prefs.isBleDeviceSupportGPS());
        }
    }

    @Test
    public void settingsCommandsAndWeatherReachTheWatchAndFirmwareReachesListeners() {
        final List<Object> firmware = new ArrayList<>();
        // Each firmware report adds three values: the version string without its first character,
        // then args[1] and args[2].
        BluetoothServicePresenter.registerFirmwareListener(new IFirmwareInfoListener() {
            @Override
            public void onReceive(Object... args) {
                // As FirmwareUpdatePresenter and TodayPresenter read them.
                firmware.add(((String) args[0]).substring(1));
                firmware.add((int) args[1]);
                firmware.add((int) args[2]);
            }
        });
        // Drops the frames sent while connecting, so only this test's commands are decoded.
        watch.getReceived().clear();
        // These are what the watch reports when asked: 3006 comes back through the listener and
        // the platform-code preference, "V2.0.1" as 2.0.1, and 42 as the stored battery.
        watch.platformCode = 3006;
        watch.version = "V2.0.1";
        watch.battery = 42;

        // Five commands are sent in a row; the single idle after them lets every frame and the
        // firmware reply arrive.
        BLEBluetoothService.getInstance().bluetoothOperation(new BluetoothOperation(BLEBluetoothManager.BLE_COMMAND_a2d_findDevice_pack()));
        BLEBluetoothService.getInstance().sendCommandReset();
        BLEBluetoothService.getInstance().sendTime(true);
        BLEBluetoothService.getInstance().sendTime(false);
        BLEBluetoothService.getInstance().getFirmwareInfo();
        idle();

        assertEquals(Arrays.asList(BLEBluetoothManager.KCT_FIND, BLEBluetoothManager.KCT_RESET, BLEBluetoothManager.KCT_TIME,
                BLEBluetoothManager.KCT_TIME, BLEBluetoothManager.KCT_FIRMWARE), commandsReceived());
        // Frames 2 and 3 are the two time commands: payload byte 7 is 1 after sendTime(true) and 0
        // after sendTime(false).
        byte[] twelve = FunDo.parse(watch.getReceived().get(2)).getPayload();
        byte[] twentyFour = FunDo.parse(watch.getReceived().get(3)).getPayload();
        assertEquals(1, twelve[7]);
        assertEquals(0, twentyFour[7]);
        assertEquals(Arrays.<Object>asList("2.0.1", 1, 3006), firmware);
        assertEquals("3006", PreferencesHelper.getInstance().getPlatformCode());
        assertEquals(42, PreferencesHelper.getInstance().getDeviceBattery());

        // As WeatherSelectActivity: light rain (OpenWeatherMap 520) goes as the rain group, 2.
        watch.getReceived().clear();
        BLEBluetoothService.getInstance().SendWeather2Device(new Gson().fromJson(
                "{list:[{dt_txt:'2024-05-01 09:00:00',main:{temp_min:14.6,temp_max:22.4}}]}", WeatherFutureEntity.class), 20.6, 520);
        idle();
        // The payload is group, current, lowest, highest: 20.6 goes as 21, 14.6 as 15 and 22.4 as
        // 22.
        assertEquals("[2, 21, 15, 22]", Arrays.toString(FunDo.parse(watch.getReceived().get(0)).getPayload()));

        // The user's disconnect ends the link and keeps it down.
        BLEBluetoothService.getInstance().btHandDisconnect();
        idle();
        // After the user's disconnect the manager reports state 4, and the hand-disconnect flag is
        // set.
        assertEquals(4, KCTBluetoothManager.getInstance().getConnectState());
        assertTrue(PreferencesHelper.getInstance().isHandDisconnect());
    }
}
