package com.mediatek.ctrl.music;

import android.content.Context;

import com.mediatek.wearable.WearableManager;

import watchstub.mtk.MtkWatch;

/**
 * Stand-in for the MediaTek SDK's RemoteMusicController (not served by any registry): the music
 * app whose playback the watch's music keys drive.
 */
public class RemoteMusicController {

    private static RemoteMusicController sInstance;

    private RemoteMusicController() {
    }

    public static synchronized RemoteMusicController getInstance(Context context) {
        if (sInstance == null) sInstance = new RemoteMusicController();
        return sInstance;
    }

    public void setMusicApp(String packageName) {
        MtkWatch watch = WearableManager.getInstance().getWatch();
        if (watch != null) watch.musicApp = packageName;
    }
}
