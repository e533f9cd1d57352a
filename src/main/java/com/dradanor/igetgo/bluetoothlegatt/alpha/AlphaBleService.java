/*
 * Service that owns the Alpha watch's GattLink and keeps a static instance for the screens to
 * call. Once the link is ready it records the watch in preferences, sets the watch clock and
 * queues the three history requests. Replies come back frame by frame through onFrame and are
 * decoded by AlphaCodec. They are then upserted into greenDAO tables matched on mac and time, and
 * each category's end frame sends a broadcast so screens reload. The settings methods only encode
 * and queue a frame, so they have no effect while the watch is disconnected.
 */
package com.dradanor.igetgo.bluetoothlegatt.alpha;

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

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import data.greendao.bean.AlphaHeartRate;
import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSportGPS;
import data.greendao.bean.AlphaSportHR;
import data.greendao.bean.AlphaSteps;
import data.greendao.bean.BLERemind;
import data.greendao.dao.AlphaHeartRateDao;
import data.greendao.dao.AlphaSportDao;
import data.greendao.dao.AlphaSportGPSDao;
import data.greendao.dao.AlphaSportHRDao;
import data.greendao.dao.AlphaStepsDao;

/**
 * Alpha 手表服务 (device_type 2). Connects to the watch ConnectActivity posts (when started, to the
 * bound one), syncs its steps, heart rate and workouts on connect and on the Today tab's pull, and
 * sends the settings the screens ask for.
 */
public class AlphaBleService extends BaseService implements GattLink.Listener {

    public interface IAlphaConnectListener {
        void deviceConnect();

        void deviceDisconnect();
    }

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the system has no live
     * service.
     */
    private static AlphaBleService mInstance;
    private GattLink link;
    private DBHelper db;
    /**
     * mac and mid are captured in onLinkReady and stamped on every row saved afterwards.
     */
    private String mac;
    private String mid;
    /** dates whose day total must be summed again when the steps reply ends */
    private final Set<String> stepDates = new HashSet<>();

    /**
     * Starts the service when it is not running. The instance exists once the system has created
     * it, so the first call may return null.
     */
    public static AlphaBleService getInstance() {
        // startService is asynchronous. onCreate, which sets mInstance, runs later on the main
        // thread, so callers must check for null and try again.
        if (mInstance == null) {
            Context context = UIUtils.getContext();
            context.startService(new Intent(context, AlphaBleService.class));
        }
        return mInstance;
    }

    public static void stopAlphaBleService() {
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
        link = new GattLink(this, AlphaCodec.SERVICE_UUID, AlphaCodec.WRITE_UUID, AlphaCodec.NOTIFY_UUID, this);
        // Reconnects only when the stored binding is type 2 and was not dropped by hand; otherwise
        // the link stays idle until a device event arrives.
        link.connectBound(2);
        registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        // close() releases the gatt at once, and no further callbacks arrive after a gatt is
        // closed. onLinkLost therefore does not run on this path.
        link.close();
        mInstance = null;
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BluetoothDeviceInfo info) {
        // Devices posted for any other type code are ignored.
        if (info.getDeviceType() == 2) {
            // connect() closes the current link first, so picking another watch switches to it.
            link.connect(info.getDevice());
        }
    }

    /** BluetoothProfile state, 2 = connected */
    public int getConnectState() {
        return link.getState();
    }

    public void btDisconnect() {
        // The flag is stored before the link drops so connectBound will not reconnect on the next
        // start; onLinkReady clears it again.
        PreferencesHelper.getInstance().setHandDisconnect(true);
        link.disconnect();
    }

    public void setHeartRateMonitor(boolean open) {
        // Like every setter below, this only queues a frame, and GattLink drops it while the watch
        // is not connected.
        link.write(AlphaCodec.heartRateMonitor(open));
    }

    public void setTimeSetting(int type, boolean open, int startHour, int endHour, int interval) {
        link.write(AlphaCodec.timeSet(type, open, startHour, endHour, interval));
    }

    public void setPersonInfoWriteRequst(String birthday, int gender, int height, int weight) {
        link.write(AlphaCodec.person(birthday, gender, height, weight));
    }

    /** state 0 deletes the alarm, 1 opens and 2 closes it; the row id is its slot on the watch */
    public void setReminderRequst(BLERemind rem, int state) {
        // rem.getId() must not be null, so the reminder row has to be saved before it is sent.
        link.write(AlphaCodec.remind(state, rem.getId().intValue(), rem.getStartHour(), rem.getStartMinute(), rem.getRepeat()));
    }

