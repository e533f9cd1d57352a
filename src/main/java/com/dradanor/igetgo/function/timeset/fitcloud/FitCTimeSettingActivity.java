/*
 * Sends the timed-setting values for FitCloud watches through the FitCloud Bluetooth service
 * singleton; it adds nothing to TimeSettingActivity except this one device call.
 */
package com.dradanor.igetgo.function.timeset.fitcloud;

import com.dradanor.igetgo.bluetoothlegatt.fitcloud.FitCloudBluetoothService;
import com.dradanor.igetgo.function.timeset.TimeSettingActivity;

/** 定时设置 of the FitCloud watches (UI 1011), wrist raise (type 7) included. */
public class FitCTimeSettingActivity extends TimeSettingActivity {

    @Override
    protected void sendToWatch(boolean open, int startHour, int endHour, int interval) {
        // The inherited timeType goes first, so the same screen can serve each setting type the
        // parent selects; the other four values come straight from the parent's call.
        FitCloudBluetoothService.getInstance().setTimeSetting(timeType, open, startHour, endHour, interval);
    }
}
