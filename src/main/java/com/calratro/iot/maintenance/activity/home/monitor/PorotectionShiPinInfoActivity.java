/*
 * Plays one camera's HLS stream and lets the user post an inspection result for that camera.
 * onCreate reads the transition flag, initToolbar binds the player and the operation views, and
 * initData takes the "extra_data" extra (a CameraMonitorVO or a plain address string), sets up the
 * player and starts playback, either at once or after the shared-element enter transition ends.
 * The start time set in initData and the camera's code go into an inspection record that the
 * in-service and out-of-service buttons post; a success closes the screen. The camera, address and
 * start time survive recreation through the saved instance state.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Transition;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.device.InspectRecordsActivity;
import com.calratro.iot.maintenance.task.RequestTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.CameraMonitorVO;
import com.calratro.iot.maintenance.vo.InspectRecordVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.user.gsyvideoplayer.listener.GsyTransitionListener;
import com.calratro.iot.user.gsyvideoplayer.video.SampleVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 视频监控详情界面
 */

public class PorotectionShiPinInfoActivity extends BaseCompatActivity implements View.OnClickListener {

    SampleVideo videoPlayer;
    OrientationUtils orientationUtils;
    /**
     * Set from TRANSITION_EXTRA in onCreate; it decides both whether playback waits for the enter
     * transition and how a back press finishes the screen.
     */
    private boolean transitionEnabled;
    private static final String TAG = "VideoActivity";
    /**
     * Given to the player as its transition name so the shared-element enter transition can match
     * it.
     */
    private static final String IMG_TRANSITION_NAME = "IMG_TRANSITION";
    private static final String TRANSITION_EXTRA = "TRANSITION";

