/*
 * Plays a camera's live stream from an HLS address and, for some cameras, lets the user submit an
 * inspection result for the viewing session. onCreate reads the transition flag, initToolbar
 * builds the player and the control buttons, and then initData reads the intent's "extra_data"
 * extra to pick the stream address and whether the service panel and options menu are shown.
 * Playback starts at once, or when the shared-element enter transition ends. startTime marks the
 * session start, and submitInspectRecord sends it with the current time and the chosen result. The
 * player is paused, resumed and released as the activity pauses, resumes and goes back.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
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
 * 实时监控播放页面
 */
public class GSYVideoMonitorActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Intent extra holding a boolean that says whether the page was opened with a shared-element
     * transition; onCreate reads it into isTransition.
     */
    private static final String TRANSITION_KEY = "TRANSITION";
    /**
     * Transition name that initTransition sets on the player view.
     */
    private static final String IMG_TRANSITION_KEY = "IMG_TRANSITION";

    SampleVideo videoPlayer;
    OrientationUtils orientationUtils;
    /**
     * Decides both whether playback waits for the enter transition and how onBackPressed closes
     * the page.
     */
    private boolean isTransition;
    private Transition sharedEnterTransition;

    /**
     * Panel shown only for a camera monitor whose important-part type is "6"; every other branch
     * of initData hides it.
     */
    private View serviceView;
    private ImageButton upButton;
    private ImageButton downButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private Button inServiceButton;
    private Button outServiceButton;
    /**
     * Created on the first submission and reused after that; onDestroy cancels it.
     */
    private RequestTaskRunner recordRequest;

    /**
     * Stays null when the extra was a plain address, and submitInspectRecord then does nothing.
     */
    private CameraMonitorVO cameraMonitor;
    private String hlsAddress;

    /**
     * Start of the viewing session; it is set at the end of initData, kept across saved state, and
     * sent as the record's start time.
     */
    private long startTime;

    /**
     * When false, onPrepareOptionsMenu returns false so the options menu is not shown.
     */
    private boolean optionsEnabled = true;

    /**
     * Makes playback begin only after the shared-element enter animation ends; if the window has
     * no such transition, it adds nothing and returns false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addTransitionListener() {
        sharedEnterTransition = getWindow().getSharedElementEnterTransition();
        if(sharedEnterTransition!=null) {
            sharedEnterTransition.addListener(new GsyTransitionListener(){

                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    videoPlayer.startPlayLogic();
                    // The listener removes itself, so startPlayLogic runs once for this
                    // transition.
                    transition.removeListener(this);
                }

            });
            return true;
        }else {
            return false;
        }
    }

    /**
     * Must run after initToolbar because it uses serviceView and videoPlayer; with no "extra_data"
     * extra, no stream is set up and only startTime is recorded.
     */
    private void initData() {
        setTitle(R.string.title_menu_smart_fire_chagang);
        if (getIntent().hasExtra("extra_data")) {
            Serializable data = null;
            // Reading the extra can throw if it cannot be deserialized; the exception is caught so
            // the code falls back to reading the extra as a string.
            try {
                data = getIntent().getSerializableExtra("extra_data");
            } catch(Exception e) {
                e.printStackTrace();
            }
            // Null means the read failed or gave nothing, so the extra is treated as a plain
            // stream address with no inspection options.
            if (data == null) {
                hlsAddress = getIntent().getStringExtra("extra_data");
                disableMenuItems();
                optionsEnabled = false;
                serviceView.setVisibility(View.GONE);
                setTitle(R.string.title_menu_smart_fire_jiankong);
            } else {
                if (data instanceof CameraMonitorVO) {
                    cameraMonitor = (CameraMonitorVO)data;
                    hlsAddress = cameraMonitor.getHlsAddr();
                    if (cameraMonitor != null) {
                        // The type is compared as text; for example, "6" enables the menu and
                        // shows the service panel, while a blank value or "5" hides both and
                        // switches the title.
                        if (StringUtils.isNotBlank(cameraMonitor.getImportantPartType())
                                && "6".equals(cameraMonitor.getImportantPartType())) {
                            enableMenuItems();
                            optionsEnabled = true;
                            serviceView.setVisibility(View.VISIBLE);
                        } else {
                            disableMenuItems();
                            optionsEnabled = false;
                            serviceView.setVisibility(View.GONE);
                            setTitle(R.string.title_menu_smart_fire_jiankong);
                        }
                    }
                } else if (data instanceof String) {
                    hlsAddress = (String)data;
                    disableMenuItems();
                    optionsEnabled = false;
                    serviceView.setVisibility(View.GONE);
                    setTitle(R.string.title_menu_smart_fire_jiankong);
                }
            }
            // The network check only warns; setup goes on either way.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast("\u6ca1\u6709\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u5f00\u542f\uff01");
            }
            // A blank address skips setUp, so nothing plays.
            if (StringUtils.isNotBlank(hlsAddress)) {
                videoPlayer.setUp(hlsAddress, true,null);
                initTransition();
            }
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * On Lollipop and later with the transition flag, it postpones the enter transition, names the
     * player view and adds the end listener before resuming the transition; otherwise playback
     * starts immediately.
     */
    private void initTransition() {
        if(isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer,IMG_TRANSITION_KEY);
            addTransitionListener();
            startPostponedEnterTransition();

        } else {
            videoPlayer.startPlayLogic();
        }
    }

    /**
     * 提交查岗记录
     */
    private void submitInspectRecord(final int result) {
        // Only a camera-monitor launch can submit; with a plain address the method returns before
        // any loading is shown.
        if (cameraMonitor == null) {
            return;
        }
        showLoading("\u6b63\u5728\u63d0\u4ea4\u00b7\u00b7\u00b7");
        if (recordRequest == null) {
            // A non-success code shows the server message and keeps the page open; success shows a
            // toast and closes the page. onFinish dismisses the loading indicator in both cases.
            recordRequest = new RequestTaskRunner(GSYVideoMonitorActivity.this, new ResultListener() {
                @Override
                public void onResult(ResData resData) {
                    if (resData.getCode() != ResData.CODE_SUCCESS) {
                        showToast(resData.getMessage());
                        return;
                    }
                    showToast("\u63d0\u4ea4\u6210\u529f\uff01");
                    finish();
                }

                @Override
                public void onFinish() {
                    dismissProgress();
                }
            });
        }
        InspectRecordVO inspectRecord = new InspectRecordVO();
        inspectRecord.setCameraCode(cameraMonitor.getCode());
        inspectRecord.setResult(result);
        UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        UserVO loginUser = userCacheHelper.getUser();
        // The logged-in user's org id fills both org fields; with no cached user, these fields and
        // the user id stay unset.
        if (loginUser != null && loginUser.getOrgId() != null) {
            inspectRecord.setCheckedOrgId(loginUser.getOrgId());
        }
        if (loginUser != null && loginUser.getOrgId() != null) {
            inspectRecord.setOrgId(loginUser.getOrgId());
        }
        if (loginUser != null && loginUser.getId() != null) {
            inspectRecord.setUserId(loginUser.getId());
        }
        // The record covers the span from startTime to now; for example, a start of 1,000,000 ms
        // and a press at 1,150,000 ms gives a 150-second window.
        inspectRecord.setStartTime(new Date(startTime));
        inspectRecord.setEndTime(new Date(System.currentTimeMillis()));
        // The body sent is the text that the record's toString produces.
        recordRequest.execute("http://inspect.example/service/inspect_records", inspectRecord.toString());
    }

    /**
     * Sets a default thumbnail and shows the title, hides the back and fullscreen buttons while
     * still wiring their clicks, and turns off touch gestures on the player.
     */
    private void initPlayer() {
        videoPlayer = findViewById(R.id.video_player);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.ic_video_default);
        videoPlayer.setThumbImageView(imageView);

        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);

        videoPlayer.getBackButton().setVisibility(View.GONE);

        videoPlayer.getFullscreenButton().setVisibility(View.GONE);

        // Bound to the player; the fullscreen button uses it, and onBackPressed reads its screen
        // type to detect landscape.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });

        videoPlayer.setIsTouchWiget(false);

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initToolbar(boolean hasBackBtn) {
        super.initToolbar(hasBackBtn);

        initPlayer();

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
    }

    /**
     * In landscape, a back press only leaves fullscreen through the fullscreen button. Otherwise
     * it detaches player callbacks and releases every video, then either plays the reverse
     * transition or finishes after 500 ms with a fade.
     */
    @Override
    public void onBackPressed() {
        // 横屏时先退出全屏
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        if(isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed();
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View view) {
        // The four direction buttons show the same toast; in-service submits result 1 and
        // out-of-service submits 0.
        switch (view.getId()) {
            case R.id.ibtnUp:
                showToast("\u6682\u672a\u5f00\u901a\uff01");
                break;
            case R.id.ibtnDown:
                showToast("\u6682\u672a\u5f00\u901a\uff01");
                break;
            case R.id.ibtnLeft:
                showToast("\u6682\u672a\u5f00\u901a\uff01");
                break;
            case R.id.ibtnRight:
                showToast("\u6682\u672a\u5f00\u901a\uff01");
                break;
            case R.id.btnInService:
                submitInspectRecord(1);
                break;
            case R.id.btnOutService:
                submitInspectRecord(0);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWindowMode(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_video_monitor_gsy);
        // Read before initData, because initTransition checks it.
        isTransition = getIntent().getBooleanExtra(TRANSITION_KEY, false);

        initToolbar(true);

        initData();
    }

    @Override
    protected void onDestroy() {
        // Pending submissions are cancelled before the activity is torn down.
        if (recordRequest != null) {
            recordRequest.cancelAll();
        }
        super.onDestroy();

        // Null check in case the page is destroyed before initPlayer created it.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the records page, passing the camera when there is one.
        if (item.getItemId() == R.id.action_inspect_records) {
            Intent intent = new Intent(this, InspectRecordsActivity.class);
            if (cameraMonitor != null) {
                intent.putExtra("extra_data", cameraMonitor);
            }
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback pauses with the activity and resumes in onResume.
        videoPlayer.onVideoPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the menu from being shown when the page is in plain monitoring
        // mode.
        if (optionsEnabled) {
            return super.onPrepareOptionsMenu(menu);
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so initData has already reset startTime; restoring the saved
        // value keeps the original session start across recreation.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_data")) {
            cameraMonitor = (CameraMonitorVO)savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("hlsAddr")) {
            hlsAddress = savedInstanceState.getString("hlsAddr");
        }
        if (savedInstanceState.containsKey("startTime")) {
            startTime = savedInstanceState.getLong("startTime");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        videoPlayer.onVideoResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (cameraMonitor != null) {
            bundle.putSerializable("extra_data", cameraMonitor);
        }
        if (StringUtils.isNotBlank(hlsAddress)) {
            bundle.putString("hlsAddr", hlsAddress);
        }
        // Saved even when it is 0, unlike the other two keys, which are saved only when present.
        bundle.putLong("startTime", startTime);
    }

    @Override
    protected int getMenuResId() {
        // Menu resource that the base class inflates, holding the inspection-records action.
        return R.menu.menu_inspect_records;
    }
}
