/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.core;

public class CoachInfo extends TransitBaseInfo {
}
