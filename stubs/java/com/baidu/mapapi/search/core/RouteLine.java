/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.core;

import java.io.Serializable;
import java.util.List;

/**
 * 一条路线：起终点、各段、总距离（米）与总耗时（秒）。
 */
public class RouteLine<T extends RouteStep> implements Serializable {
    private RouteNode starting;
    private RouteNode terminal;
    private List<T> steps;
    private int distance;
    private int duration;

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
