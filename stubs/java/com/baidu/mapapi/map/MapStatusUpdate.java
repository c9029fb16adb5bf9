/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.map;

/**
 * 一次地图状态变更，由 BaiduMap.animateMapStatus 应用到当前状态上。
 */
public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    /**
     * 未设置的项保留 current 中的值。
     */
    MapStatus applyTo(MapStatus current) {
        return new MapStatus(status.target != null ? status.target : current.target,
                Float.isNaN(status.zoom) ? current.zoom : status.zoom,
                Float.isNaN(status.rotate) ? current.rotate : status.rotate,
                Float.isNaN(status.overlook) ? current.overlook : status.overlook);
    }
}
