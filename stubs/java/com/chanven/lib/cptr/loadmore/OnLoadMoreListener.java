/* Stand-in for CommonPullToRefresh (com.chanven.lib.cptr, not served by any registry): only the members this app calls. */
package com.chanven.lib.cptr.loadmore;

/**
 * 列表滚到底部（或点击“加载更多”）时回调。
 */
public interface OnLoadMoreListener {
    void loadMore();
}
