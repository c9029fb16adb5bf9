/*
 * Holds one inspection plan record for one device as plain mutable properties, with one getter and
 * one setter per field and no logic between them, so each value comes back exactly as it was set.
 * Times are long timestamps, counts and ids are mostly int, and several fields are typed Object,
 * which leaves their runtime type to whoever fills them. Nothing is validated or derived, so a
 * field that is never set keeps its Java default: 0 for the numeric primitives and null for
 * everything else.
 */
package com.calratro.iot.maintenance.vo;

public class PlanRecordsVo {
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 实际巡检开始时间
     */
    private long beginTime;
    /**
     * 巡检完成时间
     */
    private long endTime;
    /**
     * 机构部门
     */
    private String executeDepName;
    /**
     * 保养人员
     */
    private String patrolUserName;
    /**
     * 所属机构id
     */
    private Object orgId;
    /**
     * 所属机构
     */
    private String orgName;
    /**
     * 设备巡检状态
     */
    private Object lstDevicePatrolState;
    /**
     * 巡检的设备id
     */
    private String patrolledDeviceId;
    /**
     * 巡检类型状态 :true代表正常 false
     */
    private Object patrolType;
    /**
     * 计划周期类型：W:规律,C:自定义
     */
    private String planPeriodType;
    /**
     * Display text paired with planPeriodType; neither is derived from the other, so the two must
     * be set separately and can disagree.
     */
    private String planPeriodTypeName;

    /**
     * 巡检状态（1：正常;2:异常;4:未巡检）
     */
    private Object patrolStateCount;
    /**
     * Typed Object like several other fields here, so getReason returns whatever was stored and
     * callers must check the runtime type and cast it themselves.
     */
    private Object reason;
    /**
     * 偏差时间
     */
    private int deviationTime;
    /**
     * 计划巡检数量
     */
    private int pointCount;
    /**
     * 创建时间 时间戳
     */
    private long createTime;
    /**
     * 修改时间 时间戳
     */
    private Object updateTime;
    /**
     * 实际巡检点数
     */
    private int patrolledCount;
    /**
     * Record identifier, separate from planId and deviceId; as an int primitive it reads 0 when
     * never set, so 0 cannot be told apart from a missing id.
     */
    private int id;
    /**
     * 计划ID
     */
    private int planId;
    /**
     * 设备ID
     */
    private Long deviceId;
    /**
     * Primitive int with no documented values; it reads 0 until setDataState is called.
     */
    private int dataState;
    /**
     * 计划名称
     */
    private String planName;
    /**
     * 计划状态 0：未完成;1：巡检中;2:已完成;3:取消
     */
    private int state;
    /**
     * 点位项目结果
     */
    private Object deviceResults;

    /**
     * beginTime and endTime are independent longs; nothing checks that endTime is not before
     * beginTime, and both read 0 until set.
     */
    public long getBeginTime() {
        return beginTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDataState() {
        return dataState;
    }

    public int getDeviationTime() {
        return deviationTime;
    }

    /**
     * deviceId is a boxed Long, unlike the int ids, so this can return null; unboxing the result
     * into a long would then throw NullPointerException.
     */
    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Object getDeviceResults() {
        return deviceResults;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExecuteDepName() {
        return executeDepName;
    }

    public int getId() {
        return id;
    }

    public Object getLstDevicePatrolState() {
        return lstDevicePatrolState;
    }

    public Object getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    /**
     * Returns the raw Object; the 1, 2 and 4 state codes noted on the field are neither checked
     * nor mapped here.
     */
    public Object getPatrolStateCount() {
        return patrolStateCount;
    }

    /**
     * Although the field comment speaks of true and false, the field is an Object, so it may hold
     * a Boolean, another type or null; check before casting.
     */
    public Object getPatrolType() {
        return patrolType;
    }

    public String getPatrolUserName() {
        return patrolUserName;
    }

    public int getPatrolledCount() {
        return patrolledCount;
    }

    public String getPatrolledDeviceId() {
        return patrolledDeviceId;
    }

    public int getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlanPeriodType() {
        return planPeriodType;
    }

    public String getPlanPeriodTypeName() {
        return planPeriodTypeName;
    }

    /**
     * pointCount is the planned count and patrolledCount the actual one; the class stores both but
     * computes no progress or difference between them.
     */
    public int getPointCount() {
        return pointCount;
    }

    public Object getReason() {
        return reason;
    }

    public int getState() {
        return state;
    }

    /**
     * Unlike createTime, which is a long, updateTime is an Object, so it may be null or any type
     * rather than a numeric timestamp.
     */
    public Object getUpdateTime() {
        return updateTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    public void setDeviationTime(int deviationTime) {
        this.deviationTime = deviationTime;
    }

    /**
     * Accepts null, since the parameter is a boxed Long.
     */
    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceResults(Object deviceResults) {
        this.deviceResults = deviceResults;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExecuteDepName(String executeDepName) {
        this.executeDepName = executeDepName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLstDevicePatrolState(Object lstDevicePatrolState) {
        this.lstDevicePatrolState = lstDevicePatrolState;
    }

    public void setOrgId(Object orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPatrolStateCount(Object patrolStateCount) {
        this.patrolStateCount = patrolStateCount;
    }

    public void setPatrolType(Object patrolType) {
        this.patrolType = patrolType;
    }

    public void setPatrolUserName(String patrolUserName) {
        this.patrolUserName = patrolUserName;
    }

    public void setPatrolledCount(int patrolledCount) {
        this.patrolledCount = patrolledCount;
    }

    public void setPatrolledDeviceId(String patrolledDeviceId) {
        this.patrolledDeviceId = patrolledDeviceId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPlanPeriodType(String planPeriodType) {
        this.planPeriodType = planPeriodType;
    }

    public void setPlanPeriodTypeName(String planPeriodTypeName) {
        this.planPeriodTypeName = planPeriodTypeName;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setReason(Object reason) {
        this.reason = reason;
    }

    /**
     * Stores any int; the 0 to 3 plan states listed on the field are not enforced, so out-of-range
     * values pass through unchanged.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }
}
