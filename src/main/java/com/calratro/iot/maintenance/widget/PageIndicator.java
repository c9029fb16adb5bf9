/*
 * Paints a row of page dots over a LinearLayout, with a selected dot that slides between positions
 * as a pager scrolls. setPageCount and setScrollPosition store state and invalidate; dispatchDraw
 * reads it to place the bitmaps, which initResources decodes once.
 */
package com.calratro.iot.maintenance.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.util.DensityUtil;

public class PageIndicator extends LinearLayout {

    /**
     * Used until setPageCount replaces it.
     */
    private int pageCount = 3;
    private int currentPosition;
    private float positionOffset = 0;

    private Paint paint;
    /**
     * Pixel distance between the left edges of neighbouring dots; each dot takes one slot of this
     * width.
     */
    private int spacing;
    private Bitmap unselectedBitmap;
    private Bitmap selectedBitmap;

    private Context context;

    public PageIndicator(Context context) {
        super(context);
        this.context = context;
        initResources();
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initResources();
    }

    private void initResources() {
        paint = new Paint();
        spacing = DensityUtil.dip2px(context, 15);
        unselectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_page_indicator_b);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_page_indicator_f);
    }

    public void setPageCount(int pageCount, int spacing) {
        this.pageCount = pageCount;
        // The spacing argument is in dp and is converted to pixels here.
        this.spacing = DensityUtil.dip2px(context, spacing);
        invalidate();
    }

    /**
     * The offset is the fraction of the way to the next page, so position 1 with offset 0.5 draws
     * the selected dot halfway between dots 1 and 2.
     */
    public void setScrollPosition(int position, float positionOffset){
        this.currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /**
     * Drawing after super.dispatchDraw puts the dots on top of any children. A ViewGroup skips
     * onDraw by default unless it has a background, but dispatchDraw always runs.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int view_w = getMeasuredWidth();
        // Centres the row of slots. A 300 px view with 3 pages and 45 px spacing starts at 82,
        // placing dots at 82, 127 and 172; position 1 with offset 0.5 puts the selected dot at
        // 149.5. All bitmaps are drawn at y 0.
        int startX = (view_w - spacing * pageCount) / 2 ;
        //未选中绘制
        for (int i = 0; i < pageCount; i++) {
            canvas.drawBitmap(unselectedBitmap, startX + i * spacing, 0, paint);
        }
        //选中绘制
        canvas.drawBitmap(selectedBitmap, startX + (currentPosition + positionOffset) * spacing, 0, paint);
    }
}
