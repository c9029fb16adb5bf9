/*
 * A repair worker offered for dispatch, given as a user id and a name; userId is a boxed Long, so
 * it is null rather than 0 when absent.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 可派工的维修人员。
 */
public class UsersRepairVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId; // 用户id
    private String name; // 姓名

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
