/*
 * A WebView with a thin horizontal ProgressBar added as a child at its top-left corner. The
 * private chrome client feeds load progress to the bar and hides it at 100. It passes page titles
 * to the listener. onScrollChanged moves the bar by the scroll offset so it stays in view and
 * forwards the scroll to the same listener.
 */
package com.android.third.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView。进度条由内部的 WebChromeClient 更新，加载完成（100）时隐藏；
 * 页面标题和滚动变化通过 {@link ScrollInterface} 通知。
 * 注意：外部再调用 setWebChromeClient 会替换掉进度和标题回调。
 */
public class ProgressWebView extends WebView {
    /**
     * Bar height in dp, converted to rounded pixels in the constructor.
     */
    private static final int PROGRESS_HEIGHT_DP = 3;

    private final ProgressBar progressBar;
    private ScrollInterface scrollInterface;

    public interface ScrollInterface {
        /** 同 View.onScrollChanged 的参数 */
        void onSChanged(int l, int t, int oldl, int oldt);

        void onReceivedTitle(WebView view, String title);
    }

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style gives a determinate bar, unlike the default spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = (int) (PROGRESS_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // WebView lays out its children with AbsoluteLayout parameters; x and y are 0 and the bar
        // spans the full width.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressBar);
        // Installed by the constructor, so progress and title updates work without any setup by
        // the caller.
        setWebChromeClient(new ProgressChromeClient());
    }

    public void setOnCustomScroolChangeListener(ScrollInterface listener) {
        this.scrollInterface = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 子 View 跟着内容滚动，平移回去让进度条始终在顶部
        progressBar.setTranslationX(l);
        progressBar.setTranslationY(t);
        if (scrollInterface != null) {
            scrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hidden at 100. The next page load reports progress below 100 and shows the bar
            // again.
            if (newProgress >= 100) {
                progressBar.setProgress(100);
                progressBar.setVisibility(GONE);
            } else {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Title changes reach the same listener as scroll changes; with no listener they are
            // dropped.
            if (scrollInterface != null) {
                scrollInterface.onReceivedTitle(view, title);
            }
        }
    }
}
