package com.luck.picture.lib.entity;

/**
 * Stand-in for PictureSelector's LocalMedia (not served by any registry): one picked picture, by
 * its file path.
 */
public class LocalMedia {
    private String path;

    public LocalMedia() {
    }

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
