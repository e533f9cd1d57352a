/*
 * Gathers one day of readings from the local greenDAO tables and hands them to TodayContract.View
 * for the today screen. After createStart sets the date and preferences, resumeStart and every
 * date change run getTodayGoal, getDeviceData and showData in that order. getDeviceData picks its
 * step, heart-rate and sport queries by Utils.getApplicationUIVersion(), while getTodaySleep picks
 * a sleep source by deviceType and the stored protocol version. Results travel through shared
 * fields: day totals, sleep strings, mainList of chart segments and todayList of rows.
 * Pull-to-refresh asks the bound device for new data, a firmware listener checks for newer
 * firmware, and synchWeather forwards fetched weather to the device.
 */
package com.dradanor.igetgo.function.today;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.mediatek.wearable.WearableManager;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bean.SleepChart;
import com.dradanor.igetgo.bean.TodayData;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BluetoothServicePresenter;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTKBluetoothManager;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTKBluetoothPresenter;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBluetoothManager;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherEntity;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;
import com.dradanor.igetgo.function.weathersetting.Service.WeatherService;
import com.dradanor.igetgo.function.weightDetail.model.WeightDetailsModel;
import com.dradanor.igetgo.inteface.IFirmwareInfoListener;
import com.dradanor.igetgo.thread.CachedThreadProxy;
import com.dradanor.igetgo.utils.Arith;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;
import com.dradanor.igetgo.utils.Utils;
import com.dradanor.igetgo.utils.WeakHandler;

import data.greendao.bean.AlphaHeartRate;
import data.greendao.bean.AlphaSport;
import data.greendao.bean.AlphaSteps;
import data.greendao.bean.BLEHeartRate;
import data.greendao.bean.BLESleep;
import data.greendao.bean.BLESteps;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.BleSwim;
import data.greendao.bean.BleTemp;
import data.greendao.bean.FitCloudBO;
import data.greendao.bean.FitCloudBP;
import data.greendao.bean.FitCloudHR;
import data.greendao.bean.FitCloudSleep;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.FitCloudSteps;
import data.greendao.bean.HR2503;
import data.greendao.bean.HeartrateC;
import data.greendao.bean.MyProfile;
import data.greendao.bean.Sleep;
import data.greendao.bean.Sleep2503;
import data.greendao.bean.SleepC;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.Steps;
import data.greendao.bean.Steps2503;
import data.greendao.bean.StepsC;
import data.greendao.bean.WdbHeartRate;
import data.greendao.bean.WdbSleep;
import data.greendao.bean.WdbSport;
import data.greendao.bean.WdbSteps;
import data.greendao.dao.AlphaHeartRateDao;
import data.greendao.dao.AlphaSportDao;
import data.greendao.dao.AlphaStepsDao;
import data.greendao.dao.BLEHeartRateDao;
import data.greendao.dao.BLESleepDao;
import data.greendao.dao.BLEStepsDao;
import data.greendao.dao.BleGPSSportDao;
import data.greendao.dao.BleSportDao;
import data.greendao.dao.BleSwimDao;
import data.greendao.dao.BleTempDao;
import data.greendao.dao.FitCloudBODao;
import data.greendao.dao.FitCloudBPDao;
import data.greendao.dao.FitCloudHRDao;
import data.greendao.dao.FitCloudSleepDao;
import data.greendao.dao.FitCloudSportDao;
import data.greendao.dao.FitCloudStepsDao;
import data.greendao.dao.HR2503Dao;
import data.greendao.dao.HeartrateCDao;
import data.greendao.dao.Sleep2503Dao;
import data.greendao.dao.SleepCDao;
import data.greendao.dao.SleepDao;
import data.greendao.dao.Sport2503Dao;
import data.greendao.dao.SportDao;
import data.greendao.dao.Steps2503Dao;
import data.greendao.dao.StepsCDao;
import data.greendao.dao.StepsDao;
import data.greendao.dao.WdbHeartRateDao;
import data.greendao.dao.WdbSleepDao;
import data.greendao.dao.WdbSportDao;
import data.greendao.dao.WdbStepsDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every value the view shows is kept in instance fields, so each query method overwrites shared
 * state and the order in which they run matters. createStart must run before resumeStart, because
 * preferencesHelper stays null until then and resumeStart reads it at once.
 */
public class TodayPresenter implements TodayContract.Presenter {

    private final String TAG = "TodayPresenter";
    private TodayContract.View mTodayView;
    /**
     * Application context captured at construction; it feeds DBHelper.getInstance in most queries
     * and the global broadcast sent from the handler's case 0.
     */
    private Context context = UIUtils.getContext();
    /**
     * Selected day as yyyy-MM-dd, the form every Date column is compared against; arrangeDate
     * zero-pads input so that a day written as 7 matches a stored 07. It is empty until
     * createStart sets it to today.
     */
    private String currentDate = "";
    /**
     * Member id read from preferences in createStart. Most step, heart-rate, pressure and sleep
     * queries filter on it, while the temperature, oxygen and sport queries leave it out.
     */
    private String mid = "";

    //当前的手表版本号
    private float version = PreferencesUtils.getFloat(UIUtils.getContext(), "device_version");

    /**
     * Zero until resumeStart reads it. Besides choosing the sleep source, it doubles as the
     * Message.what value posted by onPullDownToRefresh and matched by the handler, and as the
     * argument given to getConnectionStatus.
     */
    private int deviceType = 0;
    /**
     * Address used by the sleep queries and by getTodayDataWDB. It is resolved separately from
     * bleAddress, inside getTodaySleep and getTodayDataWDB, and stays null until one of them has
     * run.
     */
    private String deviceAddress;
    /**
     * Address for step, heart-rate, sport, temperature, oxygen and blood-pressure queries,
     * refreshed on every resumeStart: the MTK address for the watch and 2503 types, the plain
     * device address for all others.
     */
    private String bleAddress = "";

    /**
     * Index values of the unit-system preferences in getWeightWeek; the pounds conversion runs
     * only when the stored profile unit equals WEIGTH_KG and the display unit equals WEIGTH_LB.
     */
    private final int WEIGTH_KG = 0;
    private final int WEIGTH_LB = 1;

    /**
     * Day totals written by whichever getTodayData variant runs and then copied into the
     * todayDatas array. Units follow the source: getTodayData and getTodayDataC divide the stored
     * distance by 1000, the other variants keep it as stored. Each variant that runs a query sets
     * these to zero when no row matches.
     */
    private float todaySteps;
    private float todayDistancce;
    private float todayCalories;
    private float todayActiityMinutes;   //活动时间
    /**
     * Only getTodayData, getTodayDataC and getBLETodayData write this; with any other UI version
     * it keeps the last value written, and that value is still copied into todayDatas.
     */
    private float todaySleep;  //睡眠时间
    private int hrBMP;         //心率值
    /**
     * Minutes since midnight of the latest heart-rate row, from resolveSleepTimes: 14:07:30 gives
     * 14 * 60 + 7 = 847. It is 0, together with hrBMP, when the day has no row. getDeviceData
     * stores it in the last slot of todayGoals, opposite hrBMP in todayDatas.
     */
    private int hrLastTime;    //最新一个心率时间
    private int bpLastTime;    // time of the day's last blood pressure, in minutes

    /**
     * Only getTodayBP writes the two pressure fields, so they reach the view through showBPate
     * only in the FitCloud branch of getDeviceData.
     */
    private int todayDBP;         //血压

    private int todaySBP;    //血压



    private int todayHrv;

    /**
     * Goals loaded by getTodayGoal. They must be current before getDeviceData copies them into
     * todayGoals, which is why both resumeStart and dateUpdate call getTodayGoal first.
     */
    private int goalSteps;
    private float goalDistancce;
    private int goalActiityMinutes;
    private int goalCalories;
    private int goalSleep;

    /**
     * Coloured sleep segments passed to showSleepDate. The chart builders only append,
     * get2503SleepData clears it before filling, and showData clears it after each hand-off, so
     * each refresh starts from an empty list.
     */
    private List<SleepChart> mainList;
    /**
     * Rows for showListViewValue: one entry of type 0 per sport session, followed by the day
     * summary of type 1. getDeviceData replaces the list object on each call, so the view receives
     * a new list every refresh.
     */
    private List<TodayData> todayList;


    /**
     * Minute totals from getSleepDayDataC. Only currentTotalTimes is shared with the other sleep
     * paths, where the segment builders subtract it from DAY_TOTAL_MIN to size the grey remainder
     * slice.
     */
    private int currentLightTimes;
    private int currentDeepTimes;

    private int currentAwakeTime;

    /**
     * Total sleep minutes set by the sleep path in use; a value of 420 leaves a grey remainder of
     * 1440 - 420 = 1020 minutes in arrSleepCharts.
     */
    private int currentTotalTimes;

    /**
     * Null until createStart, so resumeStart, dateUpdate, getTodaySleep and the handler must not
     * run before it.
     */
    private PreferencesHelper preferencesHelper;
    /**
     * Built lazily by the handler's case 5 the first time a reconnect is needed, then reused for
     * later reconnects.
     */
    private MTKBluetoothPresenter mtkBluetoothPresenter;

    /**
     * Hour separator taken from resources. Every duration string is hours, this separator, then
     * minutes: 125 minutes gives 2, str_h, 5. Minutes are not zero-padded except in the paths that
     * pad them explicitly.
     */
    private String str_h = UIUtils.getString(R.string.str_H);
    /**
     * Display strings handed to showSleepDate. Each starts at zero hours zero minutes; every sleep
     * path overwrites the ones it supports and falls back to this zero form when its query finds
     * nothing.
     */
    private String lightTimes = "0" + str_h + "0";
    private String deepTimes = "0" + str_h + "0";
    private String totalTimes = "0" + str_h + "0";
    private String bedTiem = "0" + str_h + "0";
    private String wakeUpTime = "0" + str_h + "0";
    private String awakeTimeStr = "0" + str_h + "0";


    /**
     * Scratch state for awake time, shared by the FitCloud, D and BLE sleep paths. firstTime holds
     * the start minute of an open awake stretch, or -1 while none is open; each of those paths
     * resets firstTime and awakeTime before its loop.
     */
    private int firstTime = -1;
    private int lastTime = 0;
    private int awakeTime = 0;

    /**
     * 1440 minutes: added to a segment end that falls after midnight so the segment length stays
     * positive, and used as the whole-day span from which the grey remainder is computed.
     */
    private final int DAY_TOTAL_MIN = 60 * 24;

    /**
     * Like mainList, but it also receives the grey remainder slice from the segment builders;
     * created in createStart and only ever appended to in this class.
     */
    private ArrayList<SleepChart> arrSleepCharts;

    /**
     * Replaced with a new WeightDetailsModel on every getWeightWeek call.
     */
    private WeightDetailsModel model;

    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Only mainList is prepared here; the date, preferences, member id, the sleep chart list and
     * the firmware listener are set up in createStart, which must follow before any data is read.
     */
    public TodayPresenter(TodayContract.View view) {
        mainList = new ArrayList<>();
        mTodayView = view;
        mTodayView.setPresenter(this);
    }


