package com.dradanor.igetgo.bean;

/**
 * A device family on the series picker: name string and picture resources.
 */
public class DeviceSeries {

    private int nameId;
    private int imageId;

    public DeviceSeries(int nameId, int imageId) {
        this.nameId = nameId;
        this.imageId = imageId;
    }

    public int getNameId() {
        return nameId;
    }

    public int getImageId() {
        return imageId;
    }
}
