/*
 * Implements all five Transition.TransitionListener callbacks with empty bodies. A subclass
 * overrides only the callbacks it needs, and the rest do nothing.
 */
package com.calratro.iot.user.gsyvideoplayer.listener;

import android.transition.Transition;

/**
 * 共享元素转场监听的空实现，使用时只覆盖需要的回调（如 onTransitionEnd）。
 */
public class GsyTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
