/*
 * Carries the values used to handle one message: an aggregated detail object, the message type and
 * block values, the handling state and repair data. It also controls how it is rendered as JSON.
 * toString picks the fastjson output style from msgType, so the same object prints differently
 * depending on that field.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calratro.iot.maintenance.vo.NotifiesVO;

/**
 * 消息处理
 */
public class MessageCenterHandleParams {

    /**
     * Nested NotifiesVO type, which fastjson writes as a nested object when present.
     */
    private NotifiesVO.AggDetails aggDetails;

    private String appType;

    private String blockFlag;

    private String blockType;

    /**
     * endTime is a string while planRepairTime is a Long, so the two times are not held in the
     * same form.
     */
    private String endTime;

    private String handleState;

    private String msgType;

    /**
     * 计划维保时间
     */
    private Long planRepairTime;

    private String repairReason;

    public NotifiesVO.AggDetails getAggDetails() {
        return aggDetails;
    }

    public String getAppType() {
        return appType;
    }

    public String getBlockFlag() {
        return blockFlag;
    }

    public String getBlockType() {
        return blockType;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getHandleState() {
        return handleState;
    }

    public String getMsgType() {
        return msgType;
    }

    public Long getPlanRepairTime() {
        return planRepairTime;
    }

    public String getRepairReason() {
        return repairReason;
    }

    public void setAggDetails(NotifiesVO.AggDetails aggDetails) {
        this.aggDetails = aggDetails;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setBlockFlag(String blockFlag) {
        this.blockFlag = blockFlag;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHandleState(String handleState) {
        this.handleState = handleState;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setPlanRepairTime(Long planRepairTime) {
        this.planRepairTime = planRepairTime;
    }

    public void setRepairReason(String repairReason) {
        this.repairReason = repairReason;
    }

    /**
     * hiddenHazard messages omit null fields; all other types keep them.
     */
    @Override
    public String toString() {
    	// The check is null-safe and case-sensitive, so a null msgType or "HiddenHazard" takes the
    	// else branch. For example, msgType "hiddenHazard" with a null repairReason prints no
    	// repairReason key, while any other msgType prints "repairReason":null.
    	if(this.msgType != null && this.msgType.equals("hiddenHazard")) {
    		return JSON.toJSONString(this);
    	}
    	else {
    		return JSON.toJSONString(this, SerializerFeature.WriteMapNullValue);
    	}
    }
}
