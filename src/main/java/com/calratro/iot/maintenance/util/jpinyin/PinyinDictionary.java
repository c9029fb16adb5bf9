/*
 * Loads "key=reading" dictionaries into maps and keeps one shared default map built from a
 * classpath resource. getDefaultMap loads the resource on first use through readMap and then hands
 * every caller the same ConcurrentHashMap. openFile only opens a file stream, which is meant to be
 * passed to readMap, and readMap closes the stream it is given. Read failures surface as
 * IllegalStateException.
 */
package com.calratro.iot.maintenance.util.jpinyin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 拼音字典。文件为 UTF-8 文本，每行一个 "汉字=拼音"（拼音带数字声调，5 为轻声，ü 写作 v），
 * 以 # 开头的行和空行忽略。默认字典随应用打包在 classpath 的 pinyin.dict 中。
 */
public final class PinyinDictionary {

    /**
     * The leading slash makes getResourceAsStream treat this as an absolute classpath path rather
     * than one relative to this class's package.
     */
    private static final String DEFAULT_DICT = "/com/calratro/iot/maintenance/util/jpinyin/pinyin.dict";

    private static Map<String, String> defaultMap;

    private PinyinDictionary() {
    }

    /**
     * 默认字典。第一次调用时加载，之后返回同一个（可修改的、线程安全的）map，所以 Pinyin.loadDictionary
     * 加入的词条对所有使用者生效。
     *
     * @throws IllegalStateException 默认字典不在 classpath 中或无法读取时
     */
    public static synchronized Map<String, String> getDefaultMap() {
        if (defaultMap == null) {
            InputStream in = PinyinDictionary.class.getResourceAsStream(DEFAULT_DICT);
            if (in == null) {
                throw new IllegalStateException("Pinyin dictionary not found: " + DEFAULT_DICT);
            }
            // If readMap throws, defaultMap stays null, so the next call retries the load instead
            // of caching a failure.
            defaultMap = new ConcurrentHashMap<>(readMap(in));
        }
        return defaultMap;
    }

    /**
     * 打开字典文件
     *
     * @param dictPath 文件路径
     * @throws FileNotFoundException 文件不存在时
     */
    public static InputStream openFile(String dictPath) throws FileNotFoundException {
        // The caller owns the returned stream; passing it to readMap is what closes it.
        return new FileInputStream(dictPath);
    }

    /**
     * 读取字典内容并关闭输入流
     *
     * @throws IllegalStateException 读取出错时
     */
    public static Map<String, String> readMap(InputStream in) {
        Map<String, String> map = new HashMap<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first means indented comment lines are still recognised, and a line
                // like "a=   " shrinks to "a=", which the check below then rejects.
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int index = line.indexOf('=');
                // index 0 means an empty key and -1 means there is no '=' at all; index == length
                // - 1 means an empty value; all three lines are skipped.
                if (index <= 0 || index == line.length() - 1) {
                    continue;
                }
                // The line is split at the first '=', so "中 = zhong1" stores key "中" with
                // "zhong1". A repeated key keeps the value from its last line.
                map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read pinyin dictionary", e);
        } finally {
            try {
                // Closing the reader also closes the underlying stream, on success and on failure
                // alike.
                reader.close();
            } catch (IOException ignored) {
            }
        }
        return map;
    }
}
