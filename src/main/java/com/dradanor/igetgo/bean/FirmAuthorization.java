package com.dradanor.igetgo.bean;

/**
 * The firmware server's time reply, used as the access time of the version check.
 */
public class FirmAuthorization {

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
