/*
 * Runs one background batch at a time that does a cached authenticated GET for each path through
 * HttpClientUtil and reports the results through a BatchCallback. execute creates a
 * BatchStatusTask, pushes it onto runningTasks and starts it. The task removes itself in
 * onPostExecute or onCancelled; until then isIdle is false, so execute, setCallback and setExtra
 * are silently ignored. Callbacks come in this order: onStart, then one onResult per path on the
 * worker thread, then onResults and onFinish on the main thread.
 */
package com.calratro.iot.maintenance.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.ResData;

import java.util.Iterator;
import java.util.Stack;

/**
 * 循环发送请求任务封装
 */
public class BatchStatusTaskRunner {

    private BatchCallback callback;

    private Context context;

    /**
     * Caller-owned values keyed by an int position, with key 0 as the default. Writes are refused
     * while a batch runs; reads are always allowed.
     */
    private SparseArray<Object> extras;

    /**
     * Holds started tasks until they remove themselves; the stack's size alone decides isIdle.
     */
    private Stack<BatchStatusTask> runningTasks = null;

    public BatchStatusTaskRunner(Context context, BatchCallback callback) {
        this.context = context;
        this.callback = callback;
        this.runningTasks = new Stack<>();
        this.extras = new SparseArray<>();
    }

    public boolean isIdle() {
        return this.runningTasks.size() == 0;
    }

    public void setCallback(BatchCallback callback) {
        if (!this.isIdle()) return;
        this.callback = callback;
    }

    public Object getExtra() {
        return this.getExtra(0);
    }

    public void setExtra(Object extra) {
        this.setExtra(0, extra);
    }

    public void setExtra(int position, Object extra) {
        if (!this.isIdle()) return;
        this.extras.put(position, extra);
    }

    public Object getExtra(int position) {
        return this.extras.get(position);
    }

    /**
     * dataCounts[i] and pollTimes[i] are read for each paths[i], so both arrays must be at least
     * as long as paths.
     */
    public void execute(String[] paths, String[] dataCounts, int[] pollTimes) {
        if (!this.isIdle()) return;
        synchronized (this) {
            BatchStatusTask task;
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            task = new BatchStatusTask(paths, dataCounts, pollTimes, this.callback);
            // The task is registered before it starts, so the runner already reports busy while
            // the task is being launched.
            this.runningTasks.add(task);
            if (sdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                // From API 11 on, the thread pool executor lets this task run alongside other
                // AsyncTasks instead of queuing on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public void execute(String[] paths) {
        // Goes through the int[] overload, so every path gets a null data count and a poll time of
        // 0.
        this.execute(paths, new int[paths.length]);
    }

    public void execute(String[] paths, String[] negaIds) {
        // negaIds are passed on as the data counts, with a poll time of 0 for each path.
        this.execute(paths, negaIds, new int[paths.length]);
    }

    public void execute(String[] paths, int[] pollTimes) {
        this.execute(paths, new String[paths.length], pollTimes);
    }

    public void cancelAll() {
        AsyncTask task;
        // Only tasks in RUNNING state are cancelled, and each one stays on the stack until its
        // onCancelled runs on the main thread.
        for (Iterator<BatchStatusTask> it = this.runningTasks.iterator(); it.hasNext(); ) {
            try {
                task = it.next();
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 异步任务，封装了获取数据的逻辑
     */
    private class BatchStatusTask extends AsyncTask<Void, Integer, ResData[]> {

        private String[] paths;

        private String[] dataCounts;

        private int[] pollTimes;

        private BatchCallback callback;

        public BatchStatusTask(String[] paths, String[] dataCounts, int[] pollTimes, BatchCallback callback) {
            this.paths = paths;
            this.dataCounts = dataCounts;
            this.pollTimes = pollTimes;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            callback.onStart();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // AsyncTask calls this instead of onPostExecute once a task is cancelled, so this is
            // the only place a cancelled batch leaves runningTasks; onResults is skipped.
            runningTasks.remove(this);
            callback.onFinish();
        }

        @Override
        protected ResData[] doInBackground(Void... params) {
            ResData[] retArr = new ResData[paths.length];
            ResData ret;
            for (int i = 0; i < paths.length; i++) {
                // The network is checked for each item, so if it drops mid-batch the later entries
                // hold the 10001 result while the earlier ones hold server replies.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ret = new ResData(10001, "没有检测到可用网络，请检查网络是否开启！");
                } else {
                    ret = HttpClientUtil.getAuthCachedWithParams(context, paths[i], dataCounts[i], pollTimes[i]);
                }
                // The index lets onResult listeners match each reply to its path. For three paths,
                // onResult fires with positions 0, 1 and 2 before onResults gets the whole array.
                // An empty paths array still delivers an empty array and onFinish.
                ret.setPosition(i);
                callback.onResult(ret);
                retArr[i] = ret;
            }
            return retArr;
        }

        @Override
        protected void onPostExecute(ResData[] resData) {
            runningTasks.remove(this);
            callback.onResults(resData);
            callback.onFinish();
        }

    }

}
