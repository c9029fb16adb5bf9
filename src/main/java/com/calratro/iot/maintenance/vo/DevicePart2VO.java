/*
 * Carries a device part record as a plain serializable bean: identity, owning org, status, type,
 * linked device, location numbers, power figures and a contact phone. Each getter returns its
 * field as stored, and each setter stores its argument unchanged, with no trimming, defaults or
 * derived values. Every field is a reference type, so an unset field reads as null.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Adding, removing or retyping members changes it, and instances serialized before the change will
 * no longer deserialize.
 */
public class DevicePart2VO implements Serializable {

    /**
     * id.
     */
    private Long id;

    /**
     * 配件名称.
     */
    private String name;
    /**
     * SID.
     */
    private String sid;

    /**
     * create_time.
     */
    private Long createTime;

    /**
     * orgId and orgName are set separately, and nothing here keeps the name in step with the id.
     */
    private Long orgId;
    private String orgName;
    /**
     * mainStatus holds a number and mainStatusName holds text. Setting one does not update the
     * other.
     */
    private Long mainStatus;
    private String mainStatusName;
    /**
     * deviceTypeSid and typeName are independent fields with no lookup between them.
     */
    private String deviceTypeSid;
    private String typeName;
    /**
     * partTypeCode and partStateCode hold codes as strings, and stateName is a separate text
     * field. All three are stored exactly as given.
     */
    private String partTypeCode;//类型
    private String partStateCode;//状态
    private String stateName;//状态
    private String systemFormName;
    /**
     * deviceSid is a string identifier kept alongside the numeric deviceId. The two are set
     * independently.
     */
    private String deviceSid;// 设备Sid
    private String deviceName;// 设备名称
    private String model;
    private String productNum; // 生产序号
    private String areaNum;   // 区域号
    private String bitNum;    // 位号
    private String circuitNum; // 回路号
    /**
     * Both offLineTime and createTime are Long values passed through with no unit conversion here.
     * They are null when unset.
     */
    private Long offLineTime;
    private String position; // 安装位置
    /**
     * ratedPower, suspendPower and suspendElectricity are Long, so only whole numbers fit and
     * fractional readings cannot be held.
     */
    private Long ratedPower;
    /**
     * deviceId is an Integer, while id, orgId and templateId are Long. Filling it from a long
     * source needs narrowing, and values above the int range do not fit.
     */
    private Integer deviceId;
    private Long templateId;
    private Long suspendPower;
    private Long suspendElectricity;
    /**
     * Stored as plain text with no format check.
     */
    private String leaderPhone;

    public String getAreaNum() {
        return areaNum;
    }

    public String getBitNum() {
        return bitNum;
    }

    public String getCircuitNum() {
        return circuitNum;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSid() {
        return deviceSid;
    }

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public Long getId() {
        return id;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    /**
     * Returns a Long that may be null, so unboxing it to long in a caller throws
     * NullPointerException when the field was never set.
     */
    public Long getMainStatus() {
        return mainStatus;
    }

    public String getMainStatusName() {
        return mainStatusName;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public Long getOffLineTime() {
        return offLineTime;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPartStateCode() {
        return partStateCode;
    }

    public String getPartTypeCode() {
        return partTypeCode;
    }

    public String getPosition() {
        return position;
    }

    public String getProductNum() {
        return productNum;
    }

    public Long getRatedPower() {
        return ratedPower;
    }

    public String getSid() {
        return sid;
    }

    public String getStateName() {
        return stateName;
    }

    public Long getSuspendElectricity() {
        return suspendElectricity;
    }

    public Long getSuspendPower() {
        return suspendPower;
    }

    public String getSystemFormName() {
        return systemFormName;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Setters here keep spaces as given, unlike the trimming setters in DevicePartVO.
     */
    public void setAreaNum(String areaNum) {
        this.areaNum = areaNum;
    }

    public void setBitNum(String bitNum) {
        this.bitNum = bitNum;
    }

    public void setCircuitNum(String circuitNum) {
        this.circuitNum = circuitNum;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * Accepts null, which leaves the device id unset.
     */
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSid(String deviceSid) {
        this.deviceSid = deviceSid;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLeaderPhone(String leaderPhone) {
        this.leaderPhone = leaderPhone;
    }

    public void setMainStatus(Long mainStatus) {
        this.mainStatus = mainStatus;
    }

    public void setMainStatusName(String mainStatusName) {
        this.mainStatusName = mainStatusName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffLineTime(Long offLineTime) {
        this.offLineTime = offLineTime;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPartStateCode(String partStateCode) {
        this.partStateCode = partStateCode;
    }

    public void setPartTypeCode(String partTypeCode) {
        this.partTypeCode = partTypeCode;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public void setRatedPower(Long ratedPower) {
        this.ratedPower = ratedPower;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setSuspendElectricity(Long suspendElectricity) {
        this.suspendElectricity = suspendElectricity;
    }

    public void setSuspendPower(Long suspendPower) {
        this.suspendPower = suspendPower;
    }

    public void setSystemFormName(String systemFormName) {
        this.systemFormName = systemFormName;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    /**
     * typeName is stored independently of deviceTypeSid and partTypeCode.
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
