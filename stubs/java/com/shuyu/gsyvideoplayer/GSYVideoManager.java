/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry): only the members this app calls; no video playback. */
package com.shuyu.gsyvideoplayer;

/**
 * 播放器管理。
 */
public class GSYVideoManager {

    /** 释放所有播放器内核；stand-in 没有播放内核，无需释放 */
    public static void releaseAllVideos() {
    }
}
