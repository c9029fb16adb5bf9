/*
 * Wraps GridView without adding any behavior of its own. All three constructors pass straight to
 * the matching GridView constructor, so it can be inflated from XML or created in code exactly
 * like a plain GridView.
 */
package com.calratro.iot.maintenance.widget.hfgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 设备档案页的功能格子。目前页面只用到 GridView 本身的功能（setAdapter、点击），
 * 没有添加页眉页脚。
 */
public class HeaderFooterGridView extends GridView {

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
