/* Stand-in for PRDownloader (com.downloader, not served by any registry): only the members this app calls; downloads for real with okhttp3. */
package com.downloader;

/**
 * 下载完成或失败（主线程回调）。
 */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
