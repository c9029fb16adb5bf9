/*
 * A callback interface that reports a download's percentage while it runs and the resulting file
 * when it ends.
 */
package com.android.third.downloader.dowload;

import java.io.File;

/**
 * 下载进度回调。
 */
public interface OnDownload {

    /**
     * @param progress 0-100
     */
    void onDownloading(String url, int progress);

    void onDownloadFinished(File file);
}
