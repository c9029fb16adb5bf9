/*
 * A GridView that asks for the full height of all its rows. A parent such as a ScrollView then
 * does the scrolling instead of the grid.
 */
package com.android.third.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按全部内容的高度显示的 GridView（自身不滚动），用于放在 ScrollView 或列表项里。
 */
public class ScrollBarGridView extends GridView {

    public ScrollBarGridView(Context context) {
        super(context);
    }

    public ScrollBarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollBarGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 加上一个极大值，GridView 会量出所有行的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Width is passed through unchanged. Shifting MAX_VALUE right by 2 keeps the size within
        // the 30 bits MeasureSpec leaves beside its two mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
