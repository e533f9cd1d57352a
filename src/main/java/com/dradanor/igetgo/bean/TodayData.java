/*
 * Mutable holder with setters only and no checks, so a row carries whatever its caller filled in,
 * and every field starts null or zero. A reader uses todayType to choose between the summary
 * arrays and the workout fields, and for a workout row deviceType decides which record getter
 * holds it.
 */
package com.dradanor.igetgo.bean;

import data.greendao.bean.AlphaSport;
import data.greendao.bean.BleGPSSport;
import data.greendao.bean.BleSport;
import data.greendao.bean.BleSwim;
import data.greendao.bean.FitCloudSport;
import data.greendao.bean.Sport;
import data.greendao.bean.Sport2503;
import data.greendao.bean.WdbSport;

/**
 * A row of the Today list. Type 1 is the day summary (data and goal, one slot each for steps,
 * distance, active minutes, calories, sleep and heart rate); type 0 is one workout, held in the
 * record field of its device type.
 */
public class TodayData {

    private int todayType;
    private String todayDate;
    private int deviceType;
    /**
     * Parallel arrays: data[i] and goal[i] hold the same measure, so a slot's share of its goal is
     * data[i] / goal[i], e.g. 6000 of 8000 steps gives 0.75.
     */
    private float[] data;
    private float[] goal;
    /**
     * Eight record fields, one per workout table. A workout row's record sits in the field
     * matching its deviceType, and the other fields keep null unless a caller also sets them.
     */
    private Sport sport;
    private Sport2503 sport2503;
    private AlphaSport alphaSport;
    private BleSwim bleSwim;
    private BleSport bleSport;
    private BleGPSSport bleGPSSport;
    private WdbSport wdbSport;
    private FitCloudSport fitCloudSport;

    public int getTodayType() { return todayType; }
    public void setTodayType(int todayType) { this.todayType = todayType; }
    public String getTodayDate() { return todayDate; }
    public void setTodayDate(String todayDate) { this.todayDate = todayDate; }
    public int getDeviceType() { return deviceType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public float[] getData() { return data; }
    public void setData(float[] data) { this.data = data; }
    public float[] getGoal() { return goal; }
    public void setGoal(float[] goal) { this.goal = goal; }
    public Sport getSport() { return sport; }
    public void setSport(Sport sport) { this.sport = sport; }
    public Sport2503 getSport2503() { return sport2503; }
    public void setSport2503(Sport2503 sport2503) { this.sport2503 = sport2503; }
    public AlphaSport getAlphaSport() { return alphaSport; }
    public void setAlphaSport(AlphaSport alphaSport) { this.alphaSport = alphaSport; }
    public BleSwim getBleSwim() { return bleSwim; }
    public void setBleSwim(BleSwim bleSwim) { this.bleSwim = bleSwim; }
    public BleSport getBleSport() { return bleSport; }
    public void setBleSport(BleSport bleSport) { this.bleSport = bleSport; }
    public BleGPSSport getBleGPSSport() { return bleGPSSport; }
    public void setBleGPSSport(BleGPSSport bleGPSSport) { this.bleGPSSport = bleGPSSport; }
    public WdbSport getWdbSport() { return wdbSport; }
    public void setWdbSport(WdbSport wdbSport) { this.wdbSport = wdbSport; }
    public FitCloudSport getFitCloudSport() { return fitCloudSport; }
    public void setFitCloudSport(FitCloudSport fitCloudSport) { this.fitCloudSport = fitCloudSport; }
}
