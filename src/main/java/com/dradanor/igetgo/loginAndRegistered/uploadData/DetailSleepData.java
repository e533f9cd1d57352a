/*
 * Holds one detailed sleep record as five strings: record type, date, device code, sleep mode and
 * time. Every value stays text, and nothing here parses or checks it, so callers convert numbers
 * and dates themselves. Because the field names are the JSON keys, renaming a field changes the
 * key that is sent and read.
 */
package com.dradanor.igetgo.loginAndRegistered.uploadData;

/**
 *  Description: 详细睡眠 (the field names are the JSON keys of store_data and get_data)
 */
public class DetailSleepData {
    private String type;//数据记录类型
    private String date;//日期
    private String bleid;//蓝牙设备码
    private String model;//睡眠模式
    private String time;//时间

    /**
     * Wraps each field in single quotes, so an unset field shows as 'null' in the log.
     */
    @Override
    public String toString() {
        return "DetailSleepData{ " +
                "type='" + type + '\'' +
                ",date='" + date + '\'' +
                ",bleid='" + bleid + '\'' +
                ",model='" + model + '\'' +
                ",time='" + time + '\'' +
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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
