/* Stand-in for the EZVIZ Open SDK (com.videogo, not served by any registry): only the members this app calls. */
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * 视频播放器。没有取流与解码：它保存交给它的地址、消息 Handler 与画面 Surface，
 * 开始预览时取不到流，返回 false，不发送任何消息。
 */
public class EZPlayer {
    private final String url;
    private Handler handler;
    private SurfaceHolder surfaceHolder;

    EZPlayer(String url) {
        this.url = url;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * 没有视频流可取，预览不能开始。
     */
    public boolean startRealPlay() {
        return false;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public void release() {
        handler = null;
        surfaceHolder = null;
    }
}
