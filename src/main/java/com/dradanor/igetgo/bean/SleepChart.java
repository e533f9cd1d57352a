package com.dradanor.igetgo.bean;

/**
 * One slice of the sleep ring: its length in minutes and the colour resource of its stage.
 */
public class SleepChart {

    private int sleepTimes;
    private int sleepStateColor;

    public int getSleepTimes() {
        return sleepTimes;
    }

    public void setSleepTimes(int sleepTimes) {
        this.sleepTimes = sleepTimes;
    }

    public int getSleepStateColor() {
        return sleepStateColor;
    }

    public void setSleepStateColor(int sleepStateColor) {
        this.sleepStateColor = sleepStateColor;
    }
}
