/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry): only the members this app calls; no video playback. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 横竖屏切换：resolveByClick 在竖屏和横屏之间切换 Activity 的方向。
 * stand-in 不监听重力感应。
 */
public class OrientationUtils {
    private final Activity mActivity;
    private final GSYBaseVideoPlayer mVideoPlayer;
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer gsyVideoPlayer) {
        this.mActivity = activity;
        this.mVideoPlayer = gsyVideoPlayer;
    }

    /** 点击全屏按钮时调用：竖屏切横屏，横屏切回竖屏 */
    public void resolveByClick() {
        mScreenType = mScreenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        mActivity.setRequestedOrientation(mScreenType);
    }

    /** 当前方向：ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE（0）或 SCREEN_ORIENTATION_PORTRAIT（1） */
    public int getScreenType() {
        return mScreenType;
    }

    /** 释放方向监听；stand-in 没有注册监听 */
    public void releaseListener() {
    }
}
