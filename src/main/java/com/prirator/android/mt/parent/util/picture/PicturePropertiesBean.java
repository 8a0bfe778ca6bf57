/*
 * Holds the settings for one image operation. The values are set once in the constructor and can
 * only be read afterwards. BitmapUtil reads the path and the maximum width and height, and treats
 * a maximum of zero or less as "do not scale".
 */
package com.prirator.android.mt.parent.util.picture;

/**
 * 图片处理参数：源路径、保存路径、最大宽高
 */
public class PicturePropertiesBean {

    /** 源图片路径 */
    private String path;

    /** 保存路径，可为空 */
    private String savePath;

    /** 最大宽度（像素） */
    private int maxWidth;

    /** 最大高度（像素） */
    private int maxHeight;

    public PicturePropertiesBean(String path, String savePath, int maxWidth, int maxHeight) {
        this.path = path;
        this.savePath = savePath;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public String getPath() {
        return path;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
