/*
 * Holds one device record as a flat set of fields, read and written only through paired getters
 * and setters that store or return values unchanged. No method derives, checks or converts
 * anything, so every rule about the values lies with the code that fills and reads them. The class
 * has no superclass, declares no interfaces and defines no constructor, so the implicit
 * no-argument one creates an instance with all fields at their defaults.
 */
package com.calratro.iot.maintenance.vo;

import java.util.List;

public class DevicesVo {
    /**
     * int and long fields start at 0 and String fields at null until a setter runs, so a building,
     * floor, organisation or id of 0 cannot be told apart from a value never set.
     */
    private int buildingId;
    private String buildingName;
    private long createTime;
    private int dataType;
    private String deviceTypeCode;
    private String deviceTypeName;
    private String deviceTypeSid;
    private String eventStateName;
    private int floor;
    private int id;
    /**
     * Declared with a wildcard element type: any List can be stored, its elements can be read back
     * only as Object, and nothing but null can be added through this type.
     */
    private List<?> lstDevicePart;
    private String mainTypes;
    private String manufacturer;
    private String model;
    private String name;
    private int orgId;
    private String orgName;
    /**
     * The long time fields hold whatever number the setter received; the class applies no unit or
     * time zone, and 0 is both the default and a value a setter can store.
     */
    private long serverStateChangeTime;
    private String serverStateCode;
    private String serverStateName;
    private long serviceTime;
    private String sid;
    private String systemForm;
    private String systemFormName;
    private long useStateChangeTime;
    private String useStateCode;

    public int getBuildingId() {
        return buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDataType() {
        return dataType;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public String getEventStateName() {
        return eventStateName;
    }

    public int getFloor() {
        return floor;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned list are seen by this
     * object and by anyone else holding the same list.
     */
    public List<?> getLstDevicePart() {
        return lstDevicePart;
    }

    public String getMainTypes() {
        return mainTypes;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public long getServerStateChangeTime() {
        return serverStateChangeTime;
    }

    public String getServerStateCode() {
        return serverStateCode;
    }

    public String getServerStateName() {
        return serverStateName;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public String getSid() {
        return sid;
    }

    public String getSystemForm() {
        return systemForm;
    }

    public String getSystemFormName() {
        return systemFormName;
    }

    public long getUseStateChangeTime() {
        return useStateChangeTime;
    }

    public String getUseStateCode() {
        return useStateCode;
    }

    /**
     * Setters assign exactly what they are given, with no range or null check; a negative id or
     * floor, or a null name, is kept as is.
     */
    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public void setEventStateName(String eventStateName) {
        this.eventStateName = eventStateName;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public  void setId(int id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to that list
     * show through getLstDevicePart.
     */
    public void setLstDevicePart(List<?> lstDevicePart) {
        this.lstDevicePart = lstDevicePart;
    }

    public void setMainTypes(String mainTypes) {
        this.mainTypes = mainTypes;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setServerStateChangeTime(long serverStateChangeTime) {
        this.serverStateChangeTime = serverStateChangeTime;
    }

    public void setServerStateCode(String serverStateCode) {
        this.serverStateCode = serverStateCode;
    }

    public void setServerStateName(String serverStateName) {
        this.serverStateName = serverStateName;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSystemForm(String systemForm) {
        this.systemForm = systemForm;
    }

    public void setSystemFormName(String systemFormName) {
        this.systemFormName = systemFormName;
    }

    public void setUseStateChangeTime(long useStateChangeTime) {
        this.useStateChangeTime = useStateChangeTime;
    }

    public void setUseStateCode(String useStateCode) {
        this.useStateCode = useStateCode;
    }
}
