/* Stand-in for the mupdflib storage helper (com.artifex.util, not served by any registry): only the members this app calls. */
package com.artifex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /** 应用缓存目录：外部存储可用时用外部缓存目录，否则用内部缓存目录 */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }
}
