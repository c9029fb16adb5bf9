/* Stand-in for AutoFlowLayout (com.example.library, not served by any registry): only the members this app calls. */
package com.example.library;

import android.view.View;

import java.util.List;

/**
 * 为 AutoFlowLayout 提供子视图：每条数据一个。
 */
public abstract class FlowAdapter<T> {
    private final List<T> mList;

    public FlowAdapter(List<T> list) {
        this.mList = list;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public abstract View getView(int position);
}
