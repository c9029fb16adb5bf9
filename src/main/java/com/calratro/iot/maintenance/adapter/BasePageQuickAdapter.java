/*
 * Adds a 1-based page counter and a page size to BaseQuickAdapter so callers can ask for the next
 * page or for everything loaded so far, plus helpers to parse JSON and show a toast.
 */
package com.calratro.iot.maintenance.adapter;

import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 可分页
 */
public abstract class BasePageQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
  /**
   * A field initializer calls getInitialPage during construction, before subclass fields are set,
   * so an override should return a constant.
   */
  private int currentPage = getInitialPage();
  private int pageSize = 50;

  /**
   * The number of items up to and including the current page, for example page 3 at size 50 gives
   * 150.
   */
  public int getOffset() {
    return pageSize * currentPage;
  }

  public int getPageSize() {
    return pageSize;
  }

  public int getCurrentPage() {
    return currentPage;
  }

  public void resetPage() {
    currentPage = getInitialPage();
  }

  public int nextPage() {
    // Increments before returning, so the first call from page 1 returns 2.
    currentPage++;
    return currentPage;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  protected <T> T parseJson(String jsonText, Class<T> cls) {
    // Returns null for blank text, and also when fastjson throws, after printing the stack trace.
    if (StringUtils.isBlank(jsonText)) {
      return null;
    }
    T obj;
    try {
      obj = JSON.parseObject(jsonText, cls);
    } catch (Exception e) {
      obj = null;
      e.printStackTrace();
    }
    return obj;
  }

  public void showToast(String text) {
    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
  }

  /**
   * @param layoutResId The layout resource id of each item.
   */
  public BasePageQuickAdapter(int layoutResId, @Nullable List<T> data) {
    super(layoutResId, data);
  }

  public int getInitialPage() {
    return 1;
  }

  public BasePageQuickAdapter(@Nullable List<T> data) {
    super(data);
  }

  /**
   * @param layoutResId The layout resource id of each item.
   */
  public BasePageQuickAdapter(int layoutResId) {
    super(layoutResId);
  }

  @Override
  protected abstract void convert(K helper, T item);
}
