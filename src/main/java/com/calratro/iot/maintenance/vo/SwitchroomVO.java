/*
 * Models a switch room on top of BaseEntity, with its owner, organisation, position, voltage level
 * and counts of circuits, incoming lines and cabinets. Every field, ids and counts included, is a
 * String, so numeric values such as the circuit count must be parsed by the caller and may be null
 * or not numeric. The accessors read and assign fields directly without checks.
 */
package com.calratro.iot.maintenance.vo;

/**
 * 配电房模型
 */
public class SwitchroomVO extends BaseEntity {
    /**
     * belongsId and belongsName are stored separately, and nothing here keeps the name in step
     * with the id.
     */
    private String belongsId;
    private String belongsName;
    private String deviceId; //设备id
    private String distributionCircuitNum; //配电回路数
    private String incomingLineNum;     //进线回路数
    private String name;    //名称
    private String orgId;   //组织id
    private String position;
    /**
     * Like the other counts this is text: parsing "12" gives 12, while a null value makes
     * Integer.parseInt throw, so callers need a null check first.
     */
    private String switchCabinetNum;
    private String voltageLevel; //电压等级

    public String getBelongsId() {
        return belongsId;
    }

    public String getBelongsName() {
        return belongsName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDistributionCircuitNum() {
        return distributionCircuitNum;
    }

    public String getIncomingLineNum() {
        return incomingLineNum;
    }

    public String getName() {
        return name;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getPosition() {
        return position;
    }

    public String getSwitchCabinetNum() {
        return switchCabinetNum;
    }

    public String getVoltageLevel() {
        return voltageLevel;
    }

    public void setBelongsId(String belongsId) {
        this.belongsId = belongsId;
    }

    public void setBelongsName(String belongsName) {
        this.belongsName = belongsName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDistributionCircuitNum(String distributionCircuitNum) {
        this.distributionCircuitNum = distributionCircuitNum;
    }

    public void setIncomingLineNum(String incomingLineNum) {
        this.incomingLineNum = incomingLineNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSwitchCabinetNum(String switchCabinetNum) {
        this.switchCabinetNum = switchCabinetNum;
    }

    public void setVoltageLevel(String voltageLevel) {
        this.voltageLevel = voltageLevel;
    }
}
