/*
 * Holds one hourly step record as eight strings: record type, date, device code, steps, calories,
 * distance, exercise duration and start time. All values remain unparsed text, and units or
 * formats come from whoever fills them in. Because the field names double as JSON keys, renaming
 * any field changes the key that is sent and read.
 */
package com.dradanor.igetgo.loginAndRegistered.uploadData;

/**
 *  Description: 详细步数（每小时） (the field names are the JSON keys of store_data and get_data)
 */
public class DetailStepData {
    private String type;//数据记录类型
    private String date;//日期
    private String bleid;//蓝牙设备码
    private String step;//步数
    private String calorie;//卡路里
    private String distance;//距离
    private String time;//运动时长
    /**
     * The key is spelled startime, with a single t in the middle. Changing the field name changes
     * the JSON key and breaks matching with stored records.
     */
    private String startime;//开始时间

    @Override
    public String toString() {
        // Lists all eight fields in declaration order, each wrapped in quotes; an unset field
        // prints as 'null'.
        return "DetailStepData{ " +
                "type='" + type + '\'' +
                ",date='" + date + '\'' +
                ",bleid='" + bleid + '\'' +
                ",step='" + step + '\'' +
                ",calorie='" + calorie + '\'' +
                ",distance='" + distance + '\'' +
                ",time='" + time + '\'' +
                ",startime='" + startime + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBleid() {
        return bleid;
    }

    public void setBleid(String bleid) {
        this.bleid = bleid;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStartime() {
        return startime;
    }

    public void setStartime(String startime) {
        this.startime = startime;
    }
}
