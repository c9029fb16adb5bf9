/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by any registry): only the members this app calls. */
package com.chad.library.adapter.base.entity;

/**
 * 多类型列表项：getItemType() 的值即 BaseMultiItemQuickAdapter 里 addItemType 注册的类型。
 */
public interface MultiItemEntity {
    int getItemType();
}
