/*
 * Holds one day's sleep total as five strings: record type, date, device code, light-sleep
 * duration and deep-sleep duration. The two durations stay separate text values, so any total
 * sleep or unit conversion has to be calculated by the caller. Because the field names are the
 * JSON keys, renaming one changes the key.
 */
package com.dradanor.igetgo.loginAndRegistered.uploadData;

/**
 *  Description: 总睡眠 (the field names are the JSON keys of store_data and get_data)
 */
public class TotalSleepData {
    private String type;//数据记录类型
    private String date;//日期
    private String bleid;//蓝牙设备码
    /**
     * The keys lightsleep and deepsleep come straight from these field names.
     */
    private String lightsleep;//浅睡时长
    private String deepsleep;//深睡时长

    @Override
    public String toString() {
        return "TotalSleepData{ " +
                "type='" + type + '\'' +
                ",date='" + date + '\'' +
                ",bleid='" + bleid + '\'' +
                ",lightsleep='" + lightsleep + '\'' +
                ",deepsleep='" + deepsleep + '\'' +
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

    public String getLightsleep() {
        return lightsleep;
    }

    public void setLightsleep(String lightsleep) {
        this.lightsleep = lightsleep;
    }

    public String getDeepsleep() {
        return deepsleep;
    }

    public void setDeepsleep(String deepsleep) {
        this.deepsleep = deepsleep;
    }
}
