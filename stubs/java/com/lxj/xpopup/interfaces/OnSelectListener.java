/* Stand-in for XPopup (com.lxj.xpopup, not served by any registry): only the members this app calls. */
package com.lxj.xpopup.interfaces;

/**
 * 列表弹窗里选中一项时回调。
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
