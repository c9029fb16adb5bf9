/*
 * Keeps a stack of registered AsyncTasks so they can be cancelled together, alongside a small
 * index-keyed value store. Values are accepted only while no task is registered. getValue and
 * setValue are shorthand for index 0.
 */
package com.calratro.iot.maintenance.util.async.store;

import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.Stack;

/**
 * 异步任务堆栈
 */
public class TaskStack extends JsonStore {

    private Stack<AsyncTask<Void, Integer, ?>> tasks;

    /**
     * A registered task counts toward isEmpty, which blocks putValue until removeTask takes it
     * out.
     */
    protected void addTask(AsyncTask<Void, Integer, ?> task) {
        tasks.add(task);
    }

    protected void removeTask(AsyncTask<Void, Integer, ?> task) { tasks.remove(task); }

    public Object getValue() {
        return getValueAt(0);
    }

    public boolean isEmpty() {
        return tasks.size() == 0;
    }

    public void setValue(Object value) {
        putValue(0, value);
    }

    public TaskStack() {
        tasks = new Stack<>();
    }

    public void cancelAll() {
        for (AsyncTask task : tasks) {
            try {
                // Only RUNNING tasks get cancel(true), which also interrupts the worker thread.
                // Cancelled tasks stay on the stack.
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private SparseArray<Object> values = new SparseArray<>();

    public void putValue(int index, Object value) {

        // Any registered task makes the write a silent no-op: after addTask(t), setValue(x) leaves
        // getValue() returning the earlier value or null.
        if (!isEmpty()) {
            return;
        }

        values.put(index, value);
    }

    public Object getValueAt(int index) {
        return values.get(index);
    }
}
