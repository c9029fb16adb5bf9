/*
 * A project team as a plain id and name pair, both kept as strings and null until set, with no
 * other state or behaviour.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 项目组。
 */
public class ProjectTeamVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 项目id
    private String name; // 项目名称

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
}
