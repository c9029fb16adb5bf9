/*
 * BaseQuickAdapter base with the same 1-based page counter and 50-item default page size, plus
 * toast and progress-dialog helpers that take the caller's context. The adapter tracks at most one
 * dialog: each new one replaces the previous.
 */
package com.calratro.iot.maintenance.adapter;

import android.app.ProgressDialog;
import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.util.toast.ToastUtils;

/**
 * 可分页
 */
public abstract class BasePagingQuickRecycleAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
  /**
   * Set during construction through an overridable call, so overrides of getInitialPage must not
   * depend on subclass fields.
   */
  private int currentPage = getInitialPage();

  public int getInitialPage() {
    return 1;
  }

  private int pageSize = 50;

  public BasePagingQuickRecycleAdapter(int layoutResId) {
    super(layoutResId);
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public int getOffset() {
    // For example, currentPage 2 with pageSize 50 gives 100, the count of rows through the current
    // page.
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
    currentPage++;
    return currentPage;
  }

  protected void showToast(Context context, String text) {
    // Exceptions from ToastUtils are caught and printed so that a failed toast does not reach the
    // caller.
    try {

      ToastUtils.showToast(context, text);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private ProgressDialog progressDialog;

  protected void showLoading(Context context, String message) {
    showLoading(context, message, true);
  }

  protected void showLoading(Context context, String message, boolean cancelable) {
    // A dialog that is already showing gets the new message and cancelability instead of being
    // replaced.
    if (null != progressDialog && progressDialog.isShowing()) {
      progressDialog.setMessage(message);
      progressDialog.setCancelable(cancelable);
    } else {
      showProgress(context, message, cancelable);
    }
  }

  protected void showProgress(Context context, String title, boolean cancelable) {
    // Dismisses any visible dialog first so the field refers only to the newest one; the dialog
    // has an empty title, is indeterminate, and cannot be closed by touching outside it.
    dismissProgress();
    progressDialog = ProgressDialog.show(context, "", title, true, true);
    progressDialog.setCanceledOnTouchOutside(false);
    // Overrides the cancelable true passed to show with the caller's choice.
    progressDialog.setCancelable(cancelable);
  }

  protected void dismissProgress() {
    if (null != progressDialog && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

}
