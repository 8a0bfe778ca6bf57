/*
 * Builds download URLs by joining a base address from APPConfiguration, a slash and the file id.
 * The image base is used for courseware and projection images, and the file base for exercise
 * images. The id is appended as given, with no encoding.
 */
package com.prirator.android.mt.parent.util.course;

import com.prirator.android.mt.parent.constant.APPConfiguration;

/**
 * 课程资源文件id转换为下载地址
 */
public class CourseResUrlFormatter {

    /**
     * 课件页、实物投影图片的地址
     *
     * @param fileId 图片文件id
     */
    public static String format(String fileId) {
        return APPConfiguration.getDownloadImgURL() + "/" + fileId;
    }

    /**
     * 随堂练习题目图片的地址
     *
     * @param fileId 题目图片文件id
     */
    public static String formatCourseExerciseUrl(String fileId) {
        return APPConfiguration.getDownloadFilesURL() + "/" + fileId;
    }
}
