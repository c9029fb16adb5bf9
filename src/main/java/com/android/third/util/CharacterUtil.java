/*
 * String helpers for masking account numbers and for spotting text that begins with digits and a
 * colon.
 */
package com.android.third.util;

import java.util.regex.Pattern;

/**
 * 字符处理。
 */
public class CharacterUtil {
    /** 以数字加英文冒号开头，例如 "1:报警" */
    private static final Pattern NUMERIC_COLON_PREFIX = Pattern.compile("^\\d+:");

    private CharacterUtil() {
    }

    /**
     * 把账号/手机号中间的字符换成 *。
     * 7 位及以上保留前 3 位和后 4 位（13812345678 → 138****5678）；
     * 3 到 6 位保留首尾各 1 位；1、2 位保留第 1 位。blank 原样返回。
     */
    public static String convertToMasks(String str) {
        if (StringUtils.isBlank(str)) {
            return str;
        }
        int length = str.length();
        int head;
        int tail;
        if (length >= 7) {
            head = 3;
            tail = 4;
        } else if (length >= 3) {
            head = 1;
            tail = 1;
        } else {
            head = 1;
            tail = 0;
        }
        // Example: "abcde" has length 5, so head and tail are 1. The loop adds stars for i = 1..3,
        // and the result is "a***e".
        StringBuilder builder = new StringBuilder(str.substring(0, head));
        for (int i = head; i < length - tail; i++) {
            builder.append('*');
        }
        // For a one-character string the loop runs zero times, so this star keeps it masked: "a"
        // becomes "a*". Two characters: "ab" becomes "a*".
        if (length == 1) {
            builder.append('*');
        }
        builder.append(str.substring(length - tail));
        return builder.toString();
    }

    /**
     * 是否以"数字:"开头（例如 "2:已处理"）。null 返回 false。
     */
    public static boolean isStartWithNumericColons(String str) {
        // find() with the ^ anchor only matches at the start. "12:x" is true, while "x1:" and "12"
        // are false.
        return str != null && NUMERIC_COLON_PREFIX.matcher(str).find();
    }
}
