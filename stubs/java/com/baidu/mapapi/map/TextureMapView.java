/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 地图视图：普通的空白 View，不绘制地图。它持有一个 BaiduMap，
 * 第一次挂到窗口上时通知该地图已就绪。
 */
public class TextureMapView extends FrameLayout {
    private static boolean mapCustomEnabled;
    private static String customMapStylePath;

    private final BaiduMap map = new BaiduMap();
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 是否使用个性化地图样式（全局设置） */
    public static void setMapCustomEnable(boolean enable) {
        mapCustomEnabled = enable;
    }

    /** 个性化地图样式文件的路径（全局设置） */
    public static void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only records the flag, unlike the SDK view, which shows or hides its on-screen control.
     */
    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.onViewLoaded();
            }
        });
    }

    /**
     * Empty, unlike the SDK view, which resumes map rendering here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
