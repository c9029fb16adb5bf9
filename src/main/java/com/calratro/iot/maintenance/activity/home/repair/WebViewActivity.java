/*
 * Displays the address given in the "key_url" extra inside a configured web view, choosing how to
 * load it from the address's file ending. initToolbar binds and configures the view and its
 * client, then initData picks the loading route. onPause and onResume forward the lifecycle to the
 * view, onDestroy releases it, and the address is kept across recreation under the same key. If an
 * office document hits a load error, the client hands the online viewer address to another app and
 * closes this screen.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.Window;

import com.android.third.util.StringUtils;
import com.android.third.widget.webview.ProgressWebView;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;

import java.lang.reflect.InvocationTargetException;

public class WebViewActivity extends BaseCompatActivity {

    private ProgressWebView webView;

    /**
     * Subdirectory of the app's internal files directory, used for both the web view database and
     * its app cache.
     */
    public static final String webCachePath = "/webcache";
    private String url;

    /**
     * A missing or empty address loads nothing. Office endings go through an online viewer with
     * the address appended as src, and ".pdf" opens the bundled asset viewer page with the address
     * as its query string. ".jpg" and ".png" are wrapped in an img tag, and anything else loads
     * directly. The checks are case-sensitive, so "A.PDF" takes the direct route.
     */
    private void initData() {

        if (getIntent().hasExtra("key_url")) {
            url = getIntent().getStringExtra("key_url");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".ppt") || url.endsWith(".pptx")) {
            webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + url);
        } else if (url.endsWith(".pdf")) {
            webView.loadUrl("file:///android_asset/pdf/index.html?" + url);
        } else if (url.endsWith(".jpg") || url.endsWith(".png")) {
            // HTML-escaping keeps quotes in the address from ending the src attribute early.
            String data = "<img  src=\"" + TextUtils.htmlEncode(url) + "\">";
            webView.loadDataWithBaseURL(null, data, "text/html", "charset=UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initToolbar(boolean isBack) {
        // Must run before initData, since it looks up webView and installs the client whose error
        // handler reads url.
        super.initToolbar(isBack);

        webView = findViewById(R.id.wvContent);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启混合模式加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setSavePassword(false);
        settings.setSaveFormData(true);// 保存表单数据
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true); // 打开 DOM storage API
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);  //支持缩放
        settings.setBuiltInZoomControls(true);  //绑定 WebView 中的 Zoom 机制
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);//依据网页内容调整大小

        // Both the database path and the app cache path point at this one directory.
        String appCachePath = getFilesDir().getAbsolutePath() + webCachePath;
        settings.setDatabasePath(appCachePath);
        settings.setAppCachePath(appCachePath);
        settings.setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            // Only the overload that takes a WebResourceError is overridden, and the framework
            // calls it only on API 23 and later. For an office document, any resource error opens
            // the viewer address in whichever app handles ACTION_VIEW and finishes this activity;
            // other addresses stay on the error page.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Reads the activity's url field, which holds the originally requested address,
                // not the URL of the failing resource.
                if (url.endsWith(".doc") || url.endsWith(".docx")
                        || url.endsWith(".xls") || url.endsWith(".xlsx")
                        || url.endsWith(".ppt") || url.endsWith(".pptx")) {
                    Uri uri = Uri.parse("https://view.officeapps.live.com/op/view.aspx?src=" + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                }
            }

            // Loads every navigation in this same view instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);

        initToolbar(true);
        initData();
    }


    @Override
    protected void onDestroy() {
        // An exception from destroy is printed and swallowed so that the superclass teardown still
        // runs.
        try {
            webView.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Calls the view's public onPause through reflection; the listed reflection failures are
        // only printed before super.onPause runs.
        try {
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

        // Restores the address that onSaveInstanceState stored, which is the field the error
        // handler reads.
        if (savedInstanceState.containsKey("key_url")) {
            url = savedInstanceState.getString("key_url");
        }
    }

    @Override
    protected void onResume() {
        // Mirrors onPause, calling the view's onResume through reflection and only printing the
        // listed reflection failures.
        try {
            webView.getClass()
                    .getMethod("onResume")
                    .invoke(webView, (Object[]) null);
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
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-blank address is saved, so onRestoreInstanceState finds "key_url" only when
        // there was something to show.
        if (!StringUtils.isNotBlank(url)) {
            return;
        }
        outState.putString("key_url", url);
    }

}
