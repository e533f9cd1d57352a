/*
 * Keeps the FitCloud watch link inside an Android service, copies link state and firmware details
 * into PreferencesHelper, and stores synced watch records in the greenDAO FitCloud tables. One
 * static WristbandManager, created on first use, serves every call. onCreate registers this
 * service's connection and photo listeners on that manager, and onDestroy removes them. A link
 * starts through bindBle or reConnection. The connection listener then stores the firmware
 * version, pushes the user settings and reports the result. todayQuery pulls one SyncData and
 * passes each part to a save method, which skips or updates rows that are already stored.
 */
package com.dradanor.igetgo.bluetoothlegatt.fitcloud;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.SyncData;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.dradanor.igetgo.base.BaseService;
import com.dradanor.igetgo.bean.BTStateEvent;
import com.dradanor.igetgo.bean.FitCloudEvent;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;
import com.dradanor.igetgo.inteface.CallbackBleConnect;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import data.greendao.bean.BleTemp;
import data.greendao.bean.FitCloudBO;
import data.greendao.bean.FitCloudBP;
import data.greendao.bean.FitCloudHR;
import data.greendao.bean.FitCloudSleep;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.FitCloudSteps;
import data.greendao.dao.BleTempDao;
import data.greendao.dao.FitCloudBODao;
import data.greendao.dao.FitCloudBPDao;
import data.greendao.dao.FitCloudHRDao;
import data.greendao.dao.FitCloudSleepDao;
import data.greendao.dao.FitCloudSportDao;
import data.greendao.dao.FitCloudStepsDao;

/**
 * 和唐 (FitCloud, device type 8) 手表服务：经 htsmart wristband2 SDK 连接手表、同步数据、下发设置。
 * getInstance() starts the service when it is not running and returns null until it has been
 * created, as ConnectActivity's null check expects.
 */
public class FitCloudBluetoothService extends BaseService {

    private static final int DEVICE_TYPE = 8;
    /** FitCloudEvent type posted when a query has ended, with or without data. */
    private static final int EVENT_QUERY_END = 1;

    private static FitCloudBluetoothService instance;
    /**
     * Created once on first use and never cleared, so it outlives any one service instance.
     * stopBleService closes its link but keeps the object.
     */
    private static WristbandManager wristbandManager;

    /**
     * These formatters build the date and time keys that the save methods' duplicate checks
     * compare with stored rows. Changing a pattern stops old rows from matching, so their records
     * are stored again.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(DateTools.DATE_PATTERN, Locale.getDefault());
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DateTools.DATETIME_PATTERN, Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private BluetoothDevice device;
    /**
     * Used by reConnection when bindBle has not run in this service instance.
     */
    private String userId = "1";
    private boolean autoReconnect;
    /** A bind asked by ConnectActivity is under way: its result goes to CallbackBleConnect. */
    private boolean binding;
    /**
     * The link state from the last listener call. It is compared with the new state to detect
     * drops and real changes.
     */
    private boolean connected;
    private int projectCode;

    /**
     * startService only queues the start, and onCreate sets instance later. So the first call
     * returns null and callers must ask again.
     */
    public static FitCloudBluetoothService getInstance() {
        if (instance == null) {
            Context context = UIUtils.getContext();
            context.startService(new Intent(context, FitCloudBluetoothService.class));
        }
        return instance;
    }

    public static void stopBleService() {
        if (instance != null) {
            // The link is closed before stopSelf. onDestroy then removes the listeners and clears
            // instance.
            getWristbandManager().close();
            instance.stopSelf();
        }
    }

    public static WristbandManager getWristbandManager() {
        if (wristbandManager == null) {
            wristbandManager = new WristbandManager(UIUtils.getContext());
        }
        return wristbandManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        openForegroundService();
        // Both listeners refer to this instance, so onDestroy must remove them; otherwise the
        // shared manager would keep calling a destroyed service.
        getWristbandManager().setConnectionListener(this::onConnectionStateChanged);
        // 手表摇一摇/拍照键 → 拍照
        getWristbandManager().setTakePhotoListener(this::remotelyPhotographed);
    }

