/*
 * One selectable entry of a pop-up menu: a display name, an optional id and a selected flag that
 * callers flip with setSelect as the user picks entries.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 弹出菜单的一项。
 */
public class PopMenuVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // id
    private String name; // 名称
    private boolean select; // 是否选中

    public PopMenuVO() {
    }

    /**
     * Leaves id null and select false.
     */
    public PopMenuVO(String name) {
        this.name = name;
    }

    public PopMenuVO(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    /**
     * Takes the name before the id, the reverse of the field order.
     */
    public PopMenuVO(String name, String id, boolean select) {
        this.name = name;
        this.id = id;
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
