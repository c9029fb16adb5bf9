/*
 * Paged query with one extra state filter string; the two-argument constructor sets page and size
 * through PaginationParams.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * 带状态条件的分页参数。
 */
public class StateParams extends PaginationParams {

    private String state; // 状态

    public StateParams() {
    }

    public StateParams(int currentPage, int pageSize) {
        super(currentPage, pageSize);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
