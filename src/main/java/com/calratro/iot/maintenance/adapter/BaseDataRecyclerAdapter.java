/*
 * Abstract RecyclerView adapter that owns a list of items and leaves creating and binding view
 * holders to subclasses. Some of its mutators notify RecyclerView (removeItem, addItem,
 * insertItem, removeElement, addData, setNewData, clearData). Others only change the list
 * (appendData, appendItem, setDataNoNotify, clearItems), so the caller has to notify before the
 * change is redrawn.
 */
package com.calratro.iot.maintenance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataRecyclerAdapter<T> extends
    RecyclerView.Adapter {
  /**
   * This list object is never reassigned in this class; getData returns it directly, so edits made
   * through that reference skip notification.
   */
  private List<T> data = new ArrayList<T>();
  private Context context;
  private OnItemClickListener listener;

  //接口
  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  public BaseDataRecyclerAdapter(Context context) {
    super();
    this.context = context;
  }

  @Override
  public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

  @Override
  public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, final int position);

  public void removeItem(int position) {
    // Throws IndexOutOfBoundsException for a position outside the list, before any notification.
    data.remove(position); //删除数据
    notifyItemRemoved(position); //刷新被删除的地方
  }

  public void appendData(List<T> newData) {
    this.data.addAll(newData);
  }

  public Context getContext() {
    return context;
  }

  public List<T> getData() {
    return data;
  }

  public T getItem(int position) {
    // Returns null for a position past the end; negative positions still reach List.get and throw.
    if (data.size() <= position) {
      return null;
    }
    return data.get(position);
  }

  @Override
  public int getItemCount() {
    if (null == data) {
      return 0;
    }
    return data.size();
  }

  /**
   * 添加一个元素
   */
  public void appendItem(T m) {
    data.add(m);
  }

  /**
   * 设置新数据
   */
  public void setNewData(List<T> items) {
    data.clear();
    // Clearing and then calling addData produces one notifyDataSetChanged; a null list makes
    // addAll throw after the clear has already run.
    addData(items);
  }

  /**
   * 设置新数据，不通知刷新
   */
  public void setDataNoNotify(List<T> items) {
    data.clear();
    appendData(items);
  }

  /**
   * 添加一个元素
   */
  public void addItem(T m) {
    data.add(m);
    notifyDataSetChanged();
  }

  /**
   * 往特定位置，添加一个元素
   */
  public void insertItem(T m, int pos) {
    data.add(pos, m);
    notifyItemInserted(pos);
  }

  public void clearItems() {
    data.clear();
  }

  public void removeItemAt(int pos) {
    data.remove(pos);
    notifyItemRemoved(pos);
  }

  public void removeElement(T t) {
    data.remove(t);
    notifyDataSetChanged();
  }

  public void addData(List<T> items) {
    data.addAll(items);
    notifyDataSetChanged();
  }

  public void clearData() {
    clearItems();
    notifyDataSetChanged();
  }

  //设置点击监听
  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

}
