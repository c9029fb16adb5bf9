/*
 * Draws an endlessly repeating loading animation from four bitmaps placed at the corners of a
 * small square that turns in quarter steps. The constructor decodes the bitmaps and sets a minimum
 * size, and onMeasure enforces that size and records the center. onDraw works out the current
 * phase from the wall clock, draws it, then invalidates itself so drawing continues every frame.
 * onVisibilityChanged resets the start time so the cycle begins afresh each time the view is
 * shown.
 */
package com.calratro.iot.ezviz.widght.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calratro.iot.ezviz.R;
import com.videogo.util.Utils;

/**
 * @ClassName: LoadingView
 * @PackageName: com.calratro.iot.ezviz.widght.loading
 * @Description: LoadingView 加载状态 View
 */
public class LoadingView extends View {

    /**
     * Half of the first bitmap's width. All four bitmaps are positioned with this value, so they
     * are placed as if they were the same size.
     */
    private int frameHalfSize;
    /**
     * Side length of the square the bitmaps travel along: 15dp converted to pixels.
     */
    private int indicatorSize;
    private long startTime;
    private int centerX;
    private int centerY;
    private Paint paint;
    /**
     * One full cycle in milliseconds, split into four quarters of 600 ms each.
     */
    private long animDuration = 2400;
    private Bitmap[] frames = new Bitmap[4];

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frames[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_1);
        frames[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_2);
        frames[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_3);
        frames[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_4);
        frameHalfSize = frames[0].getWidth() / 2;
        paint = new Paint();
        paint.setAntiAlias(true);
        indicatorSize = Utils.dip2px(context, 15);

        // The square plus one bitmap width, so a bitmap at any corner stays inside the view. For
        // example, 40px bitmaps and a 45px indicator give 85px.
        int minSize = indicatorSize + frameHalfSize * 2;
        setMinimumHeight(minSize);
        setMinimumWidth(minSize);

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModes = MeasureSpec.getMode(widthMeasureSpec);
        int heightModes = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int minWidth = indicatorSize + frameHalfSize * 2;
        int minHeight = minWidth;

        // UNSPECIFIED and AT_MOST both take the minimum size, ignoring the parent's limit. EXACTLY
        // keeps the given size but never goes below the minimum, so with the 85px example an exact
        // width of 50px becomes 85px.
        switch (widthModes) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                widthSize = minWidth;
                break;
            case MeasureSpec.EXACTLY:
                widthSize = Math.max(widthSize, minWidth);
                break;
        }

        switch (heightModes) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                heightSize = minHeight;
                break;
            case MeasureSpec.EXACTLY:
                heightSize = Math.max(heightSize, minHeight);
                break;
        }
        // The adjusted sizes are passed back with their original modes. The center is taken from
        // the measured result and used as the rotation pivot in onDraw.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, widthModes),
                MeasureSpec.makeMeasureSpec(heightSize, heightModes));
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        long curTime = System.currentTimeMillis();
        // Phase within the current cycle: percent runs from 0 up to, but not including, 4. Its
        // integer part selects the quarter turn and its fraction the slide along one edge.
        long elapsedTime = (curTime - startTime) % animDuration;
        float percent = (elapsedTime * 4f) / animDuration;
        int frameIndex = (int) percent;
        float rotateAngle = 90f * frameIndex;
        canvas.rotate(rotateAngle, centerX, centerY);

        // During each quarter the lead bitmap slides along the square's top edge, from half a
        // square left of center to half a square right of it. Example: 900 ms in gives percent
        // 1.5, frameIndex 1, a 90° canvas turn and frameCenterX equal to centerX.
        float frameCenterX = centerX + (percent - frameIndex) * indicatorSize - indicatorSize / 2;
        float frameCenterY = centerY - indicatorSize / 2;
        // Each pass draws one bitmap, then turns the canvas another 90° about the center so the
        // next bitmap lands at the next corner. Four passes complete a full turn.
        for (int idx = 0; idx < frames.length; idx++) {
            canvas.save();
            // Undoes the accumulated canvas rotation around the bitmap's own center, so every
            // bitmap is drawn upright while its position rotates.
            canvas.rotate(-rotateAngle - 90 * idx, frameCenterX, frameCenterY);
            canvas.drawBitmap(frames[idx], frameCenterX - frameHalfSize,
                    frameCenterY - frameHalfSize, paint);
            canvas.restore();

            canvas.rotate(90, centerX, centerY);
        }

        canvas.restore();

        // Requests another draw at once, which keeps the animation running for as long as the view
        // is drawn.
        invalidate();
    }


}
