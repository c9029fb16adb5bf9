/*
 * Request to hand a work order to another user, holding the order id, a user id and a reason, sent
 * as the JSON text from toString.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 转单参数，toString 给出 JSON 文本。
 */
public class TransferOrderParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All ids here are strings, so numeric ids must be converted before they are set.
     */
    private String id; // 工单id
    private String userId; // 用户id
    private String reason; // 转单原因

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * JSON text of this object (fastjson, null fields left out).
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
