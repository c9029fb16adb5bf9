/* Stand-in for XPopup (com.lxj.xpopup, not served by any registry): only the members this app calls. */
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/**
 * 贴在屏幕上方、占满屏宽的下拉式弹窗（本应用不指定依附的视图）。
 */
public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(Context context) {
        super(context);
    }
}
