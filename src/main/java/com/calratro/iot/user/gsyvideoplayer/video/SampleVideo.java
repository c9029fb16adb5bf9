/*
 * Subclasses StandardGSYVideoPlayer with only the code and XML constructors, both passed straight
 * to the parent, and adds no behavior of its own.
 */
package com.calratro.iot.user.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 应用使用的视频播放器（布局里的 video_player 和消息列表里动态创建的播放器）。
 */
public class SampleVideo extends StandardGSYVideoPlayer {

    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
