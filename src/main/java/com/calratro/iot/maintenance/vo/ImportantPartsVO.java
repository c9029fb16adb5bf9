/*
 * Carries only an id and a name for a part shown on the running-environment page.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 运行环境页的重点部位。
 */
public class ImportantPartsVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so an unset id reads as 0 rather than null, unlike the Long id of
     * ImportantPartVo.
     */
    private int id; // 部位id
    private String name; // 部位名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
