/*
 * Runs as a foreground service that keeps one instance in sInstance and drives a type 1 watch
 * through the KCTBluetoothManager singleton. A BluetoothDeviceInfo event on the main thread starts
 * a connect. Connection states, scan results and incoming commands come back through
 * connectListener. On state 3 the listener saves the device, ends any reconnect scan and sends the
 * time and a firmware query. Outgoing commands are built by BLEBluetoothManager and all go through
 * send(). A reconnect scan is shared state: the reconnectScan flag plus the stopScan timeout on
 * the main-looper handler, which the scan match, state 3 and the timeout each clear.
 */
package com.dradanor.igetgo.bluetoothlegatt.fundo;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dradanor.igetgo.base.BaseService;
import com.dradanor.igetgo.bean.BTStateEvent;
import com.dradanor.igetgo.bean.BluetoothDeviceInfo;
import com.dradanor.igetgo.bean.BluetoothOperation;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.weathersetting.Ben.WeatherFutureEntity;
import com.dradanor.igetgo.inteface.CallbackBleConnect;
import com.dradanor.igetgo.thread.CachedThreadProxy;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.Utils;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.KCTDFUService;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.command.BLEBluetoothManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * The FunDo / KCT (device_type 1) service: connects the watch ConnectActivity posts, keeps the
 * link through KCTBluetoothManager, sends the app's commands and hands the watch's answers to
 * BluetoothServicePresenter.
 */
public class BLEBluetoothService extends BaseService {

    /** A reconnect scan gives up after this long. */
    private static final long SCAN_TIME = 30 * 1000;

    /**
     * Set in onCreate and cleared in onDestroy; the static accessors only read it.
     */
    private static BLEBluetoothService sInstance;
    private BluetoothServicePresenter presenter;
    private KCTBluetoothManager kct;
    private PreferencesHelper preferencesHelper;
    /**
     * True only from reConnectionScan until a matching scan result, state 3 or the timeout; while
     * false, onScanDevice ignores results, so scans started elsewhere never trigger a connect.
     */
    private boolean reconnectScan;
    /**
     * Bound to the main looper, so stopScan runs on the same thread as the MAIN-mode event
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts the service when it is not running; null until it has been created.
     */
    public static BLEBluetoothService getInstance() {
        if (sInstance == null) {
            // startService returns before onCreate runs, so this call still returns null; the
            // instance is available on a later call.
            UIUtils.getContext().startService(new Intent(UIUtils.getContext(), BLEBluetoothService.class));
        }
        return sInstance;
    }

    /** Unlike getInstance(), starts nothing. */
    public static boolean isRunning() {
        return sInstance != null;
    }

    public static void stopBleService() {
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
        presenter = new BluetoothServicePresenter();
        kct = KCTBluetoothManager.getInstance();
        kct.init(this);
        // kct is a process-wide singleton that outlives the service, so this listener is removed
        // again in onDestroy to stop callbacks reaching a destroyed service.
        kct.addConnectListener(connectListener);
        registerEventBus(this);
        Slog.d("BLEBluetoothService onCreate");
    }

    @Override
    public void onDestroy() {
        // Drops a pending stopScan so it cannot report a connect failure after the service is
        // gone.
        handler.removeCallbacksAndMessages(null);
        unregisterEventBus(this);
        kct.removeConnectListener(connectListener);
        sInstance = null;
        super.onDestroy();
    }

