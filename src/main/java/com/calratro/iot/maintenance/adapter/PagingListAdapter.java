/*
 * Paging base for list-view adapters built on BaseListAdapter. It keeps a 1-based page counter
 * with a default size of 50, plus toast and progress-dialog helpers that use the adapter's
 * getContext.
 */
package com.calratro.iot.maintenance.adapter;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.maintenance.util.toast.ToastUtils;

/**
 * 分页适配器
 */
public abstract class PagingListAdapter<T> extends BaseListAdapter<T> {
    /**
     * Set during construction through getInitialPage, so an override must return a value that does
     * not read subclass fields.
     */
    private int currentPage = getInitialPage();
    private int pageSize = 50;

    public PagingListAdapter(Context context) {
        super(context);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getOffset() {
        // Items up to and including the current page, for example page 2 at size 50 gives 100.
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
        // Advances before returning, so the first call from page 1 yields 2.
        currentPage++;
        return currentPage;
    }

    protected void showToast(String text) {
        try {
            // Any exception from ToastUtils is printed and swallowed.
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
        // A dialog already on screen keeps showing with its message and cancelability updated;
        // otherwise a new one is created.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        } else {
            showProgress(message, cancelable);
        }
    }

    protected void showProgress(String title, boolean cancelable) {
        // The old dialog is dismissed first so the field tracks only the newest one.
        dismissProgress();
        progressDialog = ProgressDialog.show(getContext(), "", title, true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The caller's flag replaces the true passed to show, and touching outside the dialog does
        // not close it.
        progressDialog.setCancelable(cancelable);
    }

    protected void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public int getInitialPage() {
        return 1;
    }
}
