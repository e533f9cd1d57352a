package com.dradanor.igetgo.bean;

/**
 * EventBus event from the FitCloud service (sync finished and the like).
 */
public class FitCloudEvent {

    private int type;

    public FitCloudEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
