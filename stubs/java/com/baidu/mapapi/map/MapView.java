/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 地图视图（SurfaceView 版）：普通的空白 View。
 */
public class MapView extends FrameLayout {
    private static boolean mapCustomEnabled;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 是否使用个性化地图样式（全局设置） */
    public static void setMapCustomEnable(boolean enable) {
        // Only stores the flag, unlike the SDK, which switches to the custom map style.
        mapCustomEnabled = enable;
    }
}
