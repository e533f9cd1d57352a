/*
 * Links the app to a watch reached through WearableManager. It reconnects or rescans when the link
 * drops, and it decodes device replies through KCTBluetoothCommand into iReceiveListener. It
 * stores steps, sleep, heart rate and sport sessions in greenDAO tables keyed by mid and device
 * address, and it pushes time and weather to the device. Link state enters through receiveBTState,
 * whose drop path runs deviceConnectFail, then reConnectionScan, then a scan callback, then
 * connDevice; these share reconnectCount, connectDevice and isScanning. The config reply (type 0)
 * runs ruturnConfig, which queues sync requests whose replies return to the listener and are each
 * answered with a matching ret command.
 */
package com.dradanor.igetgo.bluetoothlegatt.mtk2503;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.valbelia.command.BLEBluetoothManager;
import com.valbelia.command.IReceiveListener;
import com.valbelia.command.KCTBluetoothCommand;
import com.mediatek.wearable.WearableManager;
import com.dradanor.igetgo.bean.BTStateEvent;
import com.dradanor.igetgo.bean.CameraEvent;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.data.DBHelper;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.googleFit.GoogleFitHistory;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;
import com.dradanor.igetgo.inteface.CallbackBleConnect;
import com.dradanor.igetgo.single.FindPhoneAndCall;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTimeZone;
import com.dradanor.igetgo.utils.UtilAlphaCode;
import com.dradanor.igetgo.utils.UtilTools;
import com.dradanor.igetgo.utils.Utils;

import data.greendao.bean.HR2503;
import data.greendao.bean.Sleep2503;
import data.greendao.bean.Sport2503;
import data.greendao.bean.Steps2503;
import data.greendao.dao.HR2503Dao;
import data.greendao.dao.Sleep2503Dao;
import data.greendao.dao.Sport2503Dao;
import data.greendao.dao.Steps2503Dao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the state of one link. Creating an instance also writes app-wide preferences: it stores
 * the device type as 2503 and saves the remote device's address.
 */
public class MTKBluetoothPresenter {

    private static final String TAG = "MTKBluetoothPresenter";
    /**
     * Limit on connect attempts, counted in reconnectCount. deviceConnectFail reconnects directly
     * while the count is at most 3 and starts a scan on the fourth drop. connDevice gives up and
     * reports failure once the count passes 3.
     */
    private static final int RECONNECT_NUMBER = 3; // 重连连接次数
    private PreferencesHelper preferencesHelper;
    private DBHelper db = null;
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothLeScanner mBLEScanner;
    /**
     * devicesAddress and mid are read from preferences once, in the constructor. Every query and
     * every record in this class uses these copies, so a later change in preferences is not seen
     * by this instance.
     */
    private String devicesAddress;
    private String mid;
    /**
     * Set by reConnectionScan on API 21 and up, and cleared on a live link or by refreshBtState.
     * connDevice reads it to stop a running scan before connecting. The legacy pre-21 scan path
     * never sets it.
     */
    private boolean isScanning = false;
    /**
     * Device used for direct reconnects. It is filled by a scan match, by state 2 from
     * WearableManager, or by setCurrentDevice. refreshBtState sets it to null, which makes the
     * next deviceConnectFail scan instead of reconnecting.
     */
    private BluetoothDevice connectDevice = null;
    /**
     * Shared by connDevice and deviceConnectFail, which both increment it. It is set back to 0
     * only in their over-limit branches.
     */
    private int reconnectCount = 0;
    /**
     * Adapter from the system BluetoothManager, used for both scan styles. If it is null, the
     * constructor returns before mBtAdapter is set.
     */
    private final BluetoothAdapter mBluetoothAdapter;
    /**
     * Application context taken once, when the field is initialised. Used for the time command and
     * the find-phone ring.
     */
    private Context sContext = UIUtils.getContext();
    /**
     * Cursor for pulling sport records. indexArr holds the record indexes from the type-17 reply,
     * sportIndex is their count, and currIndex is the position last requested. For example, the
     * reply "3,7,9" gives sportIndex 3, and each type-18 record then requests the next index until
     * currIndex reaches 3.
     */
    private int sportIndex;  //运动总条数
    private int currIndex;  //当前运动索引
    private String[] indexArr;

