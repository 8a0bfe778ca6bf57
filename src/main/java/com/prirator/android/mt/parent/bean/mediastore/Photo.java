/*
 * Identifies one picture from the device album by an int ID and a file path. The ID defaults to 0
 * and the path to null.
 */
package com.prirator.android.mt.parent.bean.mediastore;

import java.io.Serializable;

/**
 * 相册中的一张照片
 */
public class Photo implements Serializable {

    /**
     * 照片ID
     */
    private int id;

    /**
     * 照片路径
     */
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
