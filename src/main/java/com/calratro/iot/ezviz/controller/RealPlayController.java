/*
 * Shows or hides one control view with VISIBLE and GONE, and does nothing when built with a null
 * view.
 */
package com.calratro.iot.ezviz.controller;

import android.view.View;

/**
 * 实时预览的播放控制栏：显示或隐藏给定的控制栏视图。
 */
public class RealPlayController {
    private final View controlView;

    public RealPlayController(View controlView) {
        this.controlView = controlView;
    }

    public void show() {
        if (controlView != null) {
            controlView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (controlView != null) {
            // GONE also frees the view's layout space, unlike INVISIBLE.
            controlView.setVisibility(View.GONE);
        }
    }
}
