/*
 * Null-safe blank checks for strings.
 */
package com.calratro.iot.maintenance.util;

/**
 * 字符串判空
 */
public class TextCheck {

    private TextCheck() {
    }

    /**
     * @return null、空串或只含空白字符时返回 true
     */
    public static boolean isBlank(String text) {
        // String.trim strips only characters up to U+0020, so a string of full-width spaces
        // (U+3000) is not blank here.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }
}
