/* Stand-in for the EZVIZ Open SDK (com.videogo, not served by any registry): only the members this app calls. */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 播放控制栏上的文字按钮。
 */
public class CheckTextButton extends TextView {
    public CheckTextButton(Context context) {
        super(context);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
