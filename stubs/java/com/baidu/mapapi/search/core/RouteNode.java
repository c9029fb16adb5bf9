/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 路线的起点或终点。
 */
public class RouteNode implements Serializable {
    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
