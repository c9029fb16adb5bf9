/*
 * Holds one patrol record and adds two helpers that build up its collection fields step by step.
 * addFile turns a file name into a storage URL and appends it to one comma-separated string, and
 * addLstStandardVal creates the standard list on first use and appends to it. setFile and
 * setLstStandardVal replace whatever the helpers accumulated, so a setter call discards earlier
 * additions.
 */
package com.calratro.iot.maintenance.vo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DpPatrolRecordVO extends BaseFields{

    /**
     * Fixes the Java serialization version, so a serialized record stays readable across
     * compatible field changes only while this number is kept.
     */
    private static final long serialVersionUID = 3594537158856975005L;

    private String cardCode;

    private String checkResult;

    private String custodian;

    private String depId = null;

    private String depName;

    private String deviceName;

    /**
     * Holds zero or more URLs joined by commas with no spaces; null means none has been added.
     */
    private String file;

    private List<PatrolStandardVO> lstStandardVal;

    private String patrolName;

    private Long patrolTime;

    private String patrolType;

    private String patrolTypeName;

    private String position;

    private String remark;

    private Integer submitType;

    /**
     * A null name is ignored. For example, addFile("a.jpg") then addFile("b.jpg") leaves file as
     * the URL for a.jpg, a comma, then the URL for b.jpg, each built from the storage prefix, the
     * platform file separator and app/ownerDepApp/ followed by the name.
     */
    public void addFile(String fileName) {
        if (fileName == null) {
            return;
        }
        String fileUrl = "http://storage.example" + File.separator + String.format(Locale.CHINA, "app/ownerDepApp/%s", fileName);
        // The first URL is stored bare, so the joined string never begins with a comma.
        if (this.file == null) {
            this.file = fileUrl;
        } else {
            this.file += "," + fileUrl;
        }
    }

    /**
     * A null argument is still added as an element. Because the list is built lazily,
     * getLstStandardVal returns null until the first add or set, and after setLstStandardVal new
     * elements go into the caller's own list.
     */
    public void addLstStandardVal(PatrolStandardVO patrolStandardVal) {
        if (this.lstStandardVal == null) {
            this.lstStandardVal = new ArrayList<PatrolStandardVO>();
        }
        this.lstStandardVal.add(patrolStandardVal);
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

    public String getDeviceName() {
        return deviceName;
    }

    public String getFile() {
        return file;
    }

    public List<PatrolStandardVO> getLstStandardVal() {
        return lstStandardVal;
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

    public String getPosition() {
        return position;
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

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLstStandardVal(List<PatrolStandardVO> lstStandardVal) {
        this.lstStandardVal = lstStandardVal;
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

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSubmitType(Integer submitType) {
        this.submitType = submitType;
    }
}
