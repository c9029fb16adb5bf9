/* Stand-in for Orhanobut Logger 2.x (com.orhanobut.logger, not served by any registry): only the members this app calls, forwarded to android.util.Log. */
package com.orhanobut.logger;

import android.util.Log;

/**
 * 日志入口：默认标签 "PRETTY_LOGGER"，t(tag) 返回使用指定标签的 Printer。
 * message 带参数时按 String.format 格式化。
 */
public final class Logger {
    private static final String DEFAULT_TAG = "PRETTY_LOGGER";

    private Logger() {
    }

    public static Printer t(final String tag) {
        return new Printer() {
            @Override
            public void d(String message, Object... args) {
                Log.d(tag, format(message, args));
            }

            @Override
            public void e(String message, Object... args) {
                Log.e(tag, format(message, args));
            }
        };
    }

    /**
     * Arrays print here as their type and hash code. Logger's d(Object) prints an array's
     * contents.
     */
    public static void d(Object object) {
        Log.d(DEFAULT_TAG, String.valueOf(object));
    }

    public static void d(String message, Object... args) {
        // This writes straight to android.util.Log, with no border or thread lines. No adapter is
        // needed either, unlike Logger 2.x, which prints only through adapters added with
        // addLogAdapter.
        Log.d(DEFAULT_TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(DEFAULT_TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args);
    }
}
