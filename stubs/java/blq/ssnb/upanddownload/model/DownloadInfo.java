/* Stand-in for blq.ssnb.upanddownload (not served by any registry): only the members this app calls; downloads for real with okhttp3. */
package blq.ssnb.upanddownload.model;

import blq.ssnb.upanddownload.listener.DownloadListener;

/**
 * 一个下载任务：地址、保存目录和文件名、文件大小和状态监听。
 * 任务标记 taskTag 就是下载地址，同一地址只会有一个任务。
 */
public class DownloadInfo {
    private String url;
    private String fileDir;
    private String fileName;
    private long size;
    private DownloadListener downloadListener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTaskTag() {
        return url;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
