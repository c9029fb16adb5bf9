/* Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Utils {

    /**
     * 在 (x, y) 处画一个 X 轴标签：anchor 为文字宽度方向的对齐比例（0.5 居中），
     * angleDegrees 为绕 (x, y) 的旋转角度。
     */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        float width = paint.measureText(text);
        float drawX = x - width * (anchor == null ? 0.5f : anchor.x);
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(text, drawX, y + paint.getTextSize(), paint);
        c.restore();
    }
}
