/*
 * A shared base for the app's activities. onCreate takes the PreferUtil bean and caches the screen
 * size. initToolbar binds the layout's toolbar, which the toolbar helpers then use, and sets up a
 * double-click hook. Menu visibility is kept in one field, so it can be set before the menu exists
 * and is applied once it is inflated. The class also holds one progress dialog and one confirm
 * dialog, replacing each when a new one is shown. It also offers JSON parsing that returns null on
 * error, push setup, and logout.
 */
package com.calratro.iot.maintenance.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.DebugUtil;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.LoginActivity;
import com.calratro.iot.maintenance.start.SystemApplication;
import com.calratro.iot.maintenance.util.toast.ToastUtils;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.widget.dialog.ConfirmDialog;

import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 基础 Activity：标题栏、菜单、进度框、提示框、偏好设置与 JSON 解析
 */
public class BaseCompatActivity extends AppCompatActivity {

    /** 双击标题栏的间隔 */
    private static final long DOUBLE_CLICK_MS = 500L;
    /** 菜单全部可见 */
    private static final int MENU_ALL = -1;
    /** 菜单全部隐藏 */
    private static final int MENU_NONE = 0;

    /**
     * The activity itself, kept for subclasses that need a Context.
     */
    protected Context context;
    protected Toolbar toolbar;

    /**
     * The BFactory singleton, so every activity shares one PreferUtil instance.
     */
    private PreferUtil preferences;
    private ProgressDialog progressDialog;
    private ConfirmDialog alertDialog;
    private Menu menu;
    /** MENU_ALL、MENU_NONE 或唯一可见的菜单项 id */
    private int visibleMenuItem = MENU_ALL;
    /**
     * Only stored and returned; this class does not use it.
     */
    private long serverTime;
    private long lastToolbarClick;
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // PreferUtil's constructor throws if PreferUtil.init has not run, so the first activity
        // fails unless init ran at startup.
        preferences = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Read once in onCreate in pixels, so the values are not updated after a later
        // configuration change.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /** 设置窗口特性（须在 setContentView 之前调用），如 Window.FEATURE_NO_TITLE */
    protected void setWindowMode(int feature) {
        supportRequestWindowFeature(feature);
    }

    /** 绑定布局中的标题栏 */
    protected void initToolbar(boolean showBack) {
        // The layout must contain a view with id R.id.toolbar. Without one, toolbar stays null and
        // every toolbar setter below does nothing.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        }
        // lastToolbarClick is updated on every click. Three clicks 300 ms apart therefore trigger
        // onDoubleClick twice: at the second and at the third click.
        toolbar.setOnClickListener(v -> {
            long now = System.currentTimeMillis();
            if (now - lastToolbarClick < DOUBLE_CLICK_MS) {
                onDoubleClick();
            }
            lastToolbarClick = now;
        });
    }

    /** 菜单资源，0 表示没有菜单 */
    protected int getMenuResId() {
        return 0;
    }

    /** 是否需要已登录的账号 */
    protected boolean isLoggedIn() {
        // Checks only that the stored account name is not blank. logout removes just the password,
        // so this stays true after logout.
        return StringUtils.isNotBlank(getPreferences().getString("accName", ""));
    }

    protected Bundle createNavBundle(int type) {
        // type is ignored here; the base class always returns an empty Bundle.
        return new Bundle();
    }

    protected void initViews(boolean reset) {
    }

    /** 标题栏返回键 */
    protected void closeActivity() {
        finish();
    }

