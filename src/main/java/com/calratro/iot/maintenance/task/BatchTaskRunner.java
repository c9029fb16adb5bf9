/*
 * Runs a batch of authenticated POST requests off the UI thread, one per command/parameter pair,
 * and reports to a BatchCallback. execute starts a BatchTask and pushes it on runningTasks, and
 * the task removes itself when it finishes or is cancelled, which makes the runner idle again.
 * Each result goes to onResult as it arrives, then the whole array to onResults, then onFinish; a
 * cancelled task gets only onFinish.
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
 * 批量循环发送请求任务封装
 */

public class BatchTaskRunner {

    private BatchCallback callback;

    private Context context;

    /**
     * Extras are keyed by int position; the no-argument getter and setter use position 0, and a
     * position never set reads as null.
     */
    private SparseArray<Object> extras;

    /**
     * Holds started tasks until onPostExecute or onCancelled removes them, so isIdle and the
     * idle-only setters depend on this removal.
     */
    private Stack<BatchTask> runningTasks = null;

    public BatchTaskRunner(Context context, BatchCallback callback) {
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
     * values needs at least as many entries as cmds, since entry i of both is sent together; a
     * call made while a task is pending is ignored.
     */
    public void execute(String[] cmds, String[] params) {
        if (!this.isIdle()) return;
        synchronized (this) {
            BatchTask task;
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            task = new BatchTask(cmds, params, this.callback);
            if (sdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            this.runningTasks.add((BatchTask) task);
        }
    }

    public void cancelAll() {
        if (this.isIdle()) {
            return;
        }
        AsyncTask task;
        for (Iterator<BatchTask> it = this.runningTasks.iterator(); it.hasNext(); ) {
            try {
                task = it.next();
                // Only tasks already in RUNNING status are cancelled, and cancel(true) may
                // interrupt the request in progress.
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
    private class BatchTask extends AsyncTask<Void, Integer, ResData[]> {

        private String[] keys;

        private String[] values;

        private BatchCallback callback = null;

        public BatchTask(String[] keys, String[] values, BatchCallback callback) {
            this.keys = keys;
            this.values = values;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onCancelled() {
            super.onCancelled();
            runningTasks.remove(this);
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        protected ResData[] doInBackground(Void... params) {
            ResData[] retArr = new ResData[keys.length];
            ResData ret;
            // Once cancelled, the loop stops before the next request, so the unsent slots of
            // retArr stay null; the network is rechecked before every request, and code 10001 is
            // returned when offline.
            for (int i = 0; i < keys.length && !isCancelled(); i++) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ret = new ResData(10001, "没有检测到可用网络，请检查网络是否开启！");
                } else {
                    ret = HttpClientUtil.postAuthCommit(context, keys[i], values[i]);
                }
                // onResult runs here on the background thread, and the position tells which
                // command the result belongs to.
                ret.setPosition(i);
                callback.onResult(ret);
                retArr[i] = ret;
            }
            return retArr;
        }

        @Override
        protected void onPostExecute(ResData[] resData) {
            runningTasks.remove(this);
            if (callback != null) {
                callback.onResults(resData);
                callback.onFinish();
            }
        }

    }

}
