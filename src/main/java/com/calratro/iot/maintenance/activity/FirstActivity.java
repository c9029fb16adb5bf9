/*
 * Launch screen that decides how the app is entered. onCreate either shows the user-agreement
 * dialog, for a cached user with a saved account name whose agreement flag is blank or "0", or
 * goes straight to checkPermissions. Once permissions are settled, showSplash shows a cached
 * remote splash image through Glide or the default background with word images. When the splash
 * ends, via a MSG_SPLASH_DONE message or the end of the word animation chain, checkVersion runs.
 * The version result opens an update dialog or calls checkSavedLogin, which logs in with stored
 * credentials and opens MainActivity on HTTP 201, or LoginActivity otherwise.
 */
package com.calratro.iot.maintenance.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.service.DataSynService;
import com.calratro.iot.maintenance.service.MessageService;
import com.calratro.iot.maintenance.start.SystemApplication;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.manager.update.AppUpdateChecker;
import com.calratro.iot.maintenance.manager.update.VersionCheckCallback;
import com.calratro.iot.maintenance.manager.update.VersionCheckTask;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.ServiceUtils;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.async.LoginLoader;
import com.calratro.iot.maintenance.util.async.ResultCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.AppVersionVO;
import com.calratro.iot.maintenance.vo.BgImgVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.widget.dialog.UserAgreementDialog;

import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import android.view.Window;

