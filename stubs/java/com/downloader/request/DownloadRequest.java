/* Stand-in for PRDownloader (com.downloader, not served by any registry): only the members this app calls; downloads for real with okhttp3. */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次下载：先写到 dirPath/fileName.temp，完成后改名为 fileName，失败时删除临时文件。
 * 所有回调在主线程执行；进度只在总长度已知时报告。
 */
public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** 本实现不支持暂停，只保存监听 */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        // PRDownloader itself calls this listener after PRDownloader.pause(id); this stub has no
        // pause call, so it never runs.
        onPauseListener = listener;
        return this;
    }

    /** 本实现不支持取消，只保存监听 */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        // PRDownloader itself calls this listener after PRDownloader.cancel(id); this stub has no
        // cancel call, so it never runs.
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * 开始下载。
     * @return 下载 id（由地址和保存位置决定）
     */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        if (onStartOrResumeListener != null) {
            mainHandler.post(onStartOrResumeListener::onStartOrResume);
        }
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File temp = new File(dirPath, fileName + ".temp");
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        deliverError();
                        return;
                    }
                    save(response, temp);
                    File file = new File(dirPath, fileName);
                    if (!temp.renameTo(file)) {
                        throw new IOException("rename failed: " + file);
                    }
                    if (onDownloadListener != null) {
                        mainHandler.post(onDownloadListener::onDownloadComplete);
                    }
                } catch (IOException e) {
                    temp.delete();
                    deliverError();
                } finally {
                    response.close();
                }
            }
        });
        return (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    private void save(Response response, File temp) throws IOException {
        temp.getParentFile().mkdirs();
        final long total = response.body().contentLength();
        byte[] buf = new byte[8192];
        long current = 0;
        long lastPercent = -1;
        // Always starts again from byte zero and overwrites any .temp file left behind, whereas
        // PRDownloader itself resumes a partial .temp file.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                current += len;
                // 每变化 1% 报告一次
                if (onProgressListener != null && total > 0 && current * 100 / total != lastPercent) {
                    lastPercent = current * 100 / total;
                    final Progress progress = new Progress(current, total);
                    mainHandler.post(() -> onProgressListener.onProgress(progress));
                }
            }
        }
    }

    private void deliverError() {
        if (onDownloadListener != null) {
            mainHandler.post(() -> onDownloadListener.onError(new Error()));
        }
    }
}
