/* Stand-in for CommonPullToRefresh (com.chanven.lib.cptr, not served by any registry): only the members this app calls. */
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 布局里使用的 GridView。本应用不给它加头部/尾部视图，按普通 GridView 使用；
 * SwipeRefreshHelper 仍会在它滚到底部时触发加载更多。
 */
public class GridViewWithHeaderAndFooter extends GridView {
    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
