/*
 * Sends the timed-setting values for WDB watches through the WDB Bluetooth manager singleton,
 * passing along the timeType field inherited from TimeSettingActivity.
 */
package com.dradanor.igetgo.function.timeset;

import com.dradanor.igetgo.bluetoothlegatt.wdb.WDBBluetoothManager;

/** 定时设置 of the WDB watches. */
public class WDBTimeSettingActivity extends TimeSettingActivity {

    @Override
    protected void sendToWatch(boolean open, int startHour, int endHour, int interval) {
        WDBBluetoothManager.getInstance().COMMAND_a2d_setTimeSet_pack(timeType, open, startHour, endHour, interval);
    }
}
