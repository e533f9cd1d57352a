/*
 * Runs the WDB watch connection as a started foreground service and turns the watch's reply frames
 * into greenDAO rows. onCreate builds a GattLink on the WdbCodec UUIDs, hands it to
 * WDBBluetoothManager so screen commands share it, and tries the bound type-4 watch, while
 * BluetoothDeviceInfo events of type 4 later point it at another device. When the link is ready
 * the service stores the device, remembers its address and the user's mid, and sends the today and
 * workout requests. onFrame decodes each reply with WdbCodec, stamps it with that address and mid,
 * and upserts it by looking up an existing row and reusing its id. The empty end frames of the two
 * requests trigger broadcasts.
 */
package com.dradanor.igetgo.bluetoothlegatt.wdb;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.dradanor.igetgo.base.BaseService;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bluetoothlegatt.GattLink;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.inteface.CallbackBleConnect;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import data.greendao.bean.WdbHeartRate;
import data.greendao.bean.WdbSleep;
import data.greendao.bean.WdbSport;
import data.greendao.bean.WdbSportGPS;
import data.greendao.bean.WdbSportPace;
import data.greendao.bean.WdbSteps;
import data.greendao.dao.WdbHeartRateDao;
import data.greendao.dao.WdbSleepDao;
import data.greendao.dao.WdbSportDao;
import data.greendao.dao.WdbSportGPSDao;
import data.greendao.dao.WdbSportPaceDao;
import data.greendao.dao.WdbStepsDao;

/**
 * WDB 手表服务 (device_type 4). Connects to the watch ConnectActivity posts (when started, to the
 * bound one) and turns its replies into the Wdb tables; on connect it syncs today's data and the
 * workouts.
 */
public class WDBBleService extends BaseService implements GattLink.Listener {

    /**
     * The running service, set in onCreate and cleared in onDestroy.
     */
    private static WDBBleService mInstance;
    private GattLink link;
    private DBHelper db;
    /**
     * Address of the connected watch and user id, both taken in onLinkReady and stamped on stored
     * rows; they stay null until the first ready link.
     */
    private String mac;
    private String mid;

    /** Starts the service when it is not running; the first call may return null. */
    public static WDBBleService getInstance() {
        if (mInstance == null) {
            Context context = UIUtils.getContext();
            context.startService(new Intent(context, WDBBleService.class));
        }
        return mInstance;
    }

