/*
 * Collects the filters of a paged risk query on top of the inherited paging fields, with one
 * getter and setter per value and no checks. Most filters are strings. assignUserId is a primitive
 * int and riskPointCategory is a boxed Integer, which changes how an absent value looks. The orgId
 * accessors override inherited ones, so reads and writes of orgId go to the field declared here.
 * The int constructor hands paging to the superclass.
 */
package com.calratro.iot.maintenance.vo.params;

public class DpRiskParams extends PaginationParams {

    /**
     * Primitive int, so an unset assignee reads as 0 and cannot be told apart from an explicit 0,
     * unlike riskPointCategory, which is a boxed Integer and stays null.
     */
    private int assignUserId;

    /**
     * 起始日期
     */
    private String beginTime;

    /**
     * 超期时间
     */
    private String deviationTime;

    /**
     * 设备Id
     */
    private String deviceId;

    private String deviceMaintainType;

    private String orgId;

    /**
     * 巡检单位
     */
    private String patrolId;
    /**
     * 巡检类别
     */
    private String patrolStandardType;
    private String planId;
    /**
     * 设备类型
     */
    private String pointType;
    /***
     * 风险等级
     */
    private String riskLevel;
    /**
     * 隐患类别
     */
    private Integer riskPointCategory;
    /**
     * 隐患类型
     */
    private String riskPointType;
    /**
     * risktype and type are separate fields from riskPointType; each has its own accessor pair,
     * and none is derived from another.
     */
    private String risktype;
    private String type;

    public DpRiskParams() {
    }

    public int getAssignUserId() {
        return assignUserId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getDeviationTime() {
        return deviationTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceMaintainType() {
        return deviceMaintainType;
    }

    /**
     * Overrides the inherited getter so orgId is read from this class's own field.
     */
    @Override
    public String getOrgId() {
        return orgId;
    }

    public String getPatrolId() {
        return patrolId;
    }

    public String getPatrolStandardType() {
        return patrolStandardType;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPointType() {
        return pointType;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public Integer getRiskPointCategory() {
        return riskPointCategory;
    }

    public String getRiskPointType() {
        return riskPointType;
    }

    public String getRisktype() {
        return risktype;
    }

    public String getType() {
        return type;
    }

    public void setAssignUserId(int assignUserId) {
        this.assignUserId = assignUserId;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setDeviationTime(String deviationTime) {
        this.deviationTime = deviationTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceMaintainType(String deviceMaintainType) {
        this.deviceMaintainType = deviceMaintainType;
    }

    /**
     * Writes the same field that the overriding getter reads, so a value set here is what getOrgId
     * returns.
     */
    @Override
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPatrolId(String patrolId) {
        this.patrolId = patrolId;
    }

    public void setPatrolStandardType(String patrolStandardType) {
        this.patrolStandardType = patrolStandardType;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setRiskPointCategory(Integer riskPointCategory) {
        this.riskPointCategory = riskPointCategory;
    }

    public void setRiskPointType(String riskPointType) {
        this.riskPointType = riskPointType;
    }

    public void setRisktype(String risktype) {
        this.risktype = risktype;
    }

    public void setType(String type) {
        this.type = type;
    }
    /**
     * Passes both page numbers to the superclass constructor. Every filter field starts null, and
     * assignUserId starts at 0.
     */
    public DpRiskParams(int currentPage, int pageSize) {
		super(currentPage, pageSize);
	}
    
}
