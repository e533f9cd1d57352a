/*
 * A mutable holder for four strings: a username, a password, a device name and a firmware version.
 * IGetGoPayload carries one instance as its data part.
 */
package com.dradanor.igetgo.loginAndRegistered.uploadData;

public class IGetGoData {

    private String username;
    private String password;
    private String devicename;
    private String fwversion;


    /**
     * Prints every field on its own line, the password included, with each value in single quotes.
     * A null field prints as null.
     */
    @Override
    public String toString() {
        return "IGetGoData{ " +
                "\n username='" + username + '\'' +
                ",\n password='" + password + '\'' +
                ",\n devicename='" + devicename + '\'' +
                ",\n fwversion='" + fwversion + '\'' +
                '}';
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getFwversion() {
        return fwversion;
    }

    public void setFwversion(String fwversion) {
        this.fwversion = fwversion;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
