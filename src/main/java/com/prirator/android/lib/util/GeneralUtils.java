/*
 * Static null and emptiness checks for objects, strings, collections and Integers, plus a
 * converter from full-width to half-width characters.
 */
package com.prirator.android.lib.util;

import java.util.Collection;

/**
 *  @Title: GeneralUtils
 *  @Description: 常用判空及字符处理
 */
public class GeneralUtils {

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * No trimming is done: " " counts as non-empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotNullOrEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    public static boolean isNullOrZeroSize(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotNullOrZeroSize(Collection<?> collection) {
        return !isNullOrZeroSize(collection);
    }

    public static boolean isNullOrZero(Integer value) {
        // The null check runs first, so a null Integer is never unboxed.
        return value == null || value == 0;
    }

    /**
     * 全角转半角
     *
     * @param input 字符串
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        // Works on a copy of the characters; null input throws.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
