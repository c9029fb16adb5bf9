/*
 * Draws a clickable image button as a filled circle with a translucent ring that grows outward
 * while pressed. onSizeChanged fixes the geometry and setColor derives both paints and a lighter
 * pressed colour. setPressed swaps the fill colour and runs an ObjectAnimator that moves
 * animationProgress between 0 and the stroke width. Each setter invalidates the view, so onDraw
 * repaints with the new radius.
 */
package com.calratro.iot.maintenance.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.calratro.iot.maintenance.R;

public class CircleButton extends AppCompatImageView {
    /**
     * In dp; init converts it to pixels, so 4 dp at a density of 3 gives 12 px unless the layout
     * supplies a width.
     */
    private static final int defaultStrokeWidth = 4;
    /**
     * Alpha out of 255, applied to the ring after its colour is set.
     */
    private static final int strokeAlpha = 75; //透明度
    /**
     * Added to each RGB channel to derive the pressed colour.
     */
    private static final int lightenAmount = 10;
    /**
     * A resource id, not a duration; init resolves it to milliseconds through getResources().
     */
    private static final int animDuration = android.R.integer.config_shortAnimTime;
    private Paint fillPaint;
    private Paint strokePaint;
    private int strokeWidth;
    private int color = Color.BLACK; //背景色
    private int pressedColor; //点击后的背景色
    private int centerX;
    private int centerY;
    private int outerRadius;
    private int ringRadius;
    private ObjectAnimator progressAnimator;

    public CircleButton(Context context) {
        super(context);
        init(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        setFocusable(true); //可聚焦
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL); //填充

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE); //描边

        //描边宽度
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultStrokeWidth, getResources().getDisplayMetrics());

        if (attrs != null) {
            //获取属性
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
            // Values are read by index 0 and 1, so they depend on the order of attributes in the
            // CircleButton styleable; reordering them would swap colour and width.
            color = a.getColor(0, Color.BLACK);
            strokeWidth = (int) a.getDimension(1, strokeWidth);
            a.recycle();
        }
        // Also derives pressedColor and sets the ring alpha, which is why the colour goes through
        // the setter and not only the field.
        setColor(color);
        strokePaint.setStrokeWidth(strokeWidth);

        int duration = getResources().getInteger(animDuration);
        // The animator calls setAnimationProgress by the property name "animationProgress", so
        // renaming that setter breaks the animation; the 0 to 0 range is replaced before every
        // start.
        progressAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
        progressAnimator.setDuration(duration);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = w / 2;
        this.centerY = h / 2;
        this.outerRadius = Math.min(w, h) / 2;
        // The ring sits one and a half stroke widths inside the edge: a 200 by 100 view with 12 px
        // strokes gives outerRadius 50 and ringRadius 32.
        this.ringRadius = outerRadius - strokeWidth - (strokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is drawn first and the fill second. At rest a ring of radius 32 with a 12 px
        // stroke spans 26 to 38 and is hidden under the fill of radius 38. Fully pressed, progress
        // 12 moves it to 44, spanning 38 to 50 just outside the fill. super.onDraw then paints the
        // image on top.
        float r = ringRadius + animationProgress;
        canvas.drawCircle(centerX, centerY, r, strokePaint);
        canvas.drawCircle(centerX, centerY, outerRadius - strokeWidth, fillPaint);
        super.onDraw(canvas);
    }

    private float animationProgress;

    public float getAnimationProgress() {
        return animationProgress;
    }

    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        this.pressedColor = lighten(color, lightenAmount); //点击后的颜色
        this.fillPaint.setColor(this.color);
        this.strokePaint.setColor(this.color);
        this.strokePaint.setAlpha(strokeAlpha);
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Skips the colour swap if init has not yet created the paint.
        if (fillPaint != null) {
            fillPaint.setColor(pressed ? pressedColor : color);
        }
        if (pressed) {
            animateShow();
        } else {
            animateHide();
        }
    }

    /**
     * Starts from the current progress, so a press during the hide animation grows the ring from
     * where it is instead of jumping.
     */
    private void animateShow() {
        progressAnimator.setFloatValues(this.animationProgress, strokeWidth);
        progressAnimator.start();
    }

    private void animateHide() {
        progressAnimator.setFloatValues(strokeWidth, 0);
        progressAnimator.start();
    }

    /**
     * Adds the fraction to red, green and blue, capping each at 255, and keeps alpha. Black with
     * 10 becomes (10, 10, 10), and a channel of 250 stops at 255.
     */
    private int lighten(int color, int fraction) {
        return Color.argb(Math.min(255, Color.alpha(color)),
                Math.min(255, Color.red(color) + fraction),
                Math.min(255, Color.green(color) + fraction),
                Math.min(255, Color.blue(color) + fraction));
    }
}
