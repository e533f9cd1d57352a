package com.dradanor.igetgo.bluetoothlegatt.mtk2503;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.dradanor.igetgo.base.BaseService;
import com.dradanor.igetgo.bean.CameraEvent;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The MTK2503 (device_type 5) service: keeps the linked watch's name and hands the watch's link
 * state and data to its MTKBluetoothPresenter, which saves the data and keeps the link up.
 */
public class MTK2503BluetoothService extends BaseService {

    private static MTK2503BluetoothService sInstance;
    private MTKBluetoothPresenter presenter;

    /**
     * Starts the service when it is not running; null until it has been created.
     */
    public static MTK2503BluetoothService getInstance() {
        if (sInstance == null) {
            UIUtils.getContext().startService(new Intent(UIUtils.getContext(), MTK2503BluetoothService.class));
        }
        return sInstance;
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
        presenter = new MTKBluetoothPresenter();
        WearableManager.getInstance().registerWearableListener(wearableListener);
        MTKBluetoothManager.getInstance();
        registerEventBus(this);
        Slog.d("MTK2503BluetoothService onCreate");
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        WearableManager.getInstance().unregisterWearableListener(wearableListener);
        sInstance = null;
        super.onDestroy();
    }

    void receiveData(String data) {
        presenter.receiveBTDada(data);
    }

    /** The watch opens the camera (1); the camera screen itself shoots (2) and closes (0). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CameraEvent event) {
        if (event.getDeviceType() == 5 && event.getAction() == 1 && !isCameraActivityTop()) {
            remotelyPhotographed();
        }
    }

    private final WearableListener wearableListener = new WearableListener() {
        @Override
        public void onConnectChange(int oldState, int newState) {
            PreferencesHelper.getInstance().setConnect(newState == 3);
            BluetoothDevice device = WearableManager.getInstance().getRemoteDevice();
            if (newState == 3) {
                PreferencesHelper.getInstance().setDeviceNameMTK(device.getName());
            }
            // Another 2503 (LE mode) than the stored one: a new presenter stores its address and
            // keys its records by it.
            if (newState == 3 && WearableManager.getInstance().getWorkingMode() != 0
                    && !device.getAddress().equals(PreferencesHelper.getInstance().getDeviceAddressMTK())) {
                presenter = new MTKBluetoothPresenter();
            }
            presenter.receiveBTState(newState);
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
