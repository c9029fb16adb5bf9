/*
 * Base class that gives records a string id and a notNull helper for subclasses; notNull(null)
 * gives "" and notNull("a") gives "a".
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 实体基类：服务端记录的主键 id（字符串）。
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 主键id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the value, or "" when it is null.
     */
    protected String notNull(String value) {
        return value == null ? "" : value;
    }
}
