/*
 * Checks whether one of this app's own services is currently running by asking ActivityManager for
 * running services and matching class names. Only entries whose component belongs to this package
 * are considered, and a name matches either in full or as a simple class name.
 */
package com.calratro.iot.maintenance.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务状态
 */
public class ServiceUtils {

    private ServiceUtils() {
    }

    /**
     * 判断本应用的某个服务是否在运行
     *
     * @param className 服务的完整类名或简单类名（如 "MessageService"）
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        if (className == null || className.isEmpty()) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // 从 Android 8 起只返回调用者自己的服务，本应用的服务正好都在其中
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service == null || !packageName.equals(info.service.getPackageName())) {
                continue;
            }
            String name = info.service.getClassName();
            // The leading dot keeps simple names exact: "MessageService" matches
            // "com.example.MessageService" but not "com.example.OtherMessageService".
            if (name.equals(className) || name.endsWith("." + className)) {
                return true;
            }
        }
        return false;
    }
}