    @Override
    public void onDestroy() {
        getWristbandManager().setConnectionListener(null);
        getWristbandManager().setTakePhotoListener(null);
        instance = null;
        super.onDestroy();
    }

    /* ---------------- 连接 ---------------- */

    /**
     * @param userId        the id the watch binds to
     * @param bind          true starts a new binding on the watch
     * @param sex           true for male
     * @param autoReconnect link again when an established link drops
     */
    public void bindBle(BluetoothDevice device, String userId, boolean bind, boolean sex, int age, int height, int weight, boolean autoReconnect) {
        this.device = device;
        this.userId = userId;
        this.autoReconnect = autoReconnect;
        // Sends the next connection result to CallbackBleConnect. onConnectionStateChanged clears
        // this flag after one call, whether the result is success or failure.
        this.binding = true;
        // Clearing the hand-disconnect flag lets a later drop of this link reconnect by itself.
        PreferencesHelper.getInstance().setHandDisconnect(false);
        CallbackBleConnect.getInstance().callbackConnecting(false);
        getWristbandManager().connect(device, userId, bind, sex, age, height, weight);
    }

    /**
     * Links again to the saved watch, unless the user disconnected by hand; force links anyway
     * (after a firmware update).
     */
    public void reConnection(boolean force) {
        String address = PreferencesHelper.getInstance().getDeviceAddress();
        if (address == null || address.isEmpty() || (!force && PreferencesHelper.getInstance().isHandDisconnect())) {
            return;
        }
        // Reuses the held device unless the saved address differs; in that case a new handle is
        // built from the default adapter.
        if (device == null || !device.getAddress().equals(address)) {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        }
        PreferencesHelper.getInstance().setHandDisconnect(false);
        // bind is false, so this links without starting a new binding, using the profile read back
        // from preferences.
        getWristbandManager().connect(device, userId, false, isMale(), PreferencesHelper.getInstance().getAge(), getHeight(), getWeight());
    }

    public boolean getBleConnectState() {
        return getWristbandManager().isConnected();
    }

    public void disBleConnect() {
        // The flag is set before close. If close reports a drop, the reConnection(false) that the
        // listener calls then returns at once.
        PreferencesHelper.getInstance().setHandDisconnect(true);
        getWristbandManager().close();
    }

    private void onConnectionStateChanged(boolean linked) {
        Slog.d("FitCloud 连接状态 " + linked);
        // Captured before connected is overwritten, because both the reconnect test and the event
        // test below need the old value.
        boolean wasConnected = connected;
        connected = linked;
        PreferencesHelper preferences = PreferencesHelper.getInstance();
        preferences.setConnect(linked);
        if (linked) {
            // Relies on device having been set by bindBle or reConnection, the two methods here
            // that start a link.
            preferences.setDeviceAddress(device.getAddress());
            preferences.setDeviceName(device.getName());
            preferences.setBindingSuccess(true);
            WristbandVersion version = getWristbandManager().getWristbandVersion();
            projectCode = version.project;
            preferences.setPlatformCode(String.valueOf(version.project));
            preferences.setBleVersion(version.firmwareVersion);
            preferences.setRawVersion(version.rawVersion);
            preferences.setToolversion(version.toolVersion);
            preferences.setFitcloudLCD(version.lcd);
            preferences.setUiNum(version.uiNum);
            preferences.setUISerial(version.uiSerial);
            readBattery();
            // Battery and settings are sent on every link, so the watch gets them again after each
            // reconnect.
            initConfig();
            if (binding) {
                CallbackBleConnect.getInstance().callbackConnectSuccess();
            }
        } else if (binding) {
            CallbackBleConnect.getInstance().callbackConnectFail();
        } else if (wasConnected && autoReconnect && !preferences.isDFUState()) {
            // 断线重连 (not after a disconnect by hand, nor during a firmware update)
            reConnection(false);
        }
        // Cleared on every outcome, so later drops take the reconnect path instead of the bind
        // callbacks.
        binding = false;
        // Posted only when the state flips; a repeated report of the same state posts nothing.
        if (linked != wasConnected) {
            EventBus.getDefault().post(new BTStateEvent(linked ? 1 : 0, DEVICE_TYPE));
        }
    }

