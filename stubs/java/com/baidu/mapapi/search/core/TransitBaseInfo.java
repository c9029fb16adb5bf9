/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.core;

import java.io.Serializable;

/**
 * 跨城公交各交通工具信息的基类。
 */
public class TransitBaseInfo implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
