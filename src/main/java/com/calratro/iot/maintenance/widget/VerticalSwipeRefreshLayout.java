package com.calratro.iot.maintenance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that lets horizontal drags through (a ViewPager, a horizontal list or a
 * swipe menu inside it): once a gesture moves farther sideways than down, it is not taken for a
 * pull-to-refresh. It also remembers its refresh listener so a refresh can be started from code.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    /** The spinner the parent adds in its constructor; every other child is content. */
    private final View spinnerView;
    private OnRefreshListener refreshListener;
    private float downX;
    private float downY;
    /** Set once the current gesture is known to be horizontal; cleared on the next ACTION_DOWN. */
    private boolean horizontalDrag;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinnerView = getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.refreshListener = listener;
    }

    /**
     * Shows the spinner and runs the refresh listener, as a pull by the user would.
     */
    public void autoRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Shows the spinner only; the caller starts the load itself and clears the spinner with
     * setRefreshing(false) when it ends.
     */
    public void showRefreshing() {
        setRefreshing(true);
    }

    /**
     * The view whose scroll position decides whether a pull may start: the first child that is not
     * the spinner, or null before the content is added.
     */
    public View getTargetView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinnerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean canChildScrollUp() {
        View target = getTargetView();
        if (target == null) {
            return super.canChildScrollUp();
        }
        return target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
