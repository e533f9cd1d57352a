/*
 * Holds one sample taken during exercise as seven strings: time, steps, distance, calories, pace,
 * heart rate and altitude. It has no type, date or device fields, unlike the daily records, so the
 * enclosing record must supply them. Every value is unparsed text.
 */
package com.dradanor.igetgo.loginAndRegistered.uploadData;

/**
 *  Description: 运动过程中的数据 (the field names are the JSON keys of store_data and get_data)
 */
public class SportDetailData {
    /**
     * Because the field names are the JSON keys, renaming any of these seven fields changes the
     * key.
     */
    private String time;//时间
    private String step;//步数
    private String distance;//距离
    private String calorie;//卡路里
    private String pace;//配速
    private String heart;//心率
    private String altitude;//海拔

    /**
     * Quotes each of the seven fields in declaration order, and an unset field prints as 'null'.
     */
    @Override
    public String toString() {
        return "SportDetailData{ " +
                "time='" + time + '\'' +
                ",step='" + step + '\'' +
                ",distance='" + distance + '\'' +
                ",calorie='" + calorie + '\'' +
                ",pace='" + pace + '\'' +
                ",heart='" + heart + '\'' +
                ",altitude='" + altitude + '\'' +
                '}';
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getPace() {
        return pace;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }
}
