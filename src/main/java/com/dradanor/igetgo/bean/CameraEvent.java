package com.dradanor.igetgo.bean;

/**
 * EventBus event: the watch asked the remote camera for an action (open, shoot, close).
 */
public class CameraEvent {

    private int action;
    private int deviceType;

    public CameraEvent(int action, int deviceType) {
        this.action = action;
        this.deviceType = deviceType;
    }

    public int getAction() { return action; }
    public int getDeviceType() { return deviceType; }
}
