/*
 * A BaseAdapter backed by one internal list, with helpers that add, replace, clear or remove
 * items. Each plain variant refreshes the view afterwards and each NotNotify variant leaves that
 * to the caller. Subclasses only write getView.
 */
package com.android.third.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有一个 List 的 BaseAdapter；子类实现 getView。
 * 名字带 NotNotify 的方法只改数据，不调用 notifyDataSetChanged。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> datas = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 适配器内部的列表本身（不是副本）。
     */
    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing: with 3 items, getItem(3) and
        // getItem(-1) both give null.
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when earlier items are removed.
        return position;
    }

    public void appendData(T data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    public void appendDataNotNotify(T data) {
        datas.add(data);
    }

    public void appendDatas(List<T> list) {
        if (list != null) {
            datas.addAll(list);
        }
        // Notifies even when list is null, so the call always refreshes the view.
        notifyDataSetChanged();
    }

    public void clearAndAppendData(List<T> list) {
        clearAndAppendDataNotNotify(list);
        notifyDataSetChanged();
    }

    /**
     * The list is cleared first, so passing null leaves the adapter empty.
     */
    public void clearAndAppendDataNotNotify(List<T> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
    }

    public void clearDatas() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void clearDatasNotNotify() {
        datas.clear();
    }

    /**
     * 位置越界时不做任何事。
     */
    public void removeData(int position) {
        if (position >= 0 && position < datas.size()) {
            datas.remove(position);
            notifyDataSetChanged();
        }
    }
}
