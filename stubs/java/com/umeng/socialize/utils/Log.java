/* Stand-in for Umeng Share (com.umeng.socialize, not served by any registry): only the members this app calls. */
package com.umeng.socialize.utils;

/**
 * 分享 SDK 的日志工具：写到 Android 日志。
 */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
