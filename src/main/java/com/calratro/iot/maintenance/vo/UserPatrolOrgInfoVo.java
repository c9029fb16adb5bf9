/*
 * One row of a per-unit work order tally: the unit's name and how many orders it has, with total 0
 * until set or parsed.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 按单位统计的工单数量。
 */
public class UserPatrolOrgInfoVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name; // 单位名称
    private int total; // 数量

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
