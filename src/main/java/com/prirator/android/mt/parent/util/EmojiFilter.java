package com.prirator.android.mt.parent.util;

/**
 * 过滤输入中的表情符号（代理对等非常规字符）
 */
public class EmojiFilter {

    /**
     * 是否为表情字符：常规字符范围之外的都算
     */
    public static boolean isEmojiCharacter(char c) {
        return !(c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD));
    }

    /**
     * 去掉字符串中的表情字符
     */
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (!isEmojiCharacter(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
