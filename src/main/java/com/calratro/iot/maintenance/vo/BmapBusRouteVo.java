/*
 * One row in a list of transit or taxi options from a Baidu map route search. It holds what the
 * row shows (description, price, distance, duration), whether it is a taxi row, whether both ends
 * are in the same city and, for transit rows, the MassTransitRouteLine behind it. Fields are plain
 * and unchecked, with numbers at 0 until set.
 */
package com.calratro.iot.maintenance.vo;

import com.baidu.mapapi.search.route.MassTransitRouteLine;

import java.io.Serializable;

/**
 * 公交（跨城）路线方案或出租车方案的一行。
 * Serializable, because a row is passed whole (with its route line) to the route detail screen.
 */
public class BmapBusRouteVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description; // 方案描述（线路名称或出租车说明）
    /**
     * Null on taxi rows, so isTaxi tells the two kinds of row apart before the route line is used.
     */
    private MassTransitRouteLine routeLine; // 路线，出租车方案没有
    /**
     * A double in yuan, so 6.5 is six and a half yuan.
     */
    private double price; // 票价或出租车费用（元）
    private int distance; // 距离（米）
    /**
     * In seconds, so 1500 is 25 minutes; distance beside it is in metres, so 3200 is 3.2 km.
     */
    private int duration; // 用时（秒）
    private boolean taxi; // 是否出租车方案
    private boolean sameCity; // 起点和终点是否同城

    public BmapBusRouteVo() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MassTransitRouteLine getRouteLine() {
        return routeLine;
    }

    public void setRouteLine(MassTransitRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isTaxi() {
        return taxi;
    }

    public void setTaxi(boolean taxi) {
        this.taxi = taxi;
    }

    public boolean isSameCity() {
        return sameCity;
    }

    public void setSameCity(boolean sameCity) {
        this.sameCity = sameCity;
    }
}