    @TargetApi(21)
    private boolean addTransitionListener() {
        // Returns true only when a listener was attached; with no shared-element enter transition
        // the method returns false and starts nothing itself.
        sharedElementEnterTransition =
                getWindow().getSharedElementEnterTransition();
        if (sharedElementEnterTransition != null) {
            sharedElementEnterTransition.addListener(new GsyTransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    // Playback starts only once the enter animation has finished.
                    videoPlayer.startPlayLogic();
                    // The listener removes itself, so playback is started once per transition.
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // In this screen state the back press only clicks the fullscreen button, which calls
        // orientationUtils.resolveByClick, and the screen stays open.
        if (orientationUtils.getScreenType() == 0) { //直接横屏
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // The callback is cleared before every player held by GSYVideoManager is released, and
        // both happen before the screen finishes.
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        // With a transition on API 21 or later the framework's back handling plays the reverse
        // transition; otherwise the screen finishes after 500 ms with fade animations.
        if (transitionEnabled && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PorotectionShiPinInfoActivity.this.finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests started by submitInspection so their results are not delivered to a
        // destroyed screen.
        if (recordSubmitter != null)
            recordSubmitter.cancelAll();
        super.onDestroy();
        // orientationUtils is still null if initToolbar never ran.
        if (orientationUtils == null) return;
        orientationUtils.releaseListener();
    }

    private void initTransition() {
        if (transitionEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The transition name and listener are set while the enter transition is postponed,
            // and it is then resumed; playback begins in the listener.
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION_NAME);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            videoPlayer.startPlayLogic();
        }

    }

    private View serviceView;
    private ImageButton upButton;
    private ImageButton downButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private Button inServiceButton;
    private Button outServiceButton;
    private RequestTaskRunner recordSubmitter;
    private CameraMonitorVO camera;
    private String hlsAddress;
    private long startTime;
    private LinearLayout operationLayout;

    /**
     * Besides the base toolbar this binds the player and the operation views, so it must run
     * before initData, which uses videoPlayer and serviceView.
     */
    @Override
    protected void initToolbar(boolean toggle) {
        super.initToolbar(toggle);
        videoPlayer = findViewById(R.id.video_player);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.drawable.iv_camera_thumb_image);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // The fullscreen and back buttons are hidden but still wired, so onBackPressed can click
        // the fullscreen button from code.
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        // Turns off the player's touch gestures.
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.getBackButton().setOnClickListener((v) -> {
            onBackPressed();
        });

        // The operation bar starts hidden.
        serviceView = findViewById(R.id.viewService);
        upButton = findViewById(R.id.ibtnUp);
        upButton.setOnClickListener(this);
        downButton = findViewById(R.id.ibtnDown);
        downButton.setOnClickListener(this);
        leftButton = findViewById(R.id.ibtnLeft);
        leftButton.setOnClickListener(this);
        rightButton = findViewById(R.id.ibtnRight);
        rightButton.setOnClickListener(this);
        inServiceButton = findViewById(R.id.btnInService);
        inServiceButton.setOnClickListener(this);
        outServiceButton = findViewById(R.id.btnOutService);
        outServiceButton.setOnClickListener(this);
        operationLayout = findViewById(R.id.llOperation);
        operationLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The four direction buttons only show a "not available yet" toast.
            case R.id.ibtnUp:
                showToast("暂未开通！");
                break;
            case R.id.ibtnDown:
                showToast("暂未开通！");
                break;
            case R.id.ibtnLeft:
                showToast("暂未开通！");
                break;
            case R.id.ibtnRight:
                showToast("暂未开通！");
                break;
            // In service posts result 1 and out of service posts result 0.
            case R.id.btnInService:
                submitInspection(1);
                break;
            case R.id.btnOutService:
                submitInspection(0);
                break;
            default:
                break;
        }
    }

    /**
     * 监控结果提交
     *
     * @param result
     */
    private void submitInspection(int result) {
        // Nothing is posted without a camera, which is the case when the screen was opened with a
        // plain address string and the service panel is hidden.
        if (camera != null) {
            showLoading("正在提交···");
            // The runner is created on the first submission and reused after that with the same
            // listener.
            if (recordSubmitter == null) {
                recordSubmitter = new RequestTaskRunner(this, new ResultListener() {
                    @Override
                    public void onResult(ResData vo) {
                        // A failure shows the server's message and keeps the screen open; a
                        // success toasts and finishes.
                        if (vo.getCode() != ResData.CODE_SUCCESS) {
                            showToast(vo.getMessage());
                        } else {
                            showToast("提交成功！");
                            finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the loading dialog shown before the request, on either
                        // outcome.
                        dismissProgress();
                    }
                });
            }
            InspectRecordVO record = new InspectRecordVO();
            record.setCode(camera.getCode());
            record.setResult(result);
            // The checked department and the organisation both take the cached user's orgId, and
            // each is set only when a user with an orgId exists.
            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO user = userCacheHelper.getUser();
            if (user != null && user.getOrgId() != null)
                record.setCheckedDepId(user.getOrgId());
            user = userCacheHelper.getUser();
            if (user != null && user.getOrgId() != null) {
                record.setOrgId(user.getOrgId());
                // The user name is set only together with the orgId, so a user without an orgId is
                // posted with no name.
                record.setUser(user.getName());
            }
            // The window runs from the time set in initData (or restored) until now; opened at
            // 10:00:00 and submitted at 10:05:30, it covers 5.5 minutes.
            record.setStartTime(new Date(startTime));
            record.setEndTime(new Date(System.currentTimeMillis()));
            // The request body is the record's toString output.
            recordSubmitter.execute("http://maintenance.example/app/inspect_records", record.toString());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_monitor_gsy);
        // This must be read before initToolbar, because initTransition branches on it.
        transitionEnabled = getIntent().getBooleanExtra(TRANSITION_EXTRA, false);

        initToolbar(true);
        // Must run after initToolbar, because it uses videoPlayer and serviceView; it starts playback once set up.
        initData();
    }

    /**
     * Kept as a field so addTransitionListener can attach its one-time listener.
     */
    private Transition sharedElementEnterTransition;

    /**
     * 读取数据
     */
    private void initData() {
        setTitle(R.string.title_menu_smart_fire_jiankong);
        // Without an "extra_data" extra no stream is set up and nothing plays, but startTime is
        // still recorded.
        if (getIntent().hasExtra("extra_data")) {
            Serializable extraData = null;
            // A failed read is printed and leaves extraData null, which leads to the string
            // fallback below.
            try {
                extraData = getIntent().getSerializableExtra("extra_data");
            } catch (Exception e){
                e.printStackTrace();
            }
            if (extraData != null) {
                // A CameraMonitorVO keeps the service panel and menu; a bare address string hides
                // the panel and disables the menu items, as there is no camera to record against.
                if(extraData instanceof CameraMonitorVO){
                    camera = (CameraMonitorVO) extraData;
                    hlsAddress = camera.getHlsAddr();
                } else if(extraData instanceof String){
                    hlsAddress = (String) extraData;
                    serviceView.setVisibility(View.GONE);
                    disableMenuItems();
                }
            } else {
                // Fallback when the serializable read gave null: the extra is read as a string
                // address.
                hlsAddress = getIntent().getStringExtra("extra_data");
                serviceView.setVisibility(View.GONE);
                disableMenuItems();
            }
            // A missing network only produces a warning; setUp and playback go ahead.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast("没有检测到可用网络，请检查网络是否开启！");
            }
            videoPlayer.setUp(hlsAddress, true, null);
            initTransition();
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the inspection records list, passing the camera when one is loaded.
        if (item.getItemId() == R.id.action_inspect_records) {
            Intent intent = new Intent(this, InspectRecordsActivity.class);
            if (camera != null) {
                intent.putExtra("extra_data", camera);
            }
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_inspect_records;
    }

    /**
     * Only keys that were saved are restored; this runs after onCreate, so restored values replace
     * those initData read from the intent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState.containsKey("extra_data"))
            camera = (CameraMonitorVO) savedInstanceState.getSerializable("extra_data");
        if(savedInstanceState.containsKey("hlsAddr"))
            hlsAddress = savedInstanceState.getString("hlsAddr");
        if(savedInstanceState.containsKey("startTime"))
            startTime = savedInstanceState.getLong("startTime");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera is saved only when present and the address only when not blank; startTime is
        // always saved.
        if(camera != null)
            outState.putSerializable("extra_data", camera);
        if(StringUtils.isNotBlank(hlsAddress))
            outState.putString("hlsAddr", hlsAddress);
        outState.putLong("startTime", startTime);
    }
}
