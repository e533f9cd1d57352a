/*
 * Carries commands between the app and the 2502 watch and stores what the watch reports. Screen
 * broadcasts, alarm and weather updates and the sync requests all leave through send, which
 * prefixes the command head and the body length and writes through the registered Controller.
 * Incoming frames come back through that Controller into receive, which strips the head, parses
 * the body and hands each record to a save method. The save methods update or de-duplicate
 * greenDAO rows keyed by mid() and the watch address, then a broadcast asks the screens to
 * refresh. All traffic and link events are handled only in WearableManager working mode 0, and the
 * connection listener keeps the stored address current so rows match the linked watch.
 */
package com.dradanor.igetgo.bluetoothlegatt.mtk2502;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dradanor.igetgo.base.BaseService;
import com.dradanor.igetgo.bean.CameraEvent;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;
import com.dradanor.igetgo.inteface.CallbackBleConnect;
import com.dradanor.igetgo.single.FindPhoneAndCall;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import data.greendao.bean.HeartrateC;
import data.greendao.bean.Reminders;
import data.greendao.bean.Sleep;
import data.greendao.bean.SleepC;
import data.greendao.bean.Sport;
import data.greendao.bean.SportDelta;
import data.greendao.bean.SportGPS;
import data.greendao.bean.Steps;
import data.greendao.bean.StepsC;
import data.greendao.dao.HeartrateCDao;
import data.greendao.dao.RemindersDao;
import data.greendao.dao.SleepCDao;
import data.greendao.dao.SleepDao;
import data.greendao.dao.SportDao;
import data.greendao.dao.StepsCDao;
import data.greendao.dao.StepsDao;

/**
 * The MTK2502 (device_type 0) service. The screens broadcast text commands
 * "KCT_PEDOMETER kct_pedometer 0 0 &lt;len&gt; &lt;body&gt;" as ACTION_SEND_EXCD_CMD; this service
 * sends them to the watch WearableManager holds and saves the watch's replies.
 * <p>
 * Replies: RET,GET,n,payload (records split by ';', each key=value pairs split by ','),
 * RET,SET,n,1 and PS,RET. GET,0 gives the watch's configuration and starts the sync: GET,10 day
 * totals, 11 hourly steps, 12 sleep totals, 13 sleep segments, 14 heart rates (UI 1002, the C
 * watches: GET,2 day totals, 3 sleep, 4 heart rates). GET,17 gives the workouts.
 */
public class DataProcessingService extends BaseService {

    /**
     * The frame travels as bytes in EXTRA_DATA; commandReceiver keeps only the body after the head
     * and the length field.
     */
    public static final String ACTION_SEND_EXCD_CMD = "com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD";
    public static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance and stopDataService see null
     * whenever the service is not created.
     */
    private static DataProcessingService sInstance;
    private PreferencesHelper preferencesHelper;
    private DBHelper db;

    /**
     * Starts the service when it is not running; null until it has been created.
     */
    public static DataProcessingService getInstance() {
        // startService is asynchronous, so the first call still returns null and callers must
        // tolerate null until onCreate has run.
        if (sInstance == null) {
            UIUtils.getContext().startService(new Intent(UIUtils.getContext(), DataProcessingService.class));
        }
        return sInstance;
    }

