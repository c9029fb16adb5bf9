/* Stand-in for PRDownloader (com.downloader, not served by any registry): only the members this app calls; downloads for real with okhttp3. */
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

/**
 * 下载入口：download(url, dirPath, fileName).build()...start(listener)。
 */
public class PRDownloader {

    private PRDownloader() {
    }

    /**
     * Unlike PRDownloader, works without calling initialize(context) first.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