    /** 双击标题栏 */
    protected void onDoubleClick() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuResId() == 0) {
            // With no menu resource, menu stays null, and the visibility methods only change
            // visibleMenuItem.
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(getMenuResId(), menu);
        // Kept so later calls to the visibility methods can update the items without rebuilding
        // the menu.
        this.menu = menu;
        // Applies any visibility state set before the menu was created.
        applyMenuVisibility();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's back arrow enabled in initToolbar.
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void disableMenuItems() {
        visibleMenuItem = MENU_NONE;
        applyMenuVisibility();
    }

    public void enableMenuItems() {
        visibleMenuItem = MENU_ALL;
        applyMenuVisibility();
    }

    public void showOnlyMenuItem(int menuItemId) {
        visibleMenuItem = menuItemId;
        applyMenuVisibility();
    }

    private void applyMenuVisibility() {
        // Before the menu exists this returns, but visibleMenuItem keeps the request for
        // onCreateOptionsMenu.
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Example: after showOnlyMenuItem(R.id.save) only the save item stays visible. With
            // MENU_NONE every item is hidden unless its id is 0.
            item.setVisible(visibleMenuItem == MENU_ALL || item.getItemId() == visibleMenuItem);
        }
    }

    // ---- 标题栏 ----

    public void resetTitle(String title) {
        // 经 Activity 标题设置：onPostCreate 会把 Activity 标题重新写到 Toolbar 上
        setTitle(title);
    }

    public void setListTitle(String title) {
        // Same effect as resetTitle.
        setTitle(title);
    }

    public void setToolbarBackground(int color) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
    }

    public void setToolbarLogo(Drawable logo) {
        if (toolbar != null) {
            toolbar.setLogo(logo);
        }
    }

    public void setToolbarLogo(int resId) {
        if (toolbar != null) {
            toolbar.setLogo(resId);
        }
    }

    public void setToolbarTitleColor(int color) {
        if (toolbar != null) {
            toolbar.setTitleTextColor(color);
        }
    }

    public void setNavigationIcon(Drawable icon) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    public void hideToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /** 状态栏颜色，浅色背景时使用深色图标 */
    public void applyUiFlags(int color, boolean lightStatusBar) {
        getWindow().setStatusBarColor(color);
        View decor = getWindow().getDecorView();
        // Reads the current flags first so only the light-status-bar bit changes and other flags
        // are kept.
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** 全屏：系统栏出现后再次隐藏 */
    public void initSystemUiListener() {
        final View decor = getWindow().getDecorView();
        // Sticky immersive mode lets a swipe show the bars for a moment without leaving full
        // screen.
        final int fullScreen = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(fullScreen);
        decor.setOnSystemUiVisibilityChangeListener(visibility -> {
            // Reapplies full screen whenever the system reports the fullscreen flag cleared.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decor.setSystemUiVisibility(fullScreen);
            }
        });
    }

    // ---- 提示 ----

    public void showToast(String message) {
        // Blank or null messages show no toast.
        if (StringUtils.isNotBlank(message)) {
            ToastUtils.showToast(getApplicationContext(), message);
        }
    }

    public void showLoading() {
        showLoading("加载中···");
    }

    public void showLoading(String message) {
        // Closes any dialog still showing so two progress dialogs never stack.
        dismissProgress();
        // Indeterminate and cancellable with the back key, but a touch outside does not close it.
        progressDialog = ProgressDialog.show(this, "", message, true, true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /** 显示或更新进度框 */
    public void updateProgressCancelable(String message, boolean cancelable) {
        // The dialog is rebuilt only when none is showing; otherwise only its text changes.
        if (progressDialog == null || !progressDialog.isShowing()) {
            showLoading(message);
        } else {
            progressDialog.setMessage(message);
        }
        // Applied in both branches, so it overrides the cancelable true set by showLoading.
        progressDialog.setCancelable(cancelable);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showAlertDialog(String title, String message) {
        showAlertDialog(title, message, null, null, null, null);
    }

    public void showAlertDialog(String title, String message, String confirmText, View.OnClickListener confirmListener) {
        showAlertDialog(title, message, null, null, confirmText, confirmListener);
    }

    /** 确认对话框：取消按钮、确定按钮各有文字与监听 */
    public void showAlertDialog(String title, String message, String cancelText, View.OnClickListener cancelListener,
                                String confirmText, View.OnClickListener confirmListener) {
        // Only one confirm dialog is kept; a new call closes the previous one first.
        dismissAlertDialog();
        alertDialog = new ConfirmDialog(this);
        alertDialog.setCancelListener(cancelListener);
        // Without a listener, the confirm button just closes the dialog.
        alertDialog.setConfirmListener(confirmListener != null ? confirmListener : v -> dismissAlertDialog());
        if (StringUtils.isNotBlank(title)) {
            alertDialog.setTitleText(title);
        }
        if (StringUtils.isNotBlank(message)) {
            alertDialog.setMessageText(message);
        }
        // The cancel button is hidden only when there is neither cancel text nor a cancel
        // listener. A listener alone keeps the button with its default text.
        if (StringUtils.isNotBlank(cancelText)) {
            alertDialog.setCancelText(cancelText);
        } else if (cancelListener == null) {
            alertDialog.hideCancelButton();
        }
        if (StringUtils.isNotBlank(confirmText)) {
            alertDialog.setConfirmText(confirmText);
        }
        alertDialog.show();
    }

    public void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view is ignored, since its window token is needed to close the keyboard.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void saveCrashInfo(String tag, Exception e) {
        // Logs the full stack trace, including causes, at error level under the caller's tag.
        DebugUtil.error(tag, DebugUtil.getCrashInfo(e));
    }

    // ---- 偏好设置与 JSON ----

    public PreferUtil getPreferences() {
        return preferences;
    }

    public <T> T parseJson(String json, Class<T> clazz) {
        // Same as parseObject, kept as a second name.
        return parseObject(json, clazz);
    }

    /** 空文本或解析失败时返回 null */
    public <T> T parseObject(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            // The log tag is this activity's class name plus a suffix that tells object errors
            // from array errors.
            saveCrashInfo(getClass().getName() + "json4Obj", e);
            return null;
        }
    }

    /** 空文本或解析失败时返回 null */
    public <T> List<T> parseArray(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            saveCrashInfo(getClass().getName() + "json4Objs", e);
            return null;
        }
    }

    // ---- 推送与账号 ----

    /** 设置推送别名与标签；都为 null 时清除 */
    public void setJPushTags(String alias, Set<String> tags) {
        // Passes no callback, so the result of setting the alias and tags is not reported here.
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, null);
    }

    public void unbindPush() {
        JPushInterface.stopPush(getApplicationContext());
    }

    /** 登录失效：清除密码并回到登录页 */
    public void logout() {
        // Only the password is removed; the account name stays saved.
        getPreferences().deleteForKey("accPassword");
        // The login screen is started before the stack is cleared.
        startActivity(new Intent(this, LoginActivity.class));
        SystemApplication.getInstance().clearActivitiesFromStack();
    }

    public String buildVipCenterUrl(String action, String type) {
        // Example: action "a" and type "b" with saved account "u" give VIP_CENTER_URL +
        // "?act=a&type=b&account=u".
        return ApiUrls.VIP_CENTER_URL + "?act=" + action + "&type=" + type
                + "&account=" + getPreferences().getString("accName", "");
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