/**
 * 应用程序启动页
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FirstActivity extends BaseCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code handed to EasyPermissions. It comes back through onRequestPermissionsResult,
     * which routes to onPermissionsGranted or onPermissionsDenied.
     */
    private static final int REQUEST_PERMISSIONS = 10000;  // 申请权限

    /**
     * The only message id splashHandler acts on; receiving it triggers checkVersion.
     */
    private static final int MSG_SPLASH_DONE = 1;

    /**
     * Neither flag is reassigned in this class, so words are always shown and never animated. The
     * animation chain in ViewAnimationListener only runs if animateWords becomes true.
     */
    private boolean showSplashWords = true;
    private boolean animateWords = false;

    private boolean showCompany = true;

    private ImageView splashGif;

    private View splashView;
    private View wordView;
    private TextView logoText;

    private TextView companyText;
    private ImageView middleImage;
    private ImageView wordRangImage;
    private ImageView wordSheImage;
    private ImageView wordBeiImage;
    private ImageView wordGuanImage;

    private ImageView wordLiImage;
    private ImageView wordBianImage;
    private ImageView wordDeImage;
    private ImageView wordGengImage;
    private ImageView wordJianImage;

    private ImageView wordDanImage;
    private ImageView ganTanMarkImage;

    /**
     * Created in showSplash and also used by navigateToLogin and GifReadyListener, so showSplash
     * must run before either of them posts to it.
     */
    private Handler splashHandler;

    private VersionCheckTask versionCheckTask;
    /**
     * 登录
     */
    private LoginLoader loginTask;
    private UserAgreementDialog agreementDialog;
    private GenericTaskRunner<ResData> agreementRequest;
    private AgreementTask agreementTask;
    /**
     * Set by onActivityResult for request code 10001 and read in onStart to resume the saved-login
     * check.
     */
    private boolean settingsReturned = false;
    /**
     * Every permission here must be granted before onPermissionsGranted proceeds.
     * onPermissionsDenied only names the storage and phone-state entries in its message.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CAMERA
    };

    private void checkVersion() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // A fresh task is built on every call, and VersionResultHandler receives its result.
        versionCheckTask = new VersionCheckTask(this, new VersionResultHandler());
        if (currentApiVersion < Build.VERSION_CODES.HONEYCOMB) {
            versionCheckTask.execute();

        } else {
            // The thread-pool executor lets the check run in parallel instead of waiting behind
            // other AsyncTasks on the default serial executor.
            versionCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void cancelNotifications() {
        // getSystemService may return null, hence the check before cancelAll.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    private void showSplash() {
        splashHandler = new Handler(getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SPLASH_DONE) {
                    // showSplashWords is always true here, so every MSG_SPLASH_DONE leads to
                    // checkVersion.
                    if (showSplashWords || wordView.getVisibility() != View.VISIBLE) {
                        checkVersion();
                    }
                }
            }
        };

        // The organisation name of a cached user fills the company label. If no user is cached,
        // the label keeps its layout text.
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        if (null != user) {
            companyText.setText(user.getOrgName());
        }

        // The splash config is read from preferences as JSON. An empty string or unparsable data
        // gives a null bgImgVo, and the default splash is used.
        String configData = getPreferences().getString("key_cache_splash_img_vo", "");
        BgImgVo bgImgVo = parseJson(configData, BgImgVo.class);
        boolean isLoadSuccess = getPreferences().getBoolean("key_cache_splash_img_down_success", false);

        // Display time is in seconds, with a default of 1. A nonzero playTime from the config
        // replaces it, so playTime 3 waits 3 × 1000 = 3000 ms before MSG_SPLASH_DONE.
        long playTime = 1L;
        if (bgImgVo != null && bgImgVo.getPlayTime() != 0) {
            playTime = bgImgVo.getPlayTime();
        }

        // The remote image is used only when its download was recorded as successful and the
        // config has a nonzero version and a non-blank url.
        if (isLoadSuccess && bgImgVo != null && bgImgVo.getVersion() != 0 && StringUtils.isNotBlank(bgImgVo.getUrl())) {
            splashView.setVisibility(View.INVISIBLE);
            Glide.with(getApplicationContext())
                    .asDrawable()
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .apply(RequestOptions.fitCenterTransform())
                    .load(String.format(Locale.CHINA, "%s?version=%d", bgImgVo.getUrl(), bgImgVo.getVersion()))
                    .listener(new GifReadyListener(playTime))
                    .into(splashGif);
        } else {
            logoText.setVisibility(View.VISIBLE);
            if (showSplashWords) {
                wordView.setVisibility(View.VISIBLE);
            }
            if (animateWords) {
                // Starts the fade chain with the first word. Each ViewAnimationListener reveals
                // the next word when its own animation ends.
                wordRangImage.setAnimation(createAlphaAnimation(new ViewAnimationListener(R.id.ivWordRang)));
                wordRangImage.setVisibility(View.VISIBLE);
            } else {
                if (showSplashWords) {
                    middleImage.setVisibility(View.VISIBLE);
                    wordRangImage.setVisibility(View.VISIBLE);
                    wordSheImage.setVisibility(View.VISIBLE);
                    wordBeiImage.setVisibility(View.VISIBLE);
                    wordGuanImage.setVisibility(View.VISIBLE);
                    wordLiImage.setVisibility(View.VISIBLE);
                    wordBianImage.setVisibility(View.VISIBLE);
                    wordDeImage.setVisibility(View.VISIBLE);
                    wordGengImage.setVisibility(View.VISIBLE);
                    wordJianImage.setVisibility(View.VISIBLE);
                    wordDanImage.setVisibility(View.VISIBLE);
                    ganTanMarkImage.setVisibility(View.VISIBLE);
                }
                splashGif.setImageResource(R.drawable.bg_splash_default);
                // On the default path, the timer is the only thing that ends the splash.
                splashHandler.sendEmptyMessageDelayed(MSG_SPLASH_DONE, playTime * 1000);
            }
        }

        if (showCompany) {
            companyText.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        // initSystemUiListener runs before the views are looked up.
        initSystemUiListener();
        splashGif = findViewById(R.id.gifSplash);
        splashView = findViewById(R.id.viewSplash);
        wordView = findViewById(R.id.viewWord);
        logoText = findViewById(R.id.tvLogo);

        companyText = findViewById(R.id.tvCompany);
        middleImage = findViewById(R.id.ivMiddle);
        wordRangImage = findViewById(R.id.ivWordRang);
        wordSheImage = findViewById(R.id.ivWordShe);
        wordBeiImage = findViewById(R.id.ivWordBei);
        wordGuanImage = findViewById(R.id.ivWordGuan);

        wordLiImage = findViewById(R.id.ivWordLi);
        wordBianImage = findViewById(R.id.ivWordBian);
        wordDeImage = findViewById(R.id.ivWordDe);
        wordGengImage = findViewById(R.id.ivWordGeng);
        wordJianImage = findViewById(R.id.ivWordJian);

        wordDanImage = findViewById(R.id.ivWordDan);
        ganTanMarkImage = findViewById(R.id.ivWordGanTanMark);
    }

    /**
     * 校验已保存的登录凭证
     */
    private void checkSavedLogin() {
        String username = getPreferences().getString("accName", "");
        String password = getPreferences().getString("accPassword", "");
        // Missing either credential skips the network login and goes straight to the login screen.
        if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
            navigateToLogin();
            return;
        }
        login(username, password);
    }

    private void navigateToLogin() {
        // Before leaving for the login screen, notifications are cleared, setJPushTags is called
        // with nulls and unbindPush runs.
        cancelNotifications();
        setJPushTags(null, null);
        unbindPush();
        // Posted with a 500 ms delay through splashHandler, so onDestroy's
        // removeCallbacksAndMessages(null) drops it if the activity is destroyed first.
        splashHandler.postDelayed(() -> {
            startActivity(new Intent(FirstActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        }, 500);
    }

    private void goToMain() {
        // Each service is started only if ServiceUtils does not report it running by name.
        // Exceptions are caught separately, so a failure to start one service still lets the other
        // start and navigation go ahead.
        try {
            if (!ServiceUtils.isServiceRunning(FirstActivity.this, "DataSynService")) {
                startService(new Intent(getApplicationContext(), DataSynService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!ServiceUtils.isServiceRunning(FirstActivity.this, "MessageService")) {
                startService(new Intent(getApplicationContext(), MessageService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setClass(FirstActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // finish takes the launch screen off the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * 登录
     */
    private void login(String username, String password) {
        // A new LoginLoader is created on each attempt. onDestroy cancels the most recent one
        // through loginTask.
        loginTask = new LoginLoader(this, new LoginCallback());
        loginTask.login(username, password);
    }

    /**
     * 登录回调处理
     */
    class LoginCallback implements ResultCallback {

        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(ResData result) {
            // Only HTTP 201 counts as a successful login. Any other code shows the server message
            // and falls back to the login screen.
            if (result.getCode() == HttpURLConnection.HTTP_CREATED) {
                goToMain();
            } else {
                showToast(result.getMessage());
                navigateToLogin();
            }
        }
    }


    public void checkPermissions() {
        // Runtime permission prompts apply only above API 22. Older devices show the splash
        // directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (EasyPermissions.hasPermissions(this, permissions)) {
                showSplash();
            } else {
                // The prompt's answers arrive asynchronously through onRequestPermissionsResult,
                // so the splash is not shown here.
                EasyPermissions.requestPermissions(this, "需要获取手机手机读写,拍照和定位权限,以保证维保正常使用", REQUEST_PERMISSIONS, permissions
                );
            }

        } else {
            showSplash();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10001 only marks settingsReturned, and the next onStart acts on it.
        if (requestCode == 10001) {
            settingsReturned = true;
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            showSplash();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window mode and the fullscreen flag are set before setContentView.
        setWindowMode(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  // 全屏
        setContentView(R.layout.activity_first);
        bindViews();

        String username = getPreferences().getString("accName", "");
        String password = getPreferences().getString("accPassword", "");
        // 已保存账号且未同意用户协议时，先弹出协议对话框
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        // Entry proceeds to permissions unless a cached user exists, a saved account name is
        // present and the agreement flag is blank or "0". Those cases show the agreement dialog
        // first.
        if (null != user) {
            if (StringUtils.isNotBlank(username)) {
                if (StringUtils.isBlank(user.getAgreementFlag())) {
                    showAgreementDialog(user.getId());
                    // 0 表示不同意服务条款与隐私政策
                } else if ("0".equals(user.getAgreementFlag())) {
                    showAgreementDialog(user.getId());
                } else {
                    checkPermissions();
                }
            } else {
                checkPermissions();
            }
        } else {
            checkPermissions();
        }
    }

    @Override
    protected boolean isLoggedIn() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Only a task still running is cancelled. cancel(true) may interrupt its worker thread.
        if (null != versionCheckTask && versionCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
            versionCheckTask.cancel(true);
        }
        if (null != loginTask) {
            loginTask.cancelAll();
        }
        if (null != splashHandler) {
            // A null token removes every pending message and Runnable on splashHandler, including
            // delayed MSG_SPLASH_DONE and the navigateToLogin post.
            splashHandler.removeCallbacksAndMessages(null);
        }

        if (null != agreementDialog && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
            agreementDialog = null;
        }

        if (null != agreementRequest && !agreementRequest.isIdle()) {
            agreementRequest.cancelAll();
        }

        // Clears Glide's memory cache so the splash bitmap or GIF is not held after the screen
        // closes.
        Glide.get(getApplicationContext()).clearMemory();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // JPush lifecycle calls are wrapped, so an exception from the push library cannot
            // crash the pause.
            JPushInterface.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requestedPermissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted and/or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JPushInterface.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the flow at the saved-login check after settingsReturned was set, skipping
        // splash and version check.
        if (settingsReturned) {
            checkSavedLogin();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items.
        return true;
    }


    /**
     * 版本更新监听器
     */
    class VersionResultHandler implements VersionCheckCallback {

        @Override
        public void onCancelled() {
        }

        @Override
        public void onResult(AppVersionVO result) {
            // HTTP 201 means an update is available, and isForce == 1 selects the forced dialog.
            // Every other code, including the ones listed separately, continues to
            // checkSavedLogin.
            if (result.getCode() == HttpURLConnection.HTTP_CREATED) {
                if (result.getIsForce() == 1) {
                    // 强制更新
                    showForceUpdateDialog(result);
                } else {
                    // 普通更新
                    showUpdateDialog(result);
                }
            } else if (result.getCode() == 101) {
                checkSavedLogin();
            } else if (result.getCode() == 10007) {
                checkSavedLogin();
            } else if (result.getCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                checkSavedLogin();
            } else {
                checkSavedLogin();

            }
        }

        private void showForceUpdateDialog(AppVersionVO appVersion) {
            // The forced dialog's listener is built with forced = true, so declining or a failed
            // download clears the activity stack instead of continuing.
            ViewUtil.showAlert(context, true, new UpdateClickListener(true, appVersion),
                    "版本更新", AppUpdateChecker.describeVersion(appVersion), "现在更新");
        }

        private void showUpdateDialog(AppVersionVO appVersion) {
            // If the stored version matches the offered versionCode, the user chose "never remind"
            // for this version earlier, and the dialog is skipped.
            int ignoredCurrent = getPreferences().getInt("app_lastcheck_ver", new int[]{0});
            if (ignoredCurrent == appVersion.getVersionCode()) {
                checkSavedLogin();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogLightTheme);
            builder.setTitle("版本更新");
            builder.setMessage(AppUpdateChecker.describeVersion(appVersion));
            builder.setPositiveButton("现在更新", new UpdateClickListener(false, appVersion));
            builder.setNegativeButton("不再提示", new NeverRemindListener(appVersion));
            builder.setNeutralButton("下次再说", (dialog, which) -> {
                dialog.dismiss();
                checkSavedLogin();
            });
            AlertDialog dialog = builder.create();
            // The dialog cannot be dismissed by Back or an outside touch, so one of the three
            // buttons must be pressed, and each one continues the flow.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        /**
         * 版本更新
         */
        class UpdateClickListener implements DialogInterface.OnClickListener {
            /**
             * Chooses between exiting the app and going on to login when the update fails, is
             * cancelled or is declined.
             */
            private boolean forced;
            private AppVersionVO version;

            public UpdateClickListener(boolean forced, AppVersionVO appVersion) {
                this.forced = forced;
                this.version = appVersion;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // 立即更新
                    new AppUpdateChecker(FirstActivity.this, version.getDownloadUrl(), version.getSize(), version.getVersionName(), new AppUpdateChecker.UpdateListener() {
                        @Override
                        public void onInstall() {

                        }

                        @Override
                        public void onError() {
                            if (forced) {
                                showToast("下载异常，本次更新失败！");
                                // A failed forced update clears the activity stack. A failed
                                // optional update continues to checkSavedLogin.
                                SystemApplication.getInstance().clearActivitiesFromStack();
                            } else {
                                showToast("下载异常，更新失败，请稍候...");
                                checkSavedLogin();
                            }

                        }

                        @Override
                        public void onCancel() {
                            if (forced) {
                                SystemApplication.getInstance().clearActivitiesFromStack();


                            } else {
                                showToast("本次更新取消，请稍候...");
                                checkSavedLogin();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // After a completed update, the current date is stored as the last
                            // check time and notifications are cleared. A forced update also
                            // clears the activity stack.
                            getPreferences().saveString("app_lastcheck_time", DateUtil.currentDate());
                            if (forced) {
                                SystemApplication.getInstance().clearActivitiesFromStack();

                            }
                            cancelNotifications();
                        }
                    });
                } else {
                    // 退出
                    if (forced) {
                        SystemApplication.getInstance().clearActivitiesFromStack();
                    }
                }
            }
        }

        /**
         * 不再提示
         */
        class NeverRemindListener implements DialogInterface.OnClickListener {
            AppVersionVO version;

            public NeverRemindListener(AppVersionVO appVersion) {
                this.version = appVersion;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the offered versionCode, so showUpdateDialog skips the prompt for this
                // same version later.
                getPreferences().saveInt("app_lastcheck_ver", version.getVersionCode());
                dialog.dismiss();
                checkSavedLogin();
            }

        }
    }

    private void saveAgreement(String agreeFlag, String id) {
        // One AgreementTask and one GenericTaskRunner are reused. The flag and user id are reset
        // on the shared task before each execute, so load reads the latest values.
        if (agreementTask == null) {
            agreementTask = new AgreementTask();
        }
        agreementTask.setAgreementFlag(agreeFlag);
        agreementTask.setUserId(id);
        if (agreementRequest == null) {
            agreementRequest = new GenericTaskRunner<>(agreementTask);
        }
        agreementRequest.execute();
    }

    private void showAgreementDialog(String id) {
        if (agreementDialog == null) {
            agreementDialog = new UserAgreementDialog(this);
        }
        // The listener is replaced on every show, so it always holds the id passed in this time.
        agreementDialog.setClickListener(v -> {
            agreementDialog.dismiss();
            if (v.getId() == R.id.btnOk) {
                // After accepting, checkPermissions runs at once without waiting for the save
                // request to finish.
                saveAgreement("1", id);
                checkPermissions();
            } else if (v.getId() == R.id.btnCanel) {
                // Declining only sends the "0" flag. AgreementTask.onFinish then closes the
                // activity.
                saveAgreement("0", id);
            }
        });
        agreementDialog.show();
    }

    class AgreementTask implements LoadCallback<ResData> {

        String agreementFlag;
        String userId;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setAgreementFlag(String agreementFlag) {
            this.agreementFlag = agreementFlag;
        }

        @Override
        public void onFinish() {
            //同意用户协议才能进入系统，不同意，直接退出系统
            if ("0".equals(agreementFlag)) {
                finish();
            }
        }

        @Override
        public ResData load() {
            // MessageFormat fills {0} with the user id and {1} with the flag. Id "42" and flag "1"
            // give a path ending in "/42/1". Both arguments are Strings, so no number grouping is
            // applied.
            String url = MessageFormat.format("http://maintenance.example/rmaw/users/agreement/{0}/{1}", userId, agreementFlag);
            // Sent as an authenticated PATCH through HttpClientUtil. The result is ignored by
            // onResult.
            return HttpClientUtil.patchAuth(FirstActivity.this, url);
        }

        @Override
        public void onResult(ResData result) {
        }

    }

    private void showPermissionDeniedDialog(String perms) {
        // perms is the joined label from onPermissionsDenied. It can be empty when only location,
        // Wi-Fi or camera were denied.
        String item = "拒绝" + perms + "权限，将影响部分功能使用";
        new AlertDialog.Builder(context).setTitle("提醒").setMessage(item).setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            // Cancel asks for the permissions again through checkPermissions. The other button
            // accepts the denial and shows the splash anyway.
            checkPermissions();
        }).setPositiveButton("拒绝", (dialog, which) -> {
            dialog.dismiss();
            showSplash();
        }).setCancelable(false).create().show();
    }


    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
        // This callback can report a partial grant, so the splash is shown only once the whole
        // permissions array is held.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            showSplash();
        }
    }

    /**
     * 创建一个渐变动画
     */
    private Animation createAlphaAnimation(Animation.AnimationListener listener) {
        // Every word gets its own Animation instance from anim_alpha, carrying the listener for
        // that word.
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        alphaAnimation.setAnimationListener(listener);
        return alphaAnimation;
    }

    class ViewAnimationListener implements Animation.AnimationListener {

        /**
         * Identifies which word just finished, and so which word fades in next.
         */
        @IdRes
        private int viewId;

        public ViewAnimationListener(@IdRes int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Each case starts the next word's fade and makes it visible. The order is fixed by
            // the switch, from ivWordRang through ivWordGanTanMark.
            switch (viewId) {
                case R.id.ivWordRang:
                    wordSheImage.setAnimation(createAlphaAnimation(new ViewAnimationListener(R.id.ivWordShe)));
                    wordSheImage.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordShe:
                    wordBeiImage.setAnimation(createAlphaAnimation(new ViewAnimationListener(R.id.ivWordBei)));
                    wordBeiImage.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordBei:
                    wordGuanImage.setAnimation(createAlphaAnimation(new ViewAnimationListener(R.id.ivWordGuan)));
                    wordGuanImage.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordGuan:
                    wordLiImage.setAnimation(createAlphaAnimation(new ViewAnimationListener(R.id.ivWordLi)));
                    wordLiImage.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordLi:
                    wordBianImage.setAnimation(createAlphaAnimation(new ViewAnimationListener(R.id.ivWordBian)));
                    wordBianImage.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordBian:
                    wordDeImage.setAnimation(createAlphaAnimation(new ViewAnimationListener(R.id.ivWordDe)));
                    wordDeImage.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordDe:
                    wordGengImage.setAnimation(createAlphaAnimation(new ViewAnimationListener(R.id.ivWordGeng)));
                    wordGengImage.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordGeng:
                    wordJianImage.setAnimation(createAlphaAnimation(new ViewAnimationListener(R.id.ivWordJian)));
                    wordJianImage.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordJian:
                    wordDanImage.setAnimation(createAlphaAnimation(new ViewAnimationListener(R.id.ivWordDan)));
                    wordDanImage.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordDan:
                    ganTanMarkImage.setAnimation(createAlphaAnimation(new ViewAnimationListener(R.id.ivWordGanTanMark)));
                    ganTanMarkImage.setVisibility(View.VISIBLE);
                    break;
                case R.id.ivWordGanTanMark:
                    // After the last mark has faded in, the version check starts 1000 ms later.
                    new Handler().postDelayed(() -> {
                        checkVersion();
                    }, 1000);
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        StringBuilder sb = new StringBuilder();
        // Only the storage and phone-state permissions add a label, each followed by "、".
        for (String item : perms) {
            if (item.contains("READ_EXTERNAL_STORAGE")) {
                sb.append("读写、");
            }
            if (item.contains("READ_PHONE_STATE")) {
                sb.append("手机、");
            }
        }
        String s = sb.toString();
        if (StringUtils.isNotBlank(s)) {
            // Drops the trailing separator: "读写、手机、" becomes "读写、手机".
            s = s.substring(0, s.length() - 1);
        }
        // Permissions marked "don't ask again" can only be enabled in system settings. Returning
        // from there lands in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle(s + "权限已经被您拒绝").setRationale("如果不打开权限则影响示例平台部分功能使用,点击确定去打开权限").build().show();
        } else {
            showPermissionDeniedDialog(s);
        }
    }

    class GifReadyListener implements RequestListener<Drawable> {

        private long playTime;

        public GifReadyListener(long playTime) {
            this.playTime = playTime;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // If the splash image fails to load, the flow moves on with no delay. Returning false
            // leaves Glide's default failure handling in place.
            splashHandler.sendEmptyMessageDelayed(MSG_SPLASH_DONE, 0);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (resource instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) resource;
                // The GIF plays once. Its total frame time below sets when the splash ends.
                gifDrawable.setLoopCount(1);
                // The duration is computed and the message sent only for the first resource Glide
                // delivers.
                if (isFirstResource) {
                    int duration = 0;
                    // 帧间隔由 GIF 数据解码得到
                    StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(getApplicationContext()).getBitmapPool()));
                    decoder.setData(new GifHeaderParser().setData(gifDrawable.getBuffer()).parseHeader(), gifDrawable.getBuffer());
                    for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                        // Per-frame delays in ms are summed: 20 frames at 50 ms give 1000 ms until
                        // MSG_SPLASH_DONE.
                        duration += decoder.getDelay(i);
                    }
                    splashHandler.sendEmptyMessageDelayed(MSG_SPLASH_DONE, duration);
                }
            } else {
                // For a still image, the splash lasts playTime seconds, or 1000 ms when playTime
                // is not positive.
                splashHandler.sendEmptyMessageDelayed(MSG_SPLASH_DONE, playTime > 0 ? playTime * 1000 : 1000);
            }
            // Returning false lets Glide put the resource into splashGif as usual.
            return false;
        }
    }

}
