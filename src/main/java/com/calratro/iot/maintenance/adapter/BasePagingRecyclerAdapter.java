/*
 * Puts the same 1-based paging counter and 50-item default page size on top of
 * BaseDataRecyclerAdapter, plus toast and progress-dialog helpers. These helpers use the context
 * given to the constructor, not a context passed on each call.
 */
package com.calratro.iot.maintenance.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.util.toast.ToastUtils;

public abstract class BasePagingRecyclerAdapter<T> extends
    BaseDataRecyclerAdapter<T> {

  /**
   * Set during construction through an overridable call, before subclass fields exist.
   */
  private int currentPage = getInitialPage();
  private int pageSize = 50;

  public BasePagingRecyclerAdapter(Context context) {
    super(context);
  }

  public int getInitialPage() {
    return 1;
  }

  protected void showToast(String text) {
    try {
      // Any exception from ToastUtils is caught and printed rather than thrown.
      ToastUtils.showToast(getContext(), text);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private ProgressDialog progressDialog;

  protected void showLoading(String message) {
    showLoading(message, true);
  }

  protected void showLoading(String message, boolean cancelable) {
    // Reuses a visible dialog by updating it; otherwise showProgress creates a new one.
    if (null != progressDialog && progressDialog.isShowing()) {
      progressDialog.setMessage(message);
      progressDialog.setCancelable(cancelable);
    } else {
      showProgress(message, cancelable);
    }
  }

  protected void showProgress(String title, boolean cancelable) {
    // Dismissing first keeps a single tracked dialog on screen.
    dismissProgress();
    progressDialog = ProgressDialog.show(getContext(), "", title, true,
        true);
    progressDialog.setCanceledOnTouchOutside(false);
    // Cancelability follows the argument, not the true passed to show, and touching outside never
    // closes it.
    progressDialog.setCancelable(cancelable);
  }

  protected void dismissProgress() {
    if (null != progressDialog && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public int nextPage() {
    // Increments first, so from page 1 the first call returns 2.
    currentPage++;
    return currentPage;
  }

  public void resetPage() {
    currentPage = getInitialPage();
  }

  public int getCurrentPage() {
    return currentPage;
  }

  public int getPageSize() {
    return pageSize;
  }

  public int getOffset() {
    // For example, currentPage 3 with pageSize 20 gives 60 items loaded through the current page.
    return currentPage * pageSize;
  }

  @Override
  public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

  @Override
  public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, final int position);

}