    /** The current temperature and code with the highest and lowest of the forecast's first day. */
    public void SendWeather2Device(WeatherFutureEntity weatherFuture, double temp, int code) {
        // Nothing is sent when no range comes back. Math.rint rounds halves to even before the
        // casts, e.g. 21.5 becomes 22 and 22.5 also becomes 22.
        double[] range = Utils.forecastDayRange(weatherFuture);
        if (range != null) {
            link.write(AlphaCodec.weather((int) Math.rint(temp), (int) Math.rint(range[0]), (int) Math.rint(range[1]), code));
        }
    }

    @Override
    public void onLinkReady(BluetoothDevice device) {
        PreferencesHelper ph = PreferencesHelper.getInstance();
        // These stay fixed for the whole sync, so every record saved until the next connect
        // carries this watch's address and this member id.
        mac = device.getAddress();
        mid = ph.getMidStr();
        ph.setDeviceAddress(mac);
        ph.setDeviceName(device.getName());
        ph.setBindingSuccess(true);
        // Clearing the hand-disconnect flag lets connectBound reconnect automatically again.
        ph.setHandDisconnect(false);
        ph.setConnect(true);
        CallbackBleConnect.getInstance().callbackConnectSuccess();
        // The clock frame goes first. GattLink sends frames in queue order, so the watch has the
        // time before the history requests.
        link.write(AlphaCodec.time(new Date()));
        getHistoryData();
    }

    /** steps, heart rate and workouts */
    public void getHistoryData() {
        // The three requests are queued back to back, and onFrame tells their replies apart by the
        // first byte.
        link.write(AlphaCodec.request(AlphaCodec.GET_STEPS));
        link.write(AlphaCodec.request(AlphaCodec.GET_HR));
        link.write(AlphaCodec.request(AlphaCodec.GET_SPORT));
    }

    @Override
    public void onLinkLost() {
        PreferencesHelper.getInstance().setConnect(false);
        CallbackBleConnect.getInstance().callbackConnectFail();
    }

    @Override
    public void onFrame(byte[] f) {
        switch (f[0]) {
            case AlphaCodec.GET_STEPS:
                // Each history reply is a run of record frames closed by an end frame, and the end
                // frame writes no record itself.
                if (AlphaCodec.isEnd(f)) {
                    // Day totals are rebuilt once, after all hour segments are in, for each date
                    // that received a segment; segments from two dates lead to two saveDayTotal
                    // calls.
                    for (String date : stepDates) {
                        saveDayTotal(date);
                    }
                    stepDates.clear();
                    // The broadcast is sent only after the totals are written, so a screen
                    // reloading on it reads complete sums.
                    sendBroadcast(new Intent("com.dradanor.today"));
                } else {
                    saveSteps(f);
                }
                break;
            case AlphaCodec.GET_HR:
                if (AlphaCodec.isEnd(f)) {
                    sendBroadcast(new Intent("com.dradanor.hr"));
                } else {
                    saveHeartRate(f);
                }
                break;
            case AlphaCodec.GET_SPORT:
                if (AlphaCodec.isEnd(f)) {
                    // The last-synced time is stamped on the workout end frame, the reply to the
                    // last of the three requests.
                    PreferencesHelper.getInstance().setDeviceLastSynved(DateTools.getCurDateStr("yyyy-MM-dd HH:mm"));
                    sendBroadcast(new Intent("com.dradanor.sport"));
                } else {
                    saveSport(f);
                }
                break;
            // Workout heart-rate and GPS tracks are matched by date only, not by mac or mid, so a
            // later frame with the same date replaces the stored row's content.
            case AlphaCodec.SPORT_HR:
                AlphaSportHR hr = new AlphaSportHR();
                AlphaCodec.readSportHeartRate(f, hr);
                List<AlphaSportHR> oldHr = db.getAlphaSportHRDao().queryBuilder()
                        .where(AlphaSportHRDao.Properties.Date.eq(hr.getDate())).build().list();
                // The stored row's id is copied so the save addresses that row rather than a new
                // one.
                if (!oldHr.isEmpty()) hr.setId(oldHr.get(0).getId());
                db.saveAlphaSportHR(hr);
                break;
            case AlphaCodec.SPORT_GPS:
                AlphaSportGPS gps = new AlphaSportGPS();
                AlphaCodec.readSportGps(f, gps);
                List<AlphaSportGPS> oldGps = db.getAlphaSportGPSDao().queryBuilder()
                        .where(AlphaSportGPSDao.Properties.Date.eq(gps.getDate())).build().list();
                if (!oldGps.isEmpty()) gps.setId(oldGps.get(0).getId());
                db.saveAlphaSportGPS(gps);
                break;
            default:
                Slog.d("Alpha 未知数据 " + f[0]);
        }
    }

