/*
 * Draws a dial from its settings: each setter stores a value and invalidates, and setRadius also
 * requests a new measure. onMeasure asks for a square of twice the radius plus padding, and onDraw
 * scales the dial down about the content centre when the view is smaller. Layers are painted in
 * order: face, outer arc, stripe band, ticks, labels, title, value, pointer and hub. All of them
 * share one Paint whose style, width and colour are set before each layer. Ticks, labels and the
 * pointer place a fraction f of the value range at startAngle + f × sweepAngle.
 */
package com.calratro.iot.maintenance.widget.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 仪表盘：外圈圆弧、彩色刻度带、大小刻度和刻度值、物理量名称、指针和当前数值。
 * 角度以 3 点钟方向为 0 度、顺时针增加，例如起始角 150、扫过 240 度就是左下到右下的一段圆弧。
 * 半径、指针长度等长度单位是 dp，字号单位是 sp。控件比所需尺寸小时整体按比例缩小。
 */
public class DashboardView extends View {

    /** 每个大刻度之间的小刻度格数 */
    private static final int SMALL_SLICES_PER_BIG = 5;

    private int radiusDp = 80;
    private int startAngle = 150;
    private int sweepAngle = 240;
    private int bigSliceCount = 10;
    private float maxValue = 100f;
    private float realTimeValue = 0f;
    private int arcColor = Color.parseColor("#6EACE4");
    private int textColor = Color.parseColor("#212121");
    private int bgColor = Color.TRANSPARENT;
    private int pointerRadiusDp = 60;
    private int circleRadiusDp = 6;
    private int headerRadiusDp = 40;
    private String headerTitle = "";
    private int headerTextSizeSp = 16;
    private int measureTextSizeSp = 12;
    private int stripeWidthDp = 10;
    /**
     * Stripe segments carry their own angles, not values, and are painted in list order, so a
     * later segment covers an earlier one where they overlap.
     */
    private final List<StripeRange> stripeRanges = new ArrayList<>();

    /**
     * The Paint, Path and RectF are reused on every draw instead of being created in onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointerPath = new Path();
    private final RectF arcRect = new RectF();
    /**
     * Uses the default locale; init limits it to two fraction digits with no grouping, so
     * 1234.5678 prints as 1234.57 with the locale's decimal separator.
     */
    private final NumberFormat numberFormat = NumberFormat.getInstance();

    public DashboardView(Context context) {
        super(context);
        init();
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
    }

    /**
     * The conversion uses the current display metrics, so sizes stored in dp and sp are turned
     * into pixels on each measure and draw.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /** 外圈半径（dp） */
    public void setRadius(int radius) {
        this.radiusDp = radius;
        // The radius decides the measured size, so a relayout is needed as well as a redraw; the
        // other setters only affect drawing.
        requestLayout();
        invalidate();
    }

