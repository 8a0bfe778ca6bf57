/*
 * Sorts file extensions into categories, each with an icon resource id and a support flag.
 * Constants built with only an icon are supported, while AUDIO and VIDEO pass false explicitly.
 * AUDIO, VIDEO and DEFAULT use -1 in place of a drawable id. parse is the only entry point from a
 * string and falls back to DEFAULT.
 */
package com.prirator.android.mt.parent.constant;

import com.prirator.android.mt.parent.R;

import java.util.Locale;

public enum FileType
{
    WORD(R.drawable.course_detail_icon_word), PPT(R.drawable.course_detail_icon_ppt), PICTURE(R.drawable.course_detail_icon_picture), AUDIO(
            -1, false), VIDEO(-1, false), PDF(R.drawable.course_detail_icon_pdf), FLASH(
            R.drawable.course_detail_icon_flash), DEFAULT(-1);

    private int icon;
    private boolean support;

    private FileType(int icon)
    {
        // Chains to the two-argument constructor with support set to true, which includes DEFAULT.
        this(icon, true);
    }

    private FileType(int icon, boolean support)
    {
        this.icon = icon;
        this.support = support;
    }

    public boolean isSupport()
    {
        return support;
    }

    public int getIcon()
    {
        return icon;
    }

    /**
     * Expects the bare extension without a dot, compared after lowercasing in the default locale.
     * "JPG" gives PICTURE, while ".jpg" or "txt" gives DEFAULT. A null argument throws
     * NullPointerException at the first toLowerCase call.
     */
    public static FileType parse(String postFix)
    {
        // 文档类型
        if ("doc".equals(postFix.toLowerCase(Locale.getDefault())) || "docx".equals(postFix.toLowerCase(Locale.getDefault())))
        {
            return WORD;
        }
        // 演示文稿
        else if ("ppt".equals(postFix.toLowerCase(Locale.getDefault())) || "pptx".equals(postFix.toLowerCase(Locale.getDefault())) || "pptm".equals(postFix.toLowerCase(Locale.getDefault())))
        {
            return PPT;
        }
        // 图片文件
        else if ("jpg".equals(postFix.toLowerCase(Locale.getDefault())) || "jpeg".equals(postFix.toLowerCase(Locale.getDefault())) || "gif".equals(postFix.toLowerCase(Locale.getDefault())) || "png".equals(postFix.toLowerCase(Locale.getDefault())) || "ico".equals(postFix.toLowerCase(Locale.getDefault()))
                || "tiff".equals(postFix.toLowerCase(Locale.getDefault())) || "bmp".equals(postFix.toLowerCase(Locale.getDefault())))
        {
            return PICTURE;
        }
        // 音频文件
        else if ("wma".equals(postFix.toLowerCase(Locale.getDefault())) || "aac".equals(postFix.toLowerCase(Locale.getDefault())) || "mp3".equals(postFix.toLowerCase(Locale.getDefault())) || "ape".equals(postFix.toLowerCase(Locale.getDefault())))
        {
            // AUDIO is returned for these extensions but carries support false and no icon.
            return AUDIO;
        }
        // 视频文件
        else if ("avi".equals(postFix.toLowerCase(Locale.getDefault())) || "mp4".equals(postFix.toLowerCase(Locale.getDefault())) || "wmv".equals(postFix.toLowerCase(Locale.getDefault())) || "flv".equals(postFix.toLowerCase(Locale.getDefault())) || "mov".equals(postFix.toLowerCase(Locale.getDefault())) 
        		|| "rmvb".equals(postFix.toLowerCase(Locale.getDefault())) || "rm".equals(postFix.toLowerCase(Locale.getDefault())))
        {
            return VIDEO;
        }
        else if ("pdf".equals(postFix.toLowerCase(Locale.getDefault())))
        {
            return PDF;
        }
        else if ("swf".equals(postFix.toLowerCase(Locale.getDefault())))
        {
            return FLASH;
        }
        // Any extension not listed, including an empty string, ends here.
        return DEFAULT;
    }
}
