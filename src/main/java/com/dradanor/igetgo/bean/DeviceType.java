package com.dradanor.igetgo.bean;

/**
 * A device model on the model picker: its name, picture, and the protocol code (1000-1011)
 * that decides how it is connected.
 */
public class DeviceType {

    private String name;
    private int imageId;
    private int protocol;

    public DeviceType(String name, int imageId, int protocol) {
        this.name = name;
        this.imageId = imageId;
        this.protocol = protocol;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    public int getProtocol() {
        return protocol;
    }
}
