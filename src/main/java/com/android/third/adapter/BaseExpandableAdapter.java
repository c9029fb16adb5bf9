/*
 * A BaseExpandableListAdapter whose groups are the elements of one internal list, in list order.
 * Subclasses supply the children and both kinds of row view. The append and clear methods change
 * that list and then refresh the view, except the NotNotify variant.
 */
package com.android.third.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组数据为一个 List 的 BaseExpandableListAdapter。每个元素是一组；
 * 子项（getChild / getChildrenCount）和两种视图由子类实现。
 * 名字带 NotNotify 的方法只改数据，不调用 notifyDataSetChanged。
 */
public abstract class BaseExpandableAdapter<T> extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Final and created once, so the list returned by getDatas stays the one backing the adapter
     * for its whole life.
     */
    private final List<T> datas = new ArrayList<>();

    public BaseExpandableAdapter(Context context) {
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
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is just the position, so it changes whenever groups are inserted or removed above
        // it; hasStableIds returning false matches this.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group: the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void appendDatas(List<T> list) {
        if (list != null) {
            datas.addAll(list);
        }
        // Notifies even when list is null, so a null append still redraws the unchanged data.
        notifyDataSetChanged();
    }

    public void clearAndAppendData(List<T> list) {
        clearAndAppendDataNotNotify(list);
        notifyDataSetChanged();
    }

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
}
