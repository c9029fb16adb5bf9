/*
 * Converts Chinese text to pinyin one character at a time by looking each char up in
 * PinyinDictionary's shared default map; characters with no entry are copied unchanged. toPinyin
 * formats each reading through format, which splits off the trailing tone digit and then either
 * keeps the digit, drops it, or places a tone mark with withToneMark. getShortPinyin keeps only
 * the first letter of each reading. Since lookups use single chars, only one-character dictionary
 * keys are ever used here.
 */
package com.calratro.iot.maintenance.util.jpinyin;

import java.util.Map;

/**
 * 汉字转拼音（按 {@link PinyinDictionary} 的默认字典逐字转换，每个汉字取最常用的读音）
 */
public final class PinyinConverter {

    /** 带声调符号的韵母字母，下标 = 声调 - 1 */
    private static final String[][] TONE_MARKS = {
            {"ā", "á", "ǎ", "à"},
            {"ē", "é", "ě", "è"},
            {"ī", "í", "ǐ", "ì"},
            {"ō", "ó", "ǒ", "ò"},
            {"ū", "ú", "ǔ", "ù"},
            {"ǖ", "ǘ", "ǚ", "ǜ"}
    };
    /**
     * The order a, e, i, o, u, v matches the rows of TONE_MARKS, so indexOf on this string gives
     * the row for a vowel; v stands for ü.
     */
    private static final String TONE_VOWELS = "aeiouv";

    private PinyinConverter() {
    }

    /**
     * 把字符串中的汉字转换成拼音，其它字符原样保留。
     *
     * @param str       要转换的字符串
     * @param separator 相邻字符之间的分隔符：每个转换出的拼音后面（最后一个字符除外）加一个
     * @param format    拼音格式
     * @return 转换后的字符串
     */
    public static String toPinyin(String str, String separator, PinyinFormat format) {
        Map<String, String> dict = PinyinDictionary.getDefaultMap();
        StringBuilder sb = new StringBuilder();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            String pinyin = dict.get(String.valueOf(c));
            if (pinyin == null) {
                sb.append(c);
                continue;
            }
            sb.append(format(pinyin, format));
            // The separator follows every converted character except the string's last one, and
            // never follows an unconverted one: "中a" with "-" gives "zhong1-a", while "a中" gives
            // "azhong1".
            if (i < len - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * 拼音首字母：汉字取拼音的第一个字母，其它字符原样保留，如 "1号泵房" 得到 "1hbf"。
     */
    public static String getShortPinyin(String str) {
        Map<String, String> dict = PinyinDictionary.getDefaultMap();
        StringBuilder sb = new StringBuilder();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            String pinyin = dict.get(String.valueOf(c));
            // charAt(0) relies on every dictionary value being non-empty, which readMap keeps by
            // skipping lines with nothing after the '='.
            sb.append(pinyin != null ? pinyin.charAt(0) : c);
        }
        return sb.toString();
    }

    /**
     * @param pinyin 带数字声调的拼音，如 "zhong1"、"lv4"
     */
    private static String format(String pinyin, PinyinFormat format) {
        char last = pinyin.charAt(pinyin.length() - 1);
        // A reading with no trailing digit from 1 to 5 is treated as neutral tone 5, so "ma"
        // becomes "ma5" with WITH_TONE_NUMBER.
        int tone = last >= '1' && last <= '5' ? last - '0' : 5;
        String base = last >= '1' && last <= '5' ? pinyin.substring(0, pinyin.length() - 1) : pinyin;
        if (format == PinyinFormat.WITH_TONE_NUMBER) {
            return base + tone;
        }
        if (format == PinyinFormat.WITHOUT_TONE) {
            return base;
        }
        // Every format other than the two checked above, null included, gets tone marks.
        return withToneMark(base, tone);
    }

    /**
     * 标调规则：有 a 或 e 标在 a/e 上，有 ou 标在 o 上，否则标在最后一个韵母上；ü 写作 ü。
     */
    private static String withToneMark(String base, int tone) {
        int index = base.indexOf('a');
        if (index < 0) {
            index = base.indexOf('e');
        }
        if (index < 0) {
            // indexOf("ou") returns the position of the o, so "dou4" is marked as "dòu".
            index = base.indexOf("ou");
        }
        if (index < 0) {
            // Fallback: the last vowel gets the mark, e.g. "zhong1" becomes "zhōng", "hui4"
            // becomes "huì", and "liu2" becomes "liú".
            for (int i = base.length() - 1; i >= 0; i--) {
                if (TONE_VOWELS.indexOf(base.charAt(i)) >= 0) {
                    index = i;
                    break;
                }
            }
        }
        // Neutral tone 5, or a reading with no vowel, gets no mark; only v is rewritten, so "lv5"
        // becomes "lü".
        if (tone < 1 || tone > 4 || index < 0) {
            return base.replace('v', 'ü');
        }
        String marked = TONE_MARKS[TONE_VOWELS.indexOf(base.charAt(index))][tone - 1];
        // The final replace handles a v that did not take the mark; a marked v has already become
        // a ǖ-row letter, so "lv4" becomes "lǜ".
        return (base.substring(0, index) + marked + base.substring(index + 1)).replace('v', 'ü');
    }
}
