package com.dradanor.igetgo.bluetoothlegatt.mtk2503;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.dradanor.igetgo.base.BaseService;
import com.dradanor.igetgo.utils.Slog;
import com.dradanor.igetgo.utils.UIUtils;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

/**
 * The MTK2503 (device_type 5) service: hands the watch's link state and data to its
 * MTKBluetoothPresenter, which saves the data and keeps the link up.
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
        presenter = new MTKBluetoothPresenter();
        WearableManager.getInstance().registerWearableListener(wearableListener);
        MTKBluetoothManager.getInstance();
        Slog.d("MTK2503BluetoothService onCreate");
    }

    @Override
    public void onDestroy() {
        WearableManager.getInstance().unregisterWearableListener(wearableListener);
        sInstance = null;
        super.onDestroy();
    }

    void receiveData(String data) {
        presenter.receiveBTDada(data);
    }

    private final WearableListener wearableListener = new WearableListener() {
        @Override
        public void onConnectChange(int oldState, int newState) {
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
