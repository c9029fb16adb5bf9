/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by any registry): only the members this app calls. */
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * 可展开的列表项：展开时它的子项插在它后面。
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
