/*
 * Fills the settings screen with the bound device's name, connection state, battery level with a
 * matching icon, and last sync time. createStart must run before resumeStart, because it sets
 * preferencesHelper and callbackBleConnect. resumeStart reads the device type from preferences,
 * refreshes every field, and registers a connection listener and a battery receiver. onPause
 * removes both. Connection callbacks do not touch the view directly: they post WHAT_BT_STATE to
 * the handler, which re-reads name, status and battery. A broadcast with action
 * "com.dradanor.setting" redraws only the battery. The receiver field also serves as the flag for
 * whether listeners are registered.
 */
package com.dradanor.igetgo.function.settings;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.dradanor.igetgo.R;
import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBluetoothManager;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.inteface.CallbackBleConnect;
import com.dradanor.igetgo.inteface.IBleConnectListener;
import com.dradanor.igetgo.utils.Constants;
import com.dradanor.igetgo.utils.DateTools;
import com.dradanor.igetgo.utils.UIUtils;
import com.dradanor.igetgo.utils.UtilTools;

/**
 * 设置页面：设备名称，电量，最后一次同步，连接状态
 */
public class SettingsPresenter implements SettingsContract.Presenter {
    private final String TAG = "SettingsPresenter";
    private final int WHAT_BT_STATE = 0x00;
    private PreferencesHelper preferencesHelper;
    private SettingsContract.View mSettingsView;
    /**
     * Cached device type that getConnectionStatus switches on and that register and unregister use
     * to pick a listener; getDeviceName refreshes it.
     */
    private int deviceType;
    private BatteryBroadcastReceiver batteryBroadcastReceiver = null;
    private CallbackBleConnect callbackBleConnect;

