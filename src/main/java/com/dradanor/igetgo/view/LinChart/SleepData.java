package com.dradanor.igetgo.view.LinChart;

/**
 * One sleep segment of a night: its sleep mode (the watch's own code) and its length in minutes.
 */
public class SleepData {
    private int sleepType;
    private int sleepTypeTime;

    public int getSleepType() {
        return sleepType;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public int getSleepTypeTime() {
        return sleepTypeTime;
    }

    public void setSleepTypeTime(int sleepTypeTime) {
        this.sleepTypeTime = sleepTypeTime;
    }
}