    /** 外圈、指针和中心圆的颜色 */
    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
        invalidate();
    }

    /** 刻度值、名称和数值文字的颜色 */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    /** 表盘圆面的填充色 */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    /** 指针长度（dp） */
    public void setPointerRadius(int pointerRadius) {
        this.pointerRadiusDp = pointerRadius;
        invalidate();
    }

    /** 中心圆半径（dp） */
    public void setCircleRadius(int circleRadius) {
        this.circleRadiusDp = circleRadius;
        invalidate();
    }

    /** 大刻度的格数，刻度值从 0 到 maxValue 平均分 */
    public void setBigSliceCount(int bigSliceCount) {
        // Kept at 1 or more because bigSliceCount divides the label angle and value in onDraw.
        this.bigSliceCount = Math.max(1, bigSliceCount);
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /** 刻度值字号（sp） */
    public void setMeasureTextSize(int measureTextSize) {
        this.measureTextSizeSp = measureTextSize;
        invalidate();
    }

    /** 名称到圆心的距离（dp），名称画在圆心上方，数值画在圆心下方同样距离处 */
    public void setHeaderRadius(int headerRadius) {
        this.headerRadiusDp = headerRadius;
        invalidate();
    }

    /** 物理量名称或单位，例如 "MPa" */
    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle == null ? "" : headerTitle;
        invalidate();
    }

    /** 名称字号（sp） */
    public void setHeaderTextSize(int headerTextSize) {
        this.headerTextSizeSp = headerTextSize;
        invalidate();
    }

    /** 彩色刻度带宽度（dp） */
    public void setStripeWidth(int stripeWidth) {
        this.stripeWidthDp = stripeWidth;
        invalidate();
    }

    /** 彩色刻度带的分段；为空时整段刻度带用外圈颜色 */
    public void setStripeHighlightColorAndRange(List<StripeRange> ranges) {
        stripeRanges.clear();
        if (ranges != null) {
            // The entries are copied into the view's own list, so later edits to the caller's list
            // change nothing until the setter is called again.
            stripeRanges.addAll(ranges);
        }
        invalidate();
    }

    /** 当前值；超出 0 到 maxValue 时指针停在两端，数值照原样显示 */
    public void setRealTimeValue(float realTimeValue) {
        this.realTimeValue = realTimeValue;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for twice the radius plus padding in each direction; resolveSize lets an exact
        // spec, or a smaller at-most spec, override that, and onDraw then scales down.
        int size = (int) (dp(radiusDp) * 2);
        int width = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dp(radiusDp);
        if (radius <= 0) {
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The scale is capped at 1, so the dial never grows past its radius. For example, a 320px
        // diameter in 240px of content gives 0.75.
        float scale = Math.min(1f, Math.min(contentWidth, contentHeight) / (radius * 2));
        // Zero or negative content size leaves nothing to draw.
        if (scale <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;

        canvas.save();
        // Scaling about the centre keeps the dial centred; everything up to restore is drawn in
        // unscaled units.
        canvas.scale(scale, scale, cx, cy);

        // 圆面
        if (bgColor != Color.TRANSPARENT) {
            // A transparent background skips the fill entirely.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }

        // 外圈圆弧
        float arcStroke = dp(2);
        // Insetting by half the stroke keeps the 2dp line inside the radius instead of half of it
        // falling outside.
        float arcRadius = radius - arcStroke / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcStroke);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(arcColor);
        arcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

        // 彩色刻度带，紧贴外圈内侧
        float stripeWidth = dp(stripeWidthDp);
        // The band's centre line sits half its width inside a 2dp gap below the outer arc's inner
        // edge.
        float stripeRadius = radius - arcStroke - dp(2) - stripeWidth / 2f;
        paint.setStrokeWidth(stripeWidth);
        arcRect.set(cx - stripeRadius, cy - stripeRadius, cx + stripeRadius, cy + stripeRadius);
        if (stripeRanges.isEmpty()) {
            paint.setColor(arcColor);
            // Alpha is set after setColor because setColor replaces it; 80 of 255 gives a faint
            // band in the arc colour.
            paint.setAlpha(80);
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
            paint.setAlpha(255);
        } else {
            for (StripeRange range : stripeRanges) {
                paint.setColor(range.getColor());
                canvas.drawArc(arcRect, range.getStartAngle(), range.getSweepAngle(), false, paint);
            }
        }

        // 刻度：大刻度贯穿刻度带，小刻度为其一半
        float tickOuter = stripeRadius + stripeWidth / 2f;
        // Big ticks are at least 8dp, or the band width if that is wider; tickOuter is the band's
        // outer edge.
        float bigTickLength = Math.max(stripeWidth, dp(8));
        float smallTickLength = bigTickLength / 2f;
        int smallCount = bigSliceCount * SMALL_SLICES_PER_BIG;
        paint.setColor(textColor);
        // The bound is inclusive, so both ends of the sweep get a big tick: 10 big slices give 51
        // ticks, every fifth one big. With the defaults, tick 25 sits at 150 + 120 = 270 degrees,
        // straight up.
        for (int i = 0; i <= smallCount; i++) {
            boolean big = i % SMALL_SLICES_PER_BIG == 0;
            paint.setStrokeWidth(big ? dp(1.5f) : dp(1));
            double angle = Math.toRadians(startAngle + sweepAngle * i / (float) smallCount);
            float inner = tickOuter - (big ? bigTickLength : smallTickLength);
            canvas.drawLine(cx + (float) (tickOuter * Math.cos(angle)), cy + (float) (tickOuter * Math.sin(angle)),
                    cx + (float) (inner * Math.cos(angle)), cy + (float) (inner * Math.sin(angle)), paint);
        }

        // 刻度值
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sp(measureTextSizeSp));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Labels sit a 4dp gap inside the big ticks, and the extra half text size keeps the text
        // clear of the ticks.
        float textRadius = tickOuter - bigTickLength - dp(4) - paint.getTextSize() / 2f;
        for (int i = 0; i <= bigSliceCount; i++) {
            double angle = Math.toRadians(startAngle + sweepAngle * i / (float) bigSliceCount);
            // Label i shows i/bigSliceCount of maxValue, so the defaults give 0, 10, … 100.
            String label = numberFormat.format(maxValue * i / bigSliceCount);
            float x = cx + (float) (textRadius * Math.cos(angle));
            // drawText's y is the baseline; subtracting half of ascent plus descent centres the
            // text vertically on the computed point.
            float y = cy + (float) (textRadius * Math.sin(angle)) - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(label, x, y, paint);
        }

        // 名称
        float headerRadius = dp(headerRadiusDp);
        paint.setTextSize(sp(headerTextSizeSp));
        fm = paint.getFontMetrics();
        // The title is centred at headerRadius above the centre; the value below uses the same
        // text size and metrics, and shows realTimeValue unclamped.
        canvas.drawText(headerTitle, cx, cy - headerRadius - (fm.ascent + fm.descent) / 2f, paint);

        // 当前数值，画在圆心下方
        canvas.drawText(numberFormat.format(realTimeValue), cx, cy + headerRadius - (fm.ascent + fm.descent) / 2f, paint);

        // 指针：从圆心两侧的底边收成尖
        float ratio = maxValue <= 0 ? 0 : Math.max(0f, Math.min(1f, realTimeValue / maxValue));
        // The ratio is clamped to 0–1 and is 0 when maxValue is 0 or less; for example, 150 of 100
        // pins the pointer at the end of the sweep.
        double pointerAngle = Math.toRadians(startAngle + sweepAngle * ratio);
        float pointerLength = dp(pointerRadiusDp);
        float circleRadius = dp(circleRadiusDp);
        // The base half-width is 0.6 of the hub radius, but at least 2dp, so a tiny hub still
        // gives a visible pointer.
        float baseHalf = Math.max(circleRadius * 0.6f, dp(2));
        // The two base corners lie on the line through the centre at a right angle to the pointer;
        // with the tip they form a triangle.
        double normal = pointerAngle + Math.PI / 2;
        pointerPath.reset();
        pointerPath.moveTo(cx + (float) (pointerLength * Math.cos(pointerAngle)), cy + (float) (pointerLength * Math.sin(pointerAngle)));
        pointerPath.lineTo(cx + (float) (baseHalf * Math.cos(normal)), cy + (float) (baseHalf * Math.sin(normal)));
        pointerPath.lineTo(cx - (float) (baseHalf * Math.cos(normal)), cy - (float) (baseHalf * Math.sin(normal)));
        pointerPath.close();
        // The style is still FILL from the label step, so the pointer and hub are filled in the
        // arc colour.
        paint.setColor(arcColor);
        canvas.drawPath(pointerPath, paint);

        // 中心圆
        canvas.drawCircle(cx, cy, circleRadius, paint);

        // This restore pairs with the save before scaling, so the scale does not leak into later
        // drawing on the canvas.
        canvas.restore();
    }
}