    private void readBattery() {
        int battery = getWristbandManager().requestBattery();
        // A negative reading is skipped: nothing is stored and no settings broadcast is sent.
        if (battery >= 0) {
            PreferencesHelper.getInstance().setDeviceBattery(battery);
            sendBroadcast(new Intent("com.dradanor.setting"));
        }
    }

    /* ---------------- 设置 ---------------- */

    /** 下发用户资料与小时制 */
    public void initConfig() {
        getWristbandManager().setUserInfo(isMale(), PreferencesHelper.getInstance().getAge(), getHeight(), getWeight());
        // setHourStyle takes a 12-hour flag, as setIs12Hour shows, so a stored time format of 0
        // means the 12-hour style.
        getWristbandManager().setHourStyle(PreferencesHelper.getInstance().getTimeFormat() == 0);
    }

    public void findWristband() {
        getWristbandManager().findWristband();
    }

    public void resetWristband() {
        getWristbandManager().resetWristband();
    }

    public void setIs12Hour(boolean is12Hour) {
        getWristbandManager().setHourStyle(is12Hour);
    }

    public boolean isSupportDisturb() {
        WristbandVersion version = getWristbandManager().getWristbandVersion();
        // Returns false while the firmware version is not yet known.
        return version != null && version.disturbSupported;
    }

    public void setCameraStatus(boolean open) {
        getWristbandManager().setCameraStatus(open);
    }

    public void setTimeSetting(int type, boolean open, int startHour, int endHour, int interval) {
        getWristbandManager().setTimeSetting(type, open, startHour, endHour, interval);
    }

    public void setAlarmList(List<WristbandAlarm> alarms) {
        getWristbandManager().setAlarmList(alarms);
    }

    /**
     * Sends the current temperature, the first forecast day's highest and lowest (rounded) and the
     * weather code.
     */
    public void SendWeather2Device(WeatherFutureEntity weatherFuture, double temp, int code) {
        List<WeatherFutureEntity.ListBean> list = weatherFuture.getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        // The day is the date part of the first entry's text, and only entries that start with it
        // count. Example: that day's highs of 21.4 and 23.6 give a max of 23.6, sent as 24.
        // Math.rint rounds halves to even, so 22.5 is sent as 22.
        String day = list.get(0).getDt_txt().split(" ")[0];
        double max = list.get(0).getMain().getTemp_max();
        double min = list.get(0).getMain().getTemp_min();
        for (WeatherFutureEntity.ListBean bean : list) {
            if (bean.getDt_txt().startsWith(day)) {
                max = Math.max(max, bean.getMain().getTemp_max());
                min = Math.min(min, bean.getMain().getTemp_min());
            }
        }
        getWristbandManager().setWeather((int) Math.rint(temp), (int) Math.rint(max), (int) Math.rint(min), code);
    }

    public int getFitCloudProjctCode() {
        return projectCode;
    }

    private boolean isMale() {
        // Any gender value other than 0 counts as male.
        return PreferencesHelper.getInstance().getGender() != 0;
    }

    private int getHeight() {
        // Takes the text before the first '-', trimmed, so "175" and "175-x" both give 175. Any
        // other non-numeric text throws NumberFormatException.
        return Integer.valueOf(PreferencesHelper.getInstance().getHeightStr().split("-")[0].trim());
    }

    private int getWeight() {
        return Integer.valueOf(PreferencesHelper.getInstance().getWeightStr().split("-")[0].trim());
    }

    /* ---------------- 同步 ---------------- */

