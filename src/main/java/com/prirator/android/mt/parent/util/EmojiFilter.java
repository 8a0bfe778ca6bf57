package com.prirator.android.mt.parent.util;

/**
 * 表情过滤: 表情(代理对及其他非常规字符)不允许输入
 */
public class EmojiFilter {

    /**
     * 是否为表情字符(不在常规字符范围内)
     */
    public static boolean isEmojiCharacter(char codePoint) {
        return !(codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD
                || (codePoint >= 0x20 && codePoint <= 0xD7FF)
                || (codePoint >= 0xE000 && codePoint <= 0xFFFD));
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