    /**
     * Sets the screen to today and loads the member id before anything queries. The firmware
     * listener registered here must be removed again in viewDestroy. Weather is synced once, 3000
     * ms later, through a Handler bound to the calling thread's Looper, so this must run on a
     * thread that has one.
     */
    @Override
    public void createStart() {
        currentDate = DateTools.getCurDateStr("yyyy-MM-dd");
        preferencesHelper = PreferencesHelper.getInstance();
        mid = preferencesHelper.getMidStr();
        arrSleepCharts = new ArrayList<>();
        showDate();
        BluetoothServicePresenter.registerFirmwareListener(iFirmwareInfoListener);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Slog.d("开始同步天气");
                synchWeather();
            }
        }, 3000);

    }

    /**
     * Re-reads version, device type and address on every resume so that a device changed elsewhere
     * is picked up, then runs goal, data and display in that order: getDeviceData copies the goal
     * fields and showData sends what both produced.
     */
    @Override
    public void resumeStart() {
        version = PreferencesUtils.getFloat(UIUtils.getContext(), "device_version");
        deviceType = preferencesHelper.getDeviceType();
        if (deviceType == Constants.DEVICE_TYPE_WATCH || deviceType == Constants.DEVICE_TYPE_2503) {
            bleAddress = preferencesHelper.getDeviceAddressMTK();
        } else {
            bleAddress = preferencesHelper.getDeviceAddress();
        }
        getTodayGoal();

        getDeviceData();
        showData();
        // For D and D1 watches this asks, by local broadcast, for live step updates while the
        // screen is visible; viewStop sends the matching OFF action.
        if (deviceType == Constants.DEVICE_TYPE_WATCH) {
            if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D || Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D1) {
                //打开实时运动界面
                Intent intent = new Intent();
                intent.setAction("com.dradanor.kct2502.ACTION_STEP_FORTHWITH_ON");
                LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Mirror of the broadcast in resumeStart; deviceType here is the value read at the last
     * resume.
     */
    @Override
    public void viewStop() {
        if (deviceType == Constants.DEVICE_TYPE_WATCH) {
            if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D || Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D1) {
                //关闭实时运动界面
                Intent intent = new Intent();
                intent.setAction("com.dradanor.kct2502.ACTION_STEP_FORTHWITH_OFF");
                LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Pairs with the registration made in createStart.
     */
    @Override
    public void viewDestroy() {
        BluetoothServicePresenter.unregisterFirmwareListener(iFirmwareInfoListener);
    }

    /**
     * Re-queries only the heart rate for the UI version in use and pushes it. UI versions not
     * listed, FitCloud among them, and UET, whose getUETTodayData body is empty, run no query, so
     * the view receives the values left by the last getDeviceData.
     */
    @Override
    public void refreshHR() {
        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_BRACELET) {
            getBleTodayHR();
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_ALPHA) {
            getAlphaTodayHR();
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_C) {
            getTodayHR();  //C版
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D || Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D1) {
            getTodayHR();
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_UET) {
            getUETTodayData();
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WDB) {
            getTodayHRWDB();  //WDB
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_2503) {
            getTodayHR2503();  //2503
        }
        // Called after the branch so the view always receives the two fields, whether or not a
        // query ran.
        mTodayView.refreshHR(hrBMP, hrLastTime);
    }

    /**
     * 不同的手表请求数据
     */

    private void getDeviceData() {
        // Each UI version branch fills the day totals and heart rate and then appends its sport
        // rows; the FitCloud branch also reads temperature, pressure and oxygen. todayList is
        // replaced first so sport rows from the previously shown date are dropped.
        todayList = new ArrayList<>();
        if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_BRACELET) {
            getBLETodayData();
            getBleTodayHR();
            getBleAllSportData();
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_ALPHA) {
            getAlphaTodayData();
            getAlphaTodayHR();
            getAlphaAllSportData();
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_C) {
            getTodayDataC();  //C版
            getTodayHR();
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D || Utils.getApplicationUIVersion() == Constants.UI_VERSION_WATCH_D1) {
            getTodayData();
            getTodayHR();
            getAllSportData();
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_UET) {
            getUETTodayData();
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_WDB) {//WDB
            getTodayDataWDB();
            getTodayHRWDB();  //获取心率
            getWdbAllSportData();  //获取所有wdbSport
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_2503) {//2503
            getTodayData2503();
            getTodayHR2503();  //获取心率
            get2503AllSportData();  //获取所有2503运动
        } else if (Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) {//fitcloud
            getBleTodayTemp();
            getTodayDataFitC();
            getTodayBP();
            getTodayHRFitC();
            getFitCAllSportData();
            getTodayBO();
            // showBPate is the only call that shows pressure, and it runs right after getTodayBP
            // has filled bpLastTime, todayDBP and todaySBP.
            mTodayView.showBPate(bpLastTime, todayDBP, todaySBP);
        }
        // The two arrays pair by index: steps, distance, active minutes, calories, sleep, then
        // hrBMP against hrLastTime. With a goal of 8000 steps and 6000 walked, index 0 holds 8000
        // in todayGoals and 6000 in todayDatas.
        float[] todayGoals = new float[]{goalSteps, goalDistancce, goalActiityMinutes, goalCalories, goalSleep, hrLastTime};

        float[] todayDatas = new float[]{todaySteps, todayDistancce, todayActiityMinutes, todayCalories, todaySleep, hrBMP};

        // The summary row is type 1 and is added after every sport row, so it is the last entry of
        // todayList.
        TodayData todayData = new TodayData();
        todayData.setTodayType(1);
        todayData.setTodayDate(currentDate);
        todayData.setData(todayDatas);
        todayData.setGoal(todayGoals);
        todayList.add(todayData);

        // Sleep is read after the summary row is built, so it fills the sleep strings and mainList
        // for showData but does not change the todaySleep value already copied into todayDatas.
        getTodaySleep();

    }

    /**
     * Shows the newest temperature row of the day for the current address: ordering by Id
     * descending with limit 1 picks the last inserted row. Without a row the view gets 0.0 and
     * --:--:--; otherwise the time is the text after the first space of dateTime, so a value
     * ending in 08:15:00 gives 08:15:00.
     */
    private void getBleTodayTemp() {
        Query<BleTemp> bleTempQuery = DBHelper.getInstance(context).getBleTempDao().queryBuilder()
                .where(BleTempDao.Properties.BleMac.eq(bleAddress))
                .where(BleTempDao.Properties.Date.eq(currentDate))
                .orderDesc(BleTempDao.Properties.Id)
                .limit(1)
                .build();
        Slog.d("查询体温  " + bleAddress + "  date  " + currentDate);
        List<BleTemp> list = bleTempQuery.list();
        float temp = 0.0f;
        String time = "--:--:--";
        if (list != null && list.size() > 0) {
            BleTemp bleTemp = list.get(0);
            Slog.d("查询体温  " + bleTemp.toString());
            temp = bleTemp.getTemp();
            time = bleTemp.getDateTime().split(" ")[1];
        }
        mTodayView.showTempDate(temp, time);
    }


    /**
     * Same newest-row lookup as getBleTodayTemp, for blood oxygen; with no row the view receives 0
     * and --:--:--.
     */
    private void getTodayBO() {
        Query<FitCloudBO> boQuery = DBHelper.getInstance(context).getFitCloudBODao().queryBuilder()
                .where(FitCloudBODao.Properties.BleMac.eq(bleAddress))
                .where(FitCloudBODao.Properties.Date.eq(currentDate))
                .orderDesc(FitCloudBODao.Properties.Id)
                .limit(1)
                .build();
        Slog.d("查询血氧  " + bleAddress + "  date  " + currentDate);
        List<FitCloudBO> list = boQuery.list();
        int ox = 0;
        String time = "--:--:--";
        if (list != null && list.size() > 0) {
            FitCloudBO fitCloudBO = list.get(0);
            Slog.d("查询血氧  " + fitCloudBO.toString());
            ox = fitCloudBO.getBloodOxygen();
            time = fitCloudBO.getDateTime().split(" ")[1];
        }
        mTodayView.showBODate(ox, time);
    }


    /**
     * Ordering by Steps descending with limit 1 takes the non-history row with the highest count,
     * so among several rows for the day the largest count wins. Activity minutes are set to 0
     * because this path reads none.
     */
    private void getTodayDataFitC() {
        QueryBuilder qb = DBHelper.getInstance(UIUtils.getContext()).getFitCloudStepsDao().queryBuilder();
        List<FitCloudSteps> list = qb.where(FitCloudStepsDao.Properties.Mid.eq(mid))
                .where(FitCloudStepsDao.Properties.BleMac.eq(bleAddress))
                .where(FitCloudStepsDao.Properties.Date.eq(currentDate))
                .where(FitCloudStepsDao.Properties.History.eq(false))
                .orderDesc(FitCloudStepsDao.Properties.Steps)
                .limit(1)
                .build().list();

        if (list != null && list.size() > 0) {
            FitCloudSteps steps = list.get(0);
            Slog.d(" 查询今日数据   " + steps.toString());
            todaySteps = steps.getSteps().intValue();
            todayDistancce = steps.getDistance();
            todayCalories = steps.getCalorie();
            todayActiityMinutes = 0;
        } else {
            todaySteps = 0;
            todayDistancce = 0;
            todayCalories = 0;
            todayActiityMinutes = 0;
        }
    }

    /**
     * platformCode and fireversion are written by the firmware listener and read by the background
     * task it starts. fitCloudBP keeps the last blood-pressure row found by getTodayBP.
     */
    private int platformCode = 0;
    private String fireversion = "";
    private FitCloudBP fitCloudBP;

    /**
     * 获取fit，当前血压
     */
    private void getTodayBP() {
        Slog.d("fit2 bleAddress " + bleAddress);
        Slog.d("fit2 Date " + bleAddress);
        Slog.d("fit2 bleAddress " + currentDate);
        Slog.d("fit2 bleAddress " + bleAddress);
        // Newest pressure row of the day by Id for this member and address; the loop below only
        // logs what was found.
        List<FitCloudBP> listTodayPress = DBHelper.getInstance(UIUtils.getContext()).getFitCloudBPDao().queryBuilder()
                .where(FitCloudBPDao.Properties.Mid.eq(mid))
                .where(FitCloudBPDao.Properties.BleMac.eq(bleAddress))
                .where(FitCloudBPDao.Properties.Date.eq(currentDate))
                .orderDesc(FitCloudBPDao.Properties.Id)
                .limit(1)
                .build()
                .list();
        for (FitCloudBP fitCloudBP1 : listTodayPress) {
            Slog.d("FitcoudBP" + fitCloudBP1.toString());
        }
        // When no row matches, bpLastTime, todaySBP and todayDBP are 0, as the heart rate's are.
        // Time is read as "H:MM" and turned into minutes of the day.
        if (listTodayPress.size() > 0) {
            fitCloudBP = listTodayPress.get(0);
            // getTime must contain a colon: without one, reading the minute part throws
            // ArrayIndexOutOfBoundsException, which resolveSleepTimes does not convert to
            // IllegalArgumentException.
            bpLastTime = resolveSleepTimes(fitCloudBP.getTime());
            todaySBP = fitCloudBP.getEcgSBP();
            todayDBP = fitCloudBP.getEcgDBP();
        } else {
            bpLastTime = 0;
            todaySBP = 0;
            todayDBP = 0;
        }
    }


    /**
     * fitcloud 获取当前心率
     */

    private void getTodayHRFitC() {
        Slog.d("bleAddress  " + bleAddress);
        Slog.d("currentDate  " + currentDate);
        List<FitCloudHR> list = DBHelper.getInstance(context).getFitCloudHRDao().queryBuilder()
                .where(FitCloudHRDao.Properties.Mid.eq(mid))
                .where(FitCloudHRDao.Properties.BleMac.eq(bleAddress))
                .where(FitCloudHRDao.Properties.Date.eq(currentDate))
                .orderDesc(FitCloudHRDao.Properties.Id)
                .limit(1)
                .build().list();

        // With limit 1, size() == 1 is the same as a non-empty result. Seconds are dropped from
        // the time: 21:45:09 gives 21 * 60 + 45 = 1305 minutes.
        if (list != null && list.size() == 1) {
            FitCloudHR heartrate = list.get(0);
            hrBMP = heartrate.getHeartRate();
            String time = heartrate.getDateTime().split(" ")[1];
            hrLastTime = resolveSleepTimes(time);
        } else {
            hrLastTime = 0;
            hrBMP = 0;
        }
    }

    /**
     * fitCloud 获取 运动数据
     */
    private void getFitCAllSportData() {
        // Rows with a negative duration, distance or calorie value are left out by the ge(0)
        // filters; the rest become type 0 rows, newest first by Id, each tagged with deviceType.
        List<FitCloudSport> fitCloudSports = DBHelper.getInstance(context).getFitCloudSportDao().queryBuilder()
                .where(FitCloudSportDao.Properties.BleMac.eq(bleAddress))
                .where(FitCloudSportDao.Properties.Date.eq(currentDate))
                .where(FitCloudSportDao.Properties.Times.ge(0))
                .where(FitCloudSportDao.Properties.Distance.ge(0))
                .where(FitCloudSportDao.Properties.Calories.ge(0))
                .orderDesc(FitCloudSportDao.Properties.Id)
                .build().list();
        if (fitCloudSports != null && fitCloudSports.size() != 0) {
            for (int i = 0; i < fitCloudSports.size(); i++) {
                TodayData todayData = new TodayData();
                todayData.setTodayType(0);
                todayData.setDeviceType(deviceType);
                todayData.setFitCloudSport(fitCloudSports.get(i));
                todayData.setTodayDate(currentDate);
                todayList.add(todayData);
            }
        } else {
            Slog.d("运动数据");
        }
    }

    /**
     * 2503
     */

    private void getTodayData2503() {
        // No ordering is requested, so with several non-history rows the one the database returns
        // first is used. Unlike the bracelet, Alpha and FitCloud variants, this path reads
        // activity minutes from getTime.
        List<Steps2503> list = DBHelper.getInstance(UIUtils.getContext()).get2503StepsDao().queryBuilder()
                .where(Steps2503Dao.Properties.Mid.eq(mid))
                .where(Steps2503Dao.Properties.BleMac.eq(bleAddress))
                .where(Steps2503Dao.Properties.Date.eq(currentDate))
                .where(Steps2503Dao.Properties.History.eq(false))
                .limit(1)
                .build().list();

        if (list != null && list.size() > 0) {
            Steps2503 steps2503 = list.get(0);
            Slog.d("首页步数查询  steps2503 " + steps2503.toString());
            todaySteps = steps2503.getSteps().intValue();
            todayDistancce = steps2503.getDistance();
            todayCalories = steps2503.getCalorie();
            todayActiityMinutes = steps2503.getTime().intValue();
        } else {
            todaySteps = 0;
            todayDistancce = 0;
            todayCalories = 0;
            todayActiityMinutes = 0;
        }
    }


    /**
     * Sessions of the day for the 2503, sorted by the year, month and day columns in descending
     * order and added as type 0 rows tagged with deviceType.
     */
    private void get2503AllSportData() {
        List<Sport2503> sport2503s = DBHelper.getInstance(context).getSport2503Dao().queryBuilder()
                .where(Sport2503Dao.Properties.BleMac.eq(bleAddress))
                .where(Sport2503Dao.Properties.Date.eq(currentDate))
                .orderDesc(Sport2503Dao.Properties.Dateyear)
                .orderDesc(Sport2503Dao.Properties.Datemonth)
                .orderDesc(Sport2503Dao.Properties.Dateday)
                .build().list();
        if (sport2503s != null && sport2503s.size() != 0) {
            for (int i = 0; i < sport2503s.size(); i++) {
                Sport2503 sport = sport2503s.get(i);
                TodayData todayData = new TodayData();
                todayData.setTodayType(0);
                todayData.setDeviceType(deviceType);
                todayData.setSport2503(sport2503s.get(i));
                todayData.setTodayDate(currentDate);
                todayList.add(todayData);
            }
        }
    }

    /**
     * Newest 2503 heart-rate row by Id; the regex [ ] splits on a single space just as the other
     * readers do, and the time part becomes minutes since midnight.
     */
    private void getTodayHR2503() {
        List<HR2503> list = DBHelper.getInstance(context).get2503HrDao().queryBuilder()
                .where(HR2503Dao.Properties.Mid.eq(mid))
                .where(HR2503Dao.Properties.BleMac.eq(bleAddress))
                .where(HR2503Dao.Properties.Date.eq(currentDate))
                .orderDesc(HR2503Dao.Properties.Id)
                .limit(1)
                .build().list();

        if (list != null && list.size() == 1) {
            HR2503 hr2503 = list.get(0);
            hrBMP = hr2503.getHeartRate();
            String time = hr2503.getDateTime().split("[ ]")[1];
            hrLastTime = resolveSleepTimes(time);
        } else {
            hrLastTime = 0;
            hrBMP = 0;
        }
    }


    /**
     * 获取2503睡眠数据
     */
    private void get2503SleepData() {
        Log.d(TAG, "get2503SleepData:  获取2503睡眠 ");
        // The night spans two dates: previous-day rows from 21:00 on and current-day rows with
        // DateHour up to 9, joined in that order so the loop sees the evening before the morning.
        String[] dates = currentDate.split("[-]");
        int updateYear = Integer.valueOf(dates[0]);
        int updateMonth = Integer.valueOf(dates[1]);
        int updateDay = Integer.valueOf(dates[2]);
        int week = Utils.getYearToWeek(currentDate);
        String dateStr = DateTools.arrangeDate(DateTools.getPreDay(updateYear, updateMonth, updateDay));
        List<Sleep2503> arrOfPreDay = DBHelper.getInstance(context).get2503SleepDao().queryBuilder()
                .where(Sleep2503Dao.Properties.Mid.eq(mid))
                .where(Sleep2503Dao.Properties.BleMac.eq(bleAddress))
                .where(Sleep2503Dao.Properties.Date.eq(dateStr))
                .where(Sleep2503Dao.Properties.DateHour.ge(21))
                .build().list();


        List<Sleep2503> arrOfCurDay = DBHelper.getInstance(context).get2503SleepDao().queryBuilder()
                .where(Sleep2503Dao.Properties.Mid.eq(mid))
                .where(Sleep2503Dao.Properties.BleMac.eq(bleAddress))
                .where(Sleep2503Dao.Properties.Date.eq(currentDate))
                .where(Sleep2503Dao.Properties.DateHour.le(9))
                .build().list();


        List<Sleep2503> arrSleeps = new ArrayList<>();

        arrSleeps.addAll(arrOfPreDay);
        arrSleeps.addAll(arrOfCurDay);
        if (arrSleeps.size() > 0) {
            mainList.clear();
            int updateLight = 0;
            int updateDeep = 0;
            int updateSober = 0;
            int preTime = 0; //上一次睡眠数据采集的时间
            int preMode = 0;
            // Each row closes the span since the previous row, and that span is credited to the
            // previous row's mode: 1 light, 2 deep, 0 awake. Trace 23:30 mode 1, 00:30 mode 2,
            // 01:00 mode 0: 00:30 becomes 30 + 1440 = 1470, giving 60 light minutes; 01:00 becomes
            // 1500, giving 30 deep. The first row only sets preTime and adds a 0-minute awake
            // segment.
            for (int i = 0; i < arrSleeps.size(); i++) {
                Sleep2503 sleep = arrSleeps.get(i);
                int mode = sleep.getSleepMode();
                int curTime = sleep.getDateHour().intValue() * 60 + sleep.getDateMin().intValue();
                if (preTime == 0) {
                    preTime = curTime;
                }
                if (curTime < preTime) {
                    //如果当前时间比上次时间小
                    //                 ---------------------------------------------------------------
                    //                      昨天        preTime="23:30"      |        今天         curTime ="00:30"
                    //===============================================================================================
                    curTime += DAY_TOTAL_MIN;
                }
                SleepChart sleepChart = new SleepChart();
                sleepChart.setSleepTimes(curTime - preTime);
                // A previous mode outside 0 to 2 counts in no total, and its segment is added to
                // mainList without a colour.
                if (preMode == 1) {
                    updateLight += curTime - preTime;
                    sleepChart.setSleepStateColor(R.color.piechart_light_color); //浅睡采用橙色
                } else if (preMode == 2) {
                    updateDeep += curTime - preTime;
                    sleepChart.setSleepStateColor(R.color.piechart_deep_color); //深度采用蓝色
                } else if (preMode == 0) {
                    updateSober += curTime - preTime;
                    sleepChart.setSleepStateColor(R.color.piechart_sober_color); //清醒
                }
                mainList.add(sleepChart);
                preTime = curTime;
                preMode = mode;
            }
            // Totals become hours, str_h, minutes; 60 light minutes give 1, str_h, 0.
            if (updateLight > 0) {
                lightTimes = updateLight / 60 + str_h + updateLight % 60;
            } else {
                lightTimes = "0" + str_h + "0";
            }
            if (updateDeep > 0) {
                deepTimes = updateDeep / 60 + str_h + updateDeep % 60;
            } else {
                deepTimes = "0" + str_h + "0";
            }
            if (updateSober > 0) {
                awakeTimeStr = updateSober / 60 + str_h + updateSober % 60;
            } else {
                awakeTimeStr = "0" + str_h + "0";
            }
            //今日的睡眠总时间
            currentTotalTimes = updateLight + updateDeep + updateSober;
            // Here the total includes awake minutes, unlike the D, BLE, WDB and FitCloud paths,
            // where it is light plus deep only.
            totalTimes = currentTotalTimes / 60 + str_h + currentTotalTimes % 60;
            Slog.d("today total time " + totalTimes);


            // Bed and wake times come from the first and last joined rows without zero padding, so
            // 23:05 shows as 23, str_h, 5.
            Sleep2503 startSleep = arrSleeps.get(0);
            Sleep2503 endSleep = arrSleeps.get(arrSleeps.size() - 1);
            bedTiem = startSleep.getDateHour() + str_h + startSleep.getDateMin();
            wakeUpTime = endSleep.getDateHour() + str_h + endSleep.getDateMin();

            // A day summary with light, deep and awake minutes, the current date and its week
            // number is handed to save2503SleepData each time this path finds rows, with upload
            // flag 0 and subsection false.
            Sleep2503 updataSleep = new Sleep2503();
            updataSleep.setBleMac(deviceAddress);
            updataSleep.setMid(mid);
            updataSleep.setUpload(0);
            updataSleep.setSubsection(false);
            updataSleep.setDate(currentDate);//日期
            updataSleep.setDateYear(updateYear);//日期
            updataSleep.setDateMonth(updateMonth);//日期
            updataSleep.setDateWeek(week);
            updataSleep.setDateDay(updateDay);//日期
            updataSleep.setLight(updateLight);//浅睡
            updataSleep.setDeep(updateDeep);//深睡
            updataSleep.setSober(updateSober);
            Log.d(TAG, "get2503SleepData:  汇总数据   " + updataSleep.toString());
            DBHelper.getInstance(UIUtils.getContext()).save2503SleepData(updataSleep);
        } else {
            lightTimes = "0" + str_h + "0";
            deepTimes = "0" + str_h + "0";
            awakeTimeStr = "0" + str_h + "0";
            totalTimes = "0" + str_h + "0";
            bedTiem = "0" + str_h + "0";
            wakeUpTime = "0" + str_h + "0";
        }

    }

    private void set2503SleepChart() {
    }

    /**
     * 获取所有的运动数据
     */
    private void getAllSportData() {
        // The date is split into numbers because Sport rows are matched on DateYear, DateMonth and
        // DateDay rather than a date string; trim guards against spaces around the parts. No
        // address or member filter applies.
        String[] dates = currentDate.split("-");
        int year = Integer.valueOf(dates[0].trim());
        int month = Integer.valueOf(dates[1].trim());
        int day = Integer.valueOf(dates[2].trim());
        List<Sport> sports = DBHelper.getInstance(context).getSportDao().queryBuilder().
                where(SportDao.Properties.DateYear.eq(year), SportDao.Properties.DateMonth.eq(month), SportDao.Properties.DateDay.eq(day)).
                build().list();
        if (sports != null && sports.size() != 0) {
            for (int i = 0; i < sports.size(); i++) {
                TodayData todayData = new TodayData();
                todayData.setTodayType(0);
                todayData.setDeviceType(deviceType);
                todayData.setSport(sports.get(i));
                todayData.setTodayDate(currentDate);
                todayList.add(todayData);
            }
        }
    }

    /**
     * Clears todayList before adding, then reads GPS sessions when the bound device reports GPS
     * support and plain sessions otherwise, newest first by Id; swim sessions of the day are
     * appended after either kind.
     */
    private void getBleAllSportData() {
        todayList.clear();
        if (preferencesHelper.isBleDeviceSupportGPS()) {
            List<BleGPSSport> gpsSports = DBHelper.getInstance(context).getBleGPSSportDao().queryBuilder().where(BleGPSSportDao.Properties.BleMac.eq(bleAddress), BleGPSSportDao.Properties.Date.eq(currentDate)).orderDesc(BleGPSSportDao.Properties.Id).build().list();
            if (gpsSports != null && gpsSports.size() != 0) {
                for (int i = 0; i < gpsSports.size(); i++) {
                    TodayData todayData = new TodayData();
                    todayData.setTodayType(0);
                    todayData.setDeviceType(deviceType);
                    todayData.setBleGPSSport(gpsSports.get(i));
                    todayData.setTodayDate(currentDate);
                    todayList.add(todayData);
                }
            }
        } else {
            List<BleSport> sports = DBHelper.getInstance(context).getBleSportDao().queryBuilder().where(BleSportDao.Properties.BleMac.eq(bleAddress), BleSportDao.Properties.Date.eq(currentDate)).orderDesc(BleSportDao.Properties.Id).build().list();
            if (sports != null && sports.size() != 0) {
                for (int i = 0; i < sports.size(); i++) {
                    TodayData todayData = new TodayData();
                    todayData.setTodayType(0);
                    todayData.setDeviceType(deviceType);
                    todayData.setBleSport(sports.get(i));
                    todayData.setTodayDate(currentDate);
                    todayList.add(todayData);
                }
            }
        }

        List<BleSwim> bleSwims = DBHelper.getInstance(context).getBleSwimDao().queryBuilder()
                .where(BleSwimDao.Properties.BleMac.eq(bleAddress)
                        , BleSwimDao.Properties.Date.eq(currentDate))
                .build().list();
        if (bleSwims != null && bleSwims.size() != 0) {
            for (int i = 0; i < bleSwims.size(); i++) {
                TodayData todayData = new TodayData();
                todayData.setTodayType(0);
                todayData.setDeviceType(deviceType);
                todayData.setBleSwim(bleSwims.get(i));
                todayData.setTodayDate(currentDate);
                todayList.add(todayData);
            }
        }
    }

    /**
     * 获取所有的运动数据  Alpha版本
     */
    private void getAlphaAllSportData() {
        // Alpha sessions for this address and date, newest first by Id, each added as a type 0 row
        // tagged with deviceType.
        List<AlphaSport> sports = DBHelper.getInstance(context).getAlphaSportDao().queryBuilder()
                .where(AlphaSportDao.Properties.BleMac.eq(bleAddress)
                        , AlphaSportDao.Properties.Date.eq(currentDate))
                .orderDesc(AlphaSportDao.Properties.Id)
                .build().list();
        if (sports != null && sports.size() != 0) {
            for (int i = 0; i < sports.size(); i++) {
                TodayData todayData = new TodayData();
                todayData.setTodayType(0);
                todayData.setDeviceType(deviceType);
                todayData.setAlphaSport(sports.get(i));
                todayData.setTodayDate(currentDate);
                todayList.add(todayData);
            }
        }
    }

    /**
     * 获取所有的运动数据  WDB版本
     */
    private void getWdbAllSportData() {
        // WDB sessions for this address and date, newest first by Id, each wrapped in a type 0 row
        // tagged with deviceType.
        List<WdbSport> sports = DBHelper.getInstance(context).getWdbSportDao().queryBuilder()
                .where(WdbSportDao.Properties.BleMac.eq(bleAddress)
                        , WdbSportDao.Properties.Date.eq(currentDate))
                .orderDesc(WdbSportDao.Properties.Id)
                .build().list();
        for (int i = 0; i < sports.size(); i++) {
            TodayData todayData = new TodayData();
            todayData.setTodayType(0);
            todayData.setDeviceType(deviceType);
            todayData.setWdbSport(sports.get(i));
            todayData.setTodayDate(currentDate);
            todayList.add(todayData);
        }
    }

    /**
     * @description 获取当前的运动数据 WDB
     */

    private void getTodayDataWDB() {
        // This path resolves its own address, the MTK one only for the watch type, and stores it
        // in deviceAddress rather than using bleAddress.
        if (deviceType == Constants.DEVICE_TYPE_WATCH) {
            deviceAddress = preferencesHelper.getDeviceAddressMTK();
        } else {
            deviceAddress = preferencesHelper.getDeviceAddress();
        }
        //只取当天非分段的汇总数据
        List<WdbSteps> wdbSteps = DBHelper.getInstance(UIUtils.getContext()).getWdbStepDao().queryBuilder()
                .where(WdbStepsDao.Properties.Mid.eq(mid))
                .where(WdbStepsDao.Properties.BleMac.eq(deviceAddress))
                .where(WdbStepsDao.Properties.Date.eq(currentDate))
                .where(WdbStepsDao.Properties.Subsection.eq(false))
                .limit(1)
                .build().list();

        // Only the non-subsection day summary counts; todayActiityMinutes is written only when no
        // row is found.
        if (wdbSteps != null && wdbSteps.size() == 1) {
            WdbSteps steps = wdbSteps.get(0);
            todaySteps = steps.getSteps().intValue();
            todayDistancce = steps.getDistance();
            todayCalories = steps.getCalorie();
        } else {
            todaySteps = 0;
            todayDistancce = 0;
            todayCalories = 0;
            todayActiityMinutes = 0;
        }
    }

    /**
     * Newest WDB heart rate of the day; its time part becomes minutes since midnight, so 06:30:00
     * gives 390.
     */
    private void getTodayHRWDB() {
        List<WdbHeartRate> wdbHeartRates = DBHelper.getInstance(context).getWdbHRDao().queryBuilder()
                .where(WdbHeartRateDao.Properties.Mid.eq(mid))
                .where(WdbHeartRateDao.Properties.BleMac.eq(bleAddress))
                .where(WdbHeartRateDao.Properties.Date.eq(currentDate))
                .orderDesc(WdbHeartRateDao.Properties.Id)
                .limit(1)
                .build().list();

        if (wdbHeartRates != null && wdbHeartRates.size() == 1) {

            WdbHeartRate heartrate = wdbHeartRates.get(0);

            hrBMP = heartrate.getHeartRate();

            String time = heartrate.getDateTime().split(" ")[1];
            hrLastTime = resolveSleepTimes(time);

        } else {
            hrLastTime = 0;
            hrBMP = 0;
        }
    }

    /*
    获取WDB手表的睡眠数据
     */
    private void getSleepDayDataWDB() {
        // Night window: previous-day segment rows with DateHour from 22 to 24 and current-day ones
        // from 0 to 21, both bounds inclusive, each sorted by hour and joined evening first.
        List<WdbSleep> mainSleepWdb = new ArrayList<>();
        List<WdbSleep> mainSleeplWdbList = DBHelper.getInstance(context).getWdbSleepDao().queryBuilder()
                .where(WdbSleepDao.Properties.Mid.eq(mid))
                .where(WdbSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(WdbSleepDao.Properties.Date.eq(Utils.getSubtractDay(currentDate)))
                .where(WdbSleepDao.Properties.DateHour.between(22, 24))
                .where(WdbSleepDao.Properties.Subsection.eq(true))
                .orderAsc(WdbSleepDao.Properties.DateHour)
                .build().list();

        mainSleepWdb.addAll(mainSleeplWdbList);

        List<WdbSleep> wakeSleepList = DBHelper.getInstance(context).getWdbSleepDao().queryBuilder()
                .where(WdbSleepDao.Properties.Mid.eq(mid))
                .where(WdbSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(WdbSleepDao.Properties.Date.eq(currentDate))
                .where(WdbSleepDao.Properties.DateHour.between(0, 21))
                .where(WdbSleepDao.Properties.Subsection.eq(true))
                .orderAsc(WdbSleepDao.Properties.DateHour)
                .build().list();

        mainSleepWdb.addAll(wakeSleepList);

        // Chart segments are built from the joined rows before the totals below are counted.
        setSleepChartDataWDB(mainSleepWdb);
        int lightTimeLong = 0;
        int deepTimeLong = 0;
        // Each segment row stands for 10 minutes: mode 2 adds to deep, mode 1 to light, mode 0 to
        // nothing. Six light and three deep rows give 60 and 30 minutes, shown as 1, str_h, 0 and
        // 0, str_h, 30, with a total of 90.
        for (WdbSleep wdbSleep : mainSleepWdb) {

            int mode = wdbSleep.getSleepMode();
            switch (mode) {
                case 2:
                    deepTimeLong += 10;
                    break;
                case 0:
                    break;

                case 1:
                    lightTimeLong += 10;
                    break;
            }
        }

        if (lightTimeLong > 0) {
            lightTimes = lightTimeLong / 60 + str_h + lightTimeLong % 60;
        } else {
            lightTimes = "0" + str_h + "0";
        }
        if (deepTimeLong > 0) {
            deepTimes = deepTimeLong / 60 + str_h + deepTimeLong % 60;
        } else {
            deepTimes = "0" + str_h + "0";
        }
        // The total here is light plus deep; awake rows are not counted.
        currentTotalTimes = lightTimeLong + deepTimeLong;
        totalTimes = currentTotalTimes / 60 + str_h + currentTotalTimes % 60;
    }

    /**
     * Each segment lasts from a row to the next row and takes the first row's mode colour; the
     * last row has no successor and adds nothing. From 23:50 (1430) to 00:10 (10), the next time
     * becomes 1450 and the segment is 20 minutes. The grey remainder goes to arrSleepCharts only.
     */
    private void setSleepChartDataWDB(List<WdbSleep> mainSleeplWdbList) {
        for (int i = 0; i < mainSleeplWdbList.size(); i++) {
            WdbSleep sleep = mainSleeplWdbList.get(i);
            int curTime = sleep.getDateHour().intValue() * 60 + sleep.getDateMin().intValue();
            if (i != mainSleeplWdbList.size() - 1) {
                WdbSleep nextSleep = mainSleeplWdbList.get(i + 1);
                int nextTime = nextSleep.getDateHour().intValue() * 60 + nextSleep.getDateMin().intValue();
                if (curTime > nextTime) {
                    nextTime += DAY_TOTAL_MIN;
                }
                int sleepTime = nextTime - curTime;
                SleepChart sleepChart = new SleepChart();
                sleepChart.setSleepTimes(sleepTime);
                int mode = sleep.getSleepMode();
                switch (mode) {
                    case 0:
                        sleepChart.setSleepStateColor(R.color.piechart_sober_color);
                        break;
                    case 1:
                        sleepChart.setSleepStateColor(R.color.piechart_light_color);
                        break;
                    case 2:
                        sleepChart.setSleepStateColor(R.color.piechart_deep_color);
                        break;
                }
                mainList.add(sleepChart);
                arrSleepCharts.add(sleepChart);
            }
        }
        SleepChart sleepChart = new SleepChart();
        sleepChart.setSleepTimes(DAY_TOTAL_MIN - currentTotalTimes);
        sleepChart.setSleepStateColor(R.color.piechart_without_color); //未有数据为灰色
        arrSleepCharts.add(sleepChart);
    }

    /**
     * 获取睡眠数据
     */

    public void getTodaySleep() {
        // Watch and 2503 sleep is stored under the MTK address and everything else under the plain
        // address, so deviceAddress is resolved again on each read.
        if (deviceType == Constants.DEVICE_TYPE_WATCH || deviceType == Constants.DEVICE_TYPE_2503) {
            deviceAddress = preferencesHelper.getDeviceAddressMTK();
        } else {
            deviceAddress = preferencesHelper.getDeviceAddress();
        }
        // The version is read here as well: the MTK2503 stores it when its first sync answers.
        version = PreferencesUtils.getFloat(UIUtils.getContext(), "device_version");
        // FitCloud, Fundo, UET and WDB each have their own table; any other device type falls
        // through to the protocol version. The 2503 check is an exact float equality, so only that
        // stored value selects it; values below PROTOCOL_VERSION_D take the C path and the rest
        // the D path.
        if (deviceType == Constants.DEVICE_TYPE_FITCLOUD) {
            getFitcSleepData();
        } else if (deviceType == Constants.DEVICE_TYPE_FUNDO) {
            getSleepDayDataBLE();
        } else if (deviceType == Constants.DEVICE_TYPE_UET) {
            getSleepDayDataUET();
        } else if (deviceType == Constants.DEVICE_TYPE_WDB) {
            getSleepDayDataWDB();
        } else {
            if (version == Constants.PROTOCOL_VERSION_2503) {
                get2503SleepData();
            } else if (version < Constants.PROTOCOL_VERSION_D) {
                getSleepDayDataC();
            } else {
                getSleepDayDataD();
            }
        }
    }


    /*
     *fitcloud 获取睡眠数据
     */
    private void getFitcSleepData() {
        // Totals come from the day summary rows and the chart from the segment rows; the two
        // queries are independent, so one can be empty while the other is not.
        int lightTime = 0;
        int deepTime = 0;
        int soberTime = 0;

        List<FitCloudSleep> fitCSleeps = DBHelper.getInstance(context).getFitCloudSleepDao().queryBuilder()
                .where(FitCloudSleepDao.Properties.Mid.eq(mid))
                .where(FitCloudSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(FitCloudSleepDao.Properties.Date.eq(currentDate))
                .where(FitCloudSleepDao.Properties.Subsection.eq(false))
                .build().list();

        Slog.d("查询总分段睡眠数据  list " + fitCSleeps.size() + " deviceAddress  " + deviceAddress + "  currentDate " + currentDate + "  mid " + mid);

        // All summary rows of the day are added up, with a null sober value counted as zero. Total
        // sleep is light plus deep. Each sum is passed to DateTools.secToTime and its colons are
        // replaced by str_h.
        if (fitCSleeps != null && fitCSleeps.size() > 0) {
            for (int i = 0; i < fitCSleeps.size(); i++) {
                FitCloudSleep bleSleep = fitCSleeps.get(i);
                lightTime += bleSleep.getLight();
                deepTime += bleSleep.getDeep();
                if (bleSleep.getSober() != null) {
                    soberTime += bleSleep.getSober();
                }
            }
            currentTotalTimes = lightTime + deepTime;
            Slog.d("--  light " + lightTime);
            Slog.d("--  deep " + deepTime);
            Slog.d("--  sober " + soberTime);
            lightTimes = DateTools.secToTime(lightTime).replace(":", str_h);
            deepTimes = DateTools.secToTime(deepTime).replace(":", str_h);
            // wakeUpTime briefly holds the sober duration; the segment block below always replaces
            // it, either with a clock time or with the zero form.
            wakeUpTime = DateTools.secToTime(soberTime).replace(":", str_h);
            totalTimes = DateTools.secToTime(currentTotalTimes).replace(":", str_h);
        } else {
            lightTimes = "0" + str_h + "0";
            deepTimes = "0" + str_h + "0";
            // The empty total uses spaces around str_h and a trailing space, unlike the other zero
            // strings.
            totalTimes = "0" + " " + str_h + " " + "0" + " ";
            wakeUpTime = "0" + str_h + "0";
        }

        // Segments come from hours 20 to 24 of the previous day and 0 to 9 of the current day,
        // bounds inclusive, previous day first; no order is requested within either query.
        List<FitCloudSleep> mainSleeplFitCList = DBHelper.getInstance(context).getFitCloudSleepDao().queryBuilder()
                .where(FitCloudSleepDao.Properties.Mid.eq(mid))
                .where(FitCloudSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(FitCloudSleepDao.Properties.Date.eq(Utils.getSubtractDay(currentDate)))
                .where(FitCloudSleepDao.Properties.DateHour.between(20, 24))
                .where(FitCloudSleepDao.Properties.Subsection.eq(true))
                .build().list();
        List<FitCloudSleep> wakeSleepList = DBHelper.getInstance(context).getFitCloudSleepDao().queryBuilder()
                .where(FitCloudSleepDao.Properties.Mid.eq(mid))
                .where(FitCloudSleepDao.Properties.BleMac.eq(deviceAddress))
                .where(FitCloudSleepDao.Properties.Date.eq(currentDate))
                .where(FitCloudSleepDao.Properties.DateHour.between(0, 9))
                .where(FitCloudSleepDao.Properties.Subsection.eq(true))
                .build().list();
        mainSleeplFitCList.addAll(wakeSleepList);
        Slog.d("查询分段睡眠数据  wakelist " + wakeSleepList.size());
        if (mainSleeplFitCList.size() > 0) {
            FitCloudSleep startBleSleep = mainSleeplFitCList.get(0);
            FitCloudSleep endBleSleep = mainSleeplFitCList.get(mainSleeplFitCList.size() - 1);

            // Bed and wake times pad both hour and minute to two digits, so 7:05 shows as 07,
            // str_h, 05.
            String dateStart = startBleSleep.getDateHour() >= 10 ? "" + startBleSleep.getDateHour() : "0" + startBleSleep.getDateHour();
            String timeStart = startBleSleep.getDateMin() >= 10 ? "" + startBleSleep.getDateMin() : "0" + startBleSleep.getDateMin();
            String dateEnd = endBleSleep.getDateHour() >= 10 ? "" + endBleSleep.getDateHour() : "0" + endBleSleep.getDateHour();
            String timeEnd = endBleSleep.getDateMin() >= 10 ? "" + endBleSleep.getDateMin() : "0" + endBleSleep.getDateMin();
            bedTiem = dateStart + str_h + timeStart;
            wakeUpTime = dateEnd + str_h + timeEnd;

            //按序存放睡眠数据
            awakeTime = 0;
            firstTime = -1;
            // Mode 3 opens an awake stretch and the next other mode closes it. A stretch from
            // 02:10 to 02:40 adds 160 - 130 = 30 minutes; one crossing midnight, such as 23:50 to
            // 00:10, gives lastTime below firstTime and adds nothing. A second mode 3 row before a
            // close moves the start later.
            for (int i = 0; i < mainSleeplFitCList.size(); i++) {
                FitCloudSleep bleSleep = mainSleeplFitCList.get(i);
                int mode = bleSleep.getSleepMode();
                if (mode == 3) {
                    firstTime = bleSleep.getDateHour() * 60 + bleSleep.getDateMin();
                } else {
                    lastTime = bleSleep.getDateHour() * 60 + bleSleep.getDateMin();
                    if (firstTime != -1) {
                        if (lastTime > firstTime) {
                            awakeTime = awakeTime + (lastTime - firstTime);
                        }
                        firstTime = -1;
                    }
                }
            }

            // awakeTime counts minutes, so it is multiplied by 60 before going through the same
            // secToTime formatting as the summary sums.
            awakeTimeStr = DateTools.secToTime(awakeTime * 60).replace(":", str_h);
            setSleepChartDataFitC(mainSleeplFitCList);
        } else {
            bedTiem = "0" + str_h + "0";
            wakeUpTime = "0" + str_h + "0";
            awakeTimeStr = "0" + str_h + "0";

        }

    }

    /**
     * C睡眠数据
     */
    private void getSleepDayDataC() {
        int lightTimeLong = 0;
        int deepTimeLong = 0;
        int totalTimeLong = 0;
        int soberTimeLong = 0;

        List<SleepC> sleepDay = DBHelper.getInstance(context).getSleepCDao().queryBuilder()
                .where(SleepCDao.Properties.Mid.eq(mid))
                .where(SleepCDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepCDao.Properties.Date.eq(currentDate))
                .where(SleepCDao.Properties.Subsection.eq(false))
                .build().list();

        // Every summary row adds its time to the bucket of its quality, 0 awake, 1 light, 2 deep,
        // and to the total whatever the quality. Sums are divided by 60 before display: a light
        // sum of 5400 becomes 90 and shows as 1, str_h, 30.
        if (sleepDay != null && sleepDay.size() != 0) {
            for (int i = 0; i < sleepDay.size(); i++) {
                int sleepTime = sleepDay.get(i).getTime();
                int sleepType = sleepDay.get(i).getQuality();
                switch (sleepType) {
                    case 0:
                        soberTimeLong += sleepTime;
                        break;
                    case 1:
                        lightTimeLong += sleepTime;
                        break;
                    case 2:
                        deepTimeLong += sleepTime;
                        break;
                }
                totalTimeLong += sleepTime;
            }
            currentLightTimes = lightTimeLong / 60;
            currentDeepTimes = deepTimeLong / 60;
            currentTotalTimes = totalTimeLong / 60;
            currentAwakeTime = soberTimeLong / 60;
            // The C chart gets just a light and a deep slice, with no grey remainder and no awake
            // slice.
            setSleepChartDataC(currentLightTimes, currentDeepTimes);
            lightTimes = currentLightTimes / 60 + str_h + currentLightTimes % 60;
            deepTimes = currentDeepTimes / 60 + str_h + currentDeepTimes % 60;
            totalTimes = currentTotalTimes / 60 + str_h + currentTotalTimes % 60;
            awakeTimeStr = currentAwakeTime / 60 + str_h + currentAwakeTime % 60;
        } else {
            currentLightTimes = 0;
            currentDeepTimes = 0;
            currentTotalTimes = 0;
            lightTimes = "0" + str_h + "0";
            deepTimes = "0" + str_h + "0";
            totalTimes = "0" + str_h + "0";
            awakeTimeStr = "0" + str_h + "0";
        }
    }

    /**
     * Uses the same successor-based segment lengths as the other builders, but FitCloud modes map
     * differently: 1 is deep, 2 light, 3 awake. totalSleep turns 1 at the first light or deep
     * segment; a mode outside 1 to 3 adds a segment with no colour.
     */
    private void setSleepChartDataFitC(List<FitCloudSleep> mainSleeplFitCList) {
        int totalSleep = 0;
        for (int i = 0; i < mainSleeplFitCList.size(); i++) {
            FitCloudSleep sleep = mainSleeplFitCList.get(i);
            int curTime = sleep.getDateHour().intValue() * 60 + sleep.getDateMin().intValue();
            if (i != mainSleeplFitCList.size() - 1) {
                FitCloudSleep nextSleep = mainSleeplFitCList.get(i + 1);
                int nextTime = nextSleep.getDateHour().intValue() * 60 + nextSleep.getDateMin().intValue();
                if (curTime > nextTime) {
                    nextTime += DAY_TOTAL_MIN;
                }
                int sleepTime = nextTime - curTime;
                SleepChart sleepChart = new SleepChart();
                sleepChart.setSleepTimes(sleepTime);
                int mode = sleep.getSleepMode();
                switch (mode) {
                    case 1:
                        sleepChart.setSleepStateColor(R.color.piechart_deep_color);
                        totalSleep = 1;
                        break;
                    case 2:
                        sleepChart.setSleepStateColor(R.color.piechart_light_color);
                        totalSleep = 1;
                        break;
                    case 3:
                        // 入睡前的清醒段不计入图表
                        if (totalSleep == 0 && Utils.getApplicationUIVersion() == Constants.UI_VERSION_FITCLOUD) {
                            continue;
                        }
                        sleepChart.setSleepStateColor(R.color.piechart_sober_color);
                        break;
                }
                mainList.add(sleepChart);
                arrSleepCharts.add(sleepChart);
            }
        }
        SleepChart sleepChart = new SleepChart();
        sleepChart.setSleepTimes(DAY_TOTAL_MIN - currentTotalTimes);
        sleepChart.setSleepStateColor(R.color.piechart_without_color); //未有数据为灰色
        arrSleepCharts.add(sleepChart);
    }

    /**
     * Adds one light and one deep slice, sized in minutes, to both chart lists; the parameters
     * shadow the lightTimes and deepTimes string fields.
     */
    private void setSleepChartDataC(int lightTimes, int deepTimes) {

        SleepChart shallowSleep = new SleepChart();
        SleepChart deepSleep = new SleepChart();

        shallowSleep.setSleepTimes(lightTimes);
        shallowSleep.setSleepStateColor(R.color.piechart_light_color);//橙色为浅睡眠
        deepSleep.setSleepTimes(deepTimes);
        deepSleep.setSleepStateColor(R.color.piechart_deep_color); //深睡眠为蓝色

        mainList.add(shallowSleep);
        mainList.add(deepSleep);
        arrSleepCharts.add(shallowSleep);
        arrSleepCharts.add(deepSleep);
    }

    /**
     * Daily totals come from the summary row, whose light and deep values are H:MM strings: 6:45
     * and 1:20 become 405 and 80, so the total is 485 and shows as 8, str_h, 5.
     */
    private void getSleepDayDataD() {
        int lightTimeLong = 0;
        int deepTimeLong = 0;
        /**************睡眠所有数据****************************************************/
        List<Sleep> sleepDay = DBHelper.getInstance(context).getSleepDao().queryBuilder()
                .where(SleepDao.Properties.Mid.eq(mid))
                .where(SleepDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepDao.Properties.Date.eq(currentDate))
                .where(SleepDao.Properties.Subsection.eq(false))
                .limit(1)
                .build().list();

        if (sleepDay != null && sleepDay.size() == 1) {
            Sleep sleepBeanBLE = sleepDay.get(0);
            String light = sleepBeanBLE.getLight();
            String deep = sleepBeanBLE.getDeep();
            lightTimeLong = resolveSleepTimes(light);
            deepTimeLong = resolveSleepTimes(deep);
            currentTotalTimes = lightTimeLong + deepTimeLong;
            lightTimes = lightTimeLong / 60 + str_h + lightTimeLong % 60;
            deepTimes = deepTimeLong / 60 + str_h + deepTimeLong % 60;
            totalTimes = currentTotalTimes / 60 + str_h + currentTotalTimes % 60;
        } else {
            lightTimes = "0" + str_h + "0";
            deepTimes = "0" + str_h + "0";
            totalTimes = "0" + str_h + "0";
        }
        List<Sleep> sleepdatas = DBHelper.getInstance(context).getSleepDao().queryBuilder()
                .where(SleepDao.Properties.Mid.eq(mid))
                .where(SleepDao.Properties.BleMac.eq(deviceAddress))
                .where(SleepDao.Properties.Date.eq(currentDate))
                .where(SleepDao.Properties.Subsection.eq(true))
                .build().list();

        // Segments use mode 0 for awake: an awake row at 02:10 followed by a sleep row at 02:40
        // adds 160 - 130 = 30 minutes to awakeTime.
        if (sleepdatas != null && sleepdatas.size() > 0) {
            awakeTime = 0;
            firstTime = -1;
            for (int i = 0; i < sleepdatas.size(); i++) {
                Sleep sleepBeanBLE = sleepdatas.get(i);
                int type = sleepBeanBLE.getMode();
                if (type != 0) {
                    // The bed time is written only while bedTiem is null or empty; otherwise the
                    // value already held is kept.
                    if (UtilTools.isNullOrEmpty(bedTiem)) {
                        String dateStart = "" + sleepBeanBLE.getDateHour();
                        String timeStart = sleepBeanBLE.getDateMin() >= 10 ? "" + sleepBeanBLE.getDateMin() : "0" + sleepBeanBLE.getDateMin();
                        //睡眠开始时间
                        bedTiem = dateStart + str_h + timeStart;
                    }
                }
                // The last segment's time becomes the wake time. The minute is zero-padded below
                // 10 and the hour is not padded.
                if (i == (sleepdatas.size() - 1)) {
                    String dateEnd = "" + sleepBeanBLE.getDateHour();
                    String timeEnd = sleepBeanBLE.getDateMin() >= 10 ? "" + sleepBeanBLE.getDateMin() : "0" + sleepBeanBLE.getDateMin();
                    //睡眠结束时间
                    wakeUpTime = dateEnd + str_h + timeEnd;
                }

                int dateHour = sleepBeanBLE.getDateHour();
                int dateMin = sleepBeanBLE.getDateMin();
                if (type != 0) {
                    lastTime = dateHour * 60 + dateMin;
                    if (firstTime != -1) {
                        awakeTime = awakeTime + (lastTime - firstTime);
                        firstTime = -1;
                    }
                } else {
                    firstTime = dateHour * 60 + dateMin;
                }
            }
            awakeTimeStr = awakeTime / 60 + str_h + awakeTime % 60;
            setSleepChartDataD(sleepdatas);
        } else {
            bedTiem = "0" + str_h + "0";
            wakeUpTime = "0" + str_h + "0";
            awakeTimeStr = "0" + str_h + "0";
        }
    }

    /**
     * Builds mainList segments from consecutive rows in the manner of setSleepChartDataD, but adds
     * nothing to arrSleepCharts and no grey remainder.
     */
    private void setmainSleep2502D(List<Sleep> sleeplList) {
        for (int i = 0; i < sleeplList.size(); i++) {
            Sleep sleep = sleeplList.get(i);
            int curTime = sleep.getDateHour().intValue() * 60 + sleep.getDateMin().intValue();
            if (i != sleeplList.size() - 1) {
                Sleep nextSleep = sleeplList.get(i + 1);
                int nextTime = nextSleep.getDateHour().intValue() * 60 + nextSleep.getDateMin().intValue();
                int sleepTime = nextTime - curTime;
                SleepChart sleepChart = new SleepChart();
                sleepChart.setSleepTimes(sleepTime);
                int mode = sleep.getMode();
                switch (mode) {
                    case 0:
                        sleepChart.setSleepStateColor(R.color.piechart_sober_color);
                        break;
                    case 1:
                        sleepChart.setSleepStateColor(R.color.piechart_light_color);
                        break;
                    case 2:
                        sleepChart.setSleepStateColor(R.color.piechart_deep_color);
                        break;
                }
                mainList.add(sleepChart);
            }
        }
    }

    /**
     * Segment lengths run from each row to the next, adding 1440 when the next row lies after
     * midnight; colours follow the D modes 0 awake, 1 light, 2 deep. The grey remainder is 1440
     * minus currentTotalTimes, so 485 minutes asleep leaves 955.
     */
    private void setSleepChartDataD(List<Sleep> dayList) {
        for (int i = 0; i < dayList.size(); i++) {
            Sleep sleep = dayList.get(i);
            int curTime = sleep.getDateHour().intValue() * 60 + sleep.getDateMin().intValue();
            if (i != dayList.size() - 1) {
                Sleep nextSleep = dayList.get(i + 1);
                int nextTime = nextSleep.getDateHour().intValue() * 60 + nextSleep.getDateMin().intValue();
                if (curTime > nextTime) {
                    nextTime += DAY_TOTAL_MIN;
                }
                int sleepTime = nextTime - curTime;
                SleepChart sleepChart = new SleepChart();
                sleepChart.setSleepTimes(sleepTime);
                int mode = sleep.getMode();
                switch (mode) {
                    case 0:
                        sleepChart.setSleepStateColor(R.color.piechart_sober_color);
                        break;
                    case 1:
                        sleepChart.setSleepStateColor(R.color.piechart_light_color);
                        break;
                    case 2:
                        sleepChart.setSleepStateColor(R.color.piechart_deep_color);
                        break;
                }
                mainList.add(sleepChart);
                arrSleepCharts.add(sleepChart);
            }
        }
        SleepChart sleepChart = new SleepChart();
        sleepChart.setSleepTimes(DAY_TOTAL_MIN - currentTotalTimes);
        sleepChart.setSleepStateColor(R.color.piechart_without_color); //未有数据为灰色
        arrSleepCharts.add(sleepChart);
    }

    /*
    获取bleMain手表的睡眠数据
     */
    private void getSleepDayDataBLE() {
        // Both queries use the previous date from Utils.getSubtractDay, so the night shown on a
        // day is read from rows stored under the day before. Summary light and deep are numeric
        // minutes here, not H:MM strings.
        int lightTimeLong = 0;
        int deepTimeLong = 0;
        /**************睡眠所有数据****************************************************/
        List<BLESleep> sleepDay = DBHelper.getInstance(context).getBleSleepDao().queryBuilder()
                .where(BLESleepDao.Properties.Mid.eq(mid))
                .where(BLESleepDao.Properties.BleMac.eq(deviceAddress))
                .where(BLESleepDao.Properties.Date.eq(Utils.getSubtractDay(currentDate)))
                .where(BLESleepDao.Properties.Subsection.eq(false))
                .limit(1)
                .build().list();

        if (sleepDay != null && sleepDay.size() == 1) {
            BLESleep sleepBeanBLE = sleepDay.get(0);
            lightTimeLong = sleepBeanBLE.getLight().intValue();
            deepTimeLong = sleepBeanBLE.getDeep().intValue();
            currentTotalTimes = lightTimeLong + deepTimeLong;
            lightTimes = lightTimeLong / 60 + str_h + lightTimeLong % 60;
            deepTimes = deepTimeLong / 60 + str_h + deepTimeLong % 60;
            totalTimes = currentTotalTimes / 60 + str_h + currentTotalTimes % 60;
        } else {
            lightTimes = "0" + str_h + "0";
            deepTimes = "0" + str_h + "0";
            totalTimes = "0" + str_h + "0";
        }
        List<BLESleep> sleepdatas = DBHelper.getInstance(context).getBleSleepDao().queryBuilder()
                .where(BLESleepDao.Properties.Mid.eq(mid))
                .where(BLESleepDao.Properties.BleMac.eq(deviceAddress))
                .where(BLESleepDao.Properties.Date.eq(Utils.getSubtractDay(currentDate)))
                .where(BLESleepDao.Properties.Subsection.eq(true))
                .build().list();

        // Bed and wake times are the first and last segment rows, with hour and minute padded to
        // two digits.
        if (sleepdatas != null && sleepdatas.size() > 0) {
            BLESleep startBleSleep = sleepdatas.get(0);
            BLESleep endBleSleep = sleepdatas.get(sleepdatas.size() - 1);
            String dateStart = startBleSleep.getDateHour() >= 10 ? "" + startBleSleep.getDateHour() : "0" + startBleSleep.getDateHour();
            String timeStart = startBleSleep.getDateMin() >= 10 ? "" + startBleSleep.getDateMin() : "0" + startBleSleep.getDateMin();
            String dateEnd = endBleSleep.getDateHour() >= 10 ? "" + endBleSleep.getDateHour() : "0" + endBleSleep.getDateHour();
            String timeEnd = endBleSleep.getDateMin() >= 10 ? "" + endBleSleep.getDateMin() : "0" + endBleSleep.getDateMin();
            bedTiem = dateStart + str_h + timeStart;
            wakeUpTime = dateEnd + str_h + timeEnd;

            //按序存放睡眠数据
            awakeTime = 0;
            firstTime = -1;
            // Mode 0 opens an awake stretch and the next other mode closes it, counting only when
            // the close is later than the open, so a stretch across midnight adds nothing.
            for (int i = 0; i < sleepdatas.size(); i++) {
                BLESleep bleSleep = sleepdatas.get(i);
                int mode = bleSleep.getSleepMode();

                if (mode == 0) {
                    firstTime = bleSleep.getDateHour() * 60 + bleSleep.getDateMin();
                } else {
                    lastTime = bleSleep.getDateHour() * 60 + bleSleep.getDateMin();
                    if (firstTime != -1) {
                        if (lastTime > firstTime) {
                            awakeTime = awakeTime + (lastTime - firstTime);
                        }
                        firstTime = -1;
                    }
                }
            }
            awakeTimeStr = awakeTime / 60 + str_h + awakeTime % 60;
            setSleepChartDataBLE(sleepdatas);
        } else {
            bedTiem = "0" + str_h + "0";
            wakeUpTime = "0" + str_h + "0";
            awakeTimeStr = "0" + str_h + "0";
        }

    }

    /**
     * Same layout as setSleepChartDataD using BLE sleep modes: each row's colour spans until the
     * next row, with midnight unwrapped, and the grey remainder goes to arrSleepCharts.
     */
    private void setSleepChartDataBLE(List<BLESleep> dayList) {
        for (int i = 0; i < dayList.size(); i++) {
            BLESleep sleep = dayList.get(i);
            int curTime = sleep.getDateHour().intValue() * 60 + sleep.getDateMin().intValue();
            if (i != dayList.size() - 1) {
                BLESleep nextSleep = dayList.get(i + 1);
                int nextTime = nextSleep.getDateHour().intValue() * 60 + nextSleep.getDateMin().intValue();
                if (curTime > nextTime) {
                    nextTime += DAY_TOTAL_MIN;
                }
                int sleepTime = nextTime - curTime;
                SleepChart sleepChart = new SleepChart();
                sleepChart.setSleepTimes(sleepTime);
                int mode = sleep.getSleepMode();
                switch (mode) {
                    case 0:
                        sleepChart.setSleepStateColor(R.color.piechart_sober_color);
                        break;
                    case 1:
                        sleepChart.setSleepStateColor(R.color.piechart_light_color);
                        break;
                    case 2:
                        sleepChart.setSleepStateColor(R.color.piechart_deep_color);
                        break;
                }
                mainList.add(sleepChart);
                arrSleepCharts.add(sleepChart);
            }
        }
        SleepChart sleepChart = new SleepChart();
        sleepChart.setSleepTimes(DAY_TOTAL_MIN - currentTotalTimes);
        sleepChart.setSleepStateColor(R.color.piechart_without_color); //未有数据为灰色
        arrSleepCharts.add(sleepChart);
    }

    private void getUETTodayData() {
    }

    private void getSleepDayDataUET() {


    }

    /**
     * Reads the five goals from preferences each time, so a goal changed elsewhere shows on the
     * next resume or date change.
     */
    private void getTodayGoal() {
        goalSteps = preferencesHelper.getGoalSteps();
        goalDistancce = preferencesHelper.getGoalDistancce();
        goalActiityMinutes = preferencesHelper.getGoalActiityMinutes();
        goalCalories = preferencesHelper.getGoalCalories();
        goalSleep = preferencesHelper.getGoalSleep();
    }

    /**
     * @description 获取当前的运动数据
     */

    private void getTodayData() {
        // D watch totals come from the day summary row (Subsection false) for this member and
        // address. Distance is divided by 1000, so 4250 stored gives 4.25.
        List<Steps> userStepsList = DBHelper.getInstance(context).getStepsDao().queryBuilder()
                .where(StepsDao.Properties.Mid.eq(mid))
                .where(StepsDao.Properties.BleMac.eq(bleAddress))
                .where(StepsDao.Properties.Date.eq(currentDate))
                .where(StepsDao.Properties.Subsection.eq(false))
                .limit(1)
                .build().list();

        if (userStepsList != null && userStepsList.size() == 1) {
            Steps steps = userStepsList.get(0);
            todaySteps = steps.getSteps().intValue();
            todayDistancce = steps.getDistance() / 1000f;
            todayCalories = steps.getCalorie();
            // Activity time is read only from PROTOCOL_VERSION_E on; the stored value is divided
            // by 60 with integer division, so 3725 gives 62.
            if (version >= Constants.PROTOCOL_VERSION_E) {
                todayActiityMinutes = steps.getTime().intValue() / 60;
            } else {
                todayActiityMinutes = 0;
            }
        } else {
            todaySteps = 0;
            todayDistancce = 0f;
            todayCalories = 0;
            todayActiityMinutes = 0;
            todaySleep = 0;
        }
        // todaySleep is the light plus deep minutes of the day's summary sleep row, each parsed
        // from H:MM by resolveSleepTimes.
        List<Sleep> sleepDay = DBHelper.getInstance(context).getSleepDao().queryBuilder()
                .where(SleepDao.Properties.Mid.eq(mid))
                .where(SleepDao.Properties.BleMac.eq(bleAddress))
                .where(SleepDao.Properties.Date.eq(currentDate))
                .where(SleepDao.Properties.Subsection.eq(false))
                .limit(1)
                .build().list();
        if (sleepDay != null && sleepDay.size() == 1) {
            Sleep sleep = sleepDay.get(0);
            String light = sleep.getLight();
            String deep = sleep.getDeep();
            int lightTimeLong = resolveSleepTimes(light);
            int deepTimeLong = resolveSleepTimes(deep);
            todaySleep = lightTimeLong + deepTimeLong;
        } else {
            todaySleep = 0;
        }
    }

    /**
     * @description 获取当前的运动数据
     */

    private void getTodayDataC() {
        // C watch totals, with distance divided by 1000 and no activity time.
        List<StepsC> userStepsList = DBHelper.getInstance(context).getStepsCDao().queryBuilder()
                .where(StepsCDao.Properties.Mid.eq(mid))
                .where(StepsCDao.Properties.BleMac.eq(bleAddress))
                .where(StepsCDao.Properties.Date.eq(currentDate))
                .where(StepsCDao.Properties.Subsection.eq(false))
                .limit(1)
                .build().list();

        if (userStepsList != null && userStepsList.size() == 1) {
            StepsC steps = userStepsList.get(0);
            todaySteps = steps.getStep().intValue();
            todayDistancce = steps.getDistance() / 1000f;
            todayCalories = steps.getCalories();
            todayActiityMinutes = 0;
        } else {
            todaySteps = 0;
            todayDistancce = 0f;
            todayCalories = 0;
            todayActiityMinutes = 0;
        }
        List<SleepC> sleepDay = DBHelper.getInstance(context).getSleepCDao().queryBuilder()
                .where(SleepCDao.Properties.Mid.eq(mid))
                .where(SleepCDao.Properties.BleMac.eq(bleAddress))
                .where(SleepCDao.Properties.Date.eq(currentDate))
                .where(SleepCDao.Properties.Subsection.eq(false))
                .build().list();

        // Sleep is the sum of every summary row's time divided by 60; rows totalling 27000 give
        // 450.
        if (sleepDay != null && sleepDay.size() != 0) {
            int totalTime = 0;
            for (int i = 0; i < sleepDay.size(); i++) {
                SleepC sleep = sleepDay.get(i);
                int time = sleep.getTime().intValue();
                totalTime += time;
            }
            todaySleep = totalTime / 60;
        } else {
            todaySleep = 0;
        }
    }

    /**
     * @description 获取当前的运动数据
     */

    private void getBLETodayData() {
        // Takes the earliest non-history row by Id. Sleep is read from the previous date, matching
        // getSleepDayDataBLE, and is light plus deep.
        List<BLESteps> userStepsList = DBHelper.getInstance(UIUtils.getContext()).getBleStepsDao().queryBuilder()
                .where(BLEStepsDao.Properties.Mid.eq(mid))
                .where(BLEStepsDao.Properties.BleMac.eq(bleAddress))
                .where(BLEStepsDao.Properties.Date.eq(currentDate))
                .where(BLEStepsDao.Properties.History.eq(false))
                .orderAsc(BLEStepsDao.Properties.Id)
                .limit(1).build().list();

        if (userStepsList != null && userStepsList.size() == 1) {
            BLESteps steps = userStepsList.get(0);
            todaySteps = steps.getSteps().intValue();
            todayDistancce = steps.getDistance();
            todayCalories = steps.getCalorie();
            todayActiityMinutes = 0;
        } else {
            todaySteps = 0;
            todayDistancce = 0f;
            todayCalories = 0;
            todayActiityMinutes = 0;
        }

        List<BLESleep> bleSleeps = DBHelper.getInstance(UIUtils.getContext()).getBleSleepDao().queryBuilder()
                .where(BLESleepDao.Properties.Mid.eq(mid))
                .where(BLESleepDao.Properties.BleMac.eq(bleAddress))
                .where(BLESleepDao.Properties.Date.eq(Utils.getSubtractDay(currentDate)))
                .where(BLESleepDao.Properties.Subsection.eq(false))
                .limit(1)
                .build().list();
        if (bleSleeps != null && bleSleeps.size() == 1) {
            BLESleep sleep = bleSleeps.get(0);
            todaySleep = sleep.getLight().intValue() + sleep.getDeep().intValue();
        } else {
            todaySleep = 0;
        }
    }

    /**
     * @description 获取当前的运动数据
     */

    private void getAlphaTodayData() {
        List<AlphaSteps> userStepsList = DBHelper.getInstance(UIUtils.getContext()).getAlphaStepsDao().queryBuilder()
                .where(AlphaStepsDao.Properties.Mid.eq(mid))
                .where(AlphaStepsDao.Properties.BleMac.eq(bleAddress))
                .where(AlphaStepsDao.Properties.Date.eq(currentDate))
                .where(AlphaStepsDao.Properties.Subsection.eq(false))
                .orderAsc(AlphaStepsDao.Properties.Id)
                .build().list();

        // No limit is set and only exactly one matching row is used; zero or several rows leave
        // the totals at zero.
        if (userStepsList != null && userStepsList.size() == 1) {
            AlphaSteps steps = userStepsList.get(0);
            Slog.d("同步首页数据 alpha " + steps.toString());
            todaySteps = steps.getSteps().intValue();
            todayDistancce = steps.getDistance();
            todayCalories = steps.getCalorie();
            todayActiityMinutes = 0;
        } else {
            todaySteps = 0;
            todayDistancce = 0f;
            todayCalories = 0;
            todayActiityMinutes = 0;
        }
    }

    /**
     * @description 获取当前的心率数据
     */

    private void getTodayHR() {
        // Heart rate for C and D watches: the newest row by Id, with its time part turned into
        // minutes since midnight.
        List<HeartrateC> heartratecList = DBHelper.getInstance(context).getHeartrateCDao().queryBuilder()
                .where(HeartrateCDao.Properties.Mid.eq(mid))
                .where(HeartrateCDao.Properties.BleMac.eq(bleAddress))
                .where(HeartrateCDao.Properties.Date.eq(currentDate))
                .orderDesc(HeartrateCDao.Properties.Id)
                .limit(1)
                .build().list();

        if (heartratecList != null && heartratecList.size() == 1) {

            HeartrateC heartrate = heartratecList.get(0);

            hrBMP = heartrate.getBmp();
            String time = heartrate.getDateTime().split(" ")[1];
            hrLastTime = resolveSleepTimes(time);
        } else {
            hrLastTime = 0;
            hrBMP = 0;
        }
    }

    /**
     * @description 获取当前的心率数据
     */

    private void getAlphaTodayHR() {
        // Alpha variant of the same newest-row lookup; both values are 0 when the day has no
        // reading.
        List<AlphaHeartRate> bleHeartrateList = DBHelper.getInstance(context).getAlphaHeartRateDao().queryBuilder()
                .where(AlphaHeartRateDao.Properties.Mid.eq(mid))
                .where(AlphaHeartRateDao.Properties.BleMac.eq(bleAddress))
                .where(AlphaHeartRateDao.Properties.Date.eq(currentDate))
                .orderDesc(AlphaHeartRateDao.Properties.Id)
                .limit(1)
                .build().list();

        if (bleHeartrateList != null && bleHeartrateList.size() == 1) {
            AlphaHeartRate heartrate = bleHeartrateList.get(0);
            hrBMP = heartrate.getHeartRate();
            String time = heartrate.getDateTime().split(" ")[1];
            hrLastTime = resolveSleepTimes(time);
        } else {
            hrLastTime = 0;
            hrBMP = 0;
        }
    }

    /**
     * @description 获取当前的心率数据
     */

    private void getBleTodayHR() {
        // Bracelet variant of the newest-row lookup; both values are 0 when the day has no
        // reading.
        List<BLEHeartRate> bleHeartrateList = DBHelper.getInstance(context).getBleHeartRateDao().queryBuilder()
                .where(BLEHeartRateDao.Properties.Mid.eq(mid))
                .where(BLEHeartRateDao.Properties.BleMac.eq(bleAddress))
                .where(BLEHeartRateDao.Properties.Date.eq(currentDate))
                .orderDesc(BLEHeartRateDao.Properties.Id)
                .limit(1)
                .build().list();

        if (bleHeartrateList != null && bleHeartrateList.size() == 1) {

            BLEHeartRate heartrate = bleHeartrateList.get(0);

            hrBMP = heartrate.getHeartRate();
            String time = heartrate.getDateTime().split(" ")[1];
            hrLastTime = resolveSleepTimes(time);
        } else {
            hrLastTime = 0;
            hrBMP = 0;
        }
    }

    /**
     * Sends the sleep strings with mainList, then todayList. The view receives the mainList object
     * itself and it is cleared right after, so anything still holding that reference sees it
     * empty. Weight is shown last.
     */
    private void showData() {
        mTodayView.showSleepDate(goalSleep, lightTimes, deepTimes, totalTimes, awakeTimeStr, mainList);

        mTodayView.showListViewValue(todayList);

        mainList.clear();
        setWeightWeekData();
    }

    /**
     * @description 显示体重相关的数据
     */
    private void setWeightWeekData() {
        Slog.d("显示体重数据   ");
        // Weight always uses the real current date from DateTools.currentDate, not currentDate, so
        // moving to another day does not change the weight card.
        String demoDate = DateTools.currentDate();
        String[] dates = demoDate.split("-");
        int year = Integer.valueOf(dates[0]);
        int month = Integer.valueOf(dates[1]);
        int week = Utils.getYearToWeek(demoDate);
        getWeightWeek(year, month, week);
    }

    /**
     * @param years  年份
     * @param months 月份
     * @param week   周数
     * @description 获取每周的体重数据
     */
    public void getWeightWeek(int years, int months, int week) {
        model = new WeightDetailsModel();
        List<MyProfile> myWeightWeekList = model.getWeightWeekData(years, months, week);
        Slog.d(" weightWeekData " + myWeightWeekList);

        // A null list shows nothing. The list is reversed so that index 0 holds the item the query
        // returned last.
        if (myWeightWeekList != null) {
            Collections.reverse(myWeightWeekList);

            int size = myWeightWeekList.size();
            if (size > 0) {
                MyProfile weights = myWeightWeekList.get(0);
                String height = preferencesHelper.getHeightStr();
                // Dashes are stripped from the stored height before it is parsed.
                height = deleteCharInString(height, '-');
                Float weightCurrent = (float) 0;
                Float weightGoal = (float) 0;
                Float bmi = (float) 0;
                String weightUnit = weights.getWeightUnit();

                // Empty strings fall back to a goal of 60, a height of 170 and a weight of 45.
                try {
                    weightGoal = weights.getWeightGoal().isEmpty() ? 60.0f : Float.parseFloat(weights.getWeightGoal());
                    float m_height = height.isEmpty() ? 170.0f : Float.parseFloat(height);
                    weightCurrent = weights.getWeight().isEmpty() ? 45.0f : Float.parseFloat(weights.getWeight());
                    int unit = PreferencesHelper.getInstance().getUnitSystem();
                    String[] unitArr = UIUtils.getStringArray(R.array.my_weight_unit_arr);
                    // unit indexes the weight-unit label array, so it must be a valid index into
                    // that array.
                    String weightUnitStr = unitArr[unit];
                    int pr_unit = PreferencesHelper.getInstance().getPrUnitSystem();
                    // Values are converted only when the profile was stored in kilograms and
                    // pounds are displayed, then rounded to one decimal with Arith.round.
                    if (pr_unit == WEIGTH_KG && unit == WEIGTH_LB) {
                        //公制转换成英制
                        double targetWeight_lb = weightCurrent * Constants.KILOGRAM_TO_POUND;
                        double goalWeight_lb = weightGoal * Constants.KILOGRAM_TO_POUND;
                        weightCurrent = (float) Arith.round(targetWeight_lb, 1);
                        weightGoal = (float) Arith.round(goalWeight_lb, 1);
                    }
                    mTodayView.showWeightDate(weightGoal, weightCurrent, m_height, weights.getDateTime(), weightUnitStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d(TAG, "getWeightWeek:    出错   " + e.toString());
                }
            }

        }
    }


    /**
     * @description 显示日期
     */

    private void showDate() {
        // Month text comes from a resource array indexed by month - 1, so 03 gives entry 2; the
        // weekday index is getWeek's result minus 1.
        try {
            String yearTime = currentDate.split("-")[0];
            String monthTime = currentDate.split("-")[1].trim();
            String[] month = UIUtils.getResources().getStringArray(R.array.my_birthday_month);
            monthTime = month[Integer.valueOf(monthTime) - 1];
            String dayTime = currentDate.split("-")[2];
            int weekTime = DateTools.getWeek(DateTools.parseDate(currentDate));
            String[] week = UIUtils.getStringArray(R.array.main_date_week_arr);
            String weekStr = week[weekTime - 1];
            mTodayView.showTvDateYear(yearTime);
            mTodayView.showTvDateMonth(monthTime);
            mTodayView.showTvDateDay(dayTime);
            // For today the top label reads today and the weekday goes below; for any other date
            // the weekday takes the top label and the lower one is cleared.
            if (currentDate.equals(DateTools.getCurDateStr("yyyy-MM-dd"))) {
                String today = UIUtils.getString(R.string.main_tab_today);
                mTodayView.showTvDateToday(today);
                mTodayView.showTvDateWeek(weekStr);
            } else {
                mTodayView.showTvDateToday(weekStr);
                mTodayView.showTvDateWeek("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 请求手表数据
     */
    WeakHandler handler = new WeakHandler(new Handler.Callback() {
        // msg.what is the deviceType posted by onPullDownToRefresh, and each case asks one device
        // service for fresh data; pending messages of the same type are removed first so a repeat
        // queued meanwhile is dropped. Returning false, per Handler.Callback, marks the message as
        // not fully handled.
        @Override
        public boolean handleMessage(Message msg) {
            handler.removeMessages(deviceType);
            Slog.d("请求手表 类型   " + msg.what);
            switch (msg.what) {
                case 1:
                    // When connected, time and units are sent before the history request. When
                    // not, a reconnect scan starts unless the user disconnected by hand or binding
                    // never succeeded: API 21 and later use reConnectionScan(false), older ones
                    // scanDevice(true). The need-refresh flag is set in every disconnected case.
                    if (isConnection()) {
                        Slog.d("主页请求数据");
                        if (BLEBluetoothService.getInstance() != null) {
                            BLEBluetoothService.getInstance().sendTime();
                            BLEBluetoothService.getInstance().sendUnit2Device();
                            BLEBluetoothService.getInstance().getHistoryData();
                        }

                    } else {
                        Slog.d("设备未连接");
                        if (preferencesHelper.isHandDisconnect() || !preferencesHelper.isBindingSuccess()) {
                            Slog.d("手动断开连接  isHandDisconnect  " + preferencesHelper.isHandDisconnect() + "  isbind  " + preferencesHelper.isBindingSuccess());
                        } else {
                            Slog.d("重新连接");
                            if (BLEBluetoothService.getInstance() != null) {
                                if (Build.VERSION.SDK_INT >= 21) {
                                    BLEBluetoothService.getInstance().reConnectionScan(false);
                                } else {
                                    KCTBluetoothManager.getInstance().scanDevice(true);
                                }
                            }
                        }
                        Slog.d("标记重连需要数据刷新");
                        PreferencesHelper.getInstance().setIsNeedRefresh(true);
                    }
                    break;
                case 4:
                    WDBBleService.getInstance().getTodayDate();
                    break;
                case 3:
                    UETBleService.getInstance().getHistoryData();
                    break;
                case 2:
                    AlphaBleService.getInstance().getHistoryData();
                    break;
                case 5:
                    // Connected: two command packets built by BLEBluetoothManager are sent in
                    // order. Disconnected: a reconnect scan runs unless the user disconnected by
                    // hand.
                    if (isConnection()) {
                        byte[] datas = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKConfig_pack();
                        MTKBluetoothManager.getInstance().sendCommand(datas);
                        byte[] mtkAPK = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKAPKState_pack(1);
                        MTKBluetoothManager.getInstance().sendCommand(mtkAPK);
                    } else {
                        if (mtkBluetoothPresenter == null) {
                            mtkBluetoothPresenter = new MTKBluetoothPresenter();
                        }
                        if (!PreferencesHelper.getInstance().isHandDisconnect()) {
                            Slog.d("重新连接");
                            mtkBluetoothPresenter.reConnectionScan();
                        }
                    }
                    break;
                case 8:

                    // Any exception from the FitCloud service is caught and logged, so it does not
                    // propagate out of the handler.
                    try {
                        FitCloudBluetoothService.getInstance().todayQuery();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Slog.d("服务异常被关闭 " + e.toString());

                    }
                    break;
                case 0:

                    // Sends a fixed command string as bytes in the platform default charset
                    // through a global broadcast rather than a local one.
                    Intent intent = new Intent();
                    intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    intent.putExtra("EXTRA_DATA", "KCT_PEDOMETER kct_pedometer 0 0 5 GET,0".getBytes());
                    context.sendBroadcast(intent);
                    break;
            }
            return false;
        }
    });

    @Override
    public String getCurrentDate() {
        return currentDate;
    }

    /**
     * Pads the incoming date, so <year>-3-7 becomes <year>-03-07, then refreshes the header and
     * the data.
     */
    @Override
    public void setDate(String date) {
        currentDate = arrangeDate(date);
        showDate();
        dateUpdate();
    }

    /**
     * Reloads with the device type and addresses from the last resumeStart; it does not read them
     * again.
     */
    @Override
    public void dateUpdate() {
        //获取最新的数据
        getTodayGoal();
        getDeviceData();
        showData();
    }

    /**
     * Steps one day back with no lower bound, then refreshes the header and data.
     */
    @Override
    public void setDatePrevious() {
        currentDate = Utils.getSubtractDay(currentDate);
        showDate();
        dateUpdate();
    }

    /**
     * Moving forward stops at today with a toast, so this method never selects a date after today.
     */
    @Override
    public void setDateNext() {
        String date = DateTools.getCurDateStr("yyyy-MM-dd");
        if (currentDate.equals(date)) {
            Toast.makeText(UIUtils.getContext(), R.string.date_switch_day_prompt, Toast.LENGTH_SHORT).show();
            return;
        }
        currentDate = Utils.getAddDay(currentDate);
        showDate();
        dateUpdate();

    }

    /**
     * Waits one second before asking the device; removing queued messages of the same type first
     * means several quick pulls send one request.
     */
    @Override
    public void onPullDownToRefresh() {
        handler.removeMessages(deviceType);
        Message msg = new Message();
        msg.what = deviceType;
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Connected only when getConnectionStatus returns 1 for the current device type.
     */
    @Override
    public boolean isConnection() {
        int state = getConnectionStatus(deviceType);
        if (state == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * @description 检测最新版本，先获取设备固件信息
     */
    @Override
    public void checkNewVersion() {
        Log.d(TAG, "checkNewVersion:   检测新版本");
        // Without a BLEBluetoothService instance nothing is requested. The reply arrives through
        // iFirmwareInfoListener, which does the version comparison.
        if (BLEBluetoothService.getInstance() == null) {
            return;
        }
        BLEBluetoothService.getInstance().getFirmwareInfo();
    }

    /**
     * 固件升级
     */
    private IFirmwareInfoListener iFirmwareInfoListener = new IFirmwareInfoListener() {

        // values carries the firmware version with a leading character, an int type and the
        // platform code; the first character is cut off and the comparison runs on a
        // CachedThreadProxy worker.
        @Override
        public void onReceive(Object... values) {
            fireversion = ((String) values[0]).substring(1);
            int braceletType = (int) values[1];
            platformCode = (int) values[2];
            Log.d(TAG, "onReceive: version = " + version);
            Log.d(TAG, "onReceive: braceletType = " + braceletType);
            Log.d(TAG, "onReceive: platformCode = " + platformCode);
            CachedThreadProxy.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    if (UtilTools.isNullOrEmpty(fireversion)) {
                        return;
                    }
                    String newVersion = null;
                    try {
                        // An exception from checkDFU_upgrade is printed and leaves newVersion
                        // null, which takes the no-update branch.
                        newVersion = KCTBluetoothManager.getInstance().checkDFU_upgrade(platformCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!UtilTools.isNullOrEmpty(newVersion)) {
                        newVersion = newVersion.substring(1);
                        Log.d(TAG, "checkNewVersion: newVersion = " + newVersion);
                        try {
                            // Versions compare as integers after removing dots: 1.3.5 becomes 135
                            // and 1.3.2 becomes 132, so 135 > 132 shows the update dialog. A part
                            // that is not a number lands in the NumberFormatException branch and
                            // no dialog appears.
                            int v1 = Integer.valueOf(newVersion.replaceAll("\\.", "").trim());
                            Log.d(TAG, "checkNewVersion: v1 = " + v1);
                            if (v1 > Integer.valueOf(fireversion.replaceAll("\\.", "").trim())) {
                                // The dialog is skipped when the app's package name equals the
                                // fixed name in this check.
                                if (!"com.dradanor.everisapp".equals(UIUtils.getContext().getPackageName())) {
                                    mTodayView.showUpdateDialog(platformCode);
                                }
                                Log.d(TAG, "run:  有新版本！ ");
                            } else {
                                Log.d(TAG, "run:   没有新版本 ");
                            }
                        } catch (NumberFormatException e) {
                            Log.d(TAG, "获取服务器版本异常");
                        }

                    } else {
                        Log.d(TAG, "run:    没有新版本！");
                    }
                }
            });

        }
    };


    /**
     * Maps each driver's own state to 1 connected or 0 not: Fundo when KCTBluetoothManager reports
     * 3, WDB and Alpha when their services report 2, UET when it reports 1 with an exception
     * counting as 0, watch and 2503 when WearableManager is available. Any other type is 0.
     */
    public int getConnectionStatus(int type) {

        int connectState;

        switch (type) {

            case Constants.DEVICE_TYPE_FUNDO:
                int connectionStatus = KCTBluetoothManager.getInstance().getConnectState();
                connectState = (connectionStatus == 3) ? 1 : 0;
                break;
            case Constants.DEVICE_TYPE_WATCH:
                connectState = WearableManager.getInstance().isAvailable() ? 1 : 0;
                break;
            case Constants.DEVICE_TYPE_FITCLOUD:
                connectState = FitCloudBluetoothService.getInstance().getBleConnectState() ? 1 : 0;
                Slog.d("获取的 连接状态是 " + connectState);
                Slog.d(connectState);
                break;
            case Constants.DEVICE_TYPE_2503:
                connectState = WearableManager.getInstance().isAvailable() ? 1 : 0;
                break;
            case Constants.DEVICE_TYPE_WDB:
                connectState = (WDBBluetoothManager.getInstance().getConnectState() == 2) ? 1 : 0;
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                connectState = (AlphaBleService.getInstance().getConnectState() == 2) ? 1 : 0;
                break;
            case Constants.DEVICE_TYPE_UET:
                try {
                    connectState = (UETBleService.getInstance().getConnectState() == 1) ? 1 : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    connectState = 0;
                }
                break;
            default:
                connectState = 0;
                break;
        }
        return connectState;
    }

    /**
     * Builds a copy without any occurrence of elemData, so 1-70 with '-' gives 170; an empty
     * string gives an empty string.
     */
    public String deleteCharInString(String data, char elemData) {
        String strResult = "";
        for (int i = 0; i < data.length(); i++) {
            if (data.charAt(i) != elemData) {
                strResult += data.charAt(i);
            }
        }
        return strResult;
    }

    /**
     * Turns H:MM or HH:MM:SS into minutes from the first two parts, so 08:05:30 gives 485 and
     * seconds are ignored. A non-numeric part becomes IllegalArgumentException, while a string
     * without a colon fails with ArrayIndexOutOfBoundsException. Sleep durations and clock times
     * both go through it.
     */
    private int resolveSleepTimes(String time) {
        String[] arrTime = null;
        try {
            arrTime = time.split(":");
            int totalTime = Integer.valueOf(arrTime[0].trim()) * 60;
            totalTime += Integer.valueOf(arrTime[1].trim());
            return totalTime;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException();
        }


    }

    /**
     * Zero-pads a single-digit month and day so the result matches the yyyy-MM-dd strings in Date
     * columns; the year is kept as given. Input with fewer than two dashes throws
     * ArrayIndexOutOfBoundsException.
     */
    private String arrangeDate(String date) {
        String[] dateItem = date.split("-");
        String year = dateItem[0];
        String month = dateItem[1];
        String day = dateItem[2];
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        return year + "-" + month + "-" + day;
    }


    /**
     * 打印天气请求头、地址和返回内容
     */
    public class WeatherInterceptor implements Interceptor {
        private static final String TAG = "WeatherInterceptor";

        /**
         * Logs request headers and URL after the call returns, then reads the whole body into
         * bytes to log it line by line. Reading consumes the original body, so the response is
         * rebuilt around the same bytes and content type for the caller.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            //打印请求消息
            okhttp3.Response response = chain.proceed(request);
            for (String key : request.headers().toMultimap().keySet()) { //获取所有首部的名字
                Log.e(TAG, "header: {" + key + " : " + request.headers().toMultimap().get(key) + "}");
            }
            String url = request.url().uri().toString();
            Log.e(TAG, "url: " + url);
            //打印返回信息
            ResponseBody responseBody = response.body();
            // HttpHeaders.hasBody is false for responses such as a HEAD reply or a 204, which then
            // pass through unread.
            if (HttpHeaders.hasBody(response)) {
                if (responseBody != null) {
                    byte[] bytes = responseBody.bytes();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(new ByteArrayInputStream(bytes), "utf-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Log.e(TAG, "response: " + line);
                    }

                    String resp = new String(bytes, "utf-8");
                    response = response.newBuilder()
                            .body(ResponseBody.create(responseBody.contentType(), bytes))
                            .build();
                }
            }
            response = response.newBuilder()
                    .build();
            return response;
        }
    }

    // The system property "weather.server" points the weather requests at another host (a stand-in in tests).
    private String BaseUrl = System.getProperty("weather.server", "https://api.openweathermap.org");

    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new WeatherInterceptor())
            .build();

    /**
     * A saved city id takes priority; without one the stored lat,lon string is split on the comma
     * and both halves must be non-empty. Metric units are requested, and the forecast calls also
     * pass zh_cn. On error an Observer's onComplete is not called, so nothing is sent to the
     * device.
     */
    public void synchWeather() {
        String LatAndLon = PreferencesHelper.getInstance().getLocation();
        String cityId = PreferencesHelper.getInstance().getWeatherCityId();
        Log.d(TAG, "onCreate:  读取经纬度   " + LatAndLon + " 城市id  " + cityId);
        String[] LatLon = LatAndLon.split("[,]");
        if ((cityId == null) || (cityId.equals(""))) {
            //没有城市id，采用经纬度的方式求天气
            if ((LatLon.length > 1) && (!LatLon[0].equals("")) && (!LatLon[1].equals(""))) {
                List<WeatherFutureEntity> futureEntityList = new ArrayList<>();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(BaseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
                // GPS path: one forecast request subscribed on an io thread with results observed
                // on the main thread; onComplete forwards only the first item to the device.
                retrofit.create(WeatherService.class)
                        .getFutureWeatherForGps(LatLon[0], LatLon[1], Utils.getApiByIMEI(), "metric", "zh_cn")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<WeatherFutureEntity>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(WeatherFutureEntity localWeatherEntity) {
                                futureEntityList.add(localWeatherEntity);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d(TAG, "onError:   " + e.toString());
                            }


                            @Override
                            public void onComplete() {
                                if (futureEntityList.size() > 0) {
                                    Utils.SendWeather2Device(futureEntityList.get(0));
                                }
                            }
                        });
            } else {
                Log.d(TAG, "getAroundWeatherForGps:  经纬度为空！！！ ");
            }
        } else {
            List<WeatherEntity> localWeatherEntityList = new ArrayList<>();
            List<WeatherFutureEntity> futureEntityList = new ArrayList<>();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            // City path: current weather first, and its onComplete reads the weather code and the
            // current, maximum and minimum temperature from the first item before starting the
            // forecast request.
            retrofit.create(WeatherService.class)
                    .getWeatherForCityId(cityId, Utils.getApiByIMEI(), "metric")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<WeatherEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(WeatherEntity localWeatherEntity) {
                            localWeatherEntityList.add(localWeatherEntity);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "onError:  请求城市天气错误   " + e.toString());
                        }


                        @Override
                        public void onComplete() {
                            int weatherCode = localWeatherEntityList.get(0).getWeather().get(0).getId();
                            double tempCur = localWeatherEntityList.get(0).getMain().getTemp();
                            double tempMax = localWeatherEntityList.get(0).getMain().getTemp_max();
                            double tempMin = localWeatherEntityList.get(0).getMain().getTemp_min();
                            Retrofit retrofit = new Retrofit.Builder()
                                    .baseUrl(BaseUrl)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                    .build();
                            retrofit.create(WeatherService.class)
                                    .getFutureWeatherForCityId(cityId, Utils.getApiByIMEI(), "metric", "zh_cn")
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<WeatherFutureEntity>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onNext(WeatherFutureEntity localWeatherEntity) {
                                            futureEntityList.add(localWeatherEntity);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.d(TAG, "onError:   " + e.toString());
                                        }


                                        @Override
                                        public void onComplete() {
                                            // The forecast is forwarded with the current readings
                                            // only when both the current temperature and the
                                            // weather code are non-zero, so an exact 0 in either
                                            // skips the send.
                                            if ((futureEntityList != null) && (tempCur != 0) && (weatherCode != 0)) {
                                                Utils.SendWeather2Device(futureEntityList.get(0), tempCur, tempMax, tempMin, weatherCode);
                                            }
                                        }
                                    });
                        }
                    });


        }
    }

}
