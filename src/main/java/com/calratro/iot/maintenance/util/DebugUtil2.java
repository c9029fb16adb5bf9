package com.calratro.iot.maintenance.util;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugUtil2 {

    private static final String TAG = "DebugUtil2";

    private DebugUtil2() {
    }

    public static void show(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
