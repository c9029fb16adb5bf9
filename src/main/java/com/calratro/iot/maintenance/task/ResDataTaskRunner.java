/*
 * Fetches one path at a time through HttpClientUtil.getAuthCachedWithParams on a background thread
 * and reports to two listeners. An optional ResultCallback receives the result on the worker
 * thread, and a ResultListener receives it on the main thread. execute builds a ResDataTask with
 * the listeners set at that moment, pushes it onto runningTasks and starts it. The task removes
 * itself in onPostExecute or onCancelled, and while it is registered execute, setCallback and
 * setExtra do nothing.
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
 * 请求任务封装，可在后台线程回调结果
 */
public class ResDataTaskRunner {

    private Context context;
    private ResultListener callback;
    /**
     * The worker-thread listener. Unlike callback, it can be replaced while a task runs, but only
     * later tasks see the change.
     */
    private ResultCallback resultCallback;
    private SparseArray<Object> extras;
    private Stack<ResDataTask> runningTasks = null;

    public ResDataTaskRunner(Context context, ResultListener callback) {
        this.context = context;
        this.callback = callback;
        this.runningTasks = new Stack<>();
        this.extras = new SparseArray<>();
    }

    public boolean isIdle() {
        return this.runningTasks.size() == 0;
    }

    public void setCallback(ResultListener callback) {
        if (!this.isIdle()) return;
        this.callback = callback;
    }

    public Object getExtra() {
        return this.getExtra(0);
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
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

    public void execute(String path) {
        // Default values: a null data count and, through the next overload, a poll time of 0.
        this.execute(path, null);
    }

    public void execute(String path, String dataCount) {
        this.execute(path, dataCount, 0);
    }

    /**
     * pollTime is stored as the task's position field and passed as the third argument of
     * getAuthCachedWithParams.
     */
    public void execute(String path, String dataCount, int pollTime) {
        if (!this.isIdle()) return;
        synchronized (this) {
            ResDataTask task;
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            task = new ResDataTask(path, dataCount, pollTime, this.callback, this.resultCallback);
            // The task is registered before it starts, so isIdle is already false while it is
            // launched.
            this.runningTasks.add((ResDataTask) task);
            if (sdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public void cancelAll() {
        if (this.isIdle()) {
            return;
        }
        AsyncTask task;
        for (Iterator<ResDataTask> it = this.runningTasks.iterator(); it.hasNext(); ) {
            try {
                task = it.next();
                // Only RUNNING tasks are cancelled, and they stay registered until onCancelled
                // runs on the main thread.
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
    private class ResDataTask extends AsyncTask<Void, Integer, ResData> {

        private String key;
        private String value;
        private int position;
        private ResultListener callback;
        private ResultCallback resultCallback;

        public ResDataTask(String key, String value, int position, ResultListener callback, ResultCallback resultCallback) {
            this.key = key;
            this.value = value;
            this.position = position;
            this.callback = callback;
            this.resultCallback = resultCallback;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected ResData doInBackground(Void... params) {
            // Without a network, this early return skips resultCallback, so only the main-thread
            // listener sees the 10001 result.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return new ResData(10001, "没有检测到可用网络，请检查网络是否开启！");
            }
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            ResData ret = httpClientUtil.getAuthCachedWithParams(context, key, value, position);
            // Runs on the worker thread before doInBackground returns, so it always comes before
            // callback.onResult; any view work here is off the main thread.
            if (this.resultCallback != null) {
                this.resultCallback.onResult(ret);
            }
            return ret;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            runningTasks.remove(this);
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        protected void onPostExecute(ResData resData) {
            // The task is removed before onResult, so the listener can call execute again from
            // inside onResult.
            runningTasks.remove(this);
            if (callback != null) {
                callback.onResult(resData);
                callback.onFinish();
            }
        }

    }
}
