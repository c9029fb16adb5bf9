/* Stand-in for XPopup (com.lxj.xpopup, not served by any registry): only the members this app calls. */
package com.lxj.xpopup.core;

/**
 * XPopup.Builder 收集的弹窗选项。
 */
public class PopupInfo {
    /** 弹窗最大高度（像素），0 为不限。 */
    public int maxHeight = 0;
    /** 列表弹窗选中一项后是否自动关闭。 */
    public Boolean autoDismiss = true;
}
