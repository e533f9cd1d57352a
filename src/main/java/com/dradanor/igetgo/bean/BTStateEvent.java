package com.dradanor.igetgo.bean;

/**
 * EventBus event: the Bluetooth connection state of a device of the given type changed.
 */
public class BTStateEvent {

    private int state;
    private int deviceType;

    public BTStateEvent(int state, int deviceType) {
        this.state = state;
        this.deviceType = deviceType;
    }

    public int getState() { return state; }
    public int getDeviceType() { return deviceType; }
}
