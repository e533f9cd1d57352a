/*
 * Turns raw watch replies into stored data: receiveData hands the bytes to KCTBluetoothCommand,
 * which calls onReceive back with a reply type and its values. Firmware replies update the
 * preferences, send a settings broadcast and are passed to a static listener list that is shared
 * by every presenter and guarded by its own lock. History replies go to saveRecord, which finds
 * any existing row by the record's key columns through first(), overwrites its fields and saves
 * it. Each record type then sends a broadcast action so the matching screens can refresh.
 */
package com.dradanor.igetgo.bluetoothlegatt.fundo;

import android.content.Intent;

import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.inteface.IFirmwareInfoListener;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.valbelia.command.BLEBluetoothManager;
import com.valbelia.command.IReceiveListener;
import com.valbelia.command.KCTBluetoothCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import data.greendao.bean.BLEHeartRate;
import data.greendao.bean.BLESleep;
import data.greendao.bean.BLESteps;
import data.greendao.bean.BleGPS;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.BleSwim;
import data.greendao.bean.BleTemp;
import data.greendao.dao.BLEHeartRateDao;
import data.greendao.dao.BLESleepDao;
import data.greendao.dao.BLEStepsDao;
import data.greendao.dao.BleGPSDao;
import data.greendao.dao.BleGPSSportDao;
import data.greendao.dao.BleSportDao;
import data.greendao.dao.BleSwimDao;
import data.greendao.dao.BleTempDao;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * The FunDo (type 1) watch's answers, parsed by KCTBluetoothCommand: the firmware reply goes to
 * the preferences and the registered firmware listeners, the history records become rows of the
 * BLE tables. A record the watch sends again replaces its row, so a second sync adds nothing.
 */
public class BluetoothServicePresenter implements IReceiveListener {

    /**
     * Static so that registrations do not depend on which presenter instance is alive; every
     * access locks on the list itself.
     */
    private static final List<IFirmwareInfoListener> firmwareListeners = new ArrayList<>();

    /**
     * Each listener receives (String version "Vx.y", int braceletType, int platformCode) once per
     * firmware reply.
     */
    public static void registerFirmwareListener(IFirmwareInfoListener listener) {
        synchronized (firmwareListeners) {
            // Null and duplicate registrations are ignored, so a listener registered twice is
            // still called once per reply.
            if (listener != null && !firmwareListeners.contains(listener)) {
                firmwareListeners.add(listener);
            }
        }
    }

    /** A screen that registered a listener removes it when it is destroyed. */
    public static void unregisterFirmwareListener(IFirmwareInfoListener listener) {
        synchronized (firmwareListeners) {
            firmwareListeners.remove(listener);
        }
    }

    private final DBHelper dbHelper = DBHelper.getInstance(UIUtils.getContext());
    private final PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();

    public void receiveData(byte[] data) {
        // The parser calls onReceive on this presenter before this method returns.
        KCTBluetoothCommand.getInstance().d2a_command_Parse(data, this);
    }

    @Override
    public void onReceive(int type, boolean success, Object... objects) {
        // An unparsed reply stops here, without saving anything or updating the sync time.
        if (!success) {
            Slog.d("FunDo 无法解析的回复 " + type);
            return;
        }
        switch (type) {
            case BLEBluetoothManager.KCT_FIRMWARE:
                // objects[3] is the battery level, beyond the three values passed on to listeners;
                // the platform code is stored as text, so 1234 becomes "1234".
                preferencesHelper.setBleVersion((String) objects[0]);
                preferencesHelper.setPlatformCode(String.valueOf(objects[2]));
                preferencesHelper.setDeviceBattery((int) objects[3]);
                sendUIUpdateBroadcast("com.dradanor.setting");
                List<IFirmwareInfoListener> listeners;
                synchronized (firmwareListeners) {
                    // Listeners are called on a copy taken under the lock, so a listener can
                    // unregister itself during its callback without disturbing the loop or holding
                    // the lock.
                    listeners = new ArrayList<>(firmwareListeners);
                }
                for (IFirmwareInfoListener listener : listeners) {
                    listener.onReceive(objects[0], objects[1], objects[2]);
                }
                break;
            case BLEBluetoothManager.KCT_HISTORY:
                // Only a two-value payload of record kind and field map is saved; the sync time
                // below is still updated for any history reply.
                if (objects.length == 2) {
                    saveRecord((int) objects[0], (HashMap<String, Object>) objects[1]);
                }
                // The date is stored with minute precision.
                preferencesHelper.setDeviceLastSynved(DateTools.getCurDateStr("yyyy-MM-dd HH:mm"));
                break;
            default:
                Slog.d("FunDo 回复 " + type);
        }
    }

