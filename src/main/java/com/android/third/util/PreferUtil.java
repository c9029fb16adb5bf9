/*
 * A wrapper over one SharedPreferences file, opened from a static Context. The static init must
 * run before any instance is built. Values are read with optional defaults and written one key at
 * a time, each write a separate synchronous commit.
 */
package com.android.third.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences（与 PreferenceManager 的默认文件相同：包名 + "_preferences"）。
 * Application.onCreate 里要先调用一次 {@link #init(Context)}，之后用无参构造函数创建的实例
 * （例如 BFactory 的 bean）才能读写。
 * 写入用 commit()，因为应用退出时会直接结束进程。
 */
public class PreferUtil {
    /**
     * Static, so it is shared by every instance and is set only by init.
     */
    private static Context appContext;

    private final SharedPreferences preferences;

    /**
     * 保存 Application 的 Context，只需调用一次。
     */
    public static void init(Context context) {
        // Falls back to the given context when it returns no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public PreferUtil() {
        if (appContext == null) {
            throw new IllegalStateException("PreferUtil.init(Context) has not been called");
        }
        // The file is bound once at construction; later calls read and write through this handle.
        preferences = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * @param def 可选的默认值，不传时为 0
     */
    public int getInt(String key, int... def) {
        // Only the first extra argument counts: getInt("k") defaults to 0, getInt("k", 5) to 5,
        // and getInt("k", 5, 9) still to 5.
        return preferences.getInt(key, def != null && def.length > 0 ? def[0] : 0);
    }

    /**
     * @param def 可选的默认值，不传时为 null
     */
    public String getString(String key, String... def) {
        // getString("k") returns null for a missing key, while getString("k", "") returns "".
        return preferences.getString(key, def != null && def.length > 0 ? def[0] : null);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void saveString(String key, String value) {
        // commit() writes to disk before returning, so calling it on the main thread blocks that
        // thread for the write.
        preferences.edit().putString(key, value).commit();
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void deleteForKey(String key) {
        // Removing a key that is not present is not an error.
        preferences.edit().remove(key).commit();
    }

    /**
     * 删除所有保存的值。
     */
    public void clear() {
        preferences.edit().clear().commit();
    }
}
