/*
 * Runs a caller-supplied list load off the main thread, one load at a time. execute wraps the
 * current ListCallback in a ListLoadTask, starts it and pushes it onto runningTasks. The worker
 * thread calls load; the main thread then gets onResult followed by onFinish, or only onFinish
 * when the load is cancelled. The task removes itself from the stack in either case, which makes
 * isIdle true again so execute, setCallback and setExtra take effect.
 */
package com.calratro.iot.maintenance.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 载入列表的任务封装
 */

public class GenericListTaskRunner<T> {

    private ListCallback callback;

    private Context context;

    private SparseArray<Object> extras;

    private Stack<ListLoadTask> runningTasks = null;

    public GenericListTaskRunner(Context context, ListCallback callback) {
        this.context = context;
        this.callback = callback;
        this.runningTasks = new Stack<>();
        this.extras = new SparseArray<>();
    }

    /**
     * Ignored while a load is in flight. The task captures the callback now, so a later
     * setCallback does not affect it.
     */
    public void execute() {
        if (!this.isIdle()) return;
        synchronized (this) {
            ListLoadTask task;
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            task = new ListLoadTask(this.callback);
            if (sdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            this.runningTasks.add((ListLoadTask) task);
        }
    }

    public Object getExtra() {
        return this.getExtra(0);
    }

    public boolean isIdle() {
        return this.runningTasks.size() == 0;
    }

    public void setCallback(ListCallback callback) {
        if (!this.isIdle()) return;
        this.callback = callback;
    }

    public void setExtra(Object extra) {
        this.setExtra(0, extra);
    }

    /**
     * Refused while a load runs. getExtra can read at any time and returns null for a position
     * that was never set.
     */
    public void setExtra(int position, Object extra) {
        if (!this.isIdle()) return;
        this.extras.put(position, extra);
    }

    public Object getExtra(int position) {
        return this.extras.get(position);
    }

    /**
     * Cancels only RUNNING tasks. They leave runningTasks in onCancelled on the main thread, so
     * the runner stays busy until then.
     */
    public void cancelAll() {
        if(this.isIdle()) {
            return;
        }
        AsyncTask task;
        for (Iterator<ListLoadTask> it = this.runningTasks.iterator(); it.hasNext(); ) {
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
    private class ListLoadTask extends AsyncTask<Void, Integer, List<T>> {

        private ListCallback callback;

        public ListLoadTask(ListCallback callback) {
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
        protected List<T> doInBackground(Void... params) {
            if (this.callback != null) {
                return this.callback.load();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<T> resDatas) {
            // The task is unregistered before onResult, so the callback can start a new load from
            // inside onResult.
            runningTasks.remove(this);
            if (this.callback != null) {
                this.callback.onResult(resDatas);
                this.callback.onFinish();
            }
        }

    }
}
