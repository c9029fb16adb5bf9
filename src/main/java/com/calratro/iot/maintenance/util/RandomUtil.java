/*
 * Builds random strings drawn from the 62 ASCII letters and digits, using one shared SecureRandom.
 */
package com.calratro.iot.maintenance.util;

import java.security.SecureRandom;

/**
 * 随机字符串
 */
public class RandomUtil {

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /**
     * @param length 长度
     * @return 由大小写字母和数字组成的随机字符串；length 不大于 0 时返回空串
     */
    public static String randomString(int length) {
        // Clamping to 0 matters because a negative capacity would make the StringBuilder
        // constructor throw; with length 0 or less the loop does not run and "" is returned.
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            // Each character is an independent uniform pick from index 0 to 61 of ALPHANUMERIC.
            sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }
}
