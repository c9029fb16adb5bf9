/*
 * Runs a caller-supplied LoadCallback off the main thread, one load at a time, without needing a
 * Context. execute starts a LoadTask and then pushes it onto runningTasks. load runs on the worker
 * thread, and onResult then onFinish run on the main thread; after a cancellation only onFinish
 * runs. The task removes itself in both cases, so isIdle turns true and execute, setCallback and
 * setExtra accept calls again.
 */
package com.calratro.iot.maintenance.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.Stack;

/**
 * 载入数据等操作的任务封装
 */
public class GenericTaskRunner<T> {

    private Stack<LoadTask> runningTasks;

    private SparseArray<Object> extras;

    private LoadCallback<T> callback;

    public GenericTaskRunner(LoadCallback<T> callback) {
        this.callback = callback;
        this.runningTasks = new Stack<>();
        this.extras = new SparseArray<>();
    }

    public void execute() {
        if (!isIdle()) return;
        synchronized (this) {
            LoadTask task;
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            task = new LoadTask(this.callback);
            if (sdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // The task is pushed after it starts. Its removal is posted back to the main thread,
            // so a main-thread caller still adds it first.
            this.runningTasks.add(task);
        }
    }

    public Object getExtra() {
        return this.getExtra(0);
    }

    public boolean isIdle() {
        return this.runningTasks.size() == 0;
    }

    public void setCallback(LoadCallback<T> callback) {
        if (!this.isIdle()) return;
        this.callback = callback;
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

    public void cancelAll() {
        if(this.isIdle()) {
            return;
        }
        // A cancelled task is removed from the stack here at once, so isIdle can turn true while
        // its background load is still running. The later remove in onCancelled then finds nothing
        // to remove.
        for (Iterator<LoadTask> it = this.runningTasks.iterator(); it.hasNext(); ) {
            AsyncTask task = it.next();
            if (task != null) {
                try {
                    if (task.getStatus() == AsyncTask.Status.RUNNING) {
                        task.cancel(true);
                        it.remove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 异步任务，封装了获取数据的逻辑
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadTask extends AsyncTask<Void, Integer, T> {

        private LoadCallback<T> callback;

        public LoadTask(LoadCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onCancelled() {
            super.onCancelled();
            runningTasks.remove(this);
            if (this.callback != null) {
                this.callback.onFinish();
            }
        }

        @Override
        protected T doInBackground(Void... params) {
            if (this.callback != null) {
                return this.callback.load();
            }
            return null;
        }

        @Override
        protected void onPostExecute(T resDatas) {
            // The task is removed before onResult, so the callback can call execute again from
            // inside onResult.
            runningTasks.remove(this);
            if (this.callback != null) {
                this.callback.onResult(resDatas);
                this.callback.onFinish();
            }
        }

    }
}