    private void saveRecord(int record, HashMap<String, Object> map) {
        // The mac is the address saved on the last connect, and together with mid it keys most
        // tables.
        String mid = preferencesHelper.getMidStr();
        String mac = preferencesHelper.getDeviceAddress();
        String date = (String) map.get("date");
        String dateTime = (String) map.get("dateTime");
        String[] ymd = date.split("-");
        // The date must have three dash-separated numeric parts; otherwise parsing throws and the
        // record is not saved.
        int year = Integer.valueOf(ymd[0]), month = Integer.valueOf(ymd[1]), day = Integer.valueOf(ymd[2]);
        switch (record) {
            case KCTBluetoothCommand.RECORD_DAY_STEPS:
            case KCTBluetoothCommand.RECORD_HOUR_STEPS: {
                // Hourly rows are keyed by date and hour; the day total is one row per date with
                // hour -1.
                boolean history = record == KCTBluetoothCommand.RECORD_HOUR_STEPS;
                QueryBuilder<BLESteps> qb = dbHelper.getBleStepsDao().queryBuilder()
                        .where(BLEStepsDao.Properties.Mid.eq(mid), BLEStepsDao.Properties.BleMac.eq(mac),
                                BLEStepsDao.Properties.Date.eq(date), BLEStepsDao.Properties.History.eq(history));
                // A second where call adds an AND condition to the earlier ones.
                if (history) {
                    qb.where(BLEStepsDao.Properties.DateHour.eq(map.get("hour")));
                }
                BLESteps steps = first(qb, new BLESteps());
                steps.setMid(mid);
                steps.setBleMac(mac);
                steps.setUpload(0);
                steps.setDate(date);
                steps.setHistory(history);
                // Only today's rows are marked not intact, because today's counts can still grow.
                steps.setHistoryIntact(!date.equals(DateTools.currentDate()));
                steps.setDateYear(year);
                steps.setDateMonth(month);
                steps.setDateWeek(Utils.getYearToWeek(date));
                steps.setDateDay(day);
                steps.setDateHour(history ? (Integer) map.get("hour") : -1);
                steps.setSteps((Integer) map.get("steps"));
                // Distance in km, as the upload restores it.
                steps.setDistance((Integer) map.get("distance") / 1000f);
                steps.setCalorie(((Integer) map.get("calorie")).floatValue());
                dbHelper.saveBleSteps(steps);
                sendUIUpdateBroadcast("com.dradanor.today");
                break;
            }
            case KCTBluetoothCommand.RECORD_SLEEP:
                saveSleep(mid, mac, Utils.getSubtractDay(date), (List<int[]>) map.get("sleep"));
                sendUIUpdateBroadcast("com.dradanor.today");
                break;
            case KCTBluetoothCommand.RECORD_HEART_RATE: {
                // One row per reading, keyed by its own date-time.
                BLEHeartRate heartRate = first(dbHelper.getBleHeartRateDao().queryBuilder()
                        .where(BLEHeartRateDao.Properties.Mid.eq(mid), BLEHeartRateDao.Properties.BleMac.eq(mac),
                                BLEHeartRateDao.Properties.DateTime.eq(dateTime)), new BLEHeartRate());
                heartRate.setMid(mid);
                heartRate.setBleMac(mac);
                heartRate.setUpload(0);
                heartRate.setDate(date);
                heartRate.setDateTime(dateTime);
                heartRate.setHistory(true);
                heartRate.setHistoryIntact(!date.equals(DateTools.currentDate()));
                heartRate.setDateYear(year);
                heartRate.setDateMonth(month);
                heartRate.setDateWeek(Utils.getYearToWeek(date));
                heartRate.setDateDay(day);
                heartRate.setDateHour((Integer) map.get("hour"));
                heartRate.setHeartRate((Integer) map.get("heartRate"));
                dbHelper.saveBleHeartRate(heartRate);
                sendUIUpdateBroadcast("com.dradanor.hr");
                break;
            }
            case KCTBluetoothCommand.RECORD_GPS_SPORT: {
                // Any GPS sport record marks the device as supporting GPS.
                preferencesHelper.setBleDeviceSupportGPS(true);
                BleGPSSport sport = first(dbHelper.getBleGPSSportDao().queryBuilder()
                        .where(BleGPSSportDao.Properties.BleMac.eq(mac), BleGPSSportDao.Properties.DateTime.eq(dateTime)),
                        new BleGPSSport());
                sport.setMid(mid);
                sport.setBleMac(mac);
                sport.setUpload(0);
                sport.setDate(date);
                sport.setDateTime(dateTime);
                sport.setDateYear(year);
                sport.setDateMonth(month);
                sport.setDateDay(day);
                sport.setHour((Integer) map.get("hour"));
                sport.setMinute((Integer) map.get("minute"));
                sport.setSecond((Integer) map.get("second"));
                sport.setMode((Integer) map.get("mode"));
                sport.setSportTime((Integer) map.get("time"));
                sport.setSportDistance((Integer) map.get("distance"));
                sport.setSportCalorie((Integer) map.get("calorie"));
                sport.setSportStep((Integer) map.get("steps"));
                sport.setAvgHeart((Integer) map.get("avgHeart"));
                sport.setMaxHeart((Integer) map.get("maxHeart"));
                sport.setMinHeart(0);
                // Pace in seconds per km.
                int distance = sport.getSportDistance();
                // For example, 1800 s over 5000 m gives 1800 * 1000 / 5000 = 360 s per km; a zero
                // distance gives a pace of 0 instead of dividing by zero.
                sport.setAvgPace(distance == 0 ? 0 : sport.getSportTime() * 1000 / distance);
                sport.setMaxPace((Integer) map.get("maxPace"));
                sport.setMinPace((Integer) map.get("minPace"));
                sport.setAvgFrequency(0);
                sport.setMaxFrequency(0);
                sport.setMinFrequency(0);
                dbHelper.saveBleGPSSport(sport);
                // The third value of each point is its offset in seconds from this start, so a
                // point with 90 is stamped start + 90000 ms.
                long start = DateTools.strToDate(dateTime).getTime();
                for (float[] point : (List<float[]>) map.get("points")) {
                    String pointTime = DateTools.stampToDate(String.valueOf(start + (long) point[2] * 1000), "yyyy-MM-dd HH:mm:ss");
                    // Points are keyed by their sport's start time and their own time, so a track
                    // that is sent again updates its rows in place.
                    BleGPS gps = first(dbHelper.getBleGPSDao().queryBuilder()
                            .where(BleGPSDao.Properties.GpsIndex.eq(dateTime), BleGPSDao.Properties.DateTime.eq(pointTime)),
                            new BleGPS());
                    // Splitting on dash, space and colon yields six fields: year, month, day,
                    // hour, minute and second.
                    String[] parts = pointTime.split("[- :]");
                    gps.setGpsIndex(dateTime);
                    gps.setDateTime(pointTime);
                    gps.setDateYear(Integer.valueOf(parts[0]));
                    gps.setDateMonth(Integer.valueOf(parts[1]));
                    gps.setDateDay(Integer.valueOf(parts[2]));
                    gps.setHour(Integer.valueOf(parts[3]));
                    gps.setMinute(Integer.valueOf(parts[4]));
                    gps.setSecond(Integer.valueOf(parts[5]));
                    gps.setLat(point[0]);
                    gps.setLon(point[1]);
                    gps.setDistance(0);
                    gps.setPace((int) point[3]);
                    gps.setHeight((int) point[4]);
                    dbHelper.saveBleGPS(gps);
                }
                sendUIUpdateBroadcast("com.dradanor.sport");
                break;
            }
            case KCTBluetoothCommand.RECORD_SPORT: {
                BleSport sport = first(dbHelper.getBleSportDao().queryBuilder()
                        .where(BleSportDao.Properties.BleMac.eq(mac), BleSportDao.Properties.DateTime.eq(dateTime)),
                        new BleSport());
                int times = (Integer) map.get("time");
                // The end is the start minute plus whole minutes of duration, wrapped past
                // midnight. For example, a start of 23:50 with 1200 s gives 1430 + 20 = 1450, so
                // the end is hour 0, minute 10; leftover seconds are dropped.
                int end = (Integer) map.get("hour") * 60 + (Integer) map.get("minute") + times / 60;
                sport.setMid(mid);
                sport.setBleMac(mac);
                sport.setUpload(0);
                sport.setDate(date);
                sport.setDateTime(dateTime);
                sport.setDateYear(year);
                sport.setDateMonth(month);
                sport.setDateDay(day);
                sport.setStartHour((Integer) map.get("hour"));
                sport.setStartMin((Integer) map.get("minute"));
                sport.setEndHour(end / 60 % 24);
                sport.setEndMin(end % 60);
                sport.setMode((Integer) map.get("mode"));
                sport.setTimes(times);
                sport.setDistance((Integer) map.get("distance") / 1000f);
                sport.setCalories((Integer) map.get("calorie") / 1000f);
                sport.setStep((Integer) map.get("steps"));
                dbHelper.saveBleSport(sport);
                sendUIUpdateBroadcast("com.dradanor.sport");
                break;
            }
            case KCTBluetoothCommand.RECORD_SWIM: {
                BleSwim swim = first(dbHelper.getBleSwimDao().queryBuilder()
                        .where(BleSwimDao.Properties.BleMac.eq(mac), BleSwimDao.Properties.DateTime.eq(dateTime)),
                        new BleSwim());
                swim.setBleMac(mac);
                swim.setDate(date);
                swim.setDateTime(dateTime);
                swim.setSwimTime((Integer) map.get("time"));
                swim.setSwimLength((Integer) map.get("length"));
                swim.setSwimNumber((Integer) map.get("number"));
                swim.setSwimCalorie((Integer) map.get("calorie"));
                // Swim and temperature rows are written through their DAO directly, and no mid or
                // upload value is set on them.
                dbHelper.getBleSwimDao().insertOrReplace(swim);
                sendUIUpdateBroadcast("com.dradanor.sport");
                break;
            }
            case KCTBluetoothCommand.RECORD_TEMP: {
                BleTemp temp = first(dbHelper.getBleTempDao().queryBuilder()
                        .where(BleTempDao.Properties.BleMac.eq(mac), BleTempDao.Properties.DateTime.eq(dateTime)),
                        new BleTemp());
                temp.setBleMac(mac);
                temp.setDate(date);
                temp.setDateTime(dateTime);
                temp.setTemp((Float) map.get("temp"));
                dbHelper.getBleTempDao().insertOrReplace(temp);
                sendUIUpdateBroadcast("com.dradanor.today");
                break;
            }
        }
    }

