/*
 * Converts between characters through a static string-to-string map loaded from PinyinDictionary
 * when the class initialises. Forward lookups read the map directly and keep only the first
 * character of the mapped value. Reverse lookups scan every entry for a value equal to the single
 * character. loadDictionary merges extra entries into the same shared map, so later calls see
 * them. A character with no mapping passes through unchanged in both directions.
 */
package com.calratro.iot.maintenance.util.jpinyin;

import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 基于字符映射表的汉字转换类
 *
 */
public final class Pinyin {

    /**
     * Matches exactly one character from U+4E00 to U+9FA5; isChinese tests '〇' separately because
     * it lies outside that range.
     */
    private static final String CHINESE_REGEX = "[\\u4e00-\\u9fa5]";

    private static final Map<String, String> PINYIN_MAP = PinyinDictionary.getDefaultMap();

    private Pinyin() {
    }

    /**
     * 按映射表转换单个字符
     *
     * @param ideo 要转换的字符
     * @return 映射值的首字符，无映射时返回原字符
     */
    public static char toPinyinChar(char ideo) {
        String pinyin = PINYIN_MAP.get(String.valueOf(ideo));
        // Only the first character of the mapped value is returned, so a value "abc" yields 'a'.
        return pinyin != null ? pinyin.charAt(0) : ideo;
    }

    /**
     * 按映射表反向查找字符
     *
     * @param py 映射值字符
     * @return 对应的键字符，找不到时返回原字符
     */
    public static char toChineseChar(char py) {
        char c = py;
        String pys = String.valueOf(py);
        // Each character costs a linear scan of the whole map. When several keys share a value,
        // the first match in the map's iteration order wins.
        for (Map.Entry<String, String> entry : PINYIN_MAP.entrySet()) {
            if (entry.getValue().equals(pys)) {
                // Keeps only the first character of the matching key.
                c = entry.getKey().charAt(0);
                break;
            }
        }
        return c;
    }

    /**
     * 按映射表逐字符转换字符串
     *
     * @param chineses 要转换的字符串
     * @return 转换后的字符串
     */
    public static String toPinyin(String chineses) {
        StringBuilder sb = new StringBuilder();
        int len = chineses.length();
        for (int i = 0; i < len; i++) {
            sb.append(toPinyinChar(chineses.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * 按映射表逐字符反向转换字符串
     *
     * @param pys 要转换的字符串
     * @return 转换后的字符串
     */
    public static String toChinese(String pys) {
        StringBuilder sb = new StringBuilder();
        int len = pys.length();
        for (int i = 0; i < len; i++) {
            sb.append(toChineseChar(pys.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * 加载数据字典
     *
     * @param dictPath 数据字典文件路径
     * @throws FileNotFoundException 文件找不到异常
     */
    public static void loadDictionary(String dictPath) throws FileNotFoundException {
        // Keys already present take the file's values, because putAll overwrites existing entries.
        PINYIN_MAP.putAll(PinyinDictionary.readMap(PinyinDictionary.openFile(dictPath)));
    }

    /**
     * 判断一个字符串是否包含中文的现代印刷正文字符
     *
     * @param context 要检查的字符串
     * @return 包含返回true，否则返回false
     */
    public static boolean containsChinese(String context) {
        int len = context.length();
        for (int i = 0; i < len; i++) {
            if (isChinese(context.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断一个字符是否是中文的现代印刷正文字符
     *
     * @param ch 要检查的字符
     * @return 现代印刷正文字符返回true，否则返回false
     */
    public static boolean isChinese(char ch) {
        // String.matches compiles the regex on every call.
        return '〇' == ch || String.valueOf(ch).matches(CHINESE_REGEX);
    }

    /**
     * 判断一个字符是否在映射表中
     *
     * @param ch 要检查的字符
     * @return 包含返回true，否则返回false
     */
    public static boolean hasPinyin(char ch) {
        return PINYIN_MAP.containsKey(String.valueOf(ch));
    }

}
