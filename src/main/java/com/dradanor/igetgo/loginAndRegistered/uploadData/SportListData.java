/*
 * Holds one sport session, the element type of IGetGoUploadData's SportList. It has fourteen
 * string fields and two nested lists, sportdetail and gpsdetail, each read and written through
 * plain accessors. Nothing is computed or checked here, and toString dumps every field as text.
 */
package com.dradanor.igetgo.loginAndRegistered.uploadData;

import java.util.List;

/**
 *  Description: 运动
 */
public class SportListData {
    /**
     * Every measure here is stored as a String, including step counts, distances, heart rates and
     * times, so callers must parse it. No unit, format or range is enforced, and a value that was
     * never set stays null.
     */
    private String type;//运动记录类型
    private String bleid;//蓝牙设备码
    private String sporttype;//运动类型
    private String startime;//开始时间
    /**
     * No relation is kept between startime, endtime and sporttime: the duration is stored as
     * given, not computed from the two times.
     */
    private String endtime;//结束时间
    private String sporttime;//运动时长
    private String step;//运动步数
    private String distance;//运动距离
    private String calorie;//运动卡路里
    private String averspeed;//平均速度
    private String averheart;//平均心率
    private String maxheart;//最大心率
    private String averelevation;//平均攀升速度
    /**
     * Both nested lists are stored as the exact references handed to their setters and may be
     * null.
     */
    private List<SportDetailData> sportdetail;//运动的数据
    private List<GpsDetail> gpsdetail;
    private String photo;//运动的照片

    /**
     * String fields are printed in quotes, while the two lists go through List.toString, which
     * prints each element's toString inside brackets. A null list prints as a bare null, and an
     * empty gpsdetail prints "gpsdetail=[]".
     */
    @Override
    public String toString() {
        return "SportListData{ " +
                "\n  type='" + type + '\'' +
                ",\n  bleid='" + bleid + '\'' +
                ",\n  sporttype='" + sporttype + '\'' +
                ",\n  startime='" + startime + '\'' +
                ",\n  endtime='" + endtime + '\'' +
                ",\n  sporttime='" + sporttime + '\'' +
                ",\n  step='" + step + '\'' +
                ",\n  distance='" + distance + '\'' +
                ",\n  calorie='" + calorie + '\'' +
                ",\n  averspeed='" + averspeed + '\'' +
                ",\n  averheart='" + averheart + '\'' +
                ",\n  maxheart='" + maxheart + '\'' +
                ",\n  averelevation='" + averelevation + '\'' +
                ",\n  sportdetail=" + sportdetail +
                ",\n  gpsdetail=" + gpsdetail +
                ",\n  photo='" + photo + '\'' +
                '}';
    }

    public List<GpsDetail> getGpsdetail() {
        return gpsdetail;
    }

    public void setGpsdetail(List<GpsDetail> gpsdetail) {
        this.gpsdetail = gpsdetail;
    }

    public String getBleid() {
        return bleid;
    }

    public void setBleid(String bleid) {
        this.bleid = bleid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSporttype() {
        return sporttype;
    }

    public void setSporttype(String sporttype) {
        this.sporttype = sporttype;
    }

    /**
     * The getter and setter keep the field's spelling startime, so any code that maps these fields
     * by bean property name must use that spelling too.
     */
    public String getStartime() {
        return startime;
    }

    public void setStartime(String startime) {
        this.startime = startime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getSporttime() {
        return sporttime;
    }

    public void setSporttime(String sporttime) {
        this.sporttime = sporttime;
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

    public String getAverspeed() {
        return averspeed;
    }

    public void setAverspeed(String averspeed) {
        this.averspeed = averspeed;
    }

    public String getAverheart() {
        return averheart;
    }

    public void setAverheart(String averheart) {
        this.averheart = averheart;
    }

    public String getMaxheart() {
        return maxheart;
    }

    public void setMaxheart(String maxheart) {
        this.maxheart = maxheart;
    }

    public String getAverelevation() {
        return averelevation;
    }

    public void setAverelevation(String averelevation) {
        this.averelevation = averelevation;
    }

    public List<SportDetailData> getSportdetail() {
        return sportdetail;
    }

    public void setSportdetail(List<SportDetailData> sportdetail) {
        this.sportdetail = sportdetail;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
