/*
 * A CheckBox whose long text scrolls without end. It enables the marquee in its constructor and
 * reports itself as always focused, because the marquee only runs while focused.
 */
package com.android.third.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 文字过长时一直滚动显示的 CheckBox：跑马灯只在有焦点时滚动，所以 isFocused 总是返回 true。
 */
public class AlwaysMarqueeCheckBox extends CheckBox {

    public AlwaysMarqueeCheckBox(Context context) {
        this(context, null);
    }

    public AlwaysMarqueeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 means the marquee repeats without limit.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // Only the reported state changes; the view does not really take input focus.
        return true;
    }
}
