/* Stand-in for the AMap navigation SDK (com.amap.api.navi, navi 6.x/7.x API, not served by any registry): only the members this app calls. */
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