    /**
     * A watch chosen in ConnectActivity; other services take the other types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothDeviceInfo info) {
        if (info.getDeviceType() != 1) {
            return;
        }
        CallbackBleConnect.getInstance().callbackConnecting(true);
        // A false return is reported as a failure only when the state is not 2; with state 2 the
        // outcome is left to onConnectState.
        if (!kct.connect(info.getDevice()) && kct.getConnectState() != 2) {
            CallbackBleConnect.getInstance().callbackConnectFail();
        }
    }

    /**
     * Scans for the bound watch and connects it when found.
     *
     * @param handSearch the user asked for it
     */
    public void reConnectionScan(boolean handSearch) {
        CallbackBleConnect.getInstance().callbackConnecting(handSearch);
        reconnectScan = true;
        kct.scanDevice(true);
        // Removing first makes a repeated call restart the full window instead of leaving an
        // earlier timeout that would cut the new scan short.
        handler.removeCallbacks(stopScan);
        handler.postDelayed(stopScan, SCAN_TIME);
    }

    private final Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            // The flag check makes a late timeout a no-op after a match or a connection, although
            // both of those paths also remove this callback.
            if (reconnectScan) {
                reconnectScan = false;
                kct.scanDevice(false);
                CallbackBleConnect.getInstance().callbackConnectFail();
            }
        }
    };

    /** The user disconnects: no reconnect until they connect again. */
    public void btHandDisconnect() {
        // The flag is set before disconnecting; the next state 3 in connectListener clears it
        // again.
        preferencesHelper.setHandDisconnect(true);
        kct.disConnect_a2d();
    }

    public void getHistoryData() {
        send(BLEBluetoothManager.BLE_COMMAND_a2d_getHistory_pack());
    }

    /** The time in the saved hour format (0 is the 12-hour clock). */
    public void sendTime() {
        sendTime(preferencesHelper.getTimeFormat() == 0);
    }

    public void sendTime(boolean is12Hour) {
        send(BLEBluetoothManager.BLE_COMMAND_a2d_setTime_pack(new Date(), is12Hour));
    }

    public void sendUnit2Device() {
        send(BLEBluetoothManager.BLE_COMMAND_a2d_setUnit_pack(preferencesHelper.getUnitSystem()));
    }

    public void sendCommandReset() {
        send(BLEBluetoothManager.BLE_COMMAND_a2d_reset_pack());
    }

    public void bluetoothOperation(BluetoothOperation operation) {
        send(operation.getData());
    }

    /** The answer reaches BluetoothServicePresenter's firmware listeners. */
    public void getFirmwareInfo() {
        send(BLEBluetoothManager.BLE_COMMAND_a2d_getFirmwareInfo_pack());
    }

    /**
     * Fetches the firmware for platformCode from the KCT update server and updates the watch over
     * Nordic DFU; progress reaches KCTBluetoothManager's DFU progress listener.
     *
     * @param type 0 the firmware (the only kind the update server gives)
     */
    public void downloadNewFirmware(final int platformCode, final int type) {
        // The device is read on the calling thread, before the task is queued, so the worker uses
        // the device that was connected at call time.
        final BluetoothDevice device = connectedDevice();
        if (device == null) {
            Slog.d("固件升级 设备未连接");
            return;
        }
        CachedThreadProxy.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a CachedThreadProxy worker, off the main thread; a null result ends
                    // the task after logging.
                    byte[] firmware = kct.getDfuBytes(platformCode);
                    if (firmware == null) {
                        Slog.d("固件升级 服务器无固件 " + platformCode + " type " + type);
                        return;
                    }
                    // One file per platform code, for example code 1234 gives Firmware/1234.zip,
                    // and it is overwritten by each download.
                    File file = new File(getFilesDir(), "Firmware/" + platformCode + ".zip");
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(firmware);
                    } finally {
                        // Closing in finally releases the stream even when the write throws; that
                        // exception then reaches the catch below and DFU is not started.
                        out.close();
                    }
                    // DFU starts only once the zip is fully written; setZip gets the file by path,
                    // with no Uri.
                    new DfuServiceInitiator(device.getAddress())
                            .setDeviceName(device.getName())
                            .setKeepBond(false)
                            .setZip(null, file.getAbsolutePath())
                            .start(BLEBluetoothService.this, KCTDFUService.class);
                } catch (Exception e) {
                    // A failure in the download, the file write or the DFU start is only logged
                    // here.
                    Slog.e("固件下载失败", e);
                }
            }
        });
    }

    /**
     * Today's weather: the lowest and highest of the forecast entries dated today (the first
     * entry's when none is), the current temperature and the weather group of the code (none
     * sent for a code in no group).
     */
    public void SendWeather2Device(WeatherFutureEntity weatherFuture, double temp, int code) {
        List<WeatherFutureEntity.ListBean> list = weatherFuture.getList();
        int group = Utils.getWeatherGroup(code);
        if (list == null || list.isEmpty() || group < 0) {
            return;
        }
        String today = DateTools.getCurDateStr("yyyy-MM-dd");
        // Seeding with the first entry keeps min and max defined when no entry is dated today, and
        // that first entry always takes part. For example, a first entry of 18 to 22 and today's
        // entries of 15 to 24 and 16 to 20 give min 15 and max 24.
        double max = list.get(0).getMain().getTemp_max();
        double min = list.get(0).getMain().getTemp_min();
        for (WeatherFutureEntity.ListBean bean : list) {
            if (bean.getDt_txt() != null && bean.getDt_txt().startsWith(today)) {
                max = Math.max(max, bean.getMain().getTemp_max());
                min = Math.min(min, bean.getMain().getTemp_min());
            }
        }
        // Math.rint rounds halves to even, so 21.5 becomes 22 and 22.5 also becomes 22.
        send(BLEBluetoothManager.BLE_COMMAND_a2d_setWeather_pack(group, (int) Math.rint(temp),
                (int) Math.rint(min), (int) Math.rint(max)));
    }

    private void send(byte[] data) {
        // Callers get no result; a command that could not be sent is only logged.
        if (!kct.sendCommand_a2d(data)) {
            Slog.d("FunDo 未连接 命令未发送");
        }
    }

    /**
     * Written by onConnectDevice; connectedDevice hides it outside state 3, so a stale device from
     * an earlier link is not used.
     */
    private BluetoothDevice device;

    private BluetoothDevice connectedDevice() {
        return kct.getConnectState() == 3 ? device : null;
    }

    private final IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onConnectState(int state) {
            // Every state is posted, with 1 as the type that matches the filter in onEvent.
            EventBus.getDefault().post(new BTStateEvent(state, 1));
            preferencesHelper.setConnect(state == 3);
            if (state == 3) {
                reconnectScan = false;
                // Ends a running reconnect scan, so its timeout cannot report a failure after a
                // successful connect.
                handler.removeCallbacks(stopScan);
                // If onConnectDevice has not delivered a device yet, the previously saved address
                // and name are kept.
                if (device != null) {
                    preferencesHelper.setDeviceAddress(device.getAddress());
                    preferencesHelper.setDeviceName(device.getName());
                }
                preferencesHelper.setBindingSuccess(true);
                preferencesHelper.setHandDisconnect(false);
                CallbackBleConnect.getInstance().callbackConnectSuccess();
                // Sent on every state 3, so each new connection resyncs the clock and refreshes
                // the firmware data.
                sendTime();
                getFirmwareInfo();
            } else if (state == 4) {
                CallbackBleConnect.getInstance().callbackConnectFail();
            }
        }

        @Override
        public void onConnectDevice(BluetoothDevice connected) {
            device = connected;
        }

        @Override
        public void onScanDevice(BluetoothLeDevice found) {
            // Matches against the address saved at the last state 3; the first match ends the scan
            // before connecting.
            if (reconnectScan && found.getDevice().getAddress().equals(preferencesHelper.getDeviceAddress())) {
                reconnectScan = false;
                handler.removeCallbacks(stopScan);
                kct.scanDevice(false);
                kct.connect(found.getDevice());
            }
        }

        @Override
        public void onCommand_d2a(byte[] command) {
            // Parsing is synchronous, on whatever thread kct uses to deliver commands.
            presenter.receiveData(command);
        }
    };
}
