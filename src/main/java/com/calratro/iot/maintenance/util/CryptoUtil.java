package com.calratro.iot.maintenance.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 登录用的摘要计算：密码先做 SHA-256，再把结果与随机串拼接后做 MD5（服务器按同样的方式校验）。
 */
public class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * 密码加密
     *
     * @param password 明文密码
     * @return UTF-8 密码的 SHA-256 摘要（小写十六进制）；失败时返回空串
     */
    public static String encrypt(String password) {
        return digest("SHA-256", password);
    }

    /**
     * 计算摘要
     *
     * @param text 要计算的字符串
     * @return UTF-8 字符串的 MD5 摘要（小写十六进制）；失败时返回空串
     */
    public static String hash(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] bytes = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
                sb.append(Character.forDigit(b & 0x0F, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
