package com.calratro.iot.maintenance.widget.dynamicgrid;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的 GridView。startEditMode(position) 进入编辑模式并拿起该格（通常在长按回调里调用），
 * 拖到别的格子上时两者之间的元素依次挪位，松手后回调 OnDropListener。
 * 编辑模式一直保持到 stopEditMode；setWobbleInEditMode(true) 时编辑模式下各格左右轻摆。
 * 适配器须是 BaseDynamicGridAdapter。
 */
public class DynamicGridView extends GridView {

    /**
     * 一次拖动松手后的回调（顺序已写回适配器）。
     */
    public interface OnDropListener {
        void onDrop();
    }

    private static final float WOBBLE_DEGREES = 2f;
    private static final long WOBBLE_DURATION = 180;

    private boolean editMode;
    private boolean wobbleInEditMode = true;
    private OnDropListener onDropListener;

    private float lastTouchX;
    private float lastTouchY;

    /** 拖动中的格子当前所在位置，-1 表示没有在拖 */
    private int dragPosition = INVALID_POSITION;
    private BitmapDrawable hoverDrawable;
    private final Rect hoverOriginBounds = new Rect();
    private float dragStartX;
    private float dragStartY;

    private final List<ObjectAnimator> wobbleAnimators = new ArrayList<>();

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
        }
    }

    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        this.wobbleInEditMode = wobbleInEditMode;
        if (editMode) {
            stopWobble();
            if (wobbleInEditMode) {
                startWobble();
            }
        }
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        this.onDropListener = onDropListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 进入编辑模式并拿起 position 处的格子，跟随手指拖动；position 无效时只进入编辑模式。
     */
    public void startEditMode(int position) {
        editMode = true;
        if (wobbleInEditMode) {
            startWobble();
        }
        startDrag(position);
    }

    /**
     * 退出编辑模式；正在拖动时就地放下，不回调 OnDropListener。
     */
    public void stopEditMode() {
        editMode = false;
        endDrag();
        stopWobble();
    }

    private BaseDynamicGridAdapter getDynamicAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof BaseDynamicGridAdapter ? (BaseDynamicGridAdapter) adapter : null;
    }

    private void startDrag(int position) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null || cell.getWidth() == 0 || cell.getHeight() == 0 || getDynamicAdapter() == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        float rotation = cell.getRotation();
        cell.setRotation(0);
        cell.draw(new Canvas(bitmap));
        cell.setRotation(rotation);
        hoverDrawable = new BitmapDrawable(getResources(), bitmap);
        hoverDrawable.setAlpha(200);
        hoverOriginBounds.set(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        hoverDrawable.setBounds(hoverOriginBounds);
        dragStartX = lastTouchX;
        dragStartY = lastTouchY;
        dragPosition = position;
        cell.setVisibility(View.INVISIBLE);

        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // 长按之后的手势由拖动接管，让 GridView 自己的按下、滚动状态复位
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, lastTouchX, lastTouchY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        invalidate();
    }

    /**
     * @return 是否确实在拖动
     */
    private boolean endDrag() {
        if (dragPosition == INVALID_POSITION) {
            return false;
        }
        dragPosition = INVALID_POSITION;
        if (hoverDrawable != null) {
            hoverDrawable.getBitmap().recycle();
            hoverDrawable = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        invalidate();
        return true;
    }

    private void dragTo(float x, float y) {
        int dx = Math.round(x - dragStartX);
        int dy = Math.round(y - dragStartY);
        Rect bounds = new Rect(hoverOriginBounds);
        bounds.offset(dx, dy);
        hoverDrawable.setBounds(bounds);

        int target = pointToPosition((int) x, (int) y);
        BaseDynamicGridAdapter adapter = getDynamicAdapter();
        if (target != INVALID_POSITION && target != dragPosition && adapter != null) {
            adapter.reorderItems(dragPosition, target);
            dragPosition = target;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (endDrag() && onDropListener != null) {
                    onDropListener.onDrop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // 适配器重排后格子会重新绑定：拖动中的那一格始终留空，其余显示
        if (dragPosition != INVALID_POSITION) {
            int first = getFirstVisiblePosition();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(first + i == dragPosition ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (editMode && wobbleInEditMode) {
            stopWobble();
            startWobble();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverDrawable != null) {
            hoverDrawable.draw(canvas);
        }
    }

    private void startWobble() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 相邻格子反向摆动
            float from = i % 2 == 0 ? -WOBBLE_DEGREES : WOBBLE_DEGREES;
            ObjectAnimator animator = ObjectAnimator.ofFloat(child, View.ROTATION, from, -from);
            animator.setDuration(WOBBLE_DURATION);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            wobbleAnimators.add(animator);
        }
    }

    private void stopWobble() {
        for (ObjectAnimator animator : wobbleAnimators) {
            animator.cancel();
        }
        wobbleAnimators.clear();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setRotation(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWobble();
        super.onDetachedFromWindow();
    }
}
