// Stand-in for the htsmart wristband2 SDK's WristbandAlarm (the SDK is served by no registry):
// one alarm slot of a FitCloud watch, with the repeat days kept as a bit mask (bit i = day i).
package com.htsmart.wristband2.bean;

public class WristbandAlarm {

    private int alarmId;
    private boolean enable;
    private int hour;
    private int minute;
    private int repeat;

    public static boolean isRepeatEnableIndex(int repeat, int index) {
        return (repeat & (1 << index)) != 0;
    }

    public static int setRepeatEnableIndex(int repeat, int index, boolean enable) {
        return enable ? repeat | (1 << index) : repeat & ~(1 << index);
    }

    public int getAlarmId() { return alarmId; }

    public void setAlarmId(int alarmId) { this.alarmId = alarmId; }

    public boolean isEnable() { return enable; }

    public void setEnable(boolean enable) { this.enable = enable; }

    public int getHour() { return hour; }

    public void setHour(int hour) { this.hour = hour; }

    public int getMinute() { return minute; }

    public void setMinute(int minute) { this.minute = minute; }

    public int getRepeat() { return repeat; }

    public void setRepeat(int repeat) { this.repeat = repeat; }
}
