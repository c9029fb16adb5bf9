/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.map;

/**
 * 覆盖物选项的基类，BaiduMap.addOverlay 按它生成覆盖物。
 */
public abstract class OverlayOptions {
    abstract Overlay createOverlay(BaiduMap map);
}
