/*
 * Holds one track point as three strings: time, latitude and longitude. Coordinates stay text, so
 * their precision is whatever the sender wrote, and callers parse them when they need numbers.
 * Because the field names are the JSON keys, renaming one changes the key.
 */
package com.dradanor.igetgo.loginAndRegistered.uploadData;

/**
 *  Description: 运动轨迹点 (the field names are the JSON keys of store_data and get_data)
 */
public class GpsDetail {
    private String time;//时间
    /**
     * A string, not a double, so no rounding happens here; for example, "22.543096" round-trips
     * unchanged.
     */
    private String latitude;//纬度
    private String longitude;//经度

    @Override
    public String toString() {
        return "GpsDetail{ " +
                "time='" + time + '\'' +
                ",latitude='" + latitude + '\'' +
                ",longitude='" + longitude + '\'' +
                '}';
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
