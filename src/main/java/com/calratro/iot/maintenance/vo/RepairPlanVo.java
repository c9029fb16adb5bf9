/*
 * Describes one repair plan for a device type: the fault type and its signs, up to five solution
 * texts, an attached file, and the user and time of the last update. It is a Serializable bean
 * with private fields and direct accessors; every field is a String, int or long, so Java object
 * serialization can write the whole object. Unset strings read null and unset numbers read 0.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

public class RepairPlanVo implements Serializable {

    private String deviceTypeName;
    /**
     * The sid key and the readable deviceTypeName are set separately and never cross-checked.
     */
    private String deviceTypeSid;
    private String faultSigns;
    private String faultType;
    /**
     * file and fileName are independent strings; setting one leaves the other unchanged, so an
     * attachment needs both set.
     */
    private String file;
    private String fileName;
    /**
     * An int id that reads 0 until setId is called.
     */
    private int id;
    /**
     * Solutions live in five fixed slots rather than a list; any slot may be null, and a sixth
     * would need a new field with its own getter and setter.
     */
    private String solvePlan1;
    private String solvePlan2;
    private String solvePlan3;
    private String solvePlan4;
    private String solvePlan5;
    /**
     * updateTime is a raw long, and userId with userName record who made that update; the three
     * are set independently.
     */
    private long updateTime;
    private int userId;
    private String userName;

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public String getFaultSigns() {
        return faultSigns;
    }

    public String getFaultType() {
        return faultType;
    }

    public String getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public String getSolvePlan1() {
        return solvePlan1;
    }

    public String getSolvePlan2() {
        return solvePlan2;
    }

    public String getSolvePlan3() {
        return solvePlan3;
    }

    public String getSolvePlan4() {
        return solvePlan4;
    }

    public String getSolvePlan5() {
        return solvePlan5;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public void setFaultSigns(String faultSigns) {
        this.faultSigns = faultSigns;
    }

    public void setFaultType(String faultType) {
        this.faultType = faultType;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSolvePlan1(String solvePlan1) {
        this.solvePlan1 = solvePlan1;
    }

    public void setSolvePlan2(String solvePlan2) {
        this.solvePlan2 = solvePlan2;
    }

    public void setSolvePlan3(String solvePlan3) {
        this.solvePlan3 = solvePlan3;
    }

    public void setSolvePlan4(String solvePlan4) {
        this.solvePlan4 = solvePlan4;
    }

    public void setSolvePlan5(String solvePlan5) {
        this.solvePlan5 = solvePlan5;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