    /**
     * Syncs the watch's records into the FitCloud tables (a record already stored is not stored
     * again), stores the sync time, tells Today and the workouts list to reload, and posts
     * FitCloudEvent when the query has ended. Without a link it links again instead.
     */
    public void todayQuery() {
        SyncData data = getWristbandManager().syncData();
        // A null SyncData is taken as no link, so this reconnects instead of saving. The end event
        // below is posted in both cases.
        if (data == null) {
            reConnection(false);
        } else {
            // The MAC and mid are stamped on each stored row and used in the duplicate checks.
            String mac = device.getAddress();
            String mid = PreferencesHelper.getInstance().getMidStr();
            DBHelper db = DBHelper.getInstance(this);
            saveSteps(db, data.steps, mac, mid);
            saveSleep(db, data.sleeps, mac, mid);
            saveMeasures(db, data, mac, mid);
            saveSports(db, data.sports, mac, mid);
            PreferencesHelper.getInstance().setDeviceLastSynved(DateTools.getCurDateStr("yyyy-MM-dd HH:mm"));
            readBattery();
            sendBroadcast(new Intent("com.dradanor.today"));
            sendBroadcast(new Intent("com.dradanor.sport"));
        }
        EventBus.getDefault().post(new FitCloudEvent(EVENT_QUERY_END));
    }

    /** Hourly rows (history, reserve1 "1") and one total row per day (reserve1 "0"). */
    private void saveSteps(DBHelper db, List<SyncData.Step> items, String mac, String mid) {
        // A LinkedHashMap keeps each day's running total in the order the days first appear.
        Map<String, FitCloudSteps> totals = new LinkedHashMap<>();
        for (SyncData.Step item : items) {
            Calendar c = calendar(item.time);
            String date = dateFormat.format(c.getTime());
            // Hourly rows are looked up and overwritten, not skipped, so a resync replaces an
            // hour's figures with the watch's latest values.
            FitCloudSteps hour = db.getFitCloudStepsDao().queryBuilder()
                    .where(FitCloudStepsDao.Properties.Mid.eq(mid))
                    .where(FitCloudStepsDao.Properties.BleMac.eq(mac))
                    .where(FitCloudStepsDao.Properties.Date.eq(date))
                    .where(FitCloudStepsDao.Properties.DateHour.eq(c.get(Calendar.HOUR_OF_DAY)))
                    .where(FitCloudStepsDao.Properties.History.eq(true))
                    .limit(1).unique();
            if (hour == null) {
                hour = newSteps(mid, mac, date, c, true);
            }
            hour.setDateHour(c.get(Calendar.HOUR_OF_DAY));
            hour.setSteps(item.step);
            hour.setDistance(item.distance);
            hour.setCalorie(item.calories);
            db.saveFitCloudSteps(hour);

            // Example: items at 08:00 with 300 steps and at 09:00 with 500 steps give hourly rows
            // of 300 and 500 and a day total of 800.
            FitCloudSteps total = totals.get(date);
            if (total == null) {
                total = newSteps(mid, mac, date, c, false);
                total.setSteps(0);
                total.setDistance(0f);
                total.setCalorie(0f);
                totals.put(date, total);
            }
            total.setSteps(total.getSteps() + item.step);
            total.setDistance(total.getDistance() + item.distance);
            total.setCalorie(total.getCalorie() + item.calories);
        }
        // Each total sums only this sync's items for its date. The stored total's id is copied
        // onto the new row before saving.
        for (FitCloudSteps total : totals.values()) {
            FitCloudSteps stored = db.getFitCloudStepsDao().queryBuilder()
                    .where(FitCloudStepsDao.Properties.Mid.eq(mid))
                    .where(FitCloudStepsDao.Properties.BleMac.eq(mac))
                    .where(FitCloudStepsDao.Properties.Date.eq(total.getDate()))
                    .where(FitCloudStepsDao.Properties.History.eq(false))
                    .limit(1).unique();
            if (stored != null) {
                total.setId(stored.getId());
            }
            db.saveFitCloudSteps(total);
        }
    }

