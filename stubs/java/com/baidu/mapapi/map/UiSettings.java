/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.map;

/**
 * 手势开关：只记录设置。
 */
public final class UiSettings {
    private boolean zoomGesturesEnabled = true;
    private boolean overlookingGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
