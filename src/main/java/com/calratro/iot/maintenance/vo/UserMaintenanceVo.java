/*
 * Plain counter bean for maintenance tasks with three independent int fields that default to 0.
 * The setters accept any value, including negatives.
 */
package com.calratro.iot.maintenance.vo;

public class UserMaintenanceVo {

    private int complete;
    private int total;
    /**
     * Set on its own; nothing here makes it equal total minus complete.
     */
    private int unfinished;


    public int getComplete() {
        return complete;
    }

    public int getTotal() {
        return total;
    }

    public int getUnfinished() {
        return unfinished;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUnfinished(int unfinished) {
        this.unfinished = unfinished;
    }
}
