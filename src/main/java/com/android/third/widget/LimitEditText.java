/*
 * An EditText subclass that adds nothing beyond the two standard constructors.
 */
package com.android.third.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 筛选菜单里范围输入用的 EditText（长度限制由调用方通过 InputFilter 设置）。
 */
public class LimitEditText extends EditText {

    /**
     * Only the one- and two-argument constructors exist, so it can be built in code or inflated
     * from XML, but not with a default style attribute.
     */
    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
