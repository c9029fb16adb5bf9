/*
 * A monitoring-page tab known only by its title's string resource id; the no-argument constructor
 * leaves it 0, which names no resource.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 监测页的一个标签，id 是标签名称的字符串资源id。
 */
public class TabVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id; // 名称字符串资源id

    public TabVo() {
    }

    public TabVo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
