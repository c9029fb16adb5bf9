/*
 * Carries the data for handling a to-do item: the alarm or record id, the message type, the
 * handling state, and an optional postponed repair time with its reason. It also holds ids and
 * state for batch handling. It extends NoPushParams and overrides that class's aggDetails and type
 * accessors, so they read and write the fields declared here. toString renders the object as JSON
 * with fastjson, and the three-argument constructor fills type, state and id in one step.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;
import com.calratro.iot.maintenance.vo.NotifiesVO;

/**
 * @Description 待办数据处理的传参对象
 */
public class BusiDataHandleParams extends NoPushParams {

    /**
     * Aggregated message details of the nested NotifiesVO type. The overriding accessors below
     * read and write this field.
     */
    private NotifiesVO.AggDetails aggDetails;

    private String appType;

    private String dataSource;

    /**
     * 处理状态
     */
    private String handleState;

    /**
     * 公共属性 报警ID
     */
    private String id;

    /**
     * 批量处理使用
     */
    private String ids;

    /**
     * 消息类型 安全文明生产检查及隐患 对于历史待办数据 type == msgType
     */
    private String msgType;

    /**
     * 延后维修时间
     */
    private Long planRepairTime;

    /**
     * 延后维修原因
     */
    private String repairReason;

    /**
     * 消息类型
     */
    private String type;

    /**
     * 批量处理使用
     */
    private String state;

    public BusiDataHandleParams() {
    }

    /**
     * Overrides the NoPushParams accessor, so code holding a NoPushParams reference to this object
     * gets this class's aggDetails value.
     */
    @Override
    public NotifiesVO.AggDetails getAggDetails() {
        return aggDetails;
    }

    public String getAppType() {
        return appType;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getHandleState() {
        return handleState;
    }

    public String getId() {
        return id;
    }

    public String getIds() {
        return ids;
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

    public String getState() {
        return state;
    }

    /**
     * Returns this class's own type field. msgType is a separate field and is set on its own.
     */
    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setAggDetails(NotifiesVO.AggDetails aggDetails) {
        this.aggDetails = aggDetails;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setHandleState(String handleState) {
        this.handleState = handleState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * Accepts null, which leaves no postponed repair time set.
     */
    public void setPlanRepairTime(Long planRepairTime) {
        this.planRepairTime = planRepairTime;
    }

    public void setRepairReason(String repairReason) {
        this.repairReason = repairReason;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Uses the same fastjson serialization as BaseParams and covers properties from this class and
     * its superclasses. Null properties are dropped by default.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Sets only type, state and id, for example ("1", "2", "abc"), and leaves msgType, ids and the
     * repair fields null. The implicit super() runs the NoPushParams no-argument constructor
     * first.
     */
    public BusiDataHandleParams(String type, String state, String id){
        this.type = type;

        this.state = state;

        this.id = id;
    }
}
