/* Stand-in for PRDownloader (com.downloader, not served by any registry): only the members this app calls; downloads for real with okhttp3. */
package com.downloader;

/**
 * 下载进度：已下载字节数和总字节数。
 */
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
