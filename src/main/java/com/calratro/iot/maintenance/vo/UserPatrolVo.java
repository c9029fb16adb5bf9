/*
 * Patrol task summary with four int counts: in progress, done, overdue and total. Each one
 * defaults to 0 and is set independently.
 */
package com.calratro.iot.maintenance.vo;

public class UserPatrolVo {

    private int doing;//进行中巡检任务
    private int done;//已完成巡检任务数量
    private int overTime;//超时巡检任务数量
    /**
     * Nothing here makes total equal the sum of doing, done and overTime; callers must keep them
     * consistent.
     */
    private int total;//巡检总任务数量

    public int getDoing() {
        return doing;
    }

    public int getDone() {
        return done;
    }

    public int getOverTime() {
        return overTime;
    }

    public int getTotal() {
        return total;
    }

    public void setDoing(int doing) {
        this.doing = doing;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
