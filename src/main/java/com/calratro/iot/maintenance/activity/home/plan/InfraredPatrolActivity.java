/*
 * Streams frames from a thermal camera over the network, draws them with an OpenGL ES 2.0
 * renderer, and shows the centre-point temperature, which is also set as the activity result.
 * onCreate must call initToolbar before startCamera, because initToolbar builds the renderer and
 * the FrameHandler that the background frame thread uses. The worker thread pulls raw frames,
 * hands each to the renderer, and posts RENDER_MESSAGE. The handler then resizes the view,
 * requests one render and refreshes the temperature. Releasing a touch moves a marker image within
 * the surface container, while onPause, onResume and onDestroy pause, resume and close the device
 * connection.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.thermal.ThermalCamera;
import app.thermal.ThermalDevice;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.widget.SGLView.SGLRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import android.view.Window;

/**
 * 红外巡检
 */
public class InfraredPatrolActivity extends BaseCompatActivity implements View.OnTouchListener {
    private GLSurfaceView glSurfaceView;
    private SGLRenderer renderer;

    private Handler frameHandler;
    private static final int RENDER_MESSAGE = 1;
    /** 结果里的测温文字 */
    public static final String EXTRA_TEMPERATURE = "extra_temperature";

    private FrameLayout surfaceContainer;
    private ImageView selectMeterView, //定位图片示例
            spotMeterView; //定位大小示例


    /**
     * Half the marker's side in pixels. It starts at 15 and is replaced in startCamera by 15dp
     * converted to pixels.
     */
    private int touchRadius = 15;
    private ThermalDevice streamClient;
    private Thread streamThread;
    /**
     * Loop flag for the frame thread; onDestroy sets it to false to end the loop.
     */
    private boolean streaming = true;


    private static final float FRAME_WIDTH = 288;
    private static final float FRAME_HEIGHT = 384;

    /**
     * The class is static and holds a WeakReference, so a pending message does not keep the
     * activity alive. It runs on the looper of the thread that created it, which is the main
     * thread in initToolbar, so the view calls below happen on the UI thread.
     */
    static class FrameHandler extends Handler {
        WeakReference<InfraredPatrolActivity> activityRef;

        FrameHandler(InfraredPatrolActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InfraredPatrolActivity cntAty = activityRef.get();
            if (msg.what == RENDER_MESSAGE) {
                cntAty.resizeSurfaceView();
                cntAty.glSurfaceView.requestRender();
                cntAty.showTemperature();
            }
        }
    }

