/*
 * Holds app-wide constants; chartColors is a fixed table of ARGB ints indexed by line number, with
 * five entries, so valid indices are 0 to 4.
 */
package com.calratro.iot.maintenance.util.urls;

/**
 * 公共常量
 */
public class AppConstants {

    /**
     * 曲线图各条线的颜色，按线的序号取（第 0 条为今天/当前，第 1 条为昨天/对比）
     */
    public static final int[] chartColors = new int[]{
            0xFF1E88E5,
            0xFFFB8C00,
            0xFF43A047,
            0xFFE53935,
            0xFF8E24AA
    };

    private AppConstants() {
    }
}
