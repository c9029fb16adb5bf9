/*
 * A ViewPager whose swipe paging can be switched off with setNoScroll, and whose one-argument
 * setCurrentItem changes pages without animation. With paging off, both touch hooks return false,
 * so the pager neither intercepts nor handles drags and leaves them to its children. Pages then
 * change only through setCurrentItem.
 */
package com.calratro.iot.maintenance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    // 设置是否允许滑动
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        // Passes false so switches made in code jump at once; callers who want animation use the
        // two-argument form.
        super.setCurrentItem(item, false);//去除页面切换时的滑动翻页效果
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /*
     * 判断是否拦截某个事件，如果返回true，代表拦截该事件，事件不会继续传递；
     * 如果返回false，代表不拦截该事件，事件将继续传递，这时会传递到子类的
     * onTouchEvent()中处理事件。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /*
     * 是否自行消费事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    //百度地图SDK不支持嵌套使用,兼容百度地图
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Matching the class name needs no compile-time dependency on the map SDK. Reporting the
        // map view as scrollable stops the pager from intercepting horizontal drags over it, so
        // those drags pan the map. Only that exact class matches, not its subclasses.
        if (v.getClass().getName().equals("com.baidu.mapapi.map.MapView")) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
