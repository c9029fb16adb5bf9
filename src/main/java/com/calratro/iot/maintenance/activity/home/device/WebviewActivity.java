/*
 * Shows the page given by the intent's URL in a ProgressWebView, and finishes at once if no URL
 * was passed. onCreate reads the hidden-title flag, sets the layout, lets initToolbar configure
 * the web view and its client, and then lets initData load the URL or an inline no-network
 * message. Back presses and toolbar close first dismiss a showing date popup, then step back
 * through the web history, and only then leave. Web database and app-cache files go into the
 * files-dir cache folder that clearWebViewCache deletes. onPause and onResume forward to the web
 * view, onResume reloads the URL when nothing is loaded yet, and onDestroy loads a logout URL for
 * two particular titles before destroying the view.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.third.util.StringUtils;
import com.android.third.widget.webview.ProgressWebView;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.widget.CustomWebViewClient;
import com.calratro.iot.maintenance.widget.calendar.DatePopView;
import com.calratro.iot.maintenance.widget.calendar.DateView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * webview
 */

public class WebviewActivity extends BaseCompatActivity implements View.OnClickListener {
    private static final String TAG = "WebviewActivity";
    private String url;
    /**
     * When true, the toolbar follows the page's own title as pages start, finish and report
     * titles.
     */
    private boolean showTitle;
    private boolean hiddenTitle;// 是否隐藏标题
    private ProgressWebView webView;
    private LinearLayout waitLayout;

    private DateView dateView;
    private DatePopView datePopView;
    /**
     * Read from the intent. Besides being shown, it selects the close icon in initData and the
     * logout request in onDestroy.
     */
    private String title;

    /**
     * 网页缓存目录
     */
    public static final String CACHE_DIR_NAME = "/webcache";