    /** an hour segment of steps; a second sync replaces the row of the same time */
    private void saveSteps(byte[] f) {
        AlphaSteps steps = new AlphaSteps();
        AlphaCodec.readSteps(f, steps);
        steps.setBleMac(mac);
        steps.setMid(mid);
        steps.setUpload(0);
        // true marks an hour segment; false rows are the day totals from saveDayTotal, so segment
        // and total queries must both filter on this flag.
        steps.setSubsection(true);
        // Segments match on mac and exact DateTime; mid is not part of this key, unlike the total
        // lookup.
        List<AlphaSteps> old = db.getAlphaStepsDao().queryBuilder()
                .where(AlphaStepsDao.Properties.BleMac.eq(mac))
                .where(AlphaStepsDao.Properties.DateTime.eq(steps.getDateTime()))
                .where(AlphaStepsDao.Properties.Subsection.eq(true)).build().list();
        if (!old.isEmpty()) steps.setId(old.get(0).getId());
        db.saveAlphaSteps(steps);
        // The set keeps one entry per date however many segments of that day arrive.
        stepDates.add(steps.getDate());
    }

    /** the day's summary row (subsection false) is the sum of its segments */
    private void saveDayTotal(String date) {
        // Sums every stored segment of the date for this watch, not only this sync's, so the total
        // stays correct when a sync sends only new hours: 1200 stored plus 800 new steps gives
        // 2000.
        List<AlphaSteps> parts = db.getAlphaStepsDao().queryBuilder()
                .where(AlphaStepsDao.Properties.BleMac.eq(mac))
                .where(AlphaStepsDao.Properties.Date.eq(date))
                .where(AlphaStepsDao.Properties.Subsection.eq(true)).build().list();
        int steps = 0;
        float distance = 0, calorie = 0;
        for (AlphaSteps p : parts) {
            steps += p.getSteps();
            distance += p.getDistance();
            calorie += p.getCalorie();
        }
        // The existing total is matched with mid as well, so a total stored under another mid
        // leads to a new row for this mid.
        List<AlphaSteps> old = db.getAlphaStepsDao().queryBuilder()
                .where(AlphaStepsDao.Properties.Mid.eq(mid))
                .where(AlphaStepsDao.Properties.BleMac.eq(mac))
                .where(AlphaStepsDao.Properties.Date.eq(date))
                .where(AlphaStepsDao.Properties.Subsection.eq(false)).build().list();
        AlphaSteps total = old.isEmpty() ? new AlphaSteps() : old.get(0);
        // date must have three dash-separated numeric parts, or the indexing or parseInt below
        // throws.
        String[] ymd = date.split("-");
        total.setBleMac(mac);
        total.setMid(mid);
        total.setUpload(0);
        total.setDate(date);
        // A total covers the whole day and has no DateTime, which also keeps it out of the
        // DateTime match in saveSteps.
        total.setDateTime(null);
        total.setSubsection(false);
        total.setDateYear(Integer.parseInt(ymd[0]));
        total.setDateMonth(Integer.parseInt(ymd[1]));
        total.setDateDay(Integer.parseInt(ymd[2]));
        total.setDateWeek(Utils.getYearToWeek(date));
        total.setSteps(steps);
        total.setDistance(distance);
        total.setCalorie(calorie);
        db.saveAlphaSteps(total);
    }

    private void saveHeartRate(byte[] f) {
        AlphaHeartRate hr = new AlphaHeartRate();
        AlphaCodec.readHeartRate(f, hr);
        hr.setBleMac(mac);
        hr.setMid(mid);
        hr.setUpload(0);
        // The week number comes from the reading's own date string, the same way day totals get
        // theirs.
        hr.setDateWeek(Utils.getYearToWeek(hr.getDate()));
        // A reading with the same mac and DateTime as a stored one takes over that row.
        List<AlphaHeartRate> old = db.getAlphaHeartRateDao().queryBuilder()
                .where(AlphaHeartRateDao.Properties.BleMac.eq(mac))
                .where(AlphaHeartRateDao.Properties.DateTime.eq(hr.getDateTime())).build().list();
        if (!old.isEmpty()) hr.setId(old.get(0).getId());
        db.saveAlphaHeartRate(hr);
    }

    private void saveSport(byte[] f) {
        AlphaSport sport = new AlphaSport();
        AlphaCodec.readSport(f, sport);
        sport.setBleMac(mac);
        sport.setMid(mid);
        sport.setUpload(0);
        List<AlphaSport> old = db.getAlphaSportDao().queryBuilder()
                .where(AlphaSportDao.Properties.BleMac.eq(mac))
                .where(AlphaSportDao.Properties.StartTime.eq(sport.getStartTime())).build().list();
        // An existing workout keeps its id and its stored picture path, so syncing the same
        // workout again does not drop the picture saved with it.
        if (!old.isEmpty()) {
            sport.setId(old.get(0).getId());
            sport.setPictureFilePath(old.get(0).getPictureFilePath());
        }
        db.saveAlphaSport(sport);
    }
}