    /**
     * A night is stored under the day it began (the readers look one day back): one row per state
     * change (subsection) and one with the light and deep minutes. Each state lasts until the next
     * change; the last change is the wake-up.
     */
    private void saveSleep(String mid, String mac, String date, List<int[]> changes) {
        String[] ymd = date.split("-");
        int light = 0, deep = 0;
        // The loop runs one step past the last change, so the total row is written after all
        // durations have been summed.
        for (int i = 0; i <= changes.size(); i++) {
            boolean total = i == changes.size();
            int[] change = total ? null : changes.get(i);
            // Change rows are keyed by hour and minute; the total row is the single non-subsection
            // row for the date.
            QueryBuilder<BLESleep> qb = dbHelper.getBleSleepDao().queryBuilder()
                    .where(BLESleepDao.Properties.Mid.eq(mid), BLESleepDao.Properties.BleMac.eq(mac),
                            BLESleepDao.Properties.Date.eq(date), BLESleepDao.Properties.Subsection.eq(!total));
            if (!total) {
                qb.where(BLESleepDao.Properties.DateHour.eq(change[0]), BLESleepDao.Properties.DateMin.eq(change[1]));
            }
            BLESleep sleep = first(qb, new BLESleep());
            sleep.setMid(mid);
            sleep.setBleMac(mac);
            sleep.setUpload(0);
            sleep.setSubsection(!total);
            sleep.setDate(date);
            sleep.setDateYear(Integer.valueOf(ymd[0]));
            sleep.setDateMonth(Integer.valueOf(ymd[1]));
            sleep.setDateWeek(Utils.getYearToWeek(date));
            sleep.setDateDay(Integer.valueOf(ymd[2]));
            if (total) {
                sleep.setLight(light);
                sleep.setDeep(deep);
            } else {
                sleep.setDateHour(change[0]);
                sleep.setDateMin(change[1]);
                sleep.setSleepMode(change[2]);
                if (i + 1 < changes.size()) {
                    int[] next = changes.get(i + 1);
                    // Adding 1440 before the modulo handles midnight; for example, 23:30 to 01:10
                    // gives (70 - 1410 + 1440) % 1440 = 100 minutes.
                    int minutes = (next[0] * 60 + next[1] - change[0] * 60 - change[1] + 1440) % 1440;
                    // Only modes 1 and 2 add to the light and deep totals; any other mode adds
                    // nothing.
                    light += change[2] == 1 ? minutes : 0;
                    deep += change[2] == 2 ? minutes : 0;
                }
            }
            dbHelper.saveBleSleep(sleep);
        }
    }

    /** The row already saved for this record, else the new one. */
    private static <T> T first(QueryBuilder<T> qb, T fresh) {
        // Only the first match is read; with no match the caller's new object is used and saved as
        // a new row.
        List<T> rows = qb.limit(1).build().list();
        return rows.isEmpty() ? fresh : rows.get(0);
    }

    private void sendUIUpdateBroadcast(String action) {
        // The broadcast carries only an action, no extras and no target package.
        Intent intent = new Intent();
        intent.setAction(action);
        UIUtils.getContext().sendBroadcast(intent);
    }
}