    public static void stopWDBBleService() {
        if (mInstance != null) {
            mInstance.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        openForegroundService();
        db = DBHelper.getInstance(this);
        link = new GattLink(this, WdbCodec.SERVICE_UUID, WdbCodec.WRITE_UUID, WdbCodec.NOTIFY_UUID, this);
        // The manager's command methods write through this same link; onDestroy sets it back to
        // null so they are dropped afterwards.
        WDBBluetoothManager.getInstance().setLink(link);
        // Device type 4 is the value onEvent filters on.
        link.connectBound(4);
        // Registered after the link exists, since onEvent uses it.
        registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before closing keeps a late event from reaching a closed link.
        unregisterEventBus(this);
        link.close();
        WDBBluetoothManager.getInstance().setLink(null);
        mInstance = null;
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BluetoothDeviceInfo info) {
        if (info.getDeviceType() == 4) {
            link.connect(info.getDevice());
        }
    }

    /** today's steps, heart rate and sleep */
    public void getTodayDate() {
        // The watch answers with step, heart-rate and sleep frames, then an empty GET_TODAY frame,
        // all handled in onFrame.
        link.write(WdbCodec.request(WdbCodec.GET_TODAY));
    }

    public void getAllSportData() {
        // Answered by SPORT frames, each followed by its GPS and pace frames, then an empty
        // GET_SPORT frame.
        link.write(WdbCodec.request(WdbCodec.GET_SPORT));
    }

    /** The current temperature and code with the highest and lowest of the forecast's first day. */
    public void SendWeather2Device(WeatherFutureEntity weatherFuture, double temp, int code) {
        double[] range = Utils.forecastDayRange(weatherFuture);
        if (range != null) {
            // range[0] and range[1] go in the highest and lowest slots of WdbCodec.weather; with a
            // null range nothing is sent.
            link.write(WdbCodec.weather((int) Math.rint(temp), (int) Math.rint(range[0]), (int) Math.rint(range[1]), code));
        }
    }

    @Override
    public void onLinkReady(BluetoothDevice device) {
        PreferencesHelper ph = PreferencesHelper.getInstance();
        // Taken before the sync requests below so the replies are stamped with this watch and
        // user.
        mac = device.getAddress();
        mid = ph.getMidStr();
        ph.setDeviceAddress(mac);
        ph.setDeviceName(device.getName());
        ph.setBindingSuccess(true);
        ph.setHandDisconnect(false);
        ph.setConnect(true);
        CallbackBleConnect.getInstance().callbackConnectSuccess();
        // Both requests are written back to back; their answers arrive only later through onFrame.
        getTodayDate();
        getAllSportData();
    }

    @Override
    public void onLinkLost() {
        PreferencesHelper.getInstance().setConnect(false);
        CallbackBleConnect.getInstance().callbackConnectFail();
    }

    @Override
    public void onFrame(byte[] f) {
        // Dispatch on the command byte; every WdbCodec constant here is below 0x80, so the signed
        // byte compares equal to it.
        switch (f[0]) {
            case WdbCodec.GET_TODAY:
                // The empty GET_TODAY frame ends today's data, so the sync time is stored only
                // once all of it has been written.
                PreferencesHelper.getInstance().setDeviceLastSynved(DateTools.getCurDateStr("yyyy-MM-dd HH:mm"));
                sendBroadcast(new Intent("com.dradanor.today"));
                break;
            case WdbCodec.GET_SPORT:
                sendBroadcast(new Intent("com.dradanor.sport"));
                break;
            case WdbCodec.STEPS:
                WdbSteps steps = new WdbSteps();
                WdbCodec.readSteps(f, steps);
                steps.setBleMac(mac);
                steps.setMid(mid);
                // Step totals are whole-day rows, marked as not split into sections.
                steps.setSubsection(false);
                // The key is user, watch, day and the unsectioned flag; a hit gives its id to the
                // new row so insertOrReplace overwrites that day instead of adding a second row.
                List<WdbSteps> oldSteps = db.getWdbStepDao().queryBuilder()
                        .where(WdbStepsDao.Properties.Mid.eq(mid), WdbStepsDao.Properties.BleMac.eq(mac),
                                WdbStepsDao.Properties.Date.eq(steps.getDate()), WdbStepsDao.Properties.Subsection.eq(false))
                        .build().list();
                if (!oldSteps.isEmpty()) steps.setId(oldSteps.get(0).getId());
                db.getWdbStepDao().insertOrReplace(steps);
                break;
            case WdbCodec.HEART_RATE:
                WdbHeartRate hr = new WdbHeartRate();
                WdbCodec.readHeartRate(f, hr);
                hr.setBleMac(mac);
                hr.setMid(mid);
                // Heart-rate rows are keyed by watch and the exact second, without mid, so a
                // repeated reading replaces the stored one.
                List<WdbHeartRate> oldHr = db.getWdbHRDao().queryBuilder()
                        .where(WdbHeartRateDao.Properties.BleMac.eq(mac), WdbHeartRateDao.Properties.DateTime.eq(hr.getDateTime()))
                        .build().list();
                if (!oldHr.isEmpty()) hr.setId(oldHr.get(0).getId());
                db.getWdbHRDao().insertOrReplace(hr);
                break;
            case WdbCodec.SLEEP:
                WdbSleep sleep = new WdbSleep();
                WdbCodec.readSleep(f, sleep);
                sleep.setBleMac(mac);
                sleep.setMid(mid);
                // Sleep rows are 10-minute segments, hence subsection true, and carry the week
                // computed from their date.
                sleep.setSubsection(true);
                sleep.setDateWeek(Utils.getYearToWeek(sleep.getDate()));
                // Keyed by watch, date, hour and minute: a segment starting at 23:50 replaces only
                // the stored 23:50 segment of that date.
                List<WdbSleep> oldSleep = db.getWdbSleepDao().queryBuilder()
                        .where(WdbSleepDao.Properties.BleMac.eq(mac), WdbSleepDao.Properties.Date.eq(sleep.getDate()),
                                WdbSleepDao.Properties.DateHour.eq(sleep.getDateHour()), WdbSleepDao.Properties.DateMin.eq(sleep.getDateMin()))
                        .build().list();
                if (!oldSleep.isEmpty()) sleep.setId(oldSleep.get(0).getId());
                db.getWdbSleepDao().insertOrReplace(sleep);
                break;
            case WdbCodec.SPORT:
                WdbSport sport = new WdbSport();
                WdbCodec.readSport(f, sport);
                sport.setBleMac(mac);
                // Workouts are keyed by watch and start time; no mid is set on them.
                List<WdbSport> oldSport = db.getWdbSportDao().queryBuilder()
                        .where(WdbSportDao.Properties.BleMac.eq(mac), WdbSportDao.Properties.StartTime.eq(sport.getStartTime()))
                        .build().list();
                if (!oldSport.isEmpty()) sport.setId(oldSport.get(0).getId());
                db.getWdbSportDao().insertOrReplace(sport);
                break;
            case WdbCodec.SPORT_GPS:
                WdbSportGPS gps = new WdbSportGPS();
                WdbCodec.readSportGps(f, gps);
                // GPS points are matched on their timestamp alone, across all watches, so two
                // points in the same second end up as one row.
                List<WdbSportGPS> oldGps = db.getwdbGpsSport().queryBuilder()
                        .where(WdbSportGPSDao.Properties.Date.eq(gps.getDate())).build().list();
                if (!oldGps.isEmpty()) gps.setId(oldGps.get(0).getId());
                db.getwdbGpsSport().insertOrReplace(gps);
                break;
            case WdbCodec.SPORT_PACE:
                WdbSportPace pace = new WdbSportPace();
                WdbCodec.readSportPace(f, pace);
                // Pace points follow the same timestamp-only matching as the GPS points.
                List<WdbSportPace> oldPace = db.getWdbSportPaceDao().queryBuilder()
                        .where(WdbSportPaceDao.Properties.Date.eq(pace.getDate())).build().list();
                if (!oldPace.isEmpty()) pace.setId(oldPace.get(0).getId());
                db.getWdbSportPaceDao().insertOrReplace(pace);
                break;
            default:
                // Other command bytes are only logged.
                Slog.d("WDB 未知数据 " + f[0]);
        }
    }
}