    public SettingsPresenter(SettingsContract.View view) {
        mSettingsView = view;
        mSettingsView.setPresenter(this);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the presenter, so view
     * updates triggered by connection callbacks run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_BT_STATE) {
                getDeviceName();
                getConnectionStatus();
                getElectricity();
            }
        }
    };


    /**
     * 针对MTK 平台，处理连接蓝牙
     */
    private WearableListener mWearableListener = new WearableListener() {
        @Override
        public void onConnectChange(int connectState, int state) {
            // Only state 4, or state 3 while connectState is not 3, causes a refresh; other
            // transitions are ignored. updateBLEInfo runs first so the refreshed name reflects
            // this callback.
            if (state == 4 || (connectState != 3 && state == 3)) {

                updateBLEInfo(state);
                Message msg = handler.obtainMessage();
                msg.what = WHAT_BT_STATE;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onModeSwitch(int newMode) {
            Log.d(TAG, "onModeSwitch newMode = " + newMode);
        }

        @Override
        public void onDeviceScan(BluetoothDevice bluetoothDevice) {

        }

        @Override
        public void onDeviceChange(BluetoothDevice bluetoothDevice) {

        }
    };

    /**
     * Alpha
     */
    private AlphaBleService.IAlphaConnectListener iAlphaConnectListener = new AlphaBleService.IAlphaConnectListener() {
        @Override
        public void deviceConnect() {
            Message msg = handler.obtainMessage();
            msg.what = WHAT_BT_STATE;
            handler.sendMessage(msg);
        }

        @Override
        public void deviceDisconnect() {
            Message msg = handler.obtainMessage();
            msg.what = WHAT_BT_STATE;
            handler.sendMessage(msg);
        }
    };

    private IBleConnectListener iBleConnectListener = new IBleConnectListener() {
        @Override
        public void connectSuccess() {
            Message msg = handler.obtainMessage();
            msg.what = WHAT_BT_STATE;
            handler.sendMessage(msg);
        }

        @Override
        public void deviceConnecthing(boolean isResponse) {
        }

        @Override
        public void connectFail() {
            Message msg = handler.obtainMessage();
            msg.what = WHAT_BT_STATE;
            handler.sendMessage(msg);
        }
    };

    private UETBleService.IBleConnectListener UETBleConnectListener = new UETBleService.IBleConnectListener() {
        @Override
        public void deviceConnect() {
            Message msg = handler.obtainMessage();
            msg.what = WHAT_BT_STATE;
            handler.sendMessage(msg);
        }

        @Override
        public void deviceDisconnect() {
            Message msg = handler.obtainMessage();
            msg.what = WHAT_BT_STATE;
            handler.sendMessage(msg);
        }
    };

    /**
     * 更新BLE信息
     *
     * @param connectState
     */
    private void updateBLEInfo(int connectState) {

        // Any state other than 3 stores an empty name, clearing the one shown on the next
        // getDeviceName.
        String deviceName = "";
        if (connectState == 3) {
            deviceName = WearableManager.getInstance().getRemoteDevice().getName();
        }
        preferencesHelper.setDeviceNameMTK(deviceName);
    }

    @Override
    public void createStart() {

        preferencesHelper = PreferencesHelper.getInstance();
        callbackBleConnect = CallbackBleConnect.getInstance();
    }

    @Override
    public void resumeStart() {
        // Read before the refresh calls because getConnectionStatus and registerListener both
        // depend on deviceType.
        deviceType = preferencesHelper.getDeviceType();
        //获取设备名称
        getDeviceName();
        //获取连接状态
        getConnectionStatus();
        //获取电量
        getElectricity();
        //获取最后一次同步
        getLastSynved();
        //注册蓝牙连接回调
        registerListener();
    }


    private void getDeviceName() {
        //从SP中获取设备类型，确定设备类型
        deviceType = preferencesHelper.getDeviceType();
        if (deviceType == Constants.DEVICE_TYPE_WATCH || deviceType == Constants.DEVICE_TYPE_2503) {
            String deviceName = preferencesHelper.getDeviceNameMTK();
            mSettingsView.showDeviceName(deviceName);
        } else {
            String deviceName = preferencesHelper.getDeviceName();
            mSettingsView.showDeviceName(deviceName);
        }
    }

    /**
     * 获取设备连接状态
     * 连接成功和未连接
     *
     * @return
     */
    public boolean getConnectionStatus() {
        // An unlisted device type matches no case, so the method returns false without updating
        // the view.
        boolean isBleConnect = false;
        switch (deviceType) {
            case Constants.DEVICE_TYPE_WATCH:
            case Constants.DEVICE_TYPE_2503:
                //如果已连接，显示已连接，否则显示未连接
                WearableManager mWearableManager = WearableManager.getInstance();
                if (mWearableManager.isAvailable()) {
                    isBleConnect = true;
                    showConnectedStatus();
                } else {
                    isBleConnect = false;
                    showDisconnectedStatus();
                }
                break;
            case Constants.DEVICE_TYPE_FUNDO:
                KCTBluetoothManager kctBluetoothmInstance = KCTBluetoothManager.getInstance();
                // Each device family reports state through its own manager with its own connected
                // value: 3 here, STATE_CONNECTED for Alpha and WDB, 1 for UET, and a boolean for
                // FitCloud.
                if (kctBluetoothmInstance.getConnectState() == 3) {
                    isBleConnect = true;
                    showConnectedStatus();
                } else {
                    isBleConnect = false;
                    showDisconnectedStatus();
                }
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                AlphaBleService alphamInstance = AlphaBleService.getInstance();
                if (alphamInstance.getConnectState() == BluetoothGatt.STATE_CONNECTED) {
                    isBleConnect = true;
                    showConnectedStatus();
                } else {
                    isBleConnect = false;
                    showDisconnectedStatus();
                }
                break;
            case Constants.DEVICE_TYPE_UET:
                try {
                    UETBleService mUETInstance = UETBleService.getInstance();
                    if (mUETInstance.getConnectState() == 1) {
                        isBleConnect = true;
                        showConnectedStatus();
                    } else {
                        isBleConnect = false;
                        showDisconnectedStatus();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "getConnectionStatus:   " + ex.toString());
                }
                break;
            case Constants.DEVICE_TYPE_WDB:
                WDBBluetoothManager mWDBInstance = WDBBluetoothManager.getInstance();
                if (mWDBInstance.getConnectState() == BluetoothGatt.STATE_CONNECTED) {
                    isBleConnect = true;
                    showConnectedStatus();
                } else {
                    isBleConnect = false;
                    showDisconnectedStatus();
                }
                break;
            case Constants.DEVICE_TYPE_FITCLOUD:
                try {
                    FitCloudBluetoothService fitbandinstance = FitCloudBluetoothService.getInstance();
                    isBleConnect = fitbandinstance.getBleConnectState();
                } catch (Exception e) {
                    isBleConnect = false;
                    e.printStackTrace();
                }
                if (isBleConnect) {
                    isBleConnect = true;
                    showConnectedStatus();
                } else {
                    isBleConnect = false;
                    showDisconnectedStatus();
                }
                break;
        }
        return isBleConnect;
    }


    @Override
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public void refreshConnectionState() {
        // getConnectionStatus has already drawn the status labels. When connected, the remaining
        // fields are refreshed and listeners are registered, which does nothing if they already
        // are. When disconnected, the stored name is cleared and the name view blanked.
        if (getConnectionStatus()) {
            getDeviceName();
            getElectricity();
            getLastSynved();
            registerListener();
        } else {
            preferencesHelper.setDeviceName("");

            mSettingsView.showTvConnectionItem(UIUtils.getString(R.string.setting_connect));
            mSettingsView.showConnectionStatus(UIUtils.getString(R.string.setting_disconnected));
            mSettingsView.showDeviceName("");
        }
    }

    /**
     * 显示未连接状态
     */
    private void showDisconnectedStatus() {
        mSettingsView.showConnectionStatus(UIUtils.getString(R.string.setting_disconnected));
        mSettingsView.showTvConnectionItem(UIUtils.getString(R.string.setting_connect));
        // 显示设备名称
        getDeviceName();

        // Overrides the "connect" label set above with the unbind title when preferences say the
        // device is bound but not connected, so these lines must stay after that call.
        boolean isBindSuccess = preferencesHelper.isBindingSuccess();
        boolean isConnect = preferencesHelper.isConnect();
        if (!isConnect && isBindSuccess) {
            mSettingsView.showTvConnectionItem(UIUtils.getString(R.string.device_unbind_title));
        }
    }

    /**
     * 显示连接状态
     */
    private void showConnectedStatus() {
        mSettingsView.showConnectionStatus(UIUtils.getString(R.string.setting_connected));
        mSettingsView.showTvConnectionItem(UIUtils.getString(R.string.setting_disconnect));
    }

    /**
     * 获取电池电量和图标动态显示
     * 电量10%以下显示，10~19的图标，20~39，40~59，60~79，80~99，100
     */
    private void getElectricity() {

        Bitmap bitmapElectricity;
        int deviceBattery = preferencesHelper.getDeviceBattery();
        // The percentage text comes straight from the stored value; only the icon is bucketed.
        String currentElt = deviceBattery + "%";
        // Full icon is the default, so 80 and above keep it. Example: 35 fails <10 and <20 but
        // passes <40, giving setting_battery40; 5 gives setting_low_battery; 85 keeps
        // setting_battery100.
        bitmapElectricity = BitmapFactory.decodeResource(UIUtils.getResources(), R.mipmap.setting_battery100);
        if (deviceBattery < 10) {
            bitmapElectricity = BitmapFactory.decodeResource(UIUtils.getResources(), R.mipmap.setting_low_battery);
        } else if (deviceBattery < 20) {
            bitmapElectricity = BitmapFactory.decodeResource(UIUtils.getResources(), R.mipmap.setting_battery20);
        } else if (deviceBattery < 40) {
            bitmapElectricity = BitmapFactory.decodeResource(UIUtils.getResources(), R.mipmap.setting_battery40);
        } else if (deviceBattery < 60) {
            bitmapElectricity = BitmapFactory.decodeResource(UIUtils.getResources(), R.mipmap.setting_battery60);
        } else if (deviceBattery < 80) {
            bitmapElectricity = BitmapFactory.decodeResource(UIUtils.getResources(), R.mipmap.setting_battery80);
        }
        mSettingsView.showElectricity(bitmapElectricity, currentElt);
    }

    /**
     * 获取最后一次同步数据
     */
    private void getLastSynved() {

        String deviceLastSynved = preferencesHelper.getDeviceLastSynved();
        String lastSynved = "";
        if (!UtilTools.isNullOrEmpty(deviceLastSynved)) {
            // The stored value is split on its first space into date and time parts. If the date
            // part equals today's date in yyyy-MM-dd, only the time part is shown; otherwise only
            // the date part is shown.
            String[] items = deviceLastSynved.split(" ");
            String currentDate = DateTools.getCurDateStr("yyyy-MM-dd");
            if (currentDate.equals(items[0])) {
                lastSynved = items[1];
            } else {
                lastSynved = items[0];
            }
            mSettingsView.showLastSynved(lastSynved);
        } else {
            lastSynved = "";
            mSettingsView.showLastSynved(lastSynved);
        }

    }

    @Override
    public void onPause() {
        // 注销监听
        unregisterListener();
    }

    private void unregisterListener() {
        if (deviceType == Constants.DEVICE_TYPE_WATCH || deviceType == Constants.DEVICE_TYPE_2503) {
            WearableManager.getInstance().unregisterWearableListener(mWearableListener);
        } else {
            callbackBleConnect.unregisterConnectListener(iBleConnectListener);
        }
        // The field is nulled after unregistering, so the next registerListener sees no receiver
        // and registers afresh.
        UIUtils.getContext().unregisterReceiver(batteryBroadcastReceiver);
        batteryBroadcastReceiver = null;
    }


    private void registerListener() {
        // A non-null receiver means registration already happened, so repeated calls from
        // resumeStart and refreshConnectionState do not register listeners twice.
        if (batteryBroadcastReceiver != null) {
            return;
        }

        // Uses the same deviceType test as unregisterListener, so the listener added here is the
        // one removed on pause.
        if (deviceType == Constants.DEVICE_TYPE_WATCH || deviceType == Constants.DEVICE_TYPE_2503) {
            //添加蓝牙监听
            WearableManager.getInstance().registerWearableListener(mWearableListener);
        } else {
            callbackBleConnect.registerConnectListener(iBleConnectListener);
        }
        // A new receiver is created only when none is registered, and it is kept for unregistering.
        this.batteryBroadcastReceiver = new BatteryBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dradanor.setting");
        UIUtils.getContext().registerReceiver(this.batteryBroadcastReceiver, intentFilter);
    }

    @Override
    public void setDeviceInfo() {

        // Clears the stored name and shows disconnected labels. The getDeviceName call then shows
        // an empty name for non-watch types, while watch and 2503 types still read their separate
        // name key, which is not cleared here.
        preferencesHelper.setDeviceName("");


        mSettingsView.showTvConnectionItem(UIUtils.getString(R.string.setting_connect));
        mSettingsView.showConnectionStatus(UIUtils.getString(R.string.setting_disconnected));

        // 显示设备名称
        getDeviceName();
    }

    /**
     * 电池广播接收者
     */
    class BatteryBroadcastReceiver extends BroadcastReceiver {
        /**
         * Ignores the intent contents and re-reads the battery level from preferences, so the
         * level must be stored before this broadcast is sent.
         */
        public void onReceive(Context context, Intent intent) {
            getElectricity();
        }
    }
}
