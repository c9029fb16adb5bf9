/*
 * Sends one authenticated request at a time on a background thread and hands the ResData to a
 * ResultListener. The execute overloads fill in defaults and all lead to the five-argument
 * version, which starts a RequestTask and pushes it onto runningTasks. doInBackground chooses the
 * HttpClientUtil call from the polling flag, the full-query flag and whether itemIds is present.
 * The task removes itself in onPostExecute or onCancelled, and until then execute, setCallback and
 * setExtra are ignored.
 */
package com.calratro.iot.maintenance.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.ResData;

import java.util.Iterator;
import java.util.Stack;

/**
 * 请求服务器的任务封装
 */

public class RequestTaskRunner {

    private ResultListener callback;

    private Context context;

    private SparseArray<Object> extras;

    private Stack<RequestTask> runningTasks = null;

    public RequestTaskRunner(Context context, ResultListener listener) {
        this.context = context;
        this.callback = listener;
        this.runningTasks = new Stack<>();
        this.extras = new SparseArray<>();
    }

    public boolean isIdle() {
        return this.runningTasks.size() == 0;
    }

    public void setCallback(ResultListener listener) {
        if (!this.isIdle()) return;
        this.callback = listener;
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
     * A plain commit: no item ids, not polling and not a full query, which routes the request to
     * postAuthCommit.
     */
    public void execute(String cmd, String negaId) {
        this.execute(cmd, negaId, null, false, false);
    }

    /**
     * Because isFirst is false, isPolling true routes the request to putAuthParams and false
     * routes it to postAuthCommit.
     */
    public void execute(String cmd, String negaId, boolean isPolling) {
        this.execute(cmd, negaId, null, isPolling, false);
    }

    public void execute(String cmd, String negaId, String itemIds, boolean isPolling) {
        this.execute(cmd, negaId, itemIds, isPolling, false);
    }

    /**
     * cmd, negaId and itemIds become the task's key, value and param, and isFirst becomes
     * fullQuery.
     */
    public void execute(String cmd, String negaId, String itemIds, boolean isPolling, boolean isFirst) {
        if (!this.isIdle()) return;
        synchronized (this) {
            RequestTask task;
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            task = new RequestTask(cmd, negaId, itemIds, isPolling, isFirst, this.callback);
            if (sdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // The task is added after it starts. Its removal is posted to the main thread later,
            // so a main-thread caller still registers it first.
            this.runningTasks.add((RequestTask) task);
        }
    }

    public void cancelAll() {
        if (this.isIdle()) {
            return;
        }
        AsyncTask task;
        for (Iterator<RequestTask> it = this.runningTasks.iterator(); it.hasNext(); ) {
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
    private class RequestTask extends AsyncTask<Void, Integer, ResData> {

        private String key;
        private String value;
        private String param;
        private ResultListener callback = null;
        private boolean isPolling = false;
        private boolean fullQuery = false;

        public RequestTask(String key, String value, String param, boolean isPolling, boolean fullQuery, ResultListener callback) {
            this.key = key;
            this.value = value;
            this.param = param;
            this.isPolling = isPolling;
            this.callback = callback;
            this.fullQuery = fullQuery;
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
        protected ResData doInBackground(Void... params) {
            // With no network, the task returns the 10001 result before any request branch is
            // chosen.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return new ResData(10001, "没有检测到可用网络，请检查网络是否开启！");
            }
            // Polling takes priority over param, so itemIds is ignored here, and fullQuery chooses
            // sendAuthForm over putAuthParams. For example, execute("c", "n", true) reaches
            // putAuthParams, and the same call with isFirst true reaches sendAuthForm.
            if (isPolling) {
                if (fullQuery) {
                    return new HttpClientUtil().sendAuthForm(context, key, value, false);
                } else {
                    return new HttpClientUtil().putAuthParams(context, key, value);
                }
            }
            // Outside polling, fullQuery has no effect. A param that StringUtils.isNotBlank
            // accepts sends key, value and param together, as with execute("c", "n", "1,2",
            // false); anything else falls through to postAuthCommit.
            if (StringUtils.isNotBlank(param)) {
                return HttpClientUtil.sendAuthTwoParams(context, key, value, param, true);
            }
            return HttpClientUtil.postAuthCommit(context, key, value);
        }

        @Override
        protected void onPostExecute(ResData resData) {
            // The task is removed before onResult, so the listener may start the next request from
            // inside onResult; after a cancellation only onFinish arrives.
            runningTasks.remove(this);
            if (callback != null) {
                callback.onResult(resData);
                callback.onFinish();
            }
        }

    }
}
