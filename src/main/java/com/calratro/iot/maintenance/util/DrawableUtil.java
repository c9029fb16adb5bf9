/*
 * Builds rounded GradientDrawable backgrounds: a left-to-right linear gradient, a stroked fill, or
 * a solid fill. applyBackground sets any of them on a View, choosing the API call that the running
 * Android version supports. Each builder passes corners straight to setCornerRadii, which takes
 * eight values: an x and a y radius for top-left, top-right, bottom-right and bottom-left.
 */
package com.calratro.iot.maintenance.util;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class DrawableUtil {

    public static GradientDrawable gradientBackground(float[] corners, int[] colors) {
        GradientDrawable gradientDrawable;
        // setColors exists only from API 16, so older versions pass the colors through the
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gradientDrawable.setColors(colors);
        } else {
            //梯度、颜色
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        }

        // For example, {8,8,8,8,0,0,0,0} rounds only the top two corners.
        gradientDrawable.setCornerRadii(corners);

        //线性渐变
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        return gradientDrawable;
    }

    /**
     * 一圈边框，背景色、边框宽度、线颜色
     * @param corners 四个圆角
     * @param strokeWidth  线宽
     * @param backgroundColor  背景色
     * @param lineColor  线颜色
     * @return 描边背景
     */
    public static GradientDrawable strokedBackground(float[] corners, int backgroundColor, int strokeWidth, int lineColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(corners);
        // The stroke width is in pixels and is drawn inside the drawable's bounds together with
        // the fill.
        gradientDrawable.setStroke(strokeWidth, lineColor);
        gradientDrawable.setColor(backgroundColor);
        return gradientDrawable;
    }

    /**
     * 纯色背景
     * @param corners 四个圆角
     * @param backgroundColor 背景色
     * @return 实色背景
     */
    public static GradientDrawable solidBackground(float[] corners, int backgroundColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(corners);
        gradientDrawable.setColor(backgroundColor);
        return gradientDrawable;
    }

    /**
     * 设置View的背景图
     * @param gradientDrawable  背景图
     * @param view 视图
     */
    public static void applyBackground(GradientDrawable gradientDrawable, View view) {
        // setBackground was added in API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gradientDrawable);
        } else {
            view.setBackgroundDrawable(gradientDrawable);
        }
    }
}
