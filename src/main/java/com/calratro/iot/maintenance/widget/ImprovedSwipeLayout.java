/*
 * Makes the pull-to-refresh check and the target view use a child that a layout attribute names or
 * that code sets. The child is looked up lazily because it is usually not yet inflated when the
 * constructor runs. canChildScrollUp then decides from that child whether a downward drag scrolls
 * it or starts a refresh.
 */
package com.calratro.iot.maintenance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.view.ViewCompat;

import com.calratro.iot.maintenance.R;

public class ImprovedSwipeLayout extends VerticalSwipeRefreshLayout {

    private static final String TAG = ImprovedSwipeLayout.class.getCanonicalName();

    private int scrollableChildId;
    private View scrollableChild;

    public ImprovedSwipeLayout(final Context context) {
        this(context, null);
    }

    public ImprovedSwipeLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImprovedSwipeLayoutAttrs);
        scrollableChildId = a.getResourceId(0, 0 /* default value */);
        // During inflation, children are added after this constructor, so this lookup usually
        // returns null and ensureScrollableChild retries later.
        scrollableChild = findViewById(scrollableChildId);
        a.recycle();
    }

    private void ensureScrollableChild() {
        // A child given to setScrollableChild is kept; the id lookup runs only while no child is
        // held.
        if (scrollableChild == null) {
            scrollableChild = findViewById(scrollableChildId);
        }
    }

    @Override
    public boolean canChildScrollUp() {
        ensureScrollableChild();
        // With no resolved child, the parent's own check decides.
        if (scrollableChild == null) {
            return super.canChildScrollUp();
        }

        // Before Ice Cream Sandwich, lists are judged by position: one counts as scrolled if its
        // first visible item is past index 0 or its first child's top is above the top padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (scrollableChild instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) scrollableChild;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return scrollableChild.getScrollY() > 0;
            }
        } else {
            // Direction -1 asks whether the child can still scroll up, that is, whether it is not
            // at its top.
            return ViewCompat.canScrollVertically(scrollableChild, -1);
        }
    }

    @Override
    public View getTargetView() {
        // Uses the resolved child when there is one, otherwise the parent's target.
        return scrollableChild == null ? super.getTargetView() : scrollableChild;
    }

    public void setScrollableChild(View scrollableChild) {
        this.scrollableChild = scrollableChild;
    }

}