    /**
     * Sets the fields both row kinds share. Only history and reserve1 differ, and upload starts at
     * 0.
     */
    private FitCloudSteps newSteps(String mid, String mac, String date, Calendar c, boolean history) {
        FitCloudSteps steps = new FitCloudSteps();
        steps.setMid(mid);
        steps.setBleMac(mac);
        steps.setDate(date);
        steps.setDateYear(c.get(Calendar.YEAR));
        steps.setDateMonth(c.get(Calendar.MONTH) + 1);
        steps.setDateDay(c.get(Calendar.DAY_OF_MONTH));
        steps.setDateWeek(Utils.getYearToWeek(date));
        steps.setHistory(history);
        steps.setReserve1(history ? "1" : "0");
        steps.setUpload(0);
        return steps;
    }

    /**
     * One segment row per state change (1 deep, 2 light, 3 awake) with its seconds in the field
     * of its state, and one summary row per night with light, deep and awake seconds. A night
     * from 20:00 on belongs to the next day's date, as Today reads it.
     */
    private void saveSleep(DBHelper db, List<SyncData.Sleep> items, String mac, String mid) {
        Map<String, int[]> nights = new LinkedHashMap<>();
        // next holds the night of the record about to be handled, so each pass only has to compute
        // the following record's night.
        String next = items.isEmpty() ? null : nightOf(items.get(0).time);
        for (int i = 0; i < items.size(); i++) {
            SyncData.Sleep item = items.get(i);
            Calendar c = calendar(item.time);
            String date = dateFormat.format(c.getTime());
            String night = next;
            next = i + 1 < items.size() ? nightOf(items.get(i + 1).time) : null;
            int[] seconds = nights.get(night);
            if (seconds == null) {
                seconds = new int[4];
                nights.put(night, seconds);
            }
            // A state lasts until the next record of the same night; the last one only ends it.
            int duration = night.equals(next) ? (int) ((items.get(i + 1).time - item.time) / 1000) : 0;
            // A status outside 1 to 3 adds nothing to the night but still gets a segment row, with
            // all three durations 0. Index 0 of seconds is never used.
            if (item.status >= 1 && item.status <= 3) {
                seconds[item.status] += duration;
            }
            // Segments are keyed by the record's own calendar date, hour and minute, not by its
            // night. An existing segment is left unchanged.
            long stored = db.getFitCloudSleepDao().queryBuilder()
                    .where(FitCloudSleepDao.Properties.Mid.eq(mid))
                    .where(FitCloudSleepDao.Properties.BleMac.eq(mac))
                    .where(FitCloudSleepDao.Properties.Date.eq(date))
                    .where(FitCloudSleepDao.Properties.DateHour.eq(c.get(Calendar.HOUR_OF_DAY)))
                    .where(FitCloudSleepDao.Properties.DateMin.eq(c.get(Calendar.MINUTE)))
                    .where(FitCloudSleepDao.Properties.Subsection.eq(true))
                    .count();
            if (stored == 0) {
                FitCloudSleep segment = newSleep(mid, mac, date, c, true);
                segment.setDateHour(c.get(Calendar.HOUR_OF_DAY));
                segment.setDateMin(c.get(Calendar.MINUTE));
                segment.setSleepMode(item.status);
                segment.setDeep(item.status == 1 ? duration : 0);
                segment.setLight(item.status == 2 ? duration : 0);
                segment.setSober(item.status == 3 ? duration : 0);
                db.saveFitCloudSleep(segment);
            }
        }
        for (Map.Entry<String, int[]> night : nights.entrySet()) {
            // The summary is keyed by the night's date. A new summary takes its year, month, day
            // and week from parsing that date. Its three totals are then overwritten with this
            // sync's sums.
            FitCloudSleep summary = db.getFitCloudSleepDao().queryBuilder()
                    .where(FitCloudSleepDao.Properties.Mid.eq(mid))
                    .where(FitCloudSleepDao.Properties.BleMac.eq(mac))
                    .where(FitCloudSleepDao.Properties.Date.eq(night.getKey()))
                    .where(FitCloudSleepDao.Properties.Subsection.eq(false))
                    .limit(1).unique();
            if (summary == null) {
                Calendar c = Calendar.getInstance();
                c.setTime(DateTools.str2Date(night.getKey(), DateTools.DATE_PATTERN));
                summary = newSleep(mid, mac, night.getKey(), c, false);
            }
            int[] seconds = night.getValue();
            summary.setDeep(seconds[1]);
            summary.setLight(seconds[2]);
            summary.setSober(seconds[3]);
            db.saveFitCloudSleep(summary);
        }
    }

