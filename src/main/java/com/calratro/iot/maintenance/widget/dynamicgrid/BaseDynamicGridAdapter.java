package com.calratro.iot.maintenance.widget.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * DynamicGridView 的适配器：持有一个可重排的列表，子类实现 getView。
 * 列数由构造参数给出，setAdapter 时 DynamicGridView 按它设置 numColumns。
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final int columnCount;
    private final List<Object> items = new ArrayList<>();

    public BaseDynamicGridAdapter(Context context, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
    }

    public Context getContext() {
        return context;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * 适配器内部的列表本身（不是副本）；直接修改后需要 set 或 notifyDataSetChanged 才会刷新。
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * 换成 newItems 中的元素（保留内部列表对象），null 视为空表。
     */
    public void set(List<?> newItems) {
        // newItems 可能就是 getItems() 返回的列表，先复制再清空
        List<Object> copy = newItems == null ? new ArrayList<Object>() : new ArrayList<Object>(newItems);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 把 from 处的元素移到 to 处，其余元素依次挪位。拖动排序时由 DynamicGridView 调用。
     */
    public void reorderItems(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        Object item = items.remove(from);
        items.add(to, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
