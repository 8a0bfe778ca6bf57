/*
 * Holds the two image file IDs of a course resource, one for the original and one for the
 * thumbnail. Either ID may be null.
 */
package com.prirator.android.mt.parent.bean.mycourse;

import java.io.Serializable;

/**
 * 课程资源的图片
 */
public class ResImages implements Serializable {

    /**
     * 原图文件ID
     */
    private String type0;

    /**
     * 缩略图文件ID
     */
    private String type6;

    public String getType0() {
        return type0;
    }

    public void setType0(String type0) {
        this.type0 = type0;
    }

    public String getType6() {
        return type6;
    }

    public void setType6(String type6) {
        this.type6 = type6;
    }
}
