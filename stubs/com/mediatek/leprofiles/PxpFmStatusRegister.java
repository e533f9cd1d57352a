package com.mediatek.leprofiles;

import com.mediatek.wearable.WearableManager;

import watchstub.mtk.MtkWatch;

/**
 * Stand-in for the MediaTek SDK's PxpFmStatusRegister (not served by any registry): the find-me
 * alert level of the connected watch (0 off, 2 high), as LocalPxpFmpController last set it.
 */
public class PxpFmStatusRegister {

    private static final PxpFmStatusRegister sInstance = new PxpFmStatusRegister();

    public static PxpFmStatusRegister getInstance() {
        return sInstance;
    }

    public int getFindMeStatus() {
        MtkWatch watch = WearableManager.getInstance().getWatch();
        return watch == null ? 0 : watch.alertLevel;
    }
}
