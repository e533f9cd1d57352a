/*
 * Keeps the whole time-setting screen but sends the saved values through the Alpha BLE service
 * instead of the KCT command.
 */
package com.dradanor.igetgo.function.timeset;

import com.dradanor.igetgo.bluetoothlegatt.alpha.AlphaBleService;

/** 定时设置 of the Alpha watches. */
public class AlphaTimeSettingActivity extends TimeSettingActivity {

    @Override
    protected void sendToWatch(boolean open, int startHour, int endHour, int interval) {
        AlphaBleService.getInstance().setTimeSetting(timeType, open, startHour, endHour, interval);
    }
}
