/*
 * Returns a fallback string whenever a value is blank, using TextCheck.isBlank as the test.
 */
package com.calratro.iot.maintenance.util;

/**
 * 默认文字
 */
public class TextDefaults {

    private TextDefaults() {
    }

    /**
     * @return value 为空白时返回 defaultValue，否则返回 value
     */
    public static String valueOrDefault(String value, String defaultValue) {
        // defaultValue is returned as given, even when it is null or blank itself.
        return TextCheck.isBlank(value) ? defaultValue : value;
    }
}
