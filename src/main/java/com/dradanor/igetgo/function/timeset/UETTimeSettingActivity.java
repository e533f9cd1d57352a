/*
 * Sends the timed-setting values for UET watches through the UET BLE service singleton, passing
 * along the timeType field inherited from TimeSettingActivity.
 */
package com.dradanor.igetgo.function.timeset;

import com.dradanor.igetgo.bluetoothlegatt.uet.UETBleService;

/** 定时设置 of the UET watches. */
public class UETTimeSettingActivity extends TimeSettingActivity {

    @Override
    protected void sendToWatch(boolean open, int startHour, int endHour, int interval) {
        UETBleService.getInstance().sendCmd2DeviceTimeSet(timeType, open, startHour, endHour, interval);
    }
}
