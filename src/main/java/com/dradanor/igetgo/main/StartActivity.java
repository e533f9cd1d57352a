/*
 * Picks the first screen from stored preferences and finishes, so Back from that screen leaves the
 * app instead of returning here. When an account name is stored, the bound device type decides
 * which watch service is brought up before the home screen opens.
 */
package com.dradanor.igetgo.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;
import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.fundo.BLEBluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2502.DataProcessingService;
import com.dradanor.igetgo.bluetoothlegatt.mtk2503.MTK2503BluetoothService;
import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;
import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBleService;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.loginAndRegistered.main.IGetGoMainActivity;
import com.dradanor.igetgo.utils.Constants;
import com.mediatek.wearable.WearableManager;

/**
 * The launcher: opens the account screen when no account is stored, else the home screen, whose
 * tabs find the bound watch's service running: it is started here.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        // An empty stored name means no one has signed in. The getter's result is used directly,
        // so it must not be null.
        if (PreferencesHelper.getInstance().getiGetGoUserName().isEmpty()) {
            intent.setClass(this, IGetGoMainActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
            startWatchService(PreferencesHelper.getInstance().getDeviceType());
        }
        startActivity(intent);
        finish();
    }

    /** Each service's getInstance() starts it, as the connect screens do. */
    private static void startWatchService(int deviceType) {
        // Each case touches exactly one service. An unknown type matches no case, so no service
        // starts, but the home screen still opens.
        switch (deviceType) {
            case Constants.DEVICE_TYPE_WATCH:
                DataProcessingService.getInstance();
                break;
            case Constants.DEVICE_TYPE_FUNDO:
                BLEBluetoothService.getInstance();
                break;
            case Constants.DEVICE_TYPE_ALPHA:
                AlphaBleService.getInstance();
                break;
            case Constants.DEVICE_TYPE_UET:
                UETBleService.getInstance();
                break;
            case Constants.DEVICE_TYPE_WDB:
                WDBBleService.getInstance();
                break;
            case Constants.DEVICE_TYPE_2503:
                // The 2503 links in the SDK's LE mode, as ConnectActivity sets it
                if (WearableManager.getInstance().getWorkingMode() == 0) {
                    WearableManager.getInstance().switchMode();
                }
                MTK2503BluetoothService.getInstance();
                break;
            case Constants.DEVICE_TYPE_FITCLOUD:
                FitCloudBluetoothService.getInstance();
                break;
        }
    }
}
