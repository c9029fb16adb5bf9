/*
 * Turns a tag ID byte array into a card number of lowercase hex, two characters per byte with
 * leading zeros kept.
 */
package com.calratro.iot.maintenance.util.nfc;

/**
 * NFC 卡号
 */
public class NfcIdUtils {

    private NfcIdUtils() {
    }

    /**
     * 把标签 ID（Tag.getId()）转换成卡号：小写十六进制字符串，与其它页面使用的 Hex.encodeToString 结果相同。
     *
     * @return 卡号；id 为 null 时返回空串
     */
    public static String toCardId(byte[] id) {
        if (id == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(id.length * 2);
        for (byte b : id) {
            // The mask after the shift drops sign-extended bits, so byte 0xA3 (-93) gives 'a' then
            // '3', and 0x05 gives "05".
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
            sb.append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString();
    }
}
