/*
 * Mirrors one download's progress onto a ProgressBar and onto its document's finished percentage,
 * ignoring callbacks for other URLs. Progress above 100 is clamped to 100, and the bar is visible
 * only strictly between 0 and 100.
 */
package com.calratro.iot.maintenance.util.task.doc;

import android.view.View;
import android.widget.ProgressBar;

import com.android.third.downloader.dowload.OnDownload;
import com.calratro.iot.maintenance.vo.DeviceDocsVO;

import java.io.File;

/**
 * 文档下载进度监听
 */
public class DownloadProgressListener implements OnDownload {
    public DeviceDocsVO doc;
    public ProgressBar progressBar;

    public DownloadProgressListener(ProgressBar progressBar, DeviceDocsVO doc) {
        this.progressBar = progressBar;
        this.doc = doc;
    }

    @Override
    public void onDownloading(String url, int progress) {
        if (url.equals((String) progressBar.getTag())) {
            //如果进度条持有的TAG和正在回调的进度中的URL一致，才刷新进度。
            progressBar.setProgress(progress > 100 ? 100 : progress);
            // For example, 45 shows the bar, 0 hides it, and 120 stores 100 and hides it.
            if (progress >= 100 || progress == 0) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (doc != null) {
                doc.setFinished(progress > 100 ? 100 : progress);
            }
        }
    }

    /**
     * Completion needs no handling here, since progress reaching 100 has already hidden the bar
     * and set the document to 100.
     */
    @Override
    public void onDownloadFinished(File applicationFile) {
    }

}
