/*
 * Wraps a single task count from the server; count reads 0 until set or parsed.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 任务数量。
 */
public class TaskCountVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int count; // 数量

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
