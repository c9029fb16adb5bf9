/*
 * Extends BaseEntity with creation and update times, so a subclass gets id, createTime and
 * updateTime from one parent; both dates are null until set.
 */
package com.calratro.iot.maintenance.vo;

import java.util.Date;

/**
 * 带创建时间和更新时间的实体基类。
 */
public class BaseFields extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Date createTime; // 创建时间
    private Date updateTime; // 更新时间

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
