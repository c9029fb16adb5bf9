/* Stand-in for PRDownloader (com.downloader, not served by any registry): only the members this app calls; downloads for real with okhttp3. */
package com.downloader;

/**
 * 下载开始或恢复（主线程回调）。
 */
public interface OnStartOrResumeListener {
    void onStartOrResume();
}
