/*
 * Describes one patrol plan run for an organisation as an item for BaseRecyclerViewAdapterHelper's
 * multi-type adapters: plan, period, assigned user, time window, progress counts and state.
 * getItemType returns 1, so an adapter mixing these with UserMaintenanceInfoVo (2) and
 * UserRepairInfoListVo (0) can tell the kinds apart by that value. All numeric fields are
 * primitives, so unset values read as 0 rather than null. The accessors store values without
 * checks.
 */
package com.calratro.iot.maintenance.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserPatrolInfoVo implements MultiItemEntity {

    /**
     * Primitive long, so a missing begin time cannot be told apart from 0; the same holds for
     * createTime and endTime. Nothing here checks that beginTime comes before endTime.
     */
    private long beginTime;
    private long createTime;
    private long endTime;
    private String executeDepName;
    private int id;
    /**
     * int here, whereas UserMaintenanceInfoVo stores its orgId as a Long that can be null.
     */
    private int orgId;
    private String orgName;
    private String patrolUserName;
    private String patrolUserPhone;
    /**
     * Counter kept beside pointCount; nothing here keeps it at or below pointCount.
     */
    private int patrolledCount;
    /**
     * Held as a single String; the class does not parse or split it.
     */
    private String patrolledDeviceId;
    private int planId;
    private String planName;
    /**
     * Set separately from planPeriodTypeName; neither is derived from the other here, so the two
     * can disagree.
     */
    private String planPeriodType;
    private String planPeriodTypeName;
    private int pointCount;
    /**
     * Raw int with no mapping in this class; callers interpret the values.
     */
    private int state;

    public long getBeginTime() {
        return beginTime;
    }

    public long getCreateTime() {
        return createTime;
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

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPatrolUserName() {
        return patrolUserName;
    }

    public String getPatrolUserPhone() {
        return patrolUserPhone;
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

    public int getPointCount() {
        return pointCount;
    }

    public int getState() {
        return state;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPatrolUserName(String patrolUserName) {
        this.patrolUserName = patrolUserName;
    }

    public void setPatrolUserPhone(String patrolUserPhone) {
        this.patrolUserPhone = patrolUserPhone;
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

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getItemType() {
        // Constant item type 1 for every instance.
        return 1;
    }
}