    private String nightOf(long millis) {
        Calendar c = calendar(millis);
        String date = dateFormat.format(c.getTime());
        // Example: a record at 21:30 belongs to the following date's night, while one at 19:59
        // belongs to its own date.
        return c.get(Calendar.HOUR_OF_DAY) >= 20 ? Utils.getAddDay(date) : date;
    }

    private FitCloudSleep newSleep(String mid, String mac, String date, Calendar c, boolean subsection) {
        FitCloudSleep sleep = new FitCloudSleep();
        sleep.setMid(mid);
        sleep.setBleMac(mac);
        sleep.setDate(date);
        sleep.setDateYear(c.get(Calendar.YEAR));
        sleep.setDateMonth(c.get(Calendar.MONTH) + 1);
        sleep.setDateDay(c.get(Calendar.DAY_OF_MONTH));
        sleep.setDateWeek(Utils.getYearToWeek(date));
        sleep.setSubsection(subsection);
        sleep.setUpload(0);
        return sleep;
    }

    /** Heart rate, blood pressure, SpO2 and temperature: one row per measurement time. */
    private void saveMeasures(DBHelper db, SyncData data, String mac, String mid) {
        // Computed once, so every heart-rate row in this sync is compared with the same day.
        String today = DateTools.currentDate();
        for (SyncData.Measure item : data.heartRates) {
            Calendar c = calendar(item.time);
            String dateTime = dateTimeFormat.format(c.getTime());
            // Each measure type is matched by MAC and time to the second, not by mid. A reading
            // already stored is skipped, not updated.
            if (db.getFitCloudHRDao().queryBuilder().where(FitCloudHRDao.Properties.BleMac.eq(mac))
                    .where(FitCloudHRDao.Properties.DateTime.eq(dateTime)).count() > 0) {
                continue;
            }
            String date = dateFormat.format(c.getTime());
            FitCloudHR hr = new FitCloudHR();
            hr.setMid(mid);
            hr.setBleMac(mac);
            hr.setDate(date);
            hr.setDateTime(dateTime);
            hr.setDateYear(c.get(Calendar.YEAR));
            hr.setDateMonth(c.get(Calendar.MONTH) + 1);
            hr.setDateDay(c.get(Calendar.DAY_OF_MONTH));
            hr.setDateWeek(Utils.getYearToWeek(date));
            hr.setDateHour(c.get(Calendar.HOUR_OF_DAY));
            hr.setHeartRate((int) item.value);
            hr.setHistory(true);
            // historyIntact is false only for readings dated today.
            hr.setHistoryIntact(!today.equals(date));
            hr.setUpload(0);
            db.saveFitCloudHR(hr);
        }
        for (SyncData.Measure item : data.bloodPressures) {
            Date time = new Date(item.time);
            String date = dateFormat.format(time);
            String clock = timeFormat.format(time);
            // Blood pressure is matched on the date plus the "HH:mm:ss" clock, which are kept in
            // two columns.
            if (db.getFitCloudBPDao().queryBuilder().where(FitCloudBPDao.Properties.BleMac.eq(mac))
                    .where(FitCloudBPDao.Properties.Date.eq(date))
                    .where(FitCloudBPDao.Properties.Time.eq(clock)).count() > 0) {
                continue;
            }
            FitCloudBP bp = new FitCloudBP();
            bp.setMid(mid);
            bp.setBleMac(mac);
            bp.setDate(date);
            bp.setTime(clock);
            // value carries the systolic reading and value2 the diastolic.
            bp.setEcgSBP((int) item.value);
            bp.setEcgDBP((int) item.value2);
            // Inserted through the DAO directly, unlike heart rate, which is saved through
            // DBHelper.
            db.getFitCloudBPDao().insert(bp);
        }
        for (SyncData.Measure item : data.oxygens) {
            Date time = new Date(item.time);
            String dateTime = dateTimeFormat.format(time);
            if (db.getFitCloudBODao().queryBuilder().where(FitCloudBODao.Properties.BleMac.eq(mac))
                    .where(FitCloudBODao.Properties.DateTime.eq(dateTime)).count() > 0) {
                continue;
            }
            FitCloudBO bo = new FitCloudBO();
            bo.setMid(mid);
            bo.setBleMac(mac);
            bo.setDate(dateFormat.format(time));
            bo.setDateTime(dateTime);
            bo.setHistory(true);
            bo.setBloodOxygen((int) item.value);
            db.getFitCloudBODao().insert(bo);
        }
        for (SyncData.Measure item : data.temperatures) {
            Date time = new Date(item.time);
            String dateTime = dateTimeFormat.format(time);
            if (db.getBleTempDao().queryBuilder().where(BleTempDao.Properties.BleMac.eq(mac))
                    .where(BleTempDao.Properties.DateTime.eq(dateTime)).count() > 0) {
                continue;
            }
            BleTemp temp = new BleTemp();
            temp.setBleMac(mac);
            temp.setDate(dateFormat.format(time));
            temp.setDateTime(dateTime);
            temp.setTemp(item.value);
            db.getBleTempDao().insert(temp);
        }
    }

