/*
 * Carries the repair order id for the start-repair request, and fastjson turns it into text such
 * as {"id":12}.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 开始维修参数，toString 给出 JSON 文本。
 */
public class AddRepairOrderParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so an id that was never set is written as 0 rather than left out.
     */
    private int id; // 工单id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * JSON text of this object (fastjson, null fields left out).
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
