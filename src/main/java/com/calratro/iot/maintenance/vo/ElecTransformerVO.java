/*
 * Holds one transformer's descriptive data, its rated figures as strings, a state with its name,
 * an array of ResData results and an int selectedValuePosition. Every member is a plain field
 * whose getter and setter store and return it unchanged. No method converts rated values or links
 * state to stateName.
 */
package com.calratro.iot.maintenance.vo;

public class ElecTransformerVO extends BaseEntity {

    private String belongsName;

    private String deviceTypeName;

    private String deviceTypeSid;

    private String gatewayType;

    private String hlsHdAddr;

    private String hostPartCount;

    /**
     * impPositionId and orgId are boxed Long, so null means never set, unlike the int state, which
     * reads 0 when never assigned.
     */
    private Long impPositionId;

    private String impPositionName;

    private String model;

    private String name;

    private Long orgId;

    private String pointId;

    /**
     * Rated capacity, rated current, voltage level, voltage variation and hostPartCount are
     * strings, so numeric use needs parsing by the caller, and a malformed value is not rejected
     * here.
     */
    private String ratedCapacity;

    private String ratedCurrent;

    /**
     * An array, not a list: getResult and setResult pass the same array reference, so writes into
     * the returned array change this object's contents.
     */
    private ResData[] result;

    private String sid;

    /**
     * Initialised to 0, the same as the int default; the setter applies no bound, so any int,
     * including a negative one, is kept.
     */
    private int selectedValuePosition = 0;

    /**
     * state and stateName are set separately, and nothing updates the name when the code changes,
     * so callers that set one must also set the other.
     */
    private int state;

    private String stateName;

    private String transmissionDeviceSid;

    private String voltageLevel;

    private String voltageVariation;

    public String getBelongsName() {
        return belongsName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public String getGatewayType() {
        return gatewayType;
    }

    public String getHlsHdAddr() {
        return hlsHdAddr;
    }

    public String getHostPartCount() {
        return hostPartCount;
    }

    public Long getImpPositionId() {
        return impPositionId;
    }

    public String getImpPositionName() {
        return impPositionName;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getPointId() {
        return pointId;
    }

    public String getRatedCapacity() {
        return ratedCapacity;
    }

    public String getRatedCurrent() {
        return ratedCurrent;
    }

    public ResData[] getResult() {
        return result;
    }

    public int getSelectedValuePosition() {
        return selectedValuePosition;
    }

    public String getSid() {
        return sid;
    }

    public int getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public String getTransmissionDeviceSid() {
        return transmissionDeviceSid;
    }

    public String getVoltageLevel() {
        return voltageLevel;
    }

    public String getVoltageVariation() {
        return voltageVariation;
    }

    public void setBelongsName(String belongsName) {
        this.belongsName = belongsName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public void setGatewayType(String gatewayType) {
        this.gatewayType = gatewayType;
    }

    public void setHlsHdAddr(String hlsHdAddr) {
        this.hlsHdAddr = hlsHdAddr;
    }

    public void setHostPartCount(String hostPartCount) {
        this.hostPartCount = hostPartCount;
    }

    public void setImpPositionId(Long impPositionId) {
        this.impPositionId = impPositionId;
    }

    public void setImpPositionName(String impPositionName) {
        this.impPositionName = impPositionName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setRatedCapacity(String ratedCapacity) {
        this.ratedCapacity = ratedCapacity;
    }

    public void setRatedCurrent(String ratedCurrent) {
        this.ratedCurrent = ratedCurrent;
    }

    /**
     * Keeps the caller's array itself; a null array is stored as null, and getResult then returns
     * null.
     */
    public void setResult(ResData[] result) {
        this.result = result;
    }

    public void setSelectedValuePosition(int selectedValuePosition) {
        this.selectedValuePosition = selectedValuePosition;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setTransmissionDeviceSid(String transmissionDeviceSid) {
        this.transmissionDeviceSid = transmissionDeviceSid;
    }

    public void setVoltageLevel(String voltageLevel) {
        this.voltageLevel = voltageLevel;
    }

    public void setVoltageVariation(String voltageVariation) {
        this.voltageVariation = voltageVariation;
    }
}
