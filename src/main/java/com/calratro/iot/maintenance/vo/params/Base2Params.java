/*
 * Request body carrying only a numeric organisation id, turned into JSON by toString.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 只带机构id（数值）的查询参数，toString 给出 JSON 文本。
 */
public class Base2Params implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so an unset id stays null instead of being sent as 0.
     */
    private Long orgId; // 机构id

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    /**
     * JSON text of this object (fastjson, null fields left out).
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
