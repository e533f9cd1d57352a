package com.mediatek.wearable;

/**
 * Stand-in for the MediaTek wearable SDK's data controller (not served by any registry): an app
 * part added with WearableManager.addController sends command frames to the connected watch and
 * receives its frames in onReceive, on the main thread.
 */
public abstract class Controller {

    public void send(byte[] data) {
        WearableManager.getInstance().write(data);
    }

    public abstract void onReceive(byte[] data);
}
