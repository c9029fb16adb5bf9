/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.core;

import java.io.Serializable;

/**
 * 路线中的一段。
 */
public class RouteStep implements Serializable {
    private int distance;

    /** 本段距离，单位米 */
    public int getDistance() {
        return distance;
    }
}
