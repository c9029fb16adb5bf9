/* Stand-in for PRDownloader (com.downloader, not served by any registry): only the members this app calls; downloads for real with okhttp3. */
package com.downloader;

/**
 * 下载失败（网络错误或服务器错误）。
 */
public class Error {
}
