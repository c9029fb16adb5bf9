/*
 * Describes a device with building, location, type, state and organisation fields plus a list of
 * parts, as a bean whose accessors store and return values unchanged. Several states come as a
 * code string beside a display-name string, and the bean never derives one from the other, so
 * whoever fills it must set both.
 */
package com.calratro.iot.maintenance.vo;

import java.util.List;

/**
 * Unlike the repair and media classes in this package, it does not implement Serializable, so
 * writing it through Java serialization throws NotSerializableException.
 */
public class NewDevicesVo {

    /**
     * Numeric ids, floor and dataType are primitives that read 0 when unset, so an explicit 0
     * looks the same as a missing value.
     */
    private int         buildingId;
    private String      buildingName;
    /**
     * createTime and serviceTime are raw long values with no unit or conversion applied in this
     * class.
     */
    private long        createTime;
    private int         dataType;
    /**
     * The type is described three ways, by code, name and sid, and each is set independently with
     * nothing keeping them matched.
     */
    private String      deviceTypeCode;
    private String      deviceTypeName;
    private String      deviceTypeSid;
    /**
     * eventStateName has no companion code field, unlike the server and use states below.
     */
    private String      eventStateName;
    private int         floor;
    private int         id;
    private String      installPlace;
    private String      model;
    private String      name;
    private int         orgId;
    private String      orgName;
    private String      position;
    /**
     * Code and name are separate fields; setServerStateCode does not update serverStateName.
     */
    private String      serverStateCode;
    private String      serverStateName;
    private long        serviceTime;
    private String      sid;
    private String      systemForm;
    private String      systemFormName;
    /**
     * Here too the name field is not derived from the code.
     */
    private String      useStateCode;
    private String      useStateCodeName;
    /**
     * Declared with a wildcard, so code holding this type can read elements only as Object and
     * cannot add any element except null.
     */
    private List<?>     lstDevicePart;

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

    public String getInstallPlace() {
        return installPlace;
    }

    /**
     * Returns the stored list itself, so edits through the returned reference change this object's
     * parts; callers must cast elements to use them.
     */
    public List<?> getLstDevicePart() {
        return lstDevicePart;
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

    public String getPosition() {
        return position;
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

    public String getUseStateCode() {
        return useStateCode;
    }

    public String getUseStateCodeName() {
        return useStateCodeName;
    }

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

    public void setId(int id) {
        this.id = id;
    }

    public void setInstallPlace(String installPlace) {
        this.installPlace = installPlace;
    }

    /**
     * Accepts a list of any element type because of the wildcard, and stores the reference without
     * copying.
     */
    public void setLstDevicePart(List<?> lstDevicePart) {
        this.lstDevicePart = lstDevicePart;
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

    public void setPosition(String position) {
        this.position = position;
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

    public void setUseStateCode(String useStateCode) {
        this.useStateCode = useStateCode;
    }

    public void setUseStateCodeName(String useStateCodeName) {
        this.useStateCodeName = useStateCodeName;
    }
}
