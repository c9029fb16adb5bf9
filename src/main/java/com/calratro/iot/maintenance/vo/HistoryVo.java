/*
 * One entry in a repair order's history timeline: the step's name, who did it and when. All three
 * are null until set; time is a Date, so formatting it for display happens elsewhere.
 */
package com.calratro.iot.maintenance.vo;

import java.util.Date;
import java.io.Serializable;

/**
 * 维修历史中的一步（报修、开始维修、结束维修、审核……）。
 */
public class HistoryVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name; // 步骤名称
    private String userName; // 操作人
    private Date time; // 时间

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
