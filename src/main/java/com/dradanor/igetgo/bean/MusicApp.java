package com.dradanor.igetgo.bean;

/**
 * An installed app that takes media-button events, offered as the watch's music player.
 */
public class MusicApp {

    private String appPackageName;
    private String appName;

    public MusicApp(String appPackageName, String appName) {
        this.appPackageName = appPackageName;
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppName() {
        return appName;
    }
}
