/*
 * A building given by id and name. toString uses fastjson, so id "7" and name "A" give
 * {"id":"7","name":"A"}, and the list saves this text and parses it back when restoring its state.
 * A null field is left out of that text.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 建筑。toString 给出 JSON 文本，列表据此存入和恢复页面状态。
 */
public class BuildingVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 建筑id
    private String name; // 建筑名称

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

    /**
     * JSON text of this object (fastjson, null fields left out).
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
