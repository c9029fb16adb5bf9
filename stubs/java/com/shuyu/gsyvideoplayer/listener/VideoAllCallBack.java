/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry): only the members this app calls; no video playback. */
package com.shuyu.gsyvideoplayer.listener;

/**
 * 播放事件回调（本应用只把它清空）。
 */
public interface VideoAllCallBack {
}
