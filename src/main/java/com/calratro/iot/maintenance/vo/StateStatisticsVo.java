/*
 * Pairs one dataState code with a count, as one row of per-state statistics; both ints read 0
 * until set.
 */
package com.calratro.iot.maintenance.vo;

public class StateStatisticsVo {

    private int count;
    private int dataState;

    public int getCount() {
        return count;
    }

    public int getDataState() {
        return dataState;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }
}
