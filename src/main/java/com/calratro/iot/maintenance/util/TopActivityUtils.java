/*
 * Reads the class name of the activity at the top of the app's most recent task, returning null
 * whenever ActivityManager or the task data is unavailable.
 */
package com.calratro.iot.maintenance.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 前台 Activity
 */
public class TopActivityUtils {

    private TopActivityUtils() {
    }

    /**
     * @return 本应用任务栈顶 Activity 的完整类名；取不到时返回 null
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // 从 Android 5 起 getRunningTasks 只返回调用者自己的任务
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null ? top.getClassName() : null;
    }
}
