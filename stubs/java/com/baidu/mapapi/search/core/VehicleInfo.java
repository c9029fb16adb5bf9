/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.core;

import java.io.Serializable;

/**
 * 公交路段的交通工具信息。
 */
public class VehicleInfo implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
