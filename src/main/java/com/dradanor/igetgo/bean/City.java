/*
 * Bean for one place-search result whose four string fields stay null until their setters run.
 */
package com.dradanor.igetgo.bean;

/**
 * A place found by name: Yahoo's WOEID with its country and first-level region.
 */
public class City {

    private String cityName;
    private String woeid;
    private String country;
    private String admin1;

    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getWoeid() { return woeid; }
    public void setWoeid(String woeid) { this.woeid = woeid; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getAdmin1() { return admin1; }
    public void setAdmin1(String admin1) { this.admin1 = admin1; }
}
