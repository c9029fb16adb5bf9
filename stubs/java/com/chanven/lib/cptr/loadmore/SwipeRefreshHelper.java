/* Stand-in for CommonPullToRefresh (com.chanven.lib.cptr, not served by any registry): only the members this app calls. */
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

/**
 * 给 SwipeRefreshLayout 加上“上拉加载更多”：
 * 下拉刷新回调 OnSwipeRefreshListener.onfresh()；开启加载更多后，监视 SwipeRefreshLayout 里的
 * 列表（ListView/GridView/ExpandableListView 或 RecyclerView），滚到最后一项时回调
 * OnLoadMoreListener.loadMore()，调用方取完数据后用 loadMoreComplete(hasMore) / setNoMoreData() 报告结果。
 * ListView 和包了 RecyclerAdapterWithHF 的 RecyclerView 末尾显示一行加载状态，点击它也会加载。
 */
public class SwipeRefreshHelper {
    private static final int FOOTER_NORMAL = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private View mContentView;
    private OnSwipeRefreshListener mOnSwipeRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    private boolean isLoadMoreEnable = false;
    private boolean isLoadingMore = false;
    private boolean hasInitLoadMore = false;

    private LinearLayout mFooterView;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private boolean footerAttached = false;

    public interface OnSwipeRefreshListener {
        void onfresh();
    }

    public SwipeRefreshHelper(SwipeRefreshLayout refreshLayout) {
        this.mSwipeRefreshLayout = refreshLayout;
        if (refreshLayout.getChildCount() <= 0) {
            throw new RuntimeException("SwipRefreshLayout has no child view");
        }
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener onSwipeRefreshListener) {
        this.mOnSwipeRefreshListener = onSwipeRefreshListener;
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnSwipeRefreshListener != null) {
                    mOnSwipeRefreshListener.onfresh();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /** 显示刷新圈并立即回调一次下拉刷新。 */
    public void autoRefresh() {
        if (mOnSwipeRefreshListener != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            mOnSwipeRefreshListener.onfresh();
        }
    }

    /** 收起刷新圈。 */
    public void refreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /** 打开/关闭加载更多；关闭时去掉末尾的加载状态行。 */
    public void setLoadMoreEnable(boolean enable) {
        if (this.isLoadMoreEnable == enable) {
            return;
        }
        this.isLoadMoreEnable = enable;
        if (enable && !hasInitLoadMore) {
            initLoadMore();
        }
        if (enable) {
            attachFooter();
            showFooter(FOOTER_NORMAL);
        } else {
            detachFooter();
        }
    }

    /** 本次加载结束；hasMore 为 false 时显示“没有更多数据”。 */
    public void loadMoreComplete(boolean hasMore) {
        isLoadingMore = false;
        if (hasMore) {
            showFooter(FOOTER_NORMAL);
        } else {
            setNoMoreData();
        }
    }

    /** 没有更多数据了。 */
    public void setNoMoreData() {
        isLoadingMore = false;
        showFooter(FOOTER_NO_MORE);
    }

    private void loadMore() {
        isLoadingMore = true;
        showFooter(FOOTER_LOADING);
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.loadMore();
        }
    }

    /** 列表已经显示到最后一项。 */
    private void onScrollToBottom() {
        if (isLoadMoreEnable && !isLoadingMore) {
            loadMore();
        }
    }

    private void initLoadMore() {
        hasInitLoadMore = true;
        mContentView = findContentView(mSwipeRefreshLayout);
        if (mContentView == null) {
            throw new IllegalStateException("unSupported contentView !");
        }
        createFooter(mSwipeRefreshLayout.getContext());
        if (mContentView instanceof AbsListView) {
            ((AbsListView) mContentView).setOnScrollListener(new AbsListView.OnScrollListener() {
                private int state = SCROLL_STATE_IDLE;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    state = scrollState;
                    if (scrollState == SCROLL_STATE_IDLE && isAtBottom(view)) {
                        onScrollToBottom();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 只响应用户的滑动，布局刷新引起的回调不算
                    if (state != SCROLL_STATE_IDLE && isAtBottom(view)) {
                        onScrollToBottom();
                    }
                }
            });
        } else {
            ((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView)) {
                        onScrollToBottom();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy 为 0 是布局刷新引起的回调，不算；回调放到滚动步骤之后
                    if (dy > 0 && isAtBottom(recyclerView)) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                onScrollToBottom();
                            }
                        });
                    }
                }
            });
        }
    }

    private static boolean isAtBottom(AbsListView view) {
        int count = view.getCount();
        return count > 0 && view.getLastVisiblePosition() >= count - 1;
    }

    private static boolean isAtBottom(RecyclerView view) {
        RecyclerView.Adapter adapter = view.getAdapter();
        return adapter != null && adapter.getItemCount() > 0 && !view.canScrollVertically(1);
    }

    /** SwipeRefreshLayout 中的列表：直接子视图，或子布局里的第一个列表。 */
    private static View findContentView(View view) {
        if (view instanceof AbsListView || view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findContentView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void createFooter(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.HORIZONTAL);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinimumHeight((int) (40 * density));
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterView.addView(mFooterProgress);
        mFooterText = new TextView(context);
        mFooterText.setPadding((int) (8 * density), 0, 0, 0);
        mFooterView.addView(mFooterText);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScrollToBottom();
            }
        });
    }

    private void attachFooter() {
        if (footerAttached || mFooterView == null) {
            return;
        }
        // A GridView, GridViewWithHeaderAndFooter included, gets no footer row in this stub and
        // footerAttached stays false, unlike the library, which adds its load-more footer to that
        // grid.
        if (mContentView instanceof ListView) {
            // 不可选中：列表的 OnItemClickListener 不会收到这一行
            ((ListView) mContentView).addFooterView(mFooterView, null, false);
            footerAttached = true;
        } else if (mContentView instanceof RecyclerView
                && ((RecyclerView) mContentView).getAdapter() instanceof RecyclerAdapterWithHF) {
            mFooterView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((RecyclerAdapterWithHF) ((RecyclerView) mContentView).getAdapter()).addFooter(mFooterView);
            footerAttached = true;
        }
    }

    private void detachFooter() {
        if (!footerAttached) {
            return;
        }
        if (mContentView instanceof ListView) {
            ((ListView) mContentView).removeFooterView(mFooterView);
        } else if (((RecyclerView) mContentView).getAdapter() instanceof RecyclerAdapterWithHF) {
            ((RecyclerAdapterWithHF) ((RecyclerView) mContentView).getAdapter()).removeFooter(mFooterView);
        }
        footerAttached = false;
    }

    private void showFooter(int state) {
        if (mFooterView == null) {
            return;
        }
        switch (state) {
            case FOOTER_LOADING:
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterText.setText("正在加载中...");
                break;
            case FOOTER_NO_MORE:
                mFooterProgress.setVisibility(View.GONE);
                mFooterText.setText("没有更多数据了");
                break;
            default:
                mFooterProgress.setVisibility(View.GONE);
                mFooterText.setText("点击加载更多");
                break;
        }
    }
}