    // 4.4 以下的搜索回调
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Legacy scan results arrive for every nearby device, because startLeScan is started
            // without a filter. A match on the saved address stops the scan and connects after one
            // second, through a Handler bound to the calling thread's Looper.
            synchronized (this) {
                Log.d(TAG, "BLE蓝牙设备搜索回调 onLeScan: ");
                if (PreferencesHelper.getInstance().getDeviceAddressMTK().equals(device.getAddress())) {
                    Slog.d("扫描到指定设备");
                    stopReScan();
                    connectDevice = device;
                    // connectDevice is read when the delayed task runs. If the field changes
                    // during that second, the task connects to the new value.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connDevice(connectDevice);
                        }
                    }, 1000);
                } else {
                    Slog.d("未扫描到指定设备 2503");
                    // When the stored type is 2503 and WearableManager reports isAvailable, any
                    // result for another device ends the scan.
                    if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_2503
                            && WearableManager.getInstance().isAvailable()) {
                        stopReScan();
                    }
                }
            }
        }
    };

    /**
     * Callback for the API 21+ scan that reConnectionScan starts. Unlike the legacy callback, it
     * connects at once on a match. connDevice stops the scan itself because isScanning is true.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (PreferencesHelper.getInstance().getDeviceAddressMTK().equals(result.getDevice().getAddress())) {
                Slog.d("扫描到指定设备");
                connectDevice = result.getDevice();
                connDevice(connectDevice);
            } else {
                Slog.d("未扫描到指定设备  2503");
                if (PreferencesHelper.getInstance().getDeviceType() == Constants.DEVICE_TYPE_2503
                        && WearableManager.getInstance().isAvailable()) {
                    stopReScan();
                }
            }
        }

        // Only the super call runs here. With a report delay of 0, the scanner delivers results
        // through onScanResult instead.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        // The failure is only logged. isScanning stays true, and no retry is scheduled from here.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Slog.d("扫描太频繁会返回ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED，表示app无法注册，无法开始扫描。");
        }
    };


    /**
     * The order of steps matters. The remote device's address is saved before devicesAddress is
     * read back from preferences, so a device already set in WearableManager replaces the stored
     * address. When no remote device is set, the stored address is kept.
     */
    public MTKBluetoothPresenter() {
        // Stops the service from the mtk2502 package before this presenter starts handling data.
        DataProcessingService.stopDataService();
        preferencesHelper = PreferencesHelper.getInstance();


        // 保存设备地址
        BluetoothDevice device = WearableManager.getInstance().getRemoteDevice();
        if (device != null)
            preferencesHelper.setDeviceAddressMTK(device.getAddress());

        // 设置本地UI的版本号

        Utils.setApplicationUIVersion(1007.0F);
        // receiveBTState and the scan callbacks check this type, so it is set here, before any
        // link event arrives.
        preferencesHelper.setDeviceType(Constants.DEVICE_TYPE_2503);

        devicesAddress = preferencesHelper.getDeviceAddressMTK();
        mid = preferencesHelper.getMidStr();
        // The db field always starts as null, so this always fetches the DBHelper singleton.
        if (db == null) {
            db = DBHelper.getInstance(UIUtils.getContext());
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) UIUtils.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // 检查设备是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Slog.d("onCreate:  检查设备是否支持蓝牙 ");
            // Without an adapter the constructor stops here. Preferences, db, devicesAddress and
            // mid are already set, so data handling still works.
            return;
        }
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBtAdapter == null) {
            Slog.d("onCreate:    mBtAdapter == null ");
            return;
        }


    }

    //---------------------- d2a 数据传入 --------------------------------------//

    public void receiveBTDada(String data) {

        //解析接收到的命令
        KCTBluetoothCommand.getInstance().d2a_MTK_command(data.getBytes(), iReceiveListener);


    }

    /**
     * Handles link-state codes from the wearable layer. Nothing runs unless the stored type is
     * 2503. In that case every code, including unknown ones, is first posted on EventBus as a
     * BTStateEvent with 5 as its second argument.
     */
    public void receiveBTState(int state) {
        if (PreferencesHelper.getInstance().getDeviceType() != Constants.DEVICE_TYPE_2503) {
            return;
        }

        EventBus.getDefault().post(new BTStateEvent(state, 5));

        // Codes 0 and 1 are only logged. Code 4 falls through to 5, so a failed connect is handled
        // the same way as a drop. Code 2 keeps the remote device for direct reconnects, and code 3
        // marks the link as up.
        switch (state) {
            case 0:
                Slog.d("receiveBTState: 未连接");
                break;
            case 1:
                Slog.d("receiveBTState: 数值 1");
                break;
            case 4:

                Slog.d("receiveBTState: 连接失败");
                // 连接失败同样按断开处理
            case 5:

                Slog.d("receiveBTState: 连接断开");
                // Only a drop the user did not request starts a retry. The connect-fail callback
                // below fires in both branches.
                if (!PreferencesHelper.getInstance().isHandDisconnect()) {
                    deviceConnectFail();
                } else {
                    Slog.d("receiveBTState: 不需要重联  " + PreferencesHelper.getInstance().isHandDisconnect());
                }
                // Listeners get a failure even when deviceConnectFail has just started a reconnect
                // or a scan. So a failure report can come just before a new connecting report.
                CallbackBleConnect.getInstance().callbackConnectFail();
                break;
            case 2:
                Slog.d("receiveBTState: 连接中");
                // Keeping the device here lets deviceConnectFail reconnect to it directly, without
                // scanning.
                connectDevice = WearableManager.getInstance().getRemoteDevice();


                break;
            case 3:
                Slog.d("receiveBTState: 已连接");
                // A live link means searching is over. Only the flag is cleared; stopReScan is not
                // called here.
                isScanning = false;     // 已连接 不用搜索

                // Clearing the manual-disconnect flag re-enables automatic reconnects for the next
                // drop.
                preferencesHelper.setHandDisconnect(false);

                CallbackBleConnect.getInstance().callbackConnectSuccess();
                // Called so that the service singleton gets created; the returned instance is not
                // stored.
                MTK2503BluetoothService.getInstance();
                break;
            default:
                break;

        }
    }


    /**
     * ==================================================================================
     * ================================ 蓝牙连接操作 ====================================
     * ==================================================================================
     */

    // 连接
    private void connDevice(BluetoothDevice bluetoothDevice) {

        // 连接时停止搜索
        if (isScanning)
            stopReScan();

        // Each call counts one attempt in reconnectCount. With RECONNECT_NUMBER at 3, calls one to
        // three connect, and the fourth call resets the count to 0 and reports failure through
        // refreshBtState. After a manual disconnect, no connect is made and only the state is
        // refreshed.
        if (!PreferencesHelper.getInstance().isHandDisconnect()) {
            reconnectCount++;
            if (reconnectCount <= RECONNECT_NUMBER) {
                Slog.d("绑定 重连设备");
                try {
                    // The device must be set on WearableManager before connect is called. An
                    // exception from either call is caught and logged, and the count stays
                    // incremented.
                    WearableManager.getInstance().setRemoteDevice(bluetoothDevice);
                    WearableManager.getInstance().connect();
                    // Reports connecting with false, the same argument that reConnectionScan
                    // passes.
                    CallbackBleConnect.getInstance().callbackConnecting(false);

                    Slog.d("重新连接");
                } catch (Exception e) {
                    e.printStackTrace();
                    Slog.d(" 重新连接失败  e " + e.toString());
                }
            } else {
                // Giving up does not start a scan. It clears connectDevice and the manual flag and
                // tells listeners the connect failed.
                reconnectCount = 0;
                refreshBtState();
                Slog.d("彻底连接失败");

            }
        } else {
            Slog.d("手动断开 刷新状态");
            refreshBtState();
        }
    }

    /**
     * 连接失败，开始重连
     */
    private void deviceConnectFail() {
        Slog.d("是否手动连接 handConnect  " + PreferencesHelper.getInstance().isHandDisconnect());

        // 检查是不是手动断开连接
        if (!PreferencesHelper.getInstance().isHandDisconnect()) {
            // Trace with connectDevice set: drops one to three reconnect directly, and the fourth
            // resets the count and starts a scan. With connectDevice null, the first drop scans at
            // once. A scan match then calls connDevice, which increments the same counter again.
            reconnectCount++;
            if (reconnectCount <= RECONNECT_NUMBER
                    && connectDevice != null) {

                Slog.d("deviceConnectFail 不搜索  重连设备");
                // Same order as connDevice: set the remote device, then connect. No connecting
                // callback is sent on this path.
                WearableManager.getInstance().setRemoteDevice(connectDevice);
                WearableManager.getInstance().connect();
            } else {
                reconnectCount = 0;

                Slog.d("receiveBTState: 开始重连扫描");
                // The scan ends in mScanCallback or mLeScanCallback, which call connDevice when
                // the saved address is seen.
                reConnectionScan();
            }
        } else {
            Slog.d("手动断开蓝牙设备");
            // A manual disconnect ends the cycle. refreshBtState clears the flag, so the next drop
            // the user did not request will retry.
            refreshBtState();
        }
    }

    /**
     * Returns the presenter to idle. Listeners get a failure, the scan flag and connectDevice are
     * cleared, and the manual-disconnect flag is reset. It does not call stopReScan.
     */
    private void refreshBtState() {
        // 刷新界面
        Slog.d("refreshBtState 传送连接失败状态");
        CallbackBleConnect.getInstance().callbackConnectFail();
        isScanning = false;
        connectDevice = null;
        PreferencesHelper.getInstance().setHandDisconnect(false);


    }

    /**
     * Lets callers set the device that deviceConnectFail reconnects to directly, so the next drop
     * can skip scanning.
     */
    public void setCurrentDevice(BluetoothDevice currentDevice) {
        this.connectDevice = currentDevice;
    }

    /**
     * Starts searching for the saved device. On API 21 and up it filters on one service UUID, uses
     * low-latency settings and reports connecting to listeners. Below 21 it runs the unfiltered
     * legacy scan and reports nothing. Either scan runs until a callback or connDevice calls
     * stopReScan.
     */
    public void reConnectionScan() {

        Slog.d("reConnectionScan（）");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The flag is set before the scan starts, so a scan that throws still leaves it true
            // until a live link or refreshBtState clears it.
            isScanning = true;

            // 需要指定 2503 UUID
            mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
            // Low-latency mode uses more power in exchange for faster discovery.
            ScanSettings.Builder builder = new ScanSettings.Builder()
                    .setScanMode(
                            // 高功耗 低延迟
                            ScanSettings.SCAN_MODE_LOW_LATENCY);
            // The callback-type and match-mode setters are used only from API 23. All-matches
            // reports each matching advertiser, and sticky matching needs stronger, repeated
            // sightings before it reports one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
            }

            // A report delay of 0 asks for each result at once rather than in batches, so
            // onScanResult receives them.
            if (mBluetoothAdapter.isOffloadedScanBatchingSupported()) {
                builder.setReportDelay(0);
            }

            ScanSettings settings = builder.build();

            // Only advertisers that list this service UUID reach mScanCallback. The address check
            // in the callback then selects the saved device.
            String uuidStr = "00002503-0000-1000-8000-00805f9b34fb";
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(uuidStr)).build();
            List<ScanFilter> filters = new ArrayList<ScanFilter>();
            filters.add(filter);
            Slog.d("开始扫描");
            BluetoothAdapter.getDefaultAdapter();
            try {

                // Any exception from starting the scan is only logged. The connecting callback
                // below still fires.
                mBLEScanner.startScan(filters, settings, mScanCallback);
            } catch (Exception e) {

                Slog.d("        mBLEScanner     " + e.getStackTrace());
            }
            CallbackBleConnect.getInstance().callbackConnecting(false);
        } else {
            Slog.d("android 4.4 以下搜索方法");
            if (mBluetoothAdapter != null)
                mBluetoothAdapter.startLeScan(mLeScanCallback);

        }

    }


    /**
     * Stops whichever scan style is in use. The API 21+ path needs mBLEScanner, which exists only
     * after reConnectionScan has run; otherwise it stops the legacy scan. isScanning is left
     * unchanged.
     */
    private void stopReScan() {

        if (mBLEScanner != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slog.d("停止搜索");
            mBLEScanner.stopScan(mScanCallback);
        } else {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);

            }
        }
    }


    /**
     * Builds the set-time command as bytes from a text message. With a 24-hour clock, no daylight
     * saving and epoch second S, the body is "SET,45,1|<zone>|S". The result is "KCT_PEDOMETER
     * kct_pedometer 0 0 <body length> <body>". The length counts the body's chars, and getBytes
     * uses the platform default charset.
     */
    public static byte[] BLE_COMMAND_a2d_sendMTKTime_pack_XLS(Context context) {

        // 获取当前 24 或者12 设置
        String timeformat = Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);

        TextUtils.isEmpty(timeformat);

        // timeUnit is 1 only when the setting is exactly "24". "12", or a null setting, gives 0.
        int timeUnit = 0;

        if ("24".equals(timeformat)) {
            timeUnit = 1;
        }

        String timeZone = com.valbelia.command.Utils.getCurrentTimeZone();
        // 判断是否为夏令时
        long currentSecond = 0;
        TimeZone timeZones = TimeZone.getDefault();
        // During daylight saving, 3600 is added to the epoch second. For example, 1000000 is sent
        // as 1003600.
        if (UtilTimeZone.isDaylightTime(timeZones)) {
            // 夏令时加1个小时，也就是 3600s

            currentSecond = System.currentTimeMillis()/1000 + 60 * 60;
        } else {

            currentSecond = System.currentTimeMillis() / 1000;
        }


        String commentContent =  "SET," + 45 + "," + timeUnit + "|" + timeZone + "|" + currentSecond;
        commentContent = "KCT_PEDOMETER" + " " + "kct_pedometer" + " " + 0 + " " + 0 + " " + commentContent.length() + " " + commentContent;
        return commentContent.getBytes();
    }

    //----------------------- 本地数据库操作 ----------------------------------------//


    private void save2503Sport(HashMap<String, Object> resultDataMap) {

        String packetSum = (String) resultDataMap.get("packet_sum");   //分包接收时需要回复
        String packet_index = (String) resultDataMap.get("packet_index");
        String sportType = (String) resultDataMap.get("sportType");
        String sportIndex = (String) resultDataMap.get("sport_index");
        String startTime = (String) resultDataMap.get("startTime");
        String time = (String) resultDataMap.get("time");
        String distance = (String) resultDataMap.get("distance");
        String calorie = (String) resultDataMap.get("calorie");
        String pace = (String) resultDataMap.get("pace");
        String speed = (String) resultDataMap.get("speed");
        String frequency = (String) resultDataMap.get("frequency");
        String step = (String) resultDataMap.get("steps");
        String altitude = (String) resultDataMap.get("altitude");

        String heart = (String) resultDataMap.get("heart");
        String pauseTime = (String) resultDataMap.get("pauseTime");
        String pauseNumber = (String) resultDataMap.get("pauseNumber");
        String maxStride = (String) resultDataMap.get("maxStride");
        String minStride = (String) resultDataMap.get("minStride");

        // 详细数据

        String heartArray = (String) resultDataMap.get("heartArray");
        String frequencyArray = (String) resultDataMap.get("frenquencyArray");
        String speedArray = (String) resultDataMap.get("speedArray");
        String paceArray = (String) resultDataMap.get("paceArray");
        String altitudeArray = (String) resultDataMap.get("altitudeArray");
        String trajectoryArray = (String) resultDataMap.get("trajectoryArray");


        // The acknowledgement goes out before the duplicate check, so a record that is already
        // stored is still acknowledged. Its arguments are sport index, packet count and packet
        // index, each parsed with Integer.valueOf.
        if (packetSum != null && packet_index != null && sportIndex != null) {
            BLEBluetoothManager.getInstance();
            byte[] sendMTKSportCMD = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKSportData_pack(Integer.valueOf(sportIndex), Integer.valueOf(packetSum), Integer.valueOf(packet_index));
            MTKBluetoothManager.getInstance().sendCommand(sendMTKSportCMD);

        }


        // startTime uses the form "yyyy|MM|dd|HH|mm|ss". If it fails to parse, date stays at the
        // current time: the date columns then describe today, while StartTime keeps the raw
        // string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy|MM|dd|HH|mm|ss");
        Date date = new Date();
        try {
            date = format.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Slog.d("时间异常  e" + e.toString());
        }

        // A session is a duplicate when mid, device address and the raw startTime string all
        // match. Only one row per start time is kept.
        List<Sport2503> sport2503List = DBHelper.getInstance(UIUtils.getContext()).getSport2503Dao().queryBuilder()

                .where(Sport2503Dao.Properties.Mid.eq(mid))
                .where(Sport2503Dao.Properties.BleMac.eq(devicesAddress))
                .where(Sport2503Dao.Properties.StartTime.eq(startTime))
                .build().list();
        if (sport2503List.size() > 0) {

            // 已存在相同开始时间的记录
            return;
        }

        // Example: a start at 08:30:05 gives Date "yyyy-MM-dd" and Datetime "08:30:05". Year,
        // month and day are then parsed as ints from Date split on '-'.
        String dateHour = new SimpleDateFormat("yyyy-MM-dd").format(date);
        String hourd = new SimpleDateFormat("HH:mm:ss").format(date);
        String[] elints = dateHour.split("[-]");

        Sport2503 buildSport = new Sport2503();
        buildSport.setBleMac(devicesAddress);
        buildSport.setMid(mid);
        buildSport.setUpload(0);  //是否成功上传服务端
        buildSport.setSportType(sportType);
        buildSport.setStartTime(startTime);
        buildSport.setTime(time);
        buildSport.setDate(dateHour);
        buildSport.setDateyear(Integer.valueOf(elints[0]));
        buildSport.setDatemonth(Integer.valueOf(elints[1]));
        buildSport.setDateday(Integer.valueOf(elints[2]));
        buildSport.setDatetime(hourd);
        buildSport.setDistance(distance);
        buildSport.setCalorie(calorie);
        buildSport.setPace(pace);
        buildSport.setSpeed(speed);
        // frequency can hold two values joined by '|'. Only the first is stored, so "85|90" stores
        // "85".
        buildSport.setFrequency(frequency.split("[|]")[0]);
        buildSport.setStep(step);
        buildSport.setAltitude(altitude);

        buildSport.setHeart(heart);

        buildSport.setPauseTime(pauseTime);
        buildSport.setPauseNumber(pauseNumber);
        buildSport.setMaxStride(maxStride);
        buildSport.setMinStride(minStride);
        buildSport.setHeartArray(heartArray);
        buildSport.setFrenquencyArray(frequencyArray);
        buildSport.setSpeedArray(speedArray);
        buildSport.setPaceArray(paceArray);
        buildSport.setAltitudeArray(altitudeArray);
        buildSport.setTragjectoryArray(trajectoryArray);

        Slog.d("保存2503 数据     " + buildSport.toString());
        db.save2503SportData(buildSport);
        // Sent only after a new session is saved; duplicates return before this line.
        sendUIUpdateBroadcast("com.dradanor.sport");
    }


    /**
     * 本地保存分段步数
     *
     * @param resultDataMap
     */
    private void save2503SectionalStep(HashMap<String, Object> resultDataMap) {
        // Stores one hourly step segment. The date is parsed and then formatted again, so short
        // fields come back zero-padded (a month of 1 becomes 01). A parse failure falls back to
        // today.
        String dateNo = (String) resultDataMap.get("date");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  // 时间格式化
        Date datedate = new Date();
        try {
            datedate = sdf.parse(dateNo);   // 先将时间对象进行格式化
        } catch (ParseException e) {
            Slog.d("时间格式化错误  e " + e.toString());
        }
        String date = sdf.format(datedate);
        String[] nos = date.split("-");

        int year = Integer.valueOf(nos[0].trim());
        int month = Integer.valueOf(nos[1].trim());
        int day = Integer.valueOf(nos[2].trim());
        int week = Utils.getYearToWeek(date);

        String timeSec = (String) resultDataMap.get("time");
        //解析2503 历史步数时间为int类型
        int hour = 0;
        try {

            // hour is the part of "time" before ':', so "09:00" gives 9. A missing or malformed
            // value is caught and leaves hour at 0, so the segment is stored under hour 0.
            String[] split = timeSec.split(":");
            hour = Integer.valueOf(split[0]);
        } catch (Exception e) {
            e.getStackTrace();
            Slog.d("格式异常 time = " + timeSec);
        }
        // A missing or non-numeric step value becomes 0. Integer.valueOf on a null string throws
        // NumberFormatException, which this catch handles.
        int stepCount = 0;
        try {
            stepCount = Integer.valueOf((String) resultDataMap.get("step"));
        } catch (NumberFormatException e) {
            e.printStackTrace();

            Slog.d("  NumberFormatException 步数为空 ");
        }
        // delta_time is stored as Time and is part of the duplicate key below. A value that cannot
        // be parsed gives 0.
        int time = 0;
        String timedelta = (String) resultDataMap.get("delta_time");
        try {
            time = Integer.valueOf(timedelta);
        } catch (Exception e) {
            Log.e(TAG, "2503 delta_time conevert error  " + timedelta);
        }
        float cal = 0;
        float distance = 0;

        // Raw values are scaled: distance is divided by 10000 and calorie by 10, so "12345" gives
        // 1.2345 and "456" gives 45.6. If distance fails to parse, calorie is never read and both
        // stay 0.
        try {
            distance = Float.parseFloat((String) resultDataMap.get("distance")) / 10000;
            cal = Float.parseFloat((String) resultDataMap.get("calorie")) / 10;
        } catch (Exception e) {
            Slog.e("存在空字符串", e);
        }


        Slog.d("存储数据  =========================");

        Slog.d("step  " + stepCount);
        Slog.d("cal  " + cal);
        Slog.d("distance  " + distance);

        Slog.d("存储数据 end =========================");

        // A segment is a duplicate only when mid, address, date, hour, the history flag (true) and
        // Time all match. The same hour with a different delta_time is stored as a new row.
        List<Steps2503> steps2503List = DBHelper.getInstance(UIUtils.getContext()).get2503StepsDao().queryBuilder()
                .where(Steps2503Dao.Properties.Mid.eq(mid))
                .where(Steps2503Dao.Properties.BleMac.eq(devicesAddress))
                .where(Steps2503Dao.Properties.Date.eq(date))
                .where(Steps2503Dao.Properties.DateHour.eq(hour))
                .where(Steps2503Dao.Properties.History.eq(true))
                .where(Steps2503Dao.Properties.Time.eq(time))
                .build().list();

        if (steps2503List.size() > 0) {
            Slog.d("历史计步重复数据 ");
            return;
        } else {
            Steps2503 steps = new Steps2503();
            steps.setBleMac(devicesAddress);    // 保存MAC地址
            steps.setMid(mid);
            steps.setUpload(0);

            steps.setDate(date);
            steps.setDateYear(year);
            steps.setDateMonth(month);
            steps.setDateWeek(week);
            steps.setDateDay(day);
            steps.setSteps(stepCount);
            steps.setCalorie(cal);              //  卡路里
            steps.setTime(time);
            steps.setDateHour(hour);
            steps.setDistance(distance);              // 距离
            steps.setHistory(true);

            Slog.d("存储分段计步   " + steps.toString());
            db.save2503Steps(steps);


            // Each new segment is also sent to GoogleFitHistory at its own hour: 1 is passed with
            // the distance and 0 with the calories. Duplicates have already returned, so they are
            // not sent again.
            if (PreferencesHelper.getInstance().isGoogleFitIsOpen()) {
                // The record's date and time, with ":00" seconds, for the Google Fit timestamp.
                String dateStr = date + " " + timeSec + ":00";
                GoogleFitHistory.getInstance().updateStepData(stepCount, DateTools.strToDate(dateStr));
                GoogleFitHistory.getInstance().insertOrUpdateData(1, distance, DateTools.strToDate(dateStr));
                GoogleFitHistory.getInstance().insertOrUpdateData(0, cal, DateTools.strToDate(dateStr));

            }
        }
    }

    /**
     * Writes a day total for each map of a type-10 reply. It loads the first row stored for this
     * mid, address and date, whatever its History flag, and overwrites it, or creates a new row if
     * none exists. The row is then saved with History false.
     */
    private void save2503AllStep(HashMap<String, Object> resultdata) {
        String dateNo = (String) resultdata.get("date");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  // 时间格式化
        Date datedate = new Date();
        try {
            datedate = sdf.parse(dateNo);   // 先将时间对象进行格式化
        } catch (ParseException e) {
            e.printStackTrace();
            Slog.d(" 时间转换时间  e  " + e.toString());
        }
        String date = sdf.format(datedate);
        String[] nos = date.split("-");

        int year = Integer.valueOf(nos[0].trim());
        int month = Integer.valueOf(nos[1].trim());
        int day = Integer.valueOf(nos[2].trim());
        int week = Utils.getYearToWeek(date);

        List<Steps2503> steps2503List = DBHelper.getInstance(UIUtils.getContext()).get2503StepsDao().queryBuilder()
                .where(Steps2503Dao.Properties.Mid.eq(mid))
                .where(Steps2503Dao.Properties.BleMac.eq(devicesAddress))
                .where(Steps2503Dao.Properties.Date.eq(date))

                .limit(1)
                .build().list();
        Steps2503 steps;
        if (steps2503List == null || steps2503List.isEmpty()) {
            steps = new Steps2503();
        } else {
            steps = steps2503List.get(0);
        }

        // time is divided by 60 with integer division, so "3690" gives 61.
        int step = Integer.valueOf((String) resultdata.get("step"));
        float cal = Float.parseFloat((String) resultdata.get("calorie")) / 10000;
        float distance = Float.parseFloat((String) resultdata.get("distance")) / 10;
        int time = Integer.valueOf((String) resultdata.get("time")) / 60;

        steps.setBleMac(devicesAddress);    // 保存MAC地址
        steps.setMid(mid);
        steps.setUpload(0);

        steps.setDate(date);
        steps.setDateYear(year);
        steps.setDateMonth(month);
        steps.setDateWeek(week);
        steps.setDateDay(day);
        steps.setSteps(step);
        steps.setCalorie(distance);              //  卡路里
        steps.setTime(time);
        steps.setDistance(cal);              // 距离
        steps.setHistory(false);

        db.save2503Steps(steps);

        //更新today
        sendUIUpdateBroadcast("com.dradanor.today");

    }

    /**
     * Stores one sleep sample per map. The date goes through DateTools.arrangeDate and is split on
     * '-'. The "HH:mm" time gives hour and minute, and mode is parsed as an int.
     */
    private void save2503SleepData(HashMap<String, Object> resultData) {

        // Logs every value in the map, in HashMap iteration order.
        for (Object value : resultData.values()) {
            Slog.d("2503睡眠数据传入  " + value);
        }

        String dateHour = (String) resultData.get("date");
        String hourd = (String) resultData.get("time");

        String formatTime = DateTools.arrangeDate(dateHour);
        String[] timeFormatSplit = formatTime.split("[-]");
        String[] split = hourd.split("[:]");

        int year = Integer.valueOf(timeFormatSplit[0]);
        int month = Integer.valueOf(timeFormatSplit[1]);
        int day = Integer.valueOf(timeFormatSplit[2]);
        int week = Utils.getYearToWeek(formatTime);
        int mode = Integer.valueOf((String) resultData.get("mode")); //深睡 浅睡

        int hour = Integer.valueOf(split[0]);
        int min = Integer.valueOf(split[1]);

        // pack_index and pack_sum are present only on split packets. The acknowledgement takes the
        // sum first, then the index, and is sent before the duplicate check, so repeated samples
        // are still acknowledged.
        String indexConts = (String) resultData.get("pack_index");
        String totelIndex = (String) resultData.get("pack_sum");

        if (indexConts != null && totelIndex != null) {
            BLEBluetoothManager.getInstance();
            byte[] sectionalSleep = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKBurstSleep_pack(Integer.valueOf(totelIndex), Integer.valueOf(indexConts));
            MTKBluetoothManager.getInstance().sendCommand(sectionalSleep);

        }


        // A sample is a duplicate when mid, date, hour, minute and address match. The first sample
        // stored for each minute is kept.
        List<Sleep2503> sleepList = DBHelper.getInstance(UIUtils.getContext()).get2503SleepDao().queryBuilder()
                .where(Sleep2503Dao.Properties.Mid.eq(mid))
                .where(Sleep2503Dao.Properties.Date.eq(formatTime))
                .where(Sleep2503Dao.Properties.DateHour.eq(hour))
                .where(Sleep2503Dao.Properties.DateMin.eq(min))
                .where(Sleep2503Dao.Properties.BleMac.eq(devicesAddress))
                .build().list();

        if (sleepList != null && !sleepList.isEmpty()) {
            return;

        }
        Sleep2503 sleep = new Sleep2503();
        sleep.setBleMac(devicesAddress);    // 保存MAC地址
        sleep.setMid(mid);
        sleep.setUpload(0);
        sleep.setSubsection(true);
        sleep.setDate(formatTime);
        sleep.setDateYear(year);
        sleep.setDateMonth(month);
        sleep.setDateWeek(week);
        sleep.setDateDay(day);
        sleep.setDateHour(hour);
        sleep.setDateMin(min);
        sleep.setSleepMode(mode);
        Slog.d("save2503SleepData:  保存睡眠   " + sleep.toString());
        db.save2503SleepData(sleep);

    }


    /**
     * Turns a list of running step totals into per-hour rows. Each hour's value is its total minus
     * the previous total; a zero total stores 0 and becomes the new base. Example: totals 120,
     * 300, 0, 50 store 120, 180, 0, 50. Nothing happens when success is false.
     */
    private void save2503RturnStep(boolean success, Object[] objects) {
        if (!success) {
            return;
        }

        // objects[0] must be a list of maps holding Integer year, month, day, hour and step, and
        // Float distance and calorie. Other types make these casts throw.
        List<HashMap<String, Object>> datas = (List<HashMap<String, Object>>) objects[0];


        // 设备返回的是累计步数，每小时步数 = 当前值 - 前一条的值
        int beforeyStep = 0;


        for (int i = 0; i < datas.size(); i++) {

            HashMap<String, Object> sectionalStep = datas.get(i);
            int year = (Integer) sectionalStep.get("year");
            int month = (Integer) sectionalStep.get("month");
            int day = (Integer) sectionalStep.get("day");
            int hour = (Integer) sectionalStep.get("hour");
            int totalStep = (Integer) sectionalStep.get("step");
            int step;
            if (totalStep == 0) {
                step = 0;
            } else {
                step = totalStep - beforeyStep;
            }

            float distance = (Float) sectionalStep.get("distance");
            float calorie = (Float) sectionalStep.get("calorie");


            // 格式化日期
            String date = year + "-" + month + "-" + day;
            // arrangeDate is applied both here and to today's date in dateIsToday, so both strings
            // are in the same form when compared.
            date = DateTools.arrangeDate(date);
            int week = Utils.getYearToWeek(date);       // 获取星期

            Steps2503 steps = new Steps2503();
            steps.setBleMac(devicesAddress);    // 保存MAC地址
            steps.setMid(mid);
            steps.setUpload(0);
            steps.setDate(date);
            steps.setHistory(true);
            // Rows dated today are stored with History false; rows for other days are stored with
            // true.
            steps.setHistory(!dateIsToday(date));
            steps.setDateYear(year);
            steps.setDateMonth(month);
            steps.setDateWeek(week);
            steps.setDateDay(day);
            steps.setDateHour(hour);
            steps.setSteps(step);
            steps.setCalorie(calorie);              //  卡路里
            steps.setDistance(distance);               // 距离

            // No duplicate query runs before this save; every reading in the list is passed to
            // DBHelper.
            db.save2503Steps(steps);

            if (PreferencesHelper.getInstance().isGoogleFitIsOpen()) {

                String datetime;

                // The hour is zero-padded for strToDate, so 9 gives "<date> 09:00:00" and 14 gives
                // "<date> 14:00:00".
                if (hour >= 10) {
                    datetime = date + " " + hour + ":00:00";
                } else {
                    datetime = date + " 0" + hour + ":00:00";
                }

                GoogleFitHistory.getInstance().updateStepData(step, DateTools.strToDate(datetime));             //  移动记步
                GoogleFitHistory.getInstance().insertOrUpdateData(1, distance, DateTools.strToDate(datetime));         //  移动距离
                GoogleFitHistory.getInstance().insertOrUpdateData(0, calorie, DateTools.strToDate(datetime));          //  移动卡路里

            }
            // The base is updated after every entry, including entries with a zero total.
            beforeyStep = totalStep;
        }

    }

    /**
     * Stores one heart-rate reading, keyed by its "yyyy-MM-dd HH:mm:ss" timestamp. A value of 0 is
     * skipped, and a reading whose timestamp string is already stored for this mid and address is
     * dropped.
     */
    private void save2503HR(String dateTime, int eavgbps) {

        if (eavgbps == 0) {
            return;
        }

        List<HR2503> hr2503List = DBHelper.getInstance(UIUtils.getContext()).get2503HrDao().queryBuilder()
                .where(HR2503Dao.Properties.Mid.eq(mid))
                .where(HR2503Dao.Properties.BleMac.eq(devicesAddress))
                .where(HR2503Dao.Properties.DateTime.eq(dateTime))
                .build().list();

        if (hr2503List.size() > 0) {
            return;
        }

        String dateFormat = dateTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date datedate = new Date();
        // If parsing fails, datedate stays at the current time. The year, month and day columns
        // then come from today, while Date and DateTime keep the raw string.
        try {
            datedate = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datedate);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added. March comes back as 2 and is stored as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The week number, and Date below, use the text before the first space, which is the
        // yyyy-MM-dd part.
        int weekNO = Utils.getYearToWeek(dateFormat.split("[ ]")[0]);

        HR2503 hr = new HR2503();
        hr.setBleMac(devicesAddress);    // 保存MAC地址
        hr.setMid(mid);
        hr.setUpload(0);
        hr.setDate(dateFormat.split("[ ]")[0]);
        hr.setDateTime(dateFormat);
        hr.setHistory(true);
        hr.setDateYear(year);
        hr.setDateMonth(month);
        hr.setDateDay(day);
        hr.setDateWeek(weekNO);
        hr.setHeartRate(eavgbps);

        db.save2503HeartRate(hr);
        // The broadcast is sent once per saved reading, so a batch that adds n readings sends n
        // broadcasts.
        sendUIUpdateBroadcast("com.dradanor.today");

        // The value goes to GoogleFitHistory with 2 as the first argument, stamped with the
        // current time.
        GoogleFitHistory.getInstance().insertOrUpdateData(2, hr.getHeartRate().intValue(), new Date());

    }

    /**
     * Compares two strings, so the date passed in must already be in arrangeDate form, as it is in
     * save2503RturnStep.
     */
    private boolean dateIsToday(String date) {

        String today = DateTools.arrangeDate(DateTools.getCurDateStr("yyyy-MM-dd"));
        return today.equals(date) ? true : false; // 是否是当天数据

    }

    /**
     * 保存当前计步
     */
    private void save2503CurrStep(Object[] objects) {
        // history stays false, so this method reads and writes only the current-day rows, never
        // the hourly history rows.
        Boolean history = false;
        // An empty string in objects[0] means the device sent no current data.
        if (objects[0] instanceof String && objects[0].equals("")) {
            Slog.d(" save2503CurrStep data null  ");
            return;
        }

        HashMap<String, Object> resultdata = (HashMap<String, Object>) objects[0];

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  // 时间格式化
        Date datedate = new Date();
        try {
            datedate = sdf.parse((String) resultdata.get("date"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String date = sdf.format(datedate);
        String[] nos = date.split("-");

        int year = Integer.valueOf(nos[0].trim());
        int month = Integer.valueOf(nos[1].trim());
        int day = Integer.valueOf(nos[2].trim());
        int week = Utils.getYearToWeek(date);

        // Sorting by Id ascending with limit 1 means the oldest current row for the date is the
        // one updated on every call.
        List<Steps2503> steps2503List = DBHelper.getInstance(UIUtils.getContext()).get2503StepsDao().queryBuilder()
                .where(Steps2503Dao.Properties.Mid.eq(mid))
                .where(Steps2503Dao.Properties.BleMac.eq(devicesAddress))
                .where(Steps2503Dao.Properties.Date.eq(date))
                .where(Steps2503Dao.Properties.History.eq(history))
                .orderAsc(Steps2503Dao.Properties.Id)
                .limit(1)
                .build().list();
        Steps2503 steps;
        if (steps2503List == null || steps2503List.isEmpty()) {
            steps = new Steps2503();
        } else {
            steps = steps2503List.get(0);
        }

        // time is reduced from seconds to whole minutes, so "125" gives 2.
        int step = Integer.valueOf((String) resultdata.get("step"));
        float cal = Float.parseFloat((String) resultdata.get("calorie")) / 10000;
        float distance = Float.parseFloat((String) resultdata.get("distance")) / 10;
        int time = Integer.valueOf((String) resultdata.get("time")) / 60;

        steps.setBleMac(devicesAddress);    // 保存MAC地址
        steps.setMid(mid);
        steps.setUpload(0);

        steps.setDate(date);
        steps.setDateYear(year);
        steps.setDateMonth(month);
        steps.setDateWeek(week);
        steps.setDateDay(day);
        steps.setSteps(step);
        steps.setCalorie(distance);              //  卡路里
        steps.setTime(time);
        steps.setDistance(cal);              // 距离
        steps.setHistory(history);

        db.save2503Steps(steps);

        //更新today
        sendUIUpdateBroadcast("com.dradanor.today");

        // With Google Fit enabled, preferencesHelper.isFirst selects between inserting the step
        // total and updating it at the current time.
        if (PreferencesHelper.getInstance().isGoogleFitIsOpen()) {
            if (preferencesHelper.isFirst()) {
                GoogleFitHistory.getInstance().insertStepData(step);
            } else {
                GoogleFitHistory.getInstance().updateStepData(step, new Date());
            }
        }
        GoogleFitHistory.getInstance().insertOrUpdateData(0, distance, new Date());
        GoogleFitHistory.getInstance().insertOrUpdateData(1, cal, new Date());
    }

    /**
     * Receives each decoded device reply as a type code, a success flag and a payload whose shape
     * depends on the type. Failed replies are dropped before the switch. Most cases treat an empty
     * string in objects[0] as an empty reply. Inside a case, return and break both end the
     * handler.
     */
    private IReceiveListener iReceiveListener = new IReceiveListener() {
        @Override
        public void onReceive(int type, boolean success, final Object... objects) {

            Slog.d("IReceiveListener 运行中");
            if (!success) {

                Log.e(TAG, "onReceive: Response failure");
                return;
            }

            Slog.d("MTK  设备返回 type " + type);
            switch (type) {

                case 0: {  // 同步配置回来的指令
                    // ruturnConfig runs first and queues the sync requests. The time and language
                    // commands are queued after them.
                    ruturnConfig(objects);

                    byte[] data = BLE_COMMAND_a2d_sendMTKTime_pack_XLS(sContext);
                    MTKBluetoothManager.getInstance().sendCommand(data);
                    Slog.d("同步语言代码  ");
                    MTKBluetoothManager.getInstance().sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKLanguage_pack());


                    break;
                }
                case 18: {   // 运动数据
                    // Type 18 carries either three strings, which are packet info to acknowledge,
                    // or one map holding a sport record. The acknowledgement is posted 100 ms
                    // later through a Handler on the calling thread.
                    if (objects[0] instanceof String && UtilTools.isNullOrEmpty(objects[0])) {
                        return;
                    }

                    if (objects.length == 3) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BLEBluetoothManager.getInstance();
                                // Arguments are sport index, packet count and packet index, the
                                // same order save2503Sport uses.
                                byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKSportData_pack(Integer.valueOf((String) objects[0])
                                        , Integer.valueOf((String) objects[1]), Integer.valueOf((String) objects[2]));
                                MTKBluetoothManager.getInstance().sendCommand(data);
                            }
                        }, 100);
                    } else {
                        HashMap<String, Object> resultData = (HashMap<String, Object>) objects[0];

                        save2503Sport(resultData);

                        // sportIndex starts at 0, so a record that arrives before any index reply
                        // skips this block, and indexArr is never read while null. With indexArr
                        // [3,7,9], the record for 3 requests 7 and the record for 7 requests 9.
                        // The record for 9 stops the chain because currIndex reaches 3.
                        if (sportIndex > 0 && indexArr.length > 0) {
                            currIndex++;
                            if (currIndex < sportIndex) {

                                BLEBluetoothManager.getInstance();
                                byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSportData_pack(Integer.valueOf(indexArr[currIndex]));
                                MTKBluetoothManager.getInstance().sendCommand(data);
                            }

                        }
                    }

                    break;
                }
                case 11: {   //2.32 MTK时间段步数返回

                    if (objects[0] instanceof String && UtilTools.isNullOrEmpty(objects[0])) {
                        return;
                    }

                    Slog.d("onReceive:   2.32 MTK时间段步数返回   " + objects[0]);
                    // 两个参数时为包信息，需要回复
                    if (objects.length == 2) {

                        Slog.d("objects.length == 2 ");

                        BLEBluetoothManager.getInstance();
                        // The two strings are passed, in the order received, to the burst-run ret
                        // command; the case then ends without reading a list.
                        byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKBurstRun_pack(Integer.valueOf((String) objects[0]), Integer.valueOf((String) objects[1]));
                        MTKBluetoothManager.getInstance().sendCommand(data);

                        break;
                    }
                    // Otherwise objects[0] is a list of segment maps. The first map without a date
                    // ends the whole handler, so the maps after it in that list are not saved.
                    List<HashMap<String, Object>> datas = (List<HashMap<String, Object>>) objects[0];
                    for (HashMap<String, Object> resultdata : datas) {

                        if (resultdata.get("date") == null) {
                            return;
                        }
                        save2503SectionalStep(resultdata);
                    }

                    break;
                }

                case 10: {    // 当前所有步数
                    if (objects[0] instanceof String && UtilTools.isNullOrEmpty(objects[0])) {
                        return;
                    }

                    List<HashMap<String, Object>> data = (List<HashMap<String, Object>>) objects[0];
                    for (HashMap<String, Object> resultdata : data) {

                        save2503AllStep(resultdata);        // 保存当前所有步数
                    }

                    // The ret command is sent once, after every map in the list has been saved.
                    BLEBluetoothManager.getInstance();
                    byte[] sendMTKCurrentAllRunCMD = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCurrentAllRun_pack();
                    MTKBluetoothManager.getInstance().sendCommand(sendMTKCurrentAllRunCMD);


                    break;
                }
                case 12: {  // MTK当前睡眠返回

                    if (objects[0] instanceof String && UtilTools.isNullOrEmpty(objects[0])) {
                        return;
                    }

                    // Type 12 stores nothing; it only answers with the current-sleep ret command.
                    BLEBluetoothManager.getInstance();
                    byte[] sendMTKCurrentSleepCMD = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCurrentAllSleep_pack();
                    MTKBluetoothManager.getInstance().sendCommand(sendMTKCurrentSleepCMD);

                    break;
                }
                case 13: { // MTK时间段睡眠包

                    if (objects[0] instanceof String && UtilTools.isNullOrEmpty(objects[0])) {
                        return;
                    }

                    // A string payload is packet info (count, then index) and is only
                    // acknowledged. A list payload holds sleep samples; each sample may carry its
                    // own pack fields, which save2503SleepData acknowledges separately.
                    if (objects[0] instanceof String) {
                        Slog.d("获取到当前睡眠数：" + objects[0].toString() + "包索引：" + objects[1].toString());

                        BLEBluetoothManager.getInstance();
                        byte[] sendMTKBurstSleepCMD = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKBurstSleep_pack(Integer.valueOf(objects[0].toString()), Integer.valueOf(objects[1].toString()));
                        MTKBluetoothManager.getInstance().sendCommand(sendMTKBurstSleepCMD);

                        break;
                    }

                    // A bad cast or a failing sample jumps to this catch. The remaining samples
                    // are not saved and the broadcast is skipped.
                    try {
                        List<HashMap<String, Object>> resultdatas = (List<HashMap<String, Object>>) objects[0];

                        for (HashMap<String, Object> resultData : resultdatas) {
                            save2503SleepData(resultData);
                        }
                        sendUIUpdateBroadcast("com.dradanor.today");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Slog.e("2503分段睡眠接收异常  ", e);
                    }

                    break;
                }
                case 14: {                    // MTK心率返回
                    if (objects[0] instanceof String && UtilTools.isNullOrEmpty(objects[0])) {
                        return;
                    }

                    List<HashMap<String, Object>> hrDatas = (List<HashMap<String, Object>>) objects[0];
                    for (HashMap<String, Object> hrDataMap : hrDatas) {

                        String datetime = String.valueOf(hrDataMap.get("date"));

                        String evgbpn = String.valueOf(hrDataMap.get("heart"));

                        save2503HR(datetime, Integer.valueOf(evgbpn));
                    }

                    // Every reading in the list is saved before the single heart ret command is
                    // sent.
                    BLEBluetoothManager.getInstance();
                    byte[] sendMTKHeartCMD = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKHeart_pack();
                    MTKBluetoothManager.getInstance().sendCommand(sendMTKHeartCMD);

                    break;
                }
                // Only logs the payload; nothing is stored or sent.
                case 21:     // 设置用户信息返回
                    for (Object str : objects) {
                        Slog.d("设置用户信息返回  " + str.toString());
                    }
                    break;
                case 30:         // 天气设置成功
                    if (objects[0] instanceof String && UtilTools.isNullOrEmpty(objects[0])) {
                        return;
                    }
                    Slog.d("onReceive: 天气设置成功");
                    break;
                case 22:                   // 拍照指令

                    // The first element is either a plain camera code or a REQ or RSP marker
                    // followed by a code. Codes 0, 1 and 2 are posted as CameraEvent ints; an
                    // empty string is only logged.
                    if (objects.length > 0 && objects[0] instanceof String) {

                        Slog.d("MTK拍照指令返回   " + objects[0]);
                        switch ((String) objects[0]) {
                            case "0":
                            case "1":
                            case "2":
                                EventBus.getDefault().post(new CameraEvent(Integer.valueOf(objects[0].toString()),5));
                                break;
                            // Every REQ with a second element is answered with
                            // retMTKCamera_pack(false) over the 2503 link. "0", "1" and "2" also
                            // post camera events first.
                            case "REQ":
                                Slog.d("objects[0]  REQ");
                                if (objects.length > 1) {
                                    switch ((String) objects[1]) {
                                        case "0":
                                            EventBus.getDefault().post(new CameraEvent(0,5));
                                            MTKBluetoothManager.getInstance().sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCamera_pack(false));
                                            break;
                                        case "1":
                                            Slog.d("objects[0]  open");
                                            EventBus.getDefault().post(new CameraEvent(1,5));
                                            MTKBluetoothManager.getInstance().sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCamera_pack(false));

                                            break;
                                        case "2":
                                            Slog.d("objects[0]  take photograph");
                                            EventBus.getDefault().post(new CameraEvent(2,5));
                                            MTKBluetoothManager.getInstance().sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCamera_pack(false));
                                            break;
                                        default:
                                            MTKBluetoothManager.getInstance().sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCamera_pack(false));
                                            break;
                                    }
                                }


                                break;
                            case "":
                                Slog.d("objects[0]  为空");
                                break;
                            // RSP replies are only logged; no event is posted and no command is
                            // sent.
                            case "RSP":
                                if (objects.length > 1) {
                                    switch ((String) objects[1]) {
                                        case "1":
                                            Slog.d("打开相机");
                                            break;
                                        case "0":
                                            Slog.d("关闭相机");
                                            break;
                                        default:
                                            Slog.d("拍照");
                                            break;
                                    }
                                }

                                break;
                            default:
                                break;
                        }

                    }


                    break;

                case 23:    // 当前计步返回
                    if (objects[0] instanceof String && UtilTools.isNullOrEmpty(objects[0])) {
                        return;
                    }
                    // save2503CurrStep reads objects[0] as the map of the day's current totals.
                    save2503CurrStep(objects);

                    break;
                case 24:    // 实时心率
                    if (objects[0] instanceof String && UtilTools.isNullOrEmpty(objects[0])) {
                        return;
                    }

                    // Live readings take objects[1] as the heart value and the current time as
                    // their timestamp. Two readings in the same second therefore collapse into one
                    // in save2503HR's duplicate check.
                    save2503HR(DateTools.currentDatetime(), Integer.valueOf(String.valueOf(objects[1])));

                    break;

                case 40:    // MTK 查找手机
                    Slog.d("MTK 设备返回 查找手机返回");
                    // Starts the find-phone ring through FindPhoneAndCall, using the context taken
                    // when the field was initialised.
                    FindPhoneAndCall.getInstance(sContext).findPhoneApplyRing();

                    break;
                case 17: {    // 运动索引返回，之后需要逐条请求运动数据
                    if (objects[0] instanceof String && UtilTools.isNullOrEmpty(objects[0])) {
                        return;
                    }

                    // Each element is a comma-separated list of record indexes. Every element
                    // replaces indexArr, resets the cursor and requests its own first index, so
                    // only the last element's list is followed up by type-18 replies. Example:
                    // "3,7,9" sets sportIndex to 3 and requests 3.
                    int length = objects.length;
                    for (int i = 0; i < length; i++) {

                        String conter = (String) objects[i];

                        indexArr = conter.split("[,]");
                        sportIndex = indexArr.length;
                        currIndex = 0;
                        if (sportIndex > 0) {

                            BLEBluetoothManager.getInstance();
                            byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSportData_pack(Integer.valueOf(indexArr[currIndex]));
                            MTKBluetoothManager.getInstance().sendCommand(data);
                        }

                    }
                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * Sends an implicit broadcast with only an action set. Receivers registered for that action
     * are the ones that refresh.
     */
    private void sendUIUpdateBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        UIUtils.getContext().sendBroadcast(intent);
    }

    /**
     *     返回同步的配置信息
     */
    private void ruturnConfig(Object... objects) {
        // objects[0] must be a map of string fields from the type-0 reply. The fields are logged,
        // numeric ones are stored in preferences, and then the sync requests follow.
        HashMap<String, String> resultData = (HashMap<String, String>) objects[0];
        String name = resultData.get("name");
        String version = resultData.get("version");
        String display = resultData.get("display");
        String pedometer = resultData.get("pedometer");
        String sleep = resultData.get("sleep");
        String heart = resultData.get("heart");
        String sit = resultData.get("sit");
        String goal = resultData.get("goal");
        String sex = resultData.get("sex");
        String height = resultData.get("height");
        String weight = resultData.get("weight");
        String birth = resultData.get("birth");
        String alarm = resultData.get("alarm");
        String alartType = resultData.get("alart_type");
        String battery = resultData.get("battery");


        Slog.d("ruturnConfig: 平台名称" + name);
        Slog.d("ruturnConfig: 协议版本" + version);
        Slog.d("ruturnConfig: 分辨率" + display);
        Slog.d("ruturnConfig: 未同步的计步条数" + pedometer);
        Slog.d("ruturnConfig: 未同步的睡眠条数" + sleep);
        Slog.d("ruturnConfig: 未同步的心率条数" + heart);
        Slog.d("ruturnConfig: 久坐条数" + sit);
        Slog.d("ruturnConfig: 目标步数" + goal);
        Slog.d("ruturnConfig: 性别" + sex);
        Slog.d("ruturnConfig: 身高" + height);
        Slog.d("ruturnConfig: 体重" + weight);
        Slog.d("ruturnConfig: 生日" + birth);
        Slog.d("ruturnConfig: 闹钟个数" + alarm);
        Slog.d("ruturnConfig: 提醒方式" + alartType);
        Slog.d("ruturnConfig: 电量值" + battery);
        // All preference writes share one try, so the first NumberFormatException skips every
        // write after it. For example, a non-numeric battery leaves version, display, alert type,
        // gender and body sizes unchanged.
        try {
            preferencesHelper.setDeviceBattery(Integer.valueOf(battery));
            preferencesHelper.setDeviceVersionMTK(Float.valueOf(version));


            preferencesHelper.setDeviceDisplayMTK(display);
            preferencesHelper.setAlertType(Integer.valueOf(alartType));
            int sexType = Integer.valueOf(sex.trim());
            preferencesHelper.setGender(sexType);


            // Height and weight are stored as the raw value followed by "-.0", so "170" becomes
            // "170-.0".
            String heightStr = height + "-.0";
            String weightStr = weight + "-.0";

            preferencesHelper.setWeightStr(weightStr);
            preferencesHelper.setHeightStr(heightStr);
            // birth is in epoch seconds and is skipped when it is "0". It is multiplied by 1000
            // for stampToDate, and the resulting yyyy-MM-dd birthday also sets the age. Conversion
            // errors are caught here without affecting the outer writes.
            if (!birth.equals("0")) {

                try {
                    String dateStr = String.valueOf(Long.parseLong(birth) * 1000);
                    String birthday = DateTools.stampToDate(dateStr, "yyyy-MM-dd");
                    Slog.d("birthday  " + birthday + "  birth   " + birth);
                    preferencesHelper.setBirthdayStr(birthday);
                    preferencesHelper.setAge(UtilAlphaCode.getAgeByBirthday(DateTools.str2Date(birthday, "yyyy-MM-dd")));

                } catch (Exception e) {
                    Slog.d("时间转换错误  e  " + e.toString());
                }

            }


        } catch (NumberFormatException e) {
            Log.e(TAG, "ruturnConfig: 设备信息异常");
        }

        // 同步顺序：当前计步->分段计步->当前睡眠->分段睡眠->心率->运动


        byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKCurrentAllRun_pack();
        // The current-total request is always sent. The hourly step, sleep and heart requests are
        // sent only when the config reports pending counts above zero, and the sport index request
        // is always sent last.
        MTKBluetoothManager.getInstance().sendCommand(data);


        if (Integer.valueOf(pedometer) > 0) {
            byte[] datas = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKBurstRun_pack();
            MTKBluetoothManager.getInstance().sendCommand(datas);
        }

        // Pending sleep sends two requests: the current-sleep request and the burst-sleep request.
        if (Integer.valueOf(sleep) > 0) {
            byte[] datas = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKCurrentAllSleep_pack();
            MTKBluetoothManager.getInstance().sendCommand(datas);
            byte[] analysisSleep = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKBurstSleep_pack();
            MTKBluetoothManager.getInstance().sendCommand(analysisSleep);

        }
        if (Integer.valueOf(heart) > 0) {
            byte[] datas = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKHeart_pack();
            MTKBluetoothManager.getInstance().sendCommand(datas);
        }

        byte[] dataSport = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSportIndex_pack();
        MTKBluetoothManager.getInstance().sendCommand(dataSport);

        // 更新同步日期
        updataSynchroDate();

    }


    /**
     * 2503
     * 恢复同步数据
     */
    public void updataSynchroData() {

        // Requests every data kind without checking any pending counts, in the same order
        // ruturnConfig uses, and then records the sync time.
        byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKCurrentAllRun_pack();
        MTKBluetoothManager.getInstance().sendCommand(data);

        byte[] datas = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKBurstRun_pack();
        MTKBluetoothManager.getInstance().sendCommand(datas);

        byte[] cdatas = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKCurrentAllSleep_pack();
        MTKBluetoothManager.getInstance().sendCommand(cdatas);
        byte[] analysisSleep = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKBurstSleep_pack();
        MTKBluetoothManager.getInstance().sendCommand(analysisSleep);

        byte[] dg = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKHeart_pack();
        MTKBluetoothManager.getInstance().sendCommand(dg);

        byte[] dataSport = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSportIndex_pack();
        MTKBluetoothManager.getInstance().sendCommand(dataSport);

        updataSynchroDate();
    }

    /**
     * 更新同步日期
     */
    private void updataSynchroDate() {

        // Stored to the minute as "yyyy-MM-dd HH:mm". It is written when the requests are sent,
        // before any reply has been handled.
        String newSynDate = DateTools.getCurDateStr("yyyy-MM-dd HH:mm");
        preferencesHelper.setDeviceLastSynved(newSynDate); //同步时间
    }


    /**
     * 发送当天天气
     *
     * @param weatherFuture
     */
    public static void SendWeather2Device(WeatherFutureEntity weatherFuture) {
        // Sends today's weather from a forecast list. The first entry supplies the starting range
        // and the current temperature, and the loop widens the range over the kept entries.
        // Nothing is sent when the list is null or when no condition id is found in the code
        // tables.
        List<WeatherFutureEntity.ListBean> list = weatherFuture.getList();
        if (list == null) {
            return;
        }
        if (list.size() > 8) {
            list = list.subList(0, 7);
        }
        // Math.rint rounds halves to even, so 20.5 becomes 20 and 21.5 becomes 22. The loop
        // compares unrounded values, and the result is rounded again below.
        double max_temp = (int) Math
                .rint(list.get(0).getMain().getTemp_max());
        double min_temp = (int) Math
                .rint(list.get(0).getMain().getTemp_min());

        for (WeatherFutureEntity.ListBean ListBean : list) {
            WeatherFutureEntity.ListBean.MainBean main = ListBean.getMain();
            if (main.getTemp_max() >= max_temp) {
                max_temp = main.getTemp_max();
            }
            if (main.getTemp_min() <= min_temp) {
                min_temp = main.getTemp_min();
            }
        }
        double tempMax = (int) Math.rint(max_temp);
        double tempMin = (int) Math.rint(min_temp);
        double current_temp = (int) Math
                .rint(list.get(0).getMain().getTemp());


        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int week = Utils.getYearToWeek(date);


        List<WeatherFutureEntity.ListBean.WeatherBean> todayweather = list.get(0).getWeather();
        // Each condition of the first entry is tried in turn. Its id is looked up in four code
        // tables, and the index (0 to 3) of the first table that contains it becomes the code
        // sent. The first match sends one packet and returns.
        for (WeatherFutureEntity.ListBean.WeatherBean bean : todayweather) {


            int[][] BLE_WEATHER_CODE = {Constants.BLE_WEATHER_SUNNY, Constants.BLE_WEATHER_OVERCAST, Constants.BLE_WEATHER_RAIN, Constants.BLE_WEATHER_SNOW};
            for (int i = 0; i < BLE_WEATHER_CODE.length; i++) {
                int[] bs = BLE_WEATHER_CODE[i];
                for (int j = 0; j < bs.length; j++) {
                    if (bs[j] == Integer.valueOf(bean.getId())) {
                        HashMap<String, Object> map = new HashMap<>();
                        // Low and high are kept distinct for the device: if both round to 20, the
                        // low becomes 19.
                        if (tempMin == tempMax) {
                            tempMin--;
                        }
                        map.put("week", week);
                        map.put("date", date);
                        map.put("lowTem", (int) tempMin);
                        map.put("highTem", (int) tempMax);
                        map.put("code", i);
                        map.put("curTem", (int) current_temp);
                        byte[] weatherpack = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKWeatherData_pack("", map);
                        MTKBluetoothManager.getInstance().sendCommand(weatherpack);
                        return;
                    }
                }
            }

        }


    }

    /**
     * 发送今天、明天、后天的天气
     *
     * @param weatherFuture
     */
    public static void SendWeather2Device(WeatherFutureEntity weatherFuture, double temp, double tempmax, double tempmin, int code) {
        // Sends today, tomorrow and the day after. Today's high and low come from forecast entries
        // dated today, widened by the tempmax and tempmin passed in. The current temperature and
        // the condition come from temp and code, not from the list. A null list sends nothing.
        List<WeatherFutureEntity.ListBean> list = weatherFuture.getList();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  // 时间格式化
        Date datedate = new Date();
        if (list == null) {
            return;
        }
        if (list.size() > 8) {
           list = list.subList(0, 7);
        }
        double max_temp = (int) Math
                .rint(list.get(0).getMain().getTemp_max());
        double min_temp = (int) Math
                .rint(list.get(0).getMain().getTemp_min());
        List<WeatherFutureEntity.ListBean> today_temps = new ArrayList<>();
        String today = sdf.format(datedate);

        // Entries are split by the date part of getDt_txt. Entries dated today widen the running
        // max and min; all others are collected in today_temps for tomorrow.
        for (WeatherFutureEntity.ListBean ListBean : list) {

            if (today.equals(ListBean.getDt_txt().split("[ ]")[0].trim())) {
                WeatherFutureEntity.ListBean.MainBean main = ListBean.getMain();
                if (main.getTemp_max() >= max_temp) {
                    max_temp = main.getTemp_max();
                }
                if (main.getTemp_min() <= min_temp) {
                    min_temp = main.getTemp_min();
                }
            } else {
                today_temps.add(ListBean);
            }

        }
        // Takes the larger of the list maximum and tempmax, and the smaller of the list minimum
        // and tempmin. For example, a list max of 21.4 with tempmax 23 gives 23.
        if (!(max_temp >= tempmax)) {
            max_temp = tempmax;
        }
        if (!(min_temp <= tempmin)) {
            min_temp = tempmin;
        }
        double tempMax = (int) Math.rint(max_temp);
        double tempMin = (int) Math.rint(min_temp);
        double current_temp = (int) Math
                .rint(temp);


        int today_week = Utils.getYearToWeek(today);


        String cityName = PreferencesHelper.getInstance().getWeatherCity();
        int id = code;


        int[][] BLE_WEATHER_CODE = {Constants.BLE_WEATHER_SUNNY, Constants.BLE_WEATHER_OVERCAST, Constants.BLE_WEATHER_RAIN, Constants.BLE_WEATHER_SNOW};
        // code is matched against the same four tables as in the one-argument overload. An id
        // found in none of them sends nothing.
        for (int i = 0; i < BLE_WEATHER_CODE.length; i++) {
            int[] bs = BLE_WEATHER_CODE[i];
            for (int j = 0; j < bs.length; j++) {
                if (bs[j] == id) {

                    HashMap<String, Object> todaymap = new HashMap<>();
                    HashMap<String, Object> tomomap = new HashMap<>();
                    HashMap<String, Object> atomomap = new HashMap<>();

                    // Only today's low is lowered when low and high are equal; tomorrow's values
                    // are not adjusted.
                    if (tempMin == tempMax) {
                        tempMin--;
                    }
                    //----------
                    todaymap.put("week", today_week);
                    todaymap.put("date", today);

                    todaymap.put("lowTem", (int) tempMin);
                    todaymap.put("highTem", (int) tempMax);
                    todaymap.put("curTem", (int) current_temp);
                    todaymap.put("code", i);

                    // Calendar adds days to the current date, so month and year ends roll over
                    // correctly.
                    Calendar c = Calendar.getInstance();
                    c.setTime(datedate);
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    int tomo_week = Utils.getYearToWeek(sdf.format(c.getTime()));
                    String tomo_date = sdf.format(c.getTime());
                    // ----------------

                    for (WeatherFutureEntity.ListBean ListBean : today_temps) {
                        WeatherFutureEntity.ListBean.MainBean main = ListBean.getMain();
                        if (main.getTemp_max() >= max_temp) {
                            max_temp = main.getTemp_max();
                        }
                        if (main.getTemp_min() <= min_temp) {
                            min_temp = main.getTemp_min();
                        }
                    }
                    if (!(min_temp <= tempmin)) {
                        min_temp = tempmin;
                    }
                    if (!(max_temp >= tempmax)) {
                        max_temp = tempmax;
                    }

                    double tomoMax = (int) Math.rint(max_temp);
                    double tomoMin = (int) Math.rint(min_temp);
                    double current_tomo = (int) Math
                            .rint(temp);
                    //--------------

                    tomomap.put("week", tomo_week);
                    tomomap.put("date", tomo_date);
                    tomomap.put("lowTem", (int) tomoMin);
                    tomomap.put("highTem", (int) tomoMax);
                    tomomap.put("curTem", (int) current_tomo);
                    tomomap.put("code", i);
                    //-------------------------------------------------后天--------------------------------------------------
                    c.setTime(datedate);
                    c.add(Calendar.DAY_OF_MONTH, 2);
                    int atomo_week = Utils.getYearToWeek(sdf.format(c.getTime()));
                    String atomo_date = sdf.format(c.getTime());
                    Slog.d("天气 后天   " + atomo_date.toString());

                    // The day-after map reuses tomorrow's low, high and current values; only its
                    // date and week differ.
                    atomomap.put("week", atomo_week);
                    atomomap.put("date", atomo_date);
                    atomomap.put("lowTem", (int) tomoMin);
                    atomomap.put("highTem", (int) tomoMax);
                    atomomap.put("curTem", (int) current_tomo);
                    atomomap.put("code", i);

                    // ----------------------------------------------------------

                    byte[] todayWeather = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKMeteorological_pack(0, 0,
                            0, (int) current_tomo, "", "", 0);

                    byte[] weatherpack = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKWeatherData_pack(cityName, todaymap, tomomap, atomomap);
                    Slog.d("SendWeather2Device:  map   " + todaymap.get("curTem"));
                    Slog.d("SendWeather2Device:  tommap   " + tomomap.get("curTem"));
                    Slog.d("SendWeather2Device:  atommap   " + atomomap.get("curTem"));
                    // The meteorological packet, which is all zeros apart from the current
                    // temperature, goes first. The three-day packet, carrying the city name from
                    // preferences, follows.
                    MTKBluetoothManager.getInstance().sendCommand(todayWeather);
                    MTKBluetoothManager.getInstance().sendCommand(weatherpack);
                    return;
                }
            }
        }


    }
}
