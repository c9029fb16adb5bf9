/* Stand-in for PRDownloader (com.downloader, not served by any registry): only the members this app calls; downloads for real with okhttp3. */
package com.downloader.request;

public class DownloadRequestBuilder {
    String url;
    String dirPath;
    String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
