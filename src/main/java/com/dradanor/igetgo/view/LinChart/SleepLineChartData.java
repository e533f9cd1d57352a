package com.dradanor.igetgo.view.LinChart;

import java.util.ArrayList;

/**
 * One day of the week/month sleep chart: its segments in order (null on a day without sleep), the
 * night's length in minutes and the time the first segment starts ("yyyy-MM-dd HH:mm:00").
 */
public class SleepLineChartData {
    private ArrayList<SleepData> sleepDatas;
    private float sleepDuration;
    private String firstTime;

    public SleepLineChartData(ArrayList<SleepData> sleepDatas, float sleepDuration, String firstTime) {
        this.sleepDatas = sleepDatas;
        this.sleepDuration = sleepDuration;
        this.firstTime = firstTime;
    }

    public ArrayList<SleepData> getSleepDatas() {
        return sleepDatas;
    }

    public float getSleepDuration() {
        return sleepDuration;
    }

    public String getFirstTime() {
        return firstTime;
    }
}
