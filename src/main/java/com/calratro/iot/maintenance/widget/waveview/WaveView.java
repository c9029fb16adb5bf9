/*
 * Draws a circular gauge: a stroked ring and, clipped inside it, two filled sine-wave layers whose
 * mean height follows level. Two animators drive it. levelAnimator eases level toward progress /
 * max and reports each step to the listener, while waveAnimator loops phase from 0 to 1 every two
 * seconds while the view is attached. onDraw only reads level, phase and waveColor, so every
 * setter either starts an animation or invalidates.
 */
package com.calratro.iot.maintenance.widget.waveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 圆形水波进度：圆内的水面高度 = progress / max，水面是两层左右流动的正弦波。
 * setProgress 后水面从当前高度动画涨落到新高度，过程中每一帧回调 WaveProgressListener。
 */
public class WaveView extends View {

    /**
     * 进度回调：inProgress 为 true 表示水面还在涨落，false 表示已到达目标；current 是此刻的进度值。
     */
    public interface WaveProgressListener {
        void onProgress(boolean inProgress, long current, long max);
    }

    private static final long LEVEL_DURATION = 1000;
    private static final long WAVE_DURATION = 2000;

    private long max = 100;
    private long progress = 0;
    /** 当前显示的水面高度，0 到 1 */
    private float level = 0f;
    /** 波形的水平相位，0 到 1 */
    private float phase = 0f;
    private int waveColor = Color.parseColor("#6EACE4");

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private WaveProgressListener progressListener;
    private ValueAnimator levelAnimator;
    private ValueAnimator waveAnimator;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        wavePaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMax(long max) {
        // Max is kept at 1 or more, so the division in animateLevelTo is never by zero. Progress
        // above the new max is cut down, and the level is re-animated because the same progress
        // now maps to a different fraction.
        this.max = Math.max(1, max);
        if (progress > this.max) {
            progress = this.max;
        }
        animateLevelTo(progress);
    }

    /**
     * 设置进度，超出 0 到 max 时按两端处理。
     */
    public void setProgress(long progress) {
        // Example with max 100: -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(max, progress));
        animateLevelTo(this.progress);
    }

    public void setProgressListener(WaveProgressListener listener) {
        this.progressListener = listener;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        invalidate();
    }

    private void animateLevelTo(final long target) {
        if (levelAnimator != null) {
            // Cancelling first stops two animators from writing level in turn. The new one starts
            // from wherever level was left, so a change in the middle of a rise continues
            // smoothly.
            levelAnimator.cancel();
        }
        // For max 200 and target 50, the target level is 0.25.
        final float targetLevel = target / (float) max;
        levelAnimator = ValueAnimator.ofFloat(level, targetLevel);
        levelAnimator.setDuration(LEVEL_DURATION);
        levelAnimator.setInterpolator(new DecelerateInterpolator());
        levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                level = (float) animation.getAnimatedValue();
                // done is true only on the final frame, where the exact target is reported instead
                // of a rounded value. Earlier frames report level × max; for example, level 0.4
                // with max 200 gives 80.
                boolean done = animation.getAnimatedFraction() >= 1f;
                long current = done ? target : Math.round(level * max);
                if (progressListener != null) {
                    progressListener.onProgress(!done, current, max);
                }
                invalidate();
            }
        });
        levelAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created only on the first attach and restarted on each later attach, so the same loop is
        // reused.
        if (waveAnimator == null) {
            waveAnimator = ValueAnimator.ofFloat(0f, 1f);
            waveAnimator.setDuration(WAVE_DURATION);
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        waveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (waveAnimator != null) {
            // Stops the endless phase loop so it does not keep invalidating a detached view.
            waveAnimator.cancel();
        }
        if (levelAnimator != null) {
            // Uses end() rather than cancel(), so level is set to its target value and the update
            // listener runs with that final value before the view leaves the window.
            levelAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        // Returns without drawing when padding leaves no room for the circle.
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float border = borderPaint.getStrokeWidth();
        // The ring is stroked at radius − border/2, so its outer edge meets radius and its inner
        // edge sits at radius − border. Clipping the water to radius − 2·border leaves a gap one
        // stroke wide between ring and water.
        float innerRadius = radius - border * 2;

        borderPaint.setColor(waveColor);
        canvas.drawCircle(cx, cy, radius - border / 2f, borderPaint);

        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, innerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        float top = cy - innerRadius;
        float diameter = innerRadius * 2;
        // The water line rises as level grows: with top 0, diameter 200 and level 0.25, waterY is
        // 150. The amplitude peaks at level 0.5, where it is 5% of the diameter, which is 10 px
        // here.
        float waterY = top + diameter * (1f - level);
        // 满格或空格时波幅收为 0，水面是一条平线
        float amplitude = diameter * 0.05f * (float) Math.sin(Math.PI * Math.max(0f, Math.min(1f, level)));

        // 后层：浅色，反向流动
        wavePaint.setColor(waveColor);
        // Alpha is set after setColor because setColor replaces the alpha with the color's own. At
        // 90 of 255, the back layer shows through wherever the front layer does not cover it.
        wavePaint.setAlpha(90);
        // The back layer is shifted by a quarter cycle and its phase runs backwards, so the two
        // crests move in opposite directions and never line up.
        drawWave(canvas, cx - innerRadius, diameter, waterY, amplitude, -phase + 0.25f, top + diameter);
        // 前层
        wavePaint.setAlpha(255);
        drawWave(canvas, cx - innerRadius, diameter, waterY, amplitude, phase, top + diameter);
        // Restores the canvas, which removes the circular clip.
        canvas.restore();
    }

    /**
     * 画一段一个周期覆盖整个宽度的正弦波，并把波面以下填满。
     */
    private void drawWave(Canvas canvas, float left, float width, float baseY, float amplitude,
                          float wavePhase, float bottom) {
        wavePath.reset();
        // The path starts at the bottom-left corner and ends at the bottom-right, so close() fills
        // everything under the wave; the circular clip then trims it to the disc.
        wavePath.moveTo(left, bottom);
        // 48 straight segments approximate the curve; more segments give a smoother line at more
        // cost per frame.
        int steps = 48;
        for (int i = 0; i <= steps; i++) {
            float x = left + width * i / steps;
            // i / steps runs from 0 to 1 across the width, so exactly one period spans it. Adding
            // wavePhase slides the curve, and a phase sweep from 0 to 1 moves it by one full width
            // per loop.
            double angle = 2 * Math.PI * (i / (double) steps + wavePhase);
            wavePath.lineTo(x, baseY + amplitude * (float) Math.sin(angle));
        }
        wavePath.lineTo(left + width, bottom);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }
}
