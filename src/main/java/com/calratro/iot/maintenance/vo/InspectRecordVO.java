/*
 * Gathers one video-inspection record: the camera, the duty result, the checking and checked
 * organisations, the inspector, a time span and a screenshot path. The caller fills it through the
 * setters, and toString turns the same object into the JSON body that is submitted.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;
import java.util.Date;
import java.io.Serializable;

/**
 * 视频巡查记录。查看监控后提交（toString 给出 JSON 文本），也用于记录列表。
 */
public class InspectRecordVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code; // 摄像头编码
    /**
     * code and cameraCode are separate fields, so setting one never sets the other.
     */
    private String cameraCode; // 摄像头编码（设备视频页提交）
    /**
     * A primitive int that defaults to 0, so a record whose result was never set reads as 0 and is
     * always written into the JSON.
     */
    private int result; // 巡查结果 0：脱岗，1：在岗
    private Long orgId; // 机构id
    private Long checkedOrgId; // 被检查机构id
    private Long checkedDepId; // 被检查单位id
    private String userId; // 巡查人id
    private String user; // 巡查人
    private String userName; // 巡查人姓名
    private String orgName; // 机构名称
    /**
     * Both times are Date objects, which fastjson writes as millisecond numbers unless a date
     * format is configured.
     */
    private Date startTime; // 开始时间
    private Date endTime; // 结束时间
    private String filePath; // 截图地址

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCameraCode() {
        return cameraCode;
    }

    public void setCameraCode(String cameraCode) {
        this.cameraCode = cameraCode;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getCheckedOrgId() {
        return checkedOrgId;
    }

    public void setCheckedOrgId(Long checkedOrgId) {
        this.checkedOrgId = checkedOrgId;
    }

    public Long getCheckedDepId() {
        return checkedDepId;
    }

    public void setCheckedDepId(Long checkedDepId) {
        this.checkedDepId = checkedDepId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * JSON text of this object (fastjson, null fields left out).
     */
    @Override
    public String toString() {
        // Built from the getters, so a fresh object gives {"result":0}: the null references are
        // dropped but the primitive int is not. Logging the object or concatenating it into a
        // string prints this JSON.
        return JSON.toJSONString(this);
    }
}
