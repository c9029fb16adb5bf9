/* Stand-in for SwipeDelMenuLayout (com.mcxtzhang.swipemenulib, not served by any registry): only the members this app calls. */
package com.mcxtzhang.swipemenulib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 侧滑菜单行：第一个子视图是内容，占满宽度；其余子视图是菜单，排在内容右边。
 * 向左横划露出菜单，松手时过半则展开，否则收起；同一时刻只有一行展开。
 */
public class SwipeMenuLayout extends ViewGroup {
    private static SwipeMenuLayout sExpanded;

    private final int touchSlop;
    private boolean swipeEnable = true;
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 是否允许侧滑；关闭时收起已展开的菜单。 */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            // Disabling swipe also snaps the menu shut here. The library's setSwipeEnable only
            // sets the flag and returns the layout for chaining.
            quickClose();
        }
    }

    /** 不带动画立即收起菜单。 */
    public void quickClose() {
        // This closes the row even when it is not the open one. The library's quickClose acts only
        // when this row is the one it holds as expanded.
        cancelAnimation();
        scrollTo(0, 0);
        if (sExpanded == this) {
            sExpanded = null;
        }
    }

    // ---------------------------------------------------------------- 测量与布局

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;
        menuWidth = 0;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            int menuHeight = Math.max(0, contentHeight - lp.topMargin - lp.bottomMargin);
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.leftMargin + lp.rightMargin, lp.width);
            menu.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(menuHeight, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && content != null
                ? content.getMeasuredWidth() : width;
        setMeasuredDimension(measuredWidth,
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---------------------------------------------------------------- 触摸

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                cancelAnimation();
                // 按下别的行时收起已展开的那一行
                if (sExpanded != null && sExpanded != this) {
                    sExpanded.smoothTo(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeEnable && menuWidth > 0) {
                    float dx = ev.getRawX() - downX;
                    float dy = ev.getRawY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        lastX = ev.getRawX();
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 菜单展开时点内容区：收起并吃掉这次点击
                if (getScrollX() > 0 && ev.getX() + getScrollX() < getWidth()
                        && Math.abs(ev.getRawX() - downX) <= touchSlop) {
                    smoothTo(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                return swipeEnable && menuWidth > 0 || super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && swipeEnable && menuWidth > 0
                        && Math.abs(ev.getRawX() - downX) > touchSlop
                        && Math.abs(ev.getRawX() - downX) > Math.abs(ev.getRawY() - downY)) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    float x = ev.getRawX();
                    int target = (int) (getScrollX() + (lastX - x));
                    scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                    lastX = x;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only the half-width rule decides here. The library also expands or closes
                    // the menu on a fast fling, whatever the distance.
                    smoothTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothTo(final int targetX) {
        cancelAnimation();
        if (targetX > 0) {
            sExpanded = this;
        } else if (sExpanded == this) {
            sExpanded = null;
        }
        animator = ValueAnimator.ofInt(getScrollX(), targetX);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sExpanded == this) {
            sExpanded.quickClose();
        }
        super.onDetachedFromWindow();
    }
}
