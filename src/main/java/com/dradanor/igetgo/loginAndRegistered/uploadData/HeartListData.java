/*
 * Holds one heart-rate record as five strings: record type, date, device code, time and the rate.
 * Nothing here parses or range-checks the rate. Because the field names are the JSON keys,
 * renaming one changes what is sent and read.
 */
package com.dradanor.igetgo.loginAndRegistered.uploadData;

/**
 *  Description: 心率 (the field names are the JSON keys of store_data and get_data)
 */
public class HeartListData {
    private String type;//数据记录类型
    private String date;//日期
    private String bleid;//蓝牙设备码
    private String time;//时间
    /**
     * The key heartbpm is taken from the field name as it stands, and its value is kept as text
     * such as "72".
     */
    private String heartbpm;//心率值

    @Override
    public String toString() {
        return "HeartListData{ " +
                "type='" + type + '\'' +
                ",date='" + date + '\'' +
                ",bleid='" + bleid + '\'' +
                ",time='" + time + '\'' +
                ",heartbpm='" + heartbpm + '\'' +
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHeartbpm() {
        return heartbpm;
    }

    public void setHeartbpm(String heartbpm) {
        this.heartbpm = heartbpm;
    }
}
