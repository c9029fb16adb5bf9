/*
 * Holds one patrol record for a device: who keeps it, where it sits, its department and
 * organisation, the time and result of the patrol, its plan record, its upload state and the
 * reference standards checked. Besides plain accessors it has two accumulating helpers:
 * addFilePath grows filePath as a comma-separated string of file addresses, and addLstStandardVal
 * grows lstStandardVal, creating the list on first use. The helpers and the matching setters write
 * the same fields, so a setter call replaces whatever the helpers have built so far.
 */
package com.calratro.iot.maintenance.vo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @description 巡检数据记录
 */
public class PatrolRecordVO extends BaseFields {

    /**
     * Java deserialization rejects data written with a different serialVersionUID, so this value
     * must stay unchanged for earlier serialized records to load.
     */
    private static final long serialVersionUID = 3594537158856975005L;

    /**
     * 卡片编码
     */
    private String cardCode;
    /**
     * 巡检结果
     */
    private String checkResult;
    /**
     * 保管人
     */
    private String custodian;
    /**
     * 部门ID
     */
    private String depId = null;
    /**
     * 部门名称
     */
    private String depName;
    /**
     * 设备ID
     */
    private Long deviceId;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 文件路径
     */
    private String filePath;
    /**
     * 参考标值
     */
    private List<PatrolStandardVO> lstStandardVal;
    /**
     * 组织机构ID
     */
    private String orgId = null;
    /**
     * 组织机构名称
     */
    private String orgName;
    /**
     * 巡检名称
     */
    private String patrolName;
    /**
     * 巡检时间
     */
    private Long patrolTime;
    /**
     * 巡检状态标识
     */
    private String patrolType;
    private String patrolTypeName;
    /**
     * 巡检计划记录ID
     */
    private Long planRecordId;
    /**
     * 设备位置
     */
    private String position;
    /**
     * 巡检记录ID
     */
    private Long recordId;
    /**
     * 备注
     */
    private String remark;
    /**
     * 上传状态
     */
    private Integer submitType;

    // 添加文件地址，多个地址以逗号分隔
    public void addFilePath(String category) {
        // A null category leaves filePath untouched, so callers can pass an optional file name
        // without checking it first.
        if (category == null) {
            return;
        }
        // The address is a fixed base, a File.separator and the path app/ownerDepApp/ followed by
        // the category; %s inserts the category unchanged, so the locale has no effect here.
        String address = "http://files.example" + File.separator + String.format(Locale.CHINA, "app/ownerDepApp/%s", category);

        // The first address becomes the whole value and each later one follows a comma. For
        // example, calls with a.jpg and then b.jpg give two addresses, ending in
        // app/ownerDepApp/a.jpg and app/ownerDepApp/b.jpg, joined by one comma. An empty but
        // non-null value counts as present, so the result would then start with a comma.
        if (this.filePath == null) {
            this.filePath = address;
        } else {
            this.filePath += ("," + address);
        }
    }

    public void addLstStandardVal(PatrolStandardVO patrolStandardVO) {
        // The list is created lazily, so getLstStandardVal returns null until the first add or
        // set; if a list was passed to setLstStandardVal, the entry is added to that same list
        // object.
        if (this.lstStandardVal == null) {
            this.lstStandardVal = new ArrayList<PatrolStandardVO>();
        }
        this.lstStandardVal.add(patrolStandardVO);
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public String getCustodian() {
        return custodian;
    }

    public String getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFilePath() {
        return filePath;
    }

    public List<PatrolStandardVO> getLstStandardVal() {
        return lstStandardVal;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPatrolName() {
        return patrolName;
    }

    public Long getPatrolTime() {
        return patrolTime;
    }

    public String getPatrolType() {
        return patrolType;
    }

    public String getPatrolTypeName() {
        return patrolTypeName;
    }

    public Long getPlanRecordId() {
        return planRecordId;
    }

    public String getPosition() {
        return position;
    }

    public Long getRecordId() {
        return recordId;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getSubmitType() {
        return submitType;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public void setCustodian(String custodian) {
        this.custodian = custodian;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLstStandardVal(List<PatrolStandardVO> lstStandardVal) {
        this.lstStandardVal = lstStandardVal;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPatrolName(String patrolName) {
        this.patrolName = patrolName;
    }

    public void setPatrolTime(Long patrolTime) {
        this.patrolTime = patrolTime;
    }

    public void setPatrolType(String patrolType) {
        this.patrolType = patrolType;
    }

    public void setPatrolTypeName(String patrolTypeName) {
        this.patrolTypeName = patrolTypeName;
    }

    public void setPlanRecordId(Long planRecordId) {
        this.planRecordId = planRecordId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSubmitType(Integer submitType) {
        this.submitType = submitType;
    }

}
