package com.calratro.iot.maintenance.util;

import android.graphics.Color;

/**
 * 颜色工具
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /**
     * 解析 "#RRGGBB" / "#AARRGGBB" 形式的颜色
     *
     * @throws IllegalArgumentException 格式不对时
     */
    public static int parseColor(String colorString) {
        return Color.parseColor(colorString);
    }

    /**
     * 按比例混合两个颜色（逐个 ARGB 分量线性插值）
     *
     * @param ratio 0 得到 color1，1 得到 color2；超出范围时按 0 或 1 处理
     */
    public static int blendColors(int color1, int color2, float ratio) {
        float r = Math.max(0f, Math.min(1f, ratio));
        float inverse = 1f - r;
        int a = Math.round(Color.alpha(color1) * inverse + Color.alpha(color2) * r);
        int red = Math.round(Color.red(color1) * inverse + Color.red(color2) * r);
        int green = Math.round(Color.green(color1) * inverse + Color.green(color2) * r);
        int blue = Math.round(Color.blue(color1) * inverse + Color.blue(color2) * r);
        return Color.argb(a, red, green, blue);
    }
}
