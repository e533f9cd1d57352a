package com.mtk.bluetoothle;

import com.mediatek.wearable.WearableManager;

import watchstub.mtk.MtkWatch;

/**
 * Stand-in for the MediaTek SDK's find-me controller (not served by any registry): sets the alert
 * level of the connected watch (0 stops the alert, 2 rings it).
 */
public class LocalPxpFmpController {

    public static boolean findTargetDevice(int level) {
        MtkWatch watch = WearableManager.getInstance().getWatch();
        if (watch == null) return false;
        watch.findMe(level);
        return true;
    }
}
