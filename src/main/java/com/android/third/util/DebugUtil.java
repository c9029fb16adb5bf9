/*
 * Small wrappers over android.util.Log, plus a helper that turns a throwable's stack trace into a
 * string.
 */
package com.android.third.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志输出（android.util.Log）。
 */
public class DebugUtil {
    /**
     * Used only by debug; the error methods take the caller's tag.
     */
    private static final String TAG = "DebugUtil";

    private DebugUtil() {
    }

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Exception e) {
        Log.e(tag, String.valueOf(message), e);
    }

    /**
     * 异常的完整堆栈（含 cause）；null 时返回空串。
     */
    public static String getCrashInfo(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        // Flushed before the text is read, so no buffered output is lost.
        printWriter.flush();
        return writer.toString();
    }
}
