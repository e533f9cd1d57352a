package com.mediatek.leprofiles;

/**
 * Stand-in for the MediaTek SDK's proximity / find-me status listener (not served by any registry).
 */
public interface PxpFmStatusChangeListener {
    void onStatusChange();
}
