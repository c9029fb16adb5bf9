/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.route;

/**
 * 公交检索结果的起点/终点所在城市。
 */
public class TransitResultNode {
    private int cityId;

    public int getCityId() {
        return cityId;
    }
}
