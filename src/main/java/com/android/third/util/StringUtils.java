/*
 * Blank and non-blank checks that treat null, "" and whitespace-only strings as blank.
 */
package com.android.third.util;

/**
 * 字符串判空。
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * null、空串或只含空白字符时返回 true。
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
