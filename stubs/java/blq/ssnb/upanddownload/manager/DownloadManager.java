/* Stand-in for blq.ssnb.upanddownload (not served by any registry): only the members this app calls; downloads for real with okhttp3. */
package blq.ssnb.upanddownload.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import blq.ssnb.upanddownload.listener.DownloadListener;
import blq.ssnb.upanddownload.model.DownloadInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载任务队列。addTask 下载到 fileDir/fileName（先写 .temp，完成后改名），
 * 依次回调 onWaiting、onStart、onProgress（每变化 1%）、onFinish；失败回调 onFail，被删除的任务回调 onCancel。
 * 回调时取任务当前绑定的监听，所以列表行重新绑定后仍能收到进度。
 */
public class DownloadManager {
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Task> mTasks = new ConcurrentHashMap<>();

    private static class Task {
        final DownloadInfo info;
        Call call;

        Task(DownloadInfo info) {
            this.info = info;
        }
    }

    /** 加入并开始下载；同一 taskTag 的任务正在进行时忽略 */
    public void addTask(DownloadInfo info) {
        final String tag = info.getTaskTag();
        if (tag == null || mTasks.containsKey(tag)) {
            return;
        }
        final Task task = new Task(info);
        mTasks.put(tag, task);
        dispatch(info, l -> l.onWaiting(tag));
        task.call = mClient.newCall(new Request.Builder().url(info.getUrl()).build());
        task.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mTasks.remove(tag, task);
                if (call.isCanceled()) {
                    dispatch(task.info, l -> l.onCancel(tag));
                } else {
                    dispatch(task.info, l -> l.onFail(tag, String.valueOf(e.getMessage())));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(task.info.getFileDir(), task.info.getFileName());
                File temp = new File(file.getPath() + ".temp");
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("http " + response.code());
                    }
                    dispatch(task.info, l -> l.onStart(tag));
                    save(task.info, tag, response, temp);
                    if (!temp.renameTo(file)) {
                        throw new IOException("rename failed: " + file);
                    }
                    mTasks.remove(tag, task);
                    dispatch(task.info, l -> l.onFinish(tag));
                } catch (IOException e) {
                    temp.delete();
                    mTasks.remove(tag, task);
                    if (call.isCanceled()) {
                        dispatch(task.info, l -> l.onCancel(tag));
                    } else {
                        dispatch(task.info, l -> l.onFail(tag, String.valueOf(e.getMessage())));
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * 删除任务：正在下载的会被取消（回调 onCancel）；deleteFile 为 true 时同时删除已下载的文件。
     */
    public void deleteTask(String tag, boolean deleteFile) {
        Task task = mTasks.remove(tag);
        if (task == null) {
            return;
        }
        if (task.call != null) {
            task.call.cancel();
        }
        if (deleteFile) {
            new File(task.info.getFileDir(), task.info.getFileName()).delete();
        }
    }

    private void save(DownloadInfo info, final String tag, Response response, File temp) throws IOException {
        temp.getParentFile().mkdirs();
        long total = response.body().contentLength();
        byte[] buf = new byte[8192];
        long current = 0;
        int lastPercent = -1;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                current += len;
                final int percent = total > 0 ? (int) (current * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    dispatch(info, l -> l.onProgress(tag, percent));
                }
            }
        }
    }

    private interface Event {
        void fire(DownloadListener listener);
    }

    private void dispatch(final DownloadInfo info, final Event event) {
        mMainHandler.post(() -> {
            DownloadListener listener = info.getDownloadListener();
            if (listener != null) {
                event.fire(listener);
            }
        });
    }
}