    /** One row per workout, keyed by its start time. */
    private void saveSports(DBHelper db, List<SyncData.Sport> items, String mac, String mid) {
        for (SyncData.Sport item : items) {
            Calendar c = calendar(item.startTime);
            String dateTime = dateTimeFormat.format(c.getTime());
            // A workout is skipped when one with the same MAC and start second is already stored.
            if (db.getFitCloudSportDao().queryBuilder().where(FitCloudSportDao.Properties.BleMac.eq(mac))
                    .where(FitCloudSportDao.Properties.DateTime.eq(dateTime)).count() > 0) {
                continue;
            }
            // duration is in seconds, and the long multiply keeps the end time from overflowing.
            // Example: a start of 07:50 and 1800 s give an end of 08:20.
            Calendar end = calendar(item.startTime + item.duration * 1000L);
            FitCloudSport sport = new FitCloudSport();
            sport.setMid(mid);
            sport.setBleMac(mac);
            sport.setDate(dateFormat.format(c.getTime()));
            sport.setDateTime(dateTime);
            sport.setDateYear(c.get(Calendar.YEAR));
            sport.setDateMonth(c.get(Calendar.MONTH) + 1);
            sport.setDateDay(c.get(Calendar.DAY_OF_MONTH));
            sport.setMode(item.sportType);
            sport.setStartHour(c.get(Calendar.HOUR_OF_DAY));
            sport.setStartMin(c.get(Calendar.MINUTE));
            sport.setEndHour(end.get(Calendar.HOUR_OF_DAY));
            sport.setEndMin(end.get(Calendar.MINUTE));
            sport.setTimes(item.duration);
            sport.setStep(item.steps);
            sport.setDistance(item.distance);
            sport.setCalories(item.calories);
            sport.setUpload(0);
            db.saveFitCloudSport(sport);
        }
    }

    /**
     * Uses the default time zone, so every date and hour field here follows the phone's zone.
     */
    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }
}
