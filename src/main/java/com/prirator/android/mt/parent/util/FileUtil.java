/*
 * Formats a byte count as text with binary units, where each unit is 1024 times the one below.
 */
package com.prirator.android.mt.parent.util;

import java.util.Locale;

public class FileUtil {
    /**
     * 格式化文件大小
     * @param length
     * @return
     */
    public static String convertFileLength(long length){
        long kb=1024;
        long mb=kb*1024;
        long gb=mb*1024;
        String total;
        // Checks run from the largest unit down, e.g. 1,572,864 bytes is below 1 GB but at least 1
        // MB, giving "1.50MB"; 1,023 or a negative count gives whole bytes, like "1023B".
        if (length >= gb) {
            total = String.format(Locale.getDefault(), "%.2fGB", (float) length / gb);
        } else if (length >= mb) {
            float f = (float) length / mb;
            total = String.format("%.2fMB", f);
        } else if (length >= kb) {
            float f = (float) length / kb;
            total = String.format("%.2fKB", f);
        } else {
            total = String.format(Locale.getDefault(), "%dB", length);
        }
        return total;
    }
}