    /**
     * Clears every cache first. Then, if there is no network, it shows the inline message.
     * Otherwise it loads the saved URL when the view holds no page yet, or reloads the current
     * page. Any exception is only printed.
     */
    private void clearCacheAndReload() {
        try {
            clearWebViewCache();
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast("没有检测到可用网络，请检查网络是否开启！");
                // Renders the message as local HTML with no base URL instead of attempting a
                // request.
                webView.loadDataWithBaseURL(null, String.format(Locale.CHINA, "<br/><br/><div align='center'>%s</div>", "没有检测到可用网络，请检查网络是否开启！"), "text/html", "utf-8", null);
            } else {
                if (webView.getUrl() == null && StringUtils.isNotBlank(url)) {
                    webView.loadUrl(url);
                } else {
                    webView.reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initData() {
        // Each extra is read only when present, so missing extras keep the field defaults.
        if (getIntent().hasExtra("key_webview_showtitle")) {//标题
            showTitle = getIntent().getBooleanExtra(
                    "key_webview_showtitle", false);
        }
        if (getIntent().hasExtra("key_title")) {//标题
            title = getIntent().getStringExtra("key_title");
        }
        // The same two titles that trigger a logout in onDestroy get a close icon instead of the
        // usual navigation icon.
        if ("设备说".equals(title) || "设备邦".equals(title)) {
            toolbar.setNavigationIcon(R.drawable.icon_close);
        }
        setTitle(title);
        // Without a URL there is nothing to show, so the activity finishes.
        if (getIntent().hasExtra("key_url")) {
            url = getIntent().getStringExtra("key_url");
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast("没有检测到可用网络，请检查网络是否开启！");
                webView.loadDataWithBaseURL(null, String.format(Locale.CHINA, "<br/><br/><div align='center'>%s</div>", "没有检测到可用网络，请检查网络是否开启！"), "text/html", "utf-8", null);
            } else {
                webView.loadUrl(url);
            }
        } else {
            finish();
        }
    }

    /**
     * @param dateTime 选择的日期
     */
    private void loadReport(String dateTime) {
        Map<String, String> map = new HashMap<String, String>();
        // Removes every hyphen from the picked date, so a value shaped like yyyy-MM-dd is sent as
        // yyyyMMdd. The result goes into a local URL, so the url field that is saved and reloaded
        // keeps the original page.
        map.put("date", dateTime.replaceAll("-", ""));
        String url = HttpClientUtil.appendQuery("http://maintenance.example/app/page/report", map);
        webView.loadUrl(url);
    }

    @Override
    protected void closeActivity() {
        // A showing popup takes the close action for itself, and nothing else happens.
        if (dateView != null) {
            if (dateView.isPopupShowing()) {
                dateView.dismissPopup();
                return;
            }
        }
        // Web history is used up before the activity itself closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.closeActivity();
        }
    }

    @Override
    protected void onDoubleClick() {
        super.onDoubleClick();
        // After the base class handles the double click, the page scrolls back to the top.
        webView.scrollTo(0, 0);
    }

    public void clearWebViewCache() {
        try {
            // Each clean-up step has its own try, so a failure in one does not stop the others.
            this.webView.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first folder is the one initToolbar gives the web settings as database and app-cache
        // path.
        File appCacheDir = new File(this.getFilesDir()
                .getAbsolutePath() + CACHE_DIR_NAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(this.getCacheDir()
                .getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path="
                + webviewCacheDir.getAbsolutePath());

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the popup shows, any key event only dismisses it and is consumed.
        if (dateView != null) {
            if (dateView.isPopupShowing()) {
                dateView.dismissPopup();
                return true;
            }
        }
        // A back key-down steps back in history or finishes, and returns true so the event goes no
        // further.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Follows the same order as closeActivity: popup first, then web history, then the default
        // back handling.
        if (dateView != null) {
            if (dateView.isPopupShowing()) {
                dateView.dismissPopup();
                return;
            }
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read before requestFeature and setContentView because window features must
        // be requested before content is set. initData comes after initToolbar because it
        // uses the views found there.
        if (getIntent().hasExtra("key_hidden_title")) {
            hiddenTitle = getIntent().getBooleanExtra("key_hidden_title", false);
        }
        if (hiddenTitle) setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webkit_toolbar);
        initToolbar(hiddenTitle);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Before the view is destroyed, the two special titles load a logout URL, each with its
        // own second argument.
        if ("设备说".equals(title)) {
            String url = buildVipCenterUrl("logout", "1");
            webView.loadUrl(url);
        } else if ("设备邦".equals(title)) {
            String url = buildVipCenterUrl("logout", "2");
            webView.loadUrl(url);
        }
        try {
            // Destroying the view is guarded so that super.onDestroy still runs if it throws.
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // Looks up the public onPause method on the view's class by reflection and calls it.
            // Each reflection failure is printed and the pause continues.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the URL is restored. The title and flags come from the intent again in onCreate.
        if (savedInstanceState.containsKey("key_url")) {
            url = savedInstanceState.getString("key_url");
        }
    }

    @Override
    protected void onResume() {
        try {
            // Resumes the web view by reflection in the same way onPause pauses it.
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Loads the saved URL only when the view has no page yet and a network is present,
                // for example after a restore where initData found no network.
                if (webView.getUrl() == null && StringUtils.isNotBlank(url)) {
                    webView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A blank URL is not saved, so a restore keeps the value read from the intent.
        if (!StringUtils.isNotBlank(url)) {
            return;
        }
        outState.putString("key_url", url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initToolbar(boolean hiddenTitle) {
        super.initToolbar(hiddenTitle);
        // TitleBar
        if (this.hiddenTitle) hideToolbar();
        // The date popup is wired only when a date view exists. Picking a date reloads the report
        // for that date.
        if (dateView != null) {
            datePopView = new DatePopView(this);
            dateView.setValue(datePopView);
            datePopView.addDateListener((days, date1, date2) -> loadReport(datePopView.getSelectDate()));

        }
        findViewById(R.id.ibtnRefresh).setOnClickListener(this);
        CustomWebViewClient webViewClient = new CustomWebViewClient(context);
        webViewClient.setPageListener(new CustomWebViewClient.PageListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // waitLayout is assigned further down, but these callbacks fire only once a page
                // starts loading, which initData does after this method returns.
                waitLayout.setVisibility(View.VISIBLE);
                if (showTitle) {
                    // While the page has no title yet, the intent title stays. Once it has one, an
                    // interim text is shown until onPageFinished sets the real title.
                    if (!StringUtils.isNotBlank(view.getTitle())) {
                        setTitle(title);
                    } else {
                        setTitle("正在跳转...");
                    }

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                waitLayout.setVisibility(View.GONE);
                if (showTitle) {
                    // The finished page's title replaces the interim text when showTitle is on.
                    setTitle(view.getTitle());
                }
            }
        });
        waitLayout = findViewById(R.id.wait_layout);
        webView = findViewById(R.id.wvContent);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        // 设置编码
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 支持自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 获取焦点
        webView.requestFocus();
        // Removes these named JavaScript interfaces so that loaded pages cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Passwords are not stored, but form data is.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 否支持多窗口设置
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 页面加载完之后进行缩放
        webSettings.setLoadWithOverviewMode(true);

        // This is the same directory clearWebViewCache deletes, so clearing it drops this cache and
        // database data.
        String webcacheDir = getFilesDir().getAbsolutePath()
                + CACHE_DIR_NAME;

        // The database and app-cache paths share the one folder that clearWebViewCache removes.
        webSettings.setDatabasePath(webcacheDir);
        webSettings.setAppCachePath(webcacheDir);

        webSettings.setAppCacheEnabled(true);// 启用Application Caches缓存

        webView.setOnCustomScroolChangeListener(new ProgressWebView.ScrollInterface() {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                webView.getScaleY();
            }

            @Override
            public void onReceivedTitle(WebView view, String titl) {
                // Blank titles are ignored, so the toolbar keeps its last title.
                if (showTitle && StringUtils.isNotBlank(titl)) {
                    setTitle(titl);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 删除目录，webview缓存目录
     *
     * @param dir
     */
    public void deleteFile(File dir) {

        // Deletes depth-first, removing a folder's children before the folder itself. A path that
        // does not exist is only logged.
        Log.i(TAG, "delete file path=" + dir.getAbsolutePath());

        if (dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
            } else if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    deleteFile(file);
                }
            }
            // Runs for files as well as folders, after a file was already deleted above, and
            // removes a folder once it has been emptied.
            dir.delete();
        } else {
            Log.e(TAG, "delete file no exists " + dir.getAbsolutePath());
        }
    }

}
