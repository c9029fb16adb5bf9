/* Stand-in for the EZVIZ Open SDK (com.videogo, not served by any registry): only the members this app calls. */
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

import java.util.regex.Pattern;

/**
 * 视频播放器。没有取流与解码：它保存交给它的地址、消息 Handler 与画面 Surface；开始预览时检查地址：
 * 格式正确的 ezopen 地址（ezopen://[验证码@]open.ys7.com/序列号/通道号[.hd].live|rec）发出预览成功消息（102），
 * 其余地址发出预览失败消息（103，obj 为 ErrorInfo）。画面不绘制。
 */
public class EZPlayer {
    /** 消息：预览成功 */
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    /** 消息：预览失败 */
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final Pattern EZOPEN = Pattern.compile("ezopen://([^@/]+@)?[\\w.-]+/[A-Za-z0-9]+/\\d+(\\.hd)?\\.(live|rec)(\\?.*)?");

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
     * 开始预览；结果以消息告知 Handler。
     */
    public boolean startRealPlay() {
        if (handler == null) {
            return false;
        }
        // Only the URL's form is checked here and nothing is streamed; the real EZPlayer pulls and
        // decodes the stream and reports success or failure from that.
        if (url != null && EZOPEN.matcher(url).matches()) {
            handler.obtainMessage(MSG_REALPLAY_PLAY_SUCCESS).sendToTarget();
        } else {
            ErrorInfo error = new ErrorInfo();
            error.errorCode = 400035;
            error.description = "取流地址无效";
            handler.obtainMessage(MSG_REALPLAY_PLAY_FAIL, error).sendToTarget();
        }
        return true;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public void release() {
        handler = null;
        surfaceHolder = null;
    }
}