    public static void stopDataService() {
        if (sInstance != null) {
            sInstance.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        openForegroundService();
        preferencesHelper = PreferencesHelper.getInstance();
        db = DBHelper.getInstance(this);
        // Registered before the connect call below, so the state changes that connect causes reach
        // wearableListener.
        WearableManager.getInstance().addController(controller);
        WearableManager.getInstance().registerWearableListener(wearableListener);
        // The bound watch, when the user did not disconnect it (after the app's restart)
        String address = preferencesHelper.getDeviceAddressMTK();
        // Calling isEmpty assumes getDeviceAddressMTK never returns null.
        if (preferencesHelper.getDeviceType() == Constants.DEVICE_TYPE_WATCH && !address.isEmpty() && !preferencesHelper.isHandDisconnect()) {
            WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
            WearableManager.getInstance().connect();
        }
        IntentFilter filter = new IntentFilter(ACTION_SEND_EXCD_CMD);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below 33 only a sender that holds the app's signature permission reaches the receiver.
            registerReceiver(commandReceiver, filter, getPackageName() + ".permission.SEND_EXCD_CMD", null);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations of onCreate; clearing sInstance makes the next getInstance
        // start a new service.
        unregisterReceiver(commandReceiver);
        WearableManager.getInstance().unregisterWearableListener(wearableListener);
        WearableManager.getInstance().removeController(controller);
        sInstance = null;
        super.onDestroy();
    }

    //------------------------------ a2d ------------------------------//

    private void send(String body) {
        // Outside a connected link in working mode 0 the body is only logged and dropped, with no
        // queue or retry.
        if (WearableManager.getInstance().isAvailable() && WearableManager.getInstance().getWorkingMode() == 0) {
            // The body GET,0 has 5 characters, so it goes out as the head, then " 5 GET,0", the
            // layout that receive and commandReceiver take apart.
            controller.send((Constants.EXTRA_COMMAND_HEAD + " " + body.length() + " " + body).getBytes());
        } else {
            Slog.d("2502 未连接 " + body);
        }
    }

    /** 设置表盘; the watch's answer sends the WATCH_FACE broadcast. */
    public void sendClock(int clock) {
        // Clock 3 is sent as SET,19,3.
        send("SET,19," + clock);
    }

    /**
     * Today's current, highest and lowest temperature and the weather group (0 sunny, 1 cloudy,
     * 2 rain, 3 snow) of the OpenWeatherMap code.
     */
    public void SendWeather2Device(WeatherFutureEntity weatherFuture, double temp, double tempMax, double tempMin, int code) {
        // A negative group means the code has no group, and then nothing is sent; Math.round
        // rounds halves up, so 21.5, 25.4 and -0.5 give SET,30,22|25|0|group.
        int group = Utils.getWeatherGroup(code);
        if (group >= 0) {
            send("SET,30," + Math.round(temp) + "|" + Math.round(tempMax) + "|" + Math.round(tempMin) + "|" + group);
        }
    }

    /** 闹钟: the alarms kept for the watch, in the order they were added. */
    public List readReminderData() {
        // Returns a raw List that sendReminders casts element by element; the ascending Id decides
        // the order the watch receives.
        return db.getRemindersDao().queryBuilder().orderAsc(RemindersDao.Properties.Id).list();
    }

    public void writeReminderData(Reminders rem) {
        // A row with the same key is overwritten, then the whole list is re-sent, so the watch
        // gets the full alarm set rather than a change; with the link down the database still
        // changes but the watch is not told.
        db.getRemindersDao().insertOrReplace(rem);
        sendReminders();
    }

    public void deleteReminderData(Reminders rem) {
        // After the delete the remaining alarms are re-sent as a whole.
        db.getRemindersDao().delete(rem);
        sendReminders();
    }

    /** Every alarm as hour:minute:repeat:open (1/0), split by '|'; none leaves "SET,13,". */
    private void sendReminders() {
        StringBuilder sb = new StringBuilder();
        for (Object o : readReminderData()) {
            Reminders r = (Reminders) o;
            // The separator goes before every alarm but the first; numbers are not padded, so 7:30
            // open and 8:05 closed with repeat value R give 7:30:R:1|8:5:R:0.
            if (sb.length() > 0) sb.append('|');
            // A null open flag counts as closed (0).
            sb.append(r.getHour()).append(':').append(r.getMinute()).append(':').append(r.getRepeat())
                    .append(':').append(Boolean.TRUE.equals(r.getOpen()) ? 1 : 0);
        }
        send("SET,13," + sb);
    }

    //------------------------------ d2a ------------------------------//

    private void receive(String frame) {
        // The reverse of send: skip the head and its space, find the space that ends the length
        // field and keep what follows; head + " 5 GET,0" gives body GET,0, and the length is
        // skipped, not compared.
        String head = Constants.EXTRA_COMMAND_HEAD + " ";
        int space = frame.indexOf(' ', head.length());
        // A frame with another head or without a space after the length field is ignored.
        if (!frame.startsWith(head) || space < 0) {
            return;
        }
        String body = frame.substring(space + 1);
        Slog.d("2502 返回 " + body);
        // The limit of 4 keeps the payload whole: RET,GET,10,a=1,b=2 splits into RET, GET, 10 and
        // a=1,b=2.
        String[] fields = body.split(",", 4);
        // A request needs at least a code after REQ.
        if (fields[0].equals("REQ") && fields.length > 1) {
            request(fields);
            return;
        }
        // Fewer than three fields or a first field other than RET is dropped, which covers PS,RET.
        if (fields.length < 3 || !fields[0].equals("RET")) {
            return;
        }
        // SET acknowledgements carry no data; only code 19 produces a broadcast, and the alarm and
        // weather acknowledgements end here silently.
        if (fields[1].equals("SET")) {
            if (fields[2].equals("19")) {
                sendBroadcast(new Intent(Constants.PACKAGE_NAME + ".WATCH_FACE"));
            }
            return;
        }
        // A reply without payload gives an empty list, because its single empty record holds no
        // key=value pair.
        List<HashMap<String, String>> records = records(fields.length > 3 ? fields[3] : "");
        switch (fields[2]) {
            case "0":
                // Only the first record of GET,0 is read, and saving it sends the data requests.
                if (!records.isEmpty()) saveConfig(records.get(0));
                break;
            case "2":
            case "10":
                // Code 2 comes from C watches and goes to StepsC, 10 goes to Steps; the broadcast
                // is sent after the loop even for an empty payload.
                for (HashMap<String, String> r : records) saveDaySteps(r, fields[2].equals("2"));
                sendBroadcast(new Intent("com.dradanor.today"));
                break;
            case "11":
                // Hourly steps send no broadcast of their own.
                for (HashMap<String, String> r : records) saveHourSteps(r);
                break;
            case "12":
                for (HashMap<String, String> r : records) saveSleepTotal(r);
                sendBroadcast(new Intent("com.dradanor.today"));
                break;
            case "3":
            case "13":
                // Code 3 comes from C watches and goes to SleepC, 13 goes to Sleep segments.
                for (HashMap<String, String> r : records) saveSleep(r, fields[2].equals("3"));
                sendBroadcast(new Intent("com.dradanor.today"));
                break;
            case "4":
            case "14":
                // Both codes share one save, which takes the protocol version from the UI version,
                // not from the code.
                for (HashMap<String, String> r : records) saveHeartRate(r);
                sendBroadcast(new Intent("com.dradanor.hr"));
                break;
            case "17":
                for (HashMap<String, String> r : records) saveSport(r);
                sendBroadcast(new Intent("com.dradanor.sport"));
                break;
            default:
                break;
        }
    }

    /**
     * The watch's own requests, as on the 2503: find the phone (REQ,40) and the camera (REQ,22,a:
     * 1 opens the camera screen, 2 shoots, 0 closes it).
     */
    private void request(String[] fields) {
        // Codes other than 40 and 22 are ignored.
        if (fields[1].equals("40")) {
            FindPhoneAndCall.getInstance(this).findPhoneApplyRing();
        } else if (fields[1].equals("22") && fields.length > 2) {
            // With the split limit of 4, REQ,22,1 puts the bare action 1 in fields[2].
            int action = Integer.valueOf(fields[2]);
            // Open (1) starts the camera screen only when it is not already on top; otherwise, and
            // for shoot and close, the action is posted as a CameraEvent for EventBus subscribers.
            if (action == 1 && !isCameraActivityTop()) {
                remotelyPhotographed();
            } else {
                EventBus.getDefault().post(new CameraEvent(action, 0));
            }
        }
    }

    private static List<HashMap<String, String>> records(String payload) {
        List<HashMap<String, String>> list = new ArrayList<>();
        // Only the first '=' divides key and value, so a value may contain '='; a pair without '='
        // or with an empty key is skipped, a repeated key keeps its last value, and an empty
        // record is not added, so a=1,b=2;;c=3 gives two maps.
        for (String record : payload.split(";")) {
            HashMap<String, String> map = new HashMap<>();
            for (String pair : record.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            if (!map.isEmpty()) list.add(map);
        }
        return list;
    }

    /** Battery and firmware version, then the day's data (同步顺序：计步->睡眠->心率). */
    private void saveConfig(HashMap<String, String> config) {
        // Integer.valueOf and Float.valueOf throw on a missing or non-numeric value; the catch
        // keeps the sync going, though a bad battery value also leaves the version unset.
        try {
            preferencesHelper.setDeviceBattery(Integer.valueOf(config.get("battery")));
            preferencesHelper.setDeviceVersionMTK(Float.valueOf(config.get("version")));
        } catch (RuntimeException e) {
            Slog.d("2502 设备信息异常 " + config);
        }
        sendBroadcast(new Intent("com.dradanor.setting"));
        // Every request goes out at once without waiting; receive matches each reply by its code,
        // not by the order sent.
        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_C) {
            send("GET,2");
            send("GET,3");
            send("GET,4");
        } else {
            send("GET,10");
            send("GET,11");
            send("GET,12");
            send("GET,13");
            send("GET,14");
        }
        // Stamps the time the requests were sent, not the time their replies were saved.
        preferencesHelper.setDeviceLastSynved(DateTools.getCurDateStr("yyyy-MM-dd HH:mm"));
    }

    /**
     * Every row saved here carries mid() and, except Sport and its samples, mac(); the
     * de-duplicating queries filter on the same values.
     */
    private String mid() {
        return preferencesHelper.getMidStr();
    }

    private String mac() {
        return preferencesHelper.getDeviceAddressMTK();
    }

    /**
     * Expects yyyy-MM-dd; leading zeros drop, so a month of 07 gives 7, and a string with fewer
     * than three dash-separated parts throws.
     */
    private static int[] ymd(String date) {
        String[] d = date.split("-");
        return new int[]{Integer.valueOf(d[0]), Integer.valueOf(d[1]), Integer.valueOf(d[2])};
    }

    /**
     * The day's totals, one row per day: Steps (mode -1, distance m, calorie kcal, time s) or
     * StepsC.
     */
    private void saveDaySteps(HashMap<String, String> r, boolean versionC) {
        String date = DateTools.arrangeDate(r.get("date"));
        // Parsed once because both tables need distance and calorie.
        float distance = Float.valueOf(r.get("distance"));
        float calorie = Float.valueOf(r.get("calorie"));
        if (versionC) {
            // The day row (subsection false) for this mid, watch and date is reused when present,
            // so a re-sent day overwrites its totals instead of adding a row; the Steps branch
            // below does the same.
            List<StepsC> rows = db.getStepsCDao().queryBuilder().where(StepsCDao.Properties.Mid.eq(mid()),
                    StepsCDao.Properties.BleMac.eq(mac()), StepsCDao.Properties.Date.eq(date),
                    StepsCDao.Properties.Subsection.eq(false)).limit(1).build().list();
            StepsC steps = rows.isEmpty() ? new StepsC() : rows.get(0);
            steps.setMid(mid());
            steps.setBleMac(mac());
            steps.setDate(date);
            steps.setSubsection(false);
            steps.setStep(Integer.valueOf(r.get("step")));
            steps.setDistance(distance);
            steps.setCalories(calorie);
            db.getStepsCDao().insertOrReplace(steps);
            return;
        }
        List<Steps> rows = db.getStepsDao().queryBuilder().where(StepsDao.Properties.Mid.eq(mid()),
                StepsDao.Properties.BleMac.eq(mac()), StepsDao.Properties.Date.eq(date),
                StepsDao.Properties.Subsection.eq(false)).limit(1).build().list();
        Steps steps = rows.isEmpty() ? new Steps() : rows.get(0);
        fillSteps(steps, date, r);
        steps.setSubsection(false);
        // Mode -1 with subsection false marks the day total, apart from the hourly rows that
        // saveHourSteps writes with mode 0 and subsection true.
        steps.setMode(-1);
        steps.setTime(Integer.valueOf(r.get("time")));
        db.saveSteps(steps);
    }

    /** One Steps row per day and hour (mode 0), its data "date|H:00" as the backup reads it. */
    private void saveHourSteps(HashMap<String, String> r) {
        String date = DateTools.arrangeDate(r.get("date"));
        int hour = Integer.valueOf(r.get("hour"));
        // The hour is part of the key, so a re-sent hour overwrites its row; hour 7 gives data
        // date|7:00, with no zero padding.
        List<Steps> rows = db.getStepsDao().queryBuilder().where(StepsDao.Properties.Mid.eq(mid()),
                StepsDao.Properties.BleMac.eq(mac()), StepsDao.Properties.Date.eq(date),
                StepsDao.Properties.DateHour.eq(hour), StepsDao.Properties.Subsection.eq(true)).limit(1).build().list();
        Steps steps = rows.isEmpty() ? new Steps() : rows.get(0);
        fillSteps(steps, date, r);
        steps.setSubsection(true);
        steps.setMode(0);
        steps.setData(date + "|" + hour + ":00");
        steps.setDateHour(hour);
        db.saveSteps(steps);
    }

    /**
     * Shared by day and hourly rows; upload is reset to 0 on every save, so an updated row is
     * marked like a new one.
     */
    private void fillSteps(Steps steps, String date, HashMap<String, String> r) {
        int[] d = ymd(date);
        steps.setMid(mid());
        steps.setBleMac(mac());
        steps.setUpload(0);
        steps.setDate(date);
        steps.setDateYear(d[0]);
        steps.setDateMonth(d[1]);
        steps.setDateDay(d[2]);
        steps.setDateWeek(Utils.getYearToWeek(date));
        steps.setSteps(Integer.valueOf(r.get("step")));
        steps.setDistance(Float.valueOf(r.get("distance")));
        steps.setCalorie(Float.valueOf(r.get("calorie")));
    }

    /** The night's light and deep sleep as "H:MM", one row per day (mode -1). */
    private void saveSleepTotal(HashMap<String, String> r) {
        String date = DateTools.arrangeDate(r.get("date"));
        List<Sleep> rows = db.getSleepDao().queryBuilder().where(SleepDao.Properties.Mid.eq(mid()),
                SleepDao.Properties.BleMac.eq(mac()), SleepDao.Properties.Date.eq(date),
                SleepDao.Properties.Subsection.eq(false)).limit(1).build().list();
        // A new row gets its date fields from newSleep, an existing row keeps them and only light,
        // deep and mode change; light and deep are stored as the watch's strings, unparsed.
        Sleep sleep = rows.isEmpty() ? newSleep(date, false) : rows.get(0);
        sleep.setLight(r.get("light"));
        sleep.setDeep(r.get("deep"));
        sleep.setMode(-1);
        db.saveSleep(sleep);
    }

    /**
     * A sleep segment: Sleep (time "HH:mm", mode 0 awake, data "date|mode|HH:mm" as the backup
     * reads it) or, on C watches, SleepC.
     */
    private void saveSleep(HashMap<String, String> r, boolean versionC) {
        String date = DateTools.arrangeDate(r.get("date"));
        String time = r.get("time");
        if (versionC) {
            // Segments are never updated: one already stored for this mid, watch, date and start
            // time is skipped, so a re-sent night adds nothing.
            if (db.getSleepCDao().queryBuilder().where(SleepCDao.Properties.Mid.eq(mid()),
                    SleepCDao.Properties.BleMac.eq(mac()), SleepCDao.Properties.Date.eq(date),
                    SleepCDao.Properties.DateTime.eq(time)).count() > 0) {
                return;
            }
            int[] d = ymd(date);
            SleepC sleep = new SleepC();
            sleep.setMid(mid());
            sleep.setBleMac(mac());
            sleep.setDate(date);
            sleep.setDateYear(d[0]);
            sleep.setDateMonth(d[1]);
            sleep.setDateDay(d[2]);
            sleep.setDateWeek(Utils.getYearToWeek(date));
            sleep.setDateTime(time);
            sleep.setSubsection(false);
            sleep.setTime(Integer.valueOf(r.get("duration")));
            sleep.setQuality(Integer.valueOf(r.get("quality")));
            db.getSleepCDao().insert(sleep);
            return;
        }
        // 23:05 gives hour 23 and minute 5, which together with the date identify a segment for
        // de-duplication.
        String[] hm = time.split(":");
        int hour = Integer.valueOf(hm[0]);
        int min = Integer.valueOf(hm[1]);
        if (db.getSleepDao().queryBuilder().where(SleepDao.Properties.Mid.eq(mid()),
                SleepDao.Properties.BleMac.eq(mac()), SleepDao.Properties.Date.eq(date),
                SleepDao.Properties.Subsection.eq(true), SleepDao.Properties.DateHour.eq(hour),
                SleepDao.Properties.DateMin.eq(min)).count() > 0) {
            return;
        }
        Sleep sleep = newSleep(date, true);
        sleep.setDateHour(hour);
        sleep.setDateMin(min);
        sleep.setMode(Integer.valueOf(r.get("mode")));
        // The mode is kept both parsed and as the watch's raw text, so mode 0 at 23:05 gives data
        // date|0|23:05.
        sleep.setData(date + "|" + r.get("mode") + "|" + time);
        db.saveSleep(sleep);
    }

    /**
     * Fills the fields every new Sleep row needs; the caller sets the rest and saves.
     */
    private Sleep newSleep(String date, boolean subsection) {
        int[] d = ymd(date);
        Sleep sleep = new Sleep();
        sleep.setMid(mid());
        sleep.setBleMac(mac());
        sleep.setUpload(0);
        sleep.setDate(date);
        sleep.setDateYear(d[0]);
        sleep.setDateMonth(d[1]);
        sleep.setDateDay(d[2]);
        sleep.setDateWeek(Utils.getYearToWeek(date));
        sleep.setSubsection(subsection);
        return sleep;
    }

    /** A heart rate at "yyyy-MM-dd HH:mm:ss". */
    private void saveHeartRate(HashMap<String, String> r) {
        String dateTime = r.get("time");
        // A reading already stored at the same time for this mid and watch is skipped.
        if (db.getHeartrateCDao().queryBuilder().where(HeartrateCDao.Properties.Mid.eq(mid()),
                HeartrateCDao.Properties.BleMac.eq(mac()), HeartrateCDao.Properties.DateTime.eq(dateTime)).count() > 0) {
            return;
        }
        // The date part before the space fills the day fields, and a time of 14:30:00 gives hour
        // 14.
        String date = dateTime.split(" ")[0];
        int[] d = ymd(date);
        HeartrateC hr = new HeartrateC();
        hr.setMid(mid());
        hr.setBleMac(mac());
        hr.setUpload(0);
        // Version 0 marks readings taken under the C UI and 1 all others.
        hr.setProtocolVersion(Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_C ? 0 : 1);
        hr.setDate(date);
        hr.setDateTime(dateTime);
        hr.setDateYear(d[0]);
        hr.setDateMonth(d[1]);
        hr.setDateDay(d[2]);
        hr.setDateWeek(Utils.getYearToWeek(date));
        hr.setDateHour(Integer.valueOf(dateTime.split(" ")[1].split(":")[0]));
        hr.setBmp(Integer.valueOf(r.get("bmp")));
        db.saveHeartrateC(hr);
    }

    /**
     * A workout (start and end in epoch seconds, kept in ms as the cloud restore keeps them), its
     * track "lat|lon|time:..." as SportGPS and its samples
     * "time|step|distance|calorie|pace|heart|altitude:..." as SportDelta, both keyed by the start.
     */
    private void saveSport(HashMap<String, String> r) {
        // Seconds become ms, so a start of 1000 gives 1000000; that value is the workout's key and
        // the index of its GPS and delta rows.
        long start = Long.valueOf(r.get("start")) * 1000;
        // De-duplication uses mid and start only, not the watch address; a repeated workout adds
        // neither the Sport row nor its samples.
        if (db.getSportDao().queryBuilder().where(SportDao.Properties.Mid.eq(mid()),
                SportDao.Properties.StartTime.eq(start)).count() > 0) {
            return;
        }
        // The date follows the start time, so a workout that runs past midnight counts for the day
        // it began.
        String date = DateTools.stampToDate(String.valueOf(start), "yyyy-MM-dd");
        int[] d = ymd(date);
        int mode = Integer.valueOf(r.get("mode"));
        Sport sport = new Sport();
        sport.setMid(mid());
        sport.setUpload(0);
        sport.setMode(mode);
        sport.setStartTime(start);
        sport.setEndTime(Long.valueOf(r.get("end")) * 1000);
        sport.setGpsIndex(start);
        sport.setDeltaIndex(start);
        sport.setDate(date);
        sport.setDateYear(d[0]);
        sport.setDateMonth(d[1]);
        sport.setDateDay(d[2]);
        sport.setTimes(Integer.valueOf(r.get("times")));
        sport.setDistance(Integer.valueOf(r.get("distance")));
        sport.setCalories(Integer.valueOf(r.get("calories")));
        sport.setStep(Integer.valueOf(r.get("step")));
        sport.setAvgPace(Integer.valueOf(r.get("pace")));
        sport.setAvgHeartRate(Integer.valueOf(r.get("heart")));
        sport.setMaxHeartRate(Integer.valueOf(r.get("maxHeart")));
        sport.setAvgAltitude(Integer.valueOf(r.get("altitude")));
        db.saveSport(sport);
        // A sample with fewer than 3 fields is skipped and extra fields are ignored; the GPS time
        // arrives in seconds and is stored in ms.
        for (String[] p : samples(r.get("gps"), 3)) {
            SportGPS gps = new SportGPS();
            gps.setGpsIndex(start);
            gps.setGpsMode(mode);
            gps.setLatitude(Double.valueOf(p[0]));
            gps.setLongitude(Double.valueOf(p[1]));
            gps.setGpsTimestamp(Long.valueOf(p[2]) * 1000);
            gps.setDate(DateTools.stampToDate(String.valueOf(gps.getGpsTimestamp()), "yyyy-MM-dd HH:mm:ss"));
            db.saveSportGPS(gps);
        }
        for (String[] p : samples(r.get("delta"), 7)) {
            long time = Long.valueOf(p[0]);
            // Splitting on the space gives date and hour, and splitting the whole string on ':'
            // leaves the minute second, so a time of 08:45 gives hour 8 and minute 45.
            String dateTime = DateTools.stampToDate(String.valueOf(time * 1000), "yyyy-MM-dd HH:mm");
            SportDelta delta = new SportDelta();
            delta.setDeltaIndex(start);
            delta.setDeltaMode(mode);
            // In ms, as the cloud restore keeps it and the pace page reads it.
            delta.setDeltaTimestamp(time * 1000);
            delta.setDate(dateTime.split(" ")[0]);
            delta.setDateHour(Integer.valueOf(dateTime.split(" ")[1].split(":")[0]));
            delta.setDateMin(Integer.valueOf(dateTime.split(":")[1]));
            delta.setDeltaStep(Integer.valueOf(p[1]));
            delta.setDeltaDistance(Integer.valueOf(p[2]));
            delta.setDeltaCalorie(Integer.valueOf(p[3]));
            delta.setDeltaPace(Integer.valueOf(p[4]));
            delta.setHeartRate(Integer.valueOf(p[5]));
            delta.setAltitude(Integer.valueOf(p[6]));
            db.saveSportDelta(delta);
        }
    }

    /**
     * The '|' is written as a regex class because a bare '|' means alternation; null text gives an
     * empty list.
     */
    private static List<String[]> samples(String text, int size) {
        List<String[]> list = new ArrayList<>();
        if (text != null) {
            for (String sample : text.split(":")) {
                String[] p = sample.split("[|]");
                if (p.length >= size) list.add(p);
            }
        }
        return list;
    }

    /**
     * Bytes become a String in the platform default charset, and frames received in other working
     * modes are ignored.
     */
    private final Controller controller = new Controller() {
        @Override
        public void onReceive(byte[] data) {
            if (WearableManager.getInstance().getWorkingMode() == 0) {
                receive(new String(data));
            }
        }
    };

    /**
     * head + " 5 GET,0" sends GET,0, and send rebuilds the length from the body; a missing extra
     * becomes an empty frame, which is ignored.
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
            String frame = data == null ? "" : new String(data);
            // The search starts one past the head to skip its space, so the space found ends the
            // length field.
            int space = frame.indexOf(' ', Constants.EXTRA_COMMAND_HEAD.length() + 1);
            if (frame.startsWith(Constants.EXTRA_COMMAND_HEAD) && space > 0) {
                send(frame.substring(space + 1));
            }
        }
    };

    /**
     * Reports the classic link to CallbackBleConnect (ConnectActivity waits for it) and keeps the
     * connected watch's address, which the saved rows are keyed by, and its name. A link that is
     * lost (4; the app's own disconnect gives 5) is linked again.
     */
    private final WearableListener wearableListener = new WearableListener() {
        @Override
        public void onConnectChange(int oldState, int newState) {
            // State changes in other working modes are ignored.
            if (WearableManager.getInstance().getWorkingMode() != 0) {
                return;
            }
            BluetoothDevice device = WearableManager.getInstance().getRemoteDevice();
            // Only state 3 counts as connected; every other state clears the flag.
            preferencesHelper.setConnect(newState == 3);
            if (newState == 3 && device != null) {
                // Stored on each connect, so later rows are keyed by the watch actually linked.
                preferencesHelper.setDeviceAddressMTK(device.getAddress());
                preferencesHelper.setDeviceNameMTK(device.getName());
                CallbackBleConnect.getInstance().callbackConnectSuccess();
            } else if (newState == 4 || newState == 5) {
                CallbackBleConnect.getInstance().callbackConnectFail();
                // Only a drop from connected (3) to 4 is linked again; 5 reports failure and is
                // left down, and a 4 that follows any other state is not retried.
                if (oldState == 3 && newState == 4) {
                    WearableManager.getInstance().connect();
                }
            }
        }

        @Override
        public void onDeviceChange(BluetoothDevice device) {
        }

        @Override
        public void onDeviceScan(BluetoothDevice device) {
        }

        @Override
        public void onModeSwitch(int newMode) {
        }
    };
}
