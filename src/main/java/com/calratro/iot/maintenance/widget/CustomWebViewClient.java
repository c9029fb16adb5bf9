/*
 * Decides for each link whether the WebView loads it or an outside app does. Both
 * shouldOverrideUrlLoading overloads pass the URI to handleUrl. It keeps web, file, data and
 * script schemes in the page and sends anything else to an ACTION_VIEW intent. Page start and
 * finish go to an optional PageListener after the base class runs.
 */
package com.calratro.iot.maintenance.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient：http(s) 与本地文件在 WebView 内打开；tel:、mailto:、sms: 等其他协议交给系统应用。
 * 页面开始和结束加载时回调 PageListener。
 */
public class CustomWebViewClient extends WebViewClient {

    private static final String TAG = "CustomWebViewClient";

    /**
     * 页面加载回调。
     */
    public interface PageListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    private final Context context;
    private PageListener pageListener;

    public CustomWebViewClient(Context context) {
        this.context = context;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Called on newer platform versions; the String overload below serves older ones, and both
     * share handleUrl so the policy is the same.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(Uri.parse(url));
    }

    /**
     * @return true 表示已交给外部应用处理，WebView 不再加载
     */
    private boolean handleUrl(Uri uri) {
        String scheme = uri.getScheme();
        // A null scheme, as in a relative link, stays in the WebView, and so do case variants like
        // HTTPS; for tel:123 the scheme is tel, so an outside app is asked to open it.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                || "data".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it, startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Still returns true, so the WebView never tries to load a scheme it cannot display.
            Log.w(TAG, "no app for " + uri);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageListener != null) {
            pageListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageListener != null) {
            pageListener.onPageFinished(view, url);
        }
    }
}