    /**
     * GLSurfaceView加载框架，计算和调整合适的大小
     */
    private void resizeSurfaceView() {
        //画面的宽高为288:384,等比例调整
        int glsContentHeight = surfaceContainer.getHeight();
        // A height of 0 means the container has not been laid out yet, so the view keeps its
        // current size until a later frame.
        if (glsContentHeight > 0) {
            // The smaller of the width and height scales is used so the whole frame fits. Example:
            // a screen width of 1080 and container height of 1200 give 3.75 and 3.125; 3.125 is
            // smaller, so the view becomes 900 by 1200.
            float scaleByFrameWidth = (float) getScreenWidth() / FRAME_WIDTH;
            float scaleByFrameHeight = (float) glsContentHeight / FRAME_HEIGHT;
            float scale = scaleByFrameWidth > scaleByFrameHeight ? scaleByFrameHeight : scaleByFrameWidth;
            //GLSurfaceView加载框架
            FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) glSurfaceView.getLayoutParams();
            frame.height = (int) (FRAME_HEIGHT * scale);
            frame.width = (int) (FRAME_WIDTH * scale);
            glSurfaceView.setLayoutParams(frame);
        }
    }

    /**
     * 连接红外设备并启动取帧线程
     */
    private void startCamera() {
        setTitle(R.string.title_activity_patrol_input);
        touchRadius = DensityUtil.dip2px(this, 15.0F);
        installPalette();
        streamClient = new ThermalCamera();
        // 相机地址可在偏好设置 thermal_camera_host 中改写，默认值见 R.string.thermal_camera_host
        streamClient.setDevicePath(getPreferences().getString("thermal_camera_host", getString(R.string.thermal_camera_host)));
        streamClient.open();
        // Runs off the UI thread. Null or empty frames are skipped, and the loop polls again right
        // away.
        streamThread = new Thread() {
            @Override
            public void run() {
                while (streaming) {
                    byte[] framebuffer = streamClient.getRawFrame();
                    if (framebuffer == null || framebuffer.length <= 0) {
                        continue;
                    }
                    Log.d("infrared-frame", String.valueOf(framebuffer.length));
                    streamClient.getWidth();
                    streamClient.getHeight();
                    //每获取一帧数据渲染一次
                    renderer.updateFrame(framebuffer, streamClient.getWidth(), streamClient.getHeight());
                    frameHandler.sendEmptyMessage(RENDER_MESSAGE);
                }
            }
        };
        streamThread.start();
    }

    /**
     * 调色板文件随应用发布（res/raw/color_data），外部存储的 /TestImage/ColorData.dat 还没有时先复制过去
     */
    private void installPalette() {
        File palette = new File(Environment.getExternalStorageDirectory(), "TestImage/ColorData.dat");
        // An existing file is left as is, so the raw resource is copied only when the file is
        // absent. The copy runs in 4096-byte chunks, and an IOException is only logged.
        if (palette.exists()) {
            return;
        }
        palette.getParentFile().mkdirs();
        try (InputStream in = getResources().openRawResource(R.raw.color_data);
             OutputStream out = new FileOutputStream(palette)) {
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.w("infrared-palette", e);
        }
    }

    /**
     * 显示画面中心的温度（ThermalDevice 以 0.1℃ 为单位），离开时作为结果交回巡检录入
     */
    private void showTemperature() {
        // Reads the reading at half width and half height; a raw value of 365 becomes 36.5.
        float celsius = streamClient.getPointTemperature(streamClient.getWidth() / 2, streamClient.getHeight() / 2) / 10f;
        String text = getString(R.string.thermal_point_temperature, celsius);
        getSupportActionBar().setSubtitle(text);
        // The result is replaced on every frame, so the caller gets the text that was last shown
        // when the activity finishes.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TEMPERATURE, text));
    }

    /**
     * 启动
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_patrol_infrared);
        initToolbar(true);
        startCamera();
    }

    /**
     * 销毁时停止取帧线程并关闭设备连接
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop ends after its current getRawFrame returns; closing frees the local UDP port.
        streaming = false;
        streamClient.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        streamClient.pause();
        glSurfaceView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume reverses the order used in onPause: the GL view resumes first, then the device
        // stream.
        glSurfaceView.onResume();
        streamClient.resume();
    }

    /**
     * 抬起手指时将定位图片移动到触摸位置
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.d("onTouch", "起始位置：(" + event.getX() + "," + event.getY());
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                Log.d("onTouch", "实时位置：(" + event.getX() + "," + event.getY());
            }
            break;

            case MotionEvent.ACTION_UP: {
                //计算位置
                float xPos = event.getX(), yPos = event.getY();
                int glsContentHeight = surfaceContainer.getHeight();
                int glsContentWidth = surfaceContainer.getWidth();
                Log.d("onTouch", "glsContentHeight：(" + glsContentHeight + "," + glsContentWidth);
                // Clamps the marker's top-left corner so a box twice touchRadius wide stays inside
                // the container. Example with touchRadius 45 and width 900: x 20 gives 0, x 400
                // gives 355, and x 880 gives 810.
                if (xPos >= touchRadius) {
                    if (xPos <= (glsContentWidth - touchRadius)) {
                        selectMeterView.setX(xPos - touchRadius);
                    } else {
                        selectMeterView.setX(glsContentWidth - touchRadius * 2);
                    }
                } else {
                    selectMeterView.setX(0);
                }
                if (yPos >= touchRadius) {
                    if (yPos <= (glsContentHeight - touchRadius)) {
                        selectMeterView.setY(yPos - touchRadius);
                    } else {
                        selectMeterView.setY(glsContentHeight - touchRadius * 2);
                    }
                } else {
                    selectMeterView.setY(0);
                }
                Log.d("onTouch", "结束位置：(" + xPos + "," + yPos);
            }
            break;

            default:
                break;
        }
        // Returning true consumes each touch, so ACTION_MOVE and ACTION_UP keep arriving after
        // ACTION_DOWN.
        return true;
    }

    /**
     * 启动红外巡检
     */
    public static void launchForResult(Activity host, int requestCode) {
        // The caller receives the temperature text under EXTRA_TEMPERATURE in its
        // onActivityResult.
        Intent intent = new Intent(host, InfraredPatrolActivity.class);
        host.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initToolbar(boolean hasBack) {
        super.initToolbar(hasBack);

        selectMeterView = findViewById(R.id.ivSelectMeter);
        spotMeterView = findViewById(R.id.ivSpotMeter);
        surfaceContainer = findViewById(R.id.gLSurfaceViewContent);
        //表盘绘制
        glSurfaceView = findViewById(R.id.imageView);

        //渲染器
        renderer = new SGLRenderer(this);
        frameHandler = new FrameHandler(this);

        // Asks GL to keep its context across pauses. RENDERMODE_WHEN_DIRTY draws only when the
        // handler calls requestRender, which happens once per received frame.
        glSurfaceView.setPreserveEGLContextOnPause(true);
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
        glSurfaceView.setOnTouchListener(this);
    }
}
