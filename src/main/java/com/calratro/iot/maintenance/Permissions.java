/*
 * Holds the app-specific permission string used for JPush custom message delivery.
 */
package com.calratro.iot.maintenance;

/**
 * 权限标识常量
 */
public final class Permissions {

    /**
     * 极光推送原始消息权限
     */
    public static final class JPushPermission {
        public static final String JPUSH_MESSAGE  = "com.calratro.iot.maintenance.permission.JPUSH_MESSAGE";
    }

}
