/*
 * Describes one maintenance worker by id, name, phone and last known position. It serialises
 * itself to JSON through toString, so a chosen worker can be stored as text and parsed back later.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 维保人员及其位置。toString 给出 JSON 文本（选中的人员据此缓存）。
 */
public class UsersPositionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId; // 用户id
    private String name; // 姓名
    private String phone; // 电话
    /**
     * Longitude comes before latitude, so splitting on the comma gives longitude at index 0 and
     * latitude at index 1.
     */
    private String position; // 位置 "经度,纬度"

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * JSON text of this object (fastjson, null fields left out).
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
