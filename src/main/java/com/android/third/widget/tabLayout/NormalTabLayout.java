/*
 * A horizontal LinearLayout of equal-width TextView tabs built from a list of titles. Taps and the
 * initial selection both go through selectTab. selectTab recolours the old and new tab, records
 * selectedPosition, redraws and calls the listener. dispatchDraw then paints the indicator under
 * the recorded tab, so selectedPosition is the one state the click, drawing and rebuild paths
 * share.
 */
package com.android.third.widget.tabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 一行等宽的文字选项卡，选中的选项卡文字高亮并在底部画一条指示线。
 * setTabDatas 之后默认选中第 0 个，并和点击一样回调 onTabClicked(0)，让页面显示第一页。
 */
public class NormalTabLayout extends LinearLayout {
    /**
     * Colour for unselected tabs; selected tabs use the theme accent or the fallback below.
     */
    private static final int NORMAL_COLOR = 0xFF666666;
    private static final int FALLBACK_SELECTED_COLOR = 0xFF2196F3;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final int indicatorHeight;
    /**
     * -1 means no tab is selected, and dispatchDraw then draws no indicator.
     */
    private int selectedPosition = -1;
    private OnTabClickListener onTabClickListener;

    public interface OnTabClickListener {
        void onTabClicked(int position);
    }

    public NormalTabLayout(Context context) {
        this(context, null);
    }

    public NormalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        selectedColor = resolveAccentColor(context);
        indicatorPaint.setColor(selectedColor);
        // About 2 dp, rounded to pixels by dp().
        indicatorHeight = dp(2);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /**
     * 用标题列表重建选项卡。
     */
    public void setTabDatas(List<String> titles) {
        removeAllViews();
        // Reset before rebuilding so selectTab(0) does not try to recolour an index from the old
        // tab set.
        selectedPosition = -1;
        if (titles == null || titles.isEmpty()) {
            // Redraws so the old indicator disappears when the list is empty.
            invalidate();
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            // A final copy for the click listener, so each tab reports its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(NORMAL_COLOR);
            tab.setPadding(dp(4), dp(10), dp(4), dp(10));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share: with 4 tabs each takes a
            // quarter of the width.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
        }
        // Fires the listener for tab 0, so a listener set after setTabDatas misses this first
        // callback.
        selectTab(0);
    }

    private void selectTab(int position) {
        // Bounds check for the old selection only; the new position must already be a valid child
        // index.
        if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
            ((TextView) getChildAt(selectedPosition)).setTextColor(NORMAL_COLOR);
        }
        selectedPosition = position;
        ((TextView) getChildAt(position)).setTextColor(selectedColor);
        invalidate();
        // Called on every selection, including a tap on the tab that is already selected.
        if (onTabClickListener != null) {
            onTabClickListener.onTabClicked(position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
            View tab = getChildAt(selectedPosition);
            // The bar spans the selected tab's left and right edges and sits in the bottom
            // indicatorHeight pixels of this layout.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    private int dp(int value) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int resolveAccentColor(Context context) {
        TypedValue value = new TypedValue();
        // Uses the accent only if the attribute resolves to a literal colour int; any other type
        // of value falls back to the fixed blue.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return FALLBACK_SELECTED_COLOR;
    }
}
