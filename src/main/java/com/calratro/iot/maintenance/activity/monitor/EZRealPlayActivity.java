/*
 * Plays a live camera stream through the EZ SDK's player on a SurfaceView. onCreate finds the URL,
 * preferring the EXTRA_RTSP_URL extra and falling back to the camera's hlsAddr. It then fills the
 * name and state labels and starts playback. The player reports its result to a main-looper
 * Handler whose messages this activity handles. The surface callbacks attach or detach the holder
 * on the player as the surface comes and goes, and onDestroy stops and releases the player.
 */
package com.calratro.iot.maintenance.activity.monitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.start.SystemApplication;
import com.calratro.iot.maintenance.vo.CameraMonitorVO;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

/**
 * 萤石摄像头实时预览
 * <p>
 * 播放地址取自 "com.videogo.EXTRA_RTSP_URL"（ezopen 地址），或 extra_data 中的 CameraMonitorVO（hlsAddr，
 * 同时显示名称与在线状态）。extra_type 为 "informationVideo" 时是告警消息里的视频。
 */
public class EZRealPlayActivity extends BaseCompatActivity implements SurfaceHolder.Callback, Handler.Callback {

    public static final String EXTRA_RTSP_URL = "com.videogo.EXTRA_RTSP_URL";

    /** EZPlayer 消息：预览成功 */
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    /** EZPlayer 消息：预览失败，obj 为 ErrorInfo */
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;

    private TextView stateView;
    private SurfaceHolder surfaceHolder;
    private EZPlayer player;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ez_realplay);
        initToolbar(true);

        String name = null;
        String state = null;
        // A blank extra URL is replaced by hlsAddr only when a camera is passed. With neither,
        // startRealPlay reports that there is no address.
        url = getIntent().getStringExtra(EXTRA_RTSP_URL);
        CameraMonitorVO camera = (CameraMonitorVO) getIntent().getSerializableExtra("extra_data");
        if (camera != null) {
            name = camera.getName();
            // "0" 为在线，其余为离线
            state = "0".equals(camera.getState()) ? "在线" : "离线";
            if (StringUtils.isBlank(url)) {
                url = camera.getHlsAddr();
            }
        }
        ((TextView) findViewById(R.id.tvCameraName)).setText(StringUtils.isNotBlank(name) ? name : url);
        ((TextView) findViewById(R.id.tvCameraState)).setText(state);
        // Must run after initToolbar, which sets stateView and surfaceHolder, both used by
        // startRealPlay.
        startRealPlay();
    }

    @Override
    protected void initToolbar(boolean showBack) {
        super.initToolbar(showBack);
        setTitle("informationVideo".equals(getIntent().getStringExtra("extra_type")) ? "告警视频" : "实时视频");
        stateView = findViewById(R.id.tvPlayState);
        SurfaceView surfaceView = findViewById(R.id.realplay_sv);
        // The holder is taken here so startRealPlay can pass it to the player even before
        // surfaceCreated fires. surfaceCreated passes it again later.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    private void startRealPlay() {
        if (StringUtils.isBlank(url)) {
            stateView.setText("没有视频地址");
            return;
        }
        EZOpenSDK sdk = SystemApplication.getEzvizSdk();
        // No player is created in this case, so the surface callbacks and onDestroy skip all
        // player work.
        if (sdk == null) {
            stateView.setText("视频服务未初始化");
            return;
        }
        player = sdk.createPlayerWithUrl(url);
        // A Handler on the main looper lets handleMessage update stateView directly.
        player.setHandler(new Handler(Looper.getMainLooper(), this));
        player.setSurfaceHold(surfaceHolder);
        stateView.setText("正在连接···");
        // A false return is reported at once. Otherwise the outcome arrives later as a success or
        // failure message.
        if (!player.startRealPlay()) {
            stateView.setText("播放失败，无法获取视频流");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REALPLAY_PLAY_SUCCESS) {
            stateView.setText("正在播放");
            return true;
        } else if (msg.what == MSG_REALPLAY_PLAY_FAIL) {
            // obj is used only when it is an ErrorInfo, and the description is added only when it
            // is not blank.
            ErrorInfo errorInfo = msg.obj instanceof ErrorInfo ? (ErrorInfo) msg.obj : null;
            stateView.setText(errorInfo != null && StringUtils.isNotBlank(errorInfo.description)
                    ? "播放失败：" + errorInfo.description : "播放失败");
            return true;
        }
        // Returning false leaves any other message code to the Handler's own handling.
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setSurfaceHold(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaches the holder so the player keeps no reference to a destroyed surface.
            // surfaceCreated attaches the new one.
            player.setSurfaceHold(null);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Stops playback before releasing the player. Setting the field to null makes any
            // later surface callback do nothing.
            player.stopRealPlay();
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
