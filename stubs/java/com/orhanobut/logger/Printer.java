/* Stand-in for Orhanobut Logger 2.x (com.orhanobut.logger, not served by any registry): only the members this app calls, forwarded to android.util.Log. */
package com.orhanobut.logger;

/**
 * 按标签打印日志。
 */
public interface Printer {
    void d(String message, Object... args);

    void e(String message, Object... args);
}
