/*
 * Holds one risk-check task: its plan, departments, begin, end and create times, patrol counts,
 * per-device results and nested device states. It implements the adapter library's
 * MultiItemEntity, so a multi-item list adapter can ask each task for an item type. The getters
 * for children, dataType and expand carry fastjson's serialize = false, which asks fastjson to
 * leave those properties out of the JSON it writes.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DpRiskCheckTaskVO extends BaseEntity implements MultiItemEntity, Serializable {

    /**
     * Fixes the Java serialization version, so a serialized task stays readable across compatible
     * class changes only while this number is kept.
     */
    private static final long serialVersionUID = -3365400411088816738L;

    // 子项
    public static final int TYPE_CHILD = 2;
    // 父项
    public static final int TYPE_PARENT = 1;

    private Date beginTime;

    private List<DpRiskCheckStateVO> children;

    private Date createTime;

    /**
     * Public and set to 1 when the object is created, so a task reports 1 until setDataType
     * changes it; code can also write the field directly, bypassing the setter.
     */
    public int dataType = 1;

    /**
     * The int ids and counts in this class start at 0 when never set, so a 0 cannot be told apart
     * from a missing value.
     */
    private int depId;

    private String depName;

    private List<DrvListBean> deviceResults;

    private Date endTime;

    private String executeDepName;

    /**
     * Starts false and is read through isExpand, which is excluded from fastjson output, so the
     * flag is not carried in serialized JSON.
     */
    private boolean expand;

    private String patrolType;

    private String patrolUserName;

    private int patrolledCount;

    private String patrolledDeviceId;

    private int planId;

    private String planName;

    private int pointCount;

    private int state;


    public Date getBeginTime() {
        return beginTime;
    }

    /**
     * serialize = false affects writing only; when reading JSON, fastjson can still fill children
     * through setChildren.
     */
    @JSONField(serialize = false)
    public List<DpRiskCheckStateVO> getChildren() {
        return children;
    }

    public Date getCreateTime() {
        return createTime;
    }

    @JSONField(serialize = false)
    public int getDataType() {
        return dataType;
    }

    public int getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }

    public List<DrvListBean> getDeviceResults() {
        return deviceResults;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getExecuteDepName() {
        return executeDepName;
    }

    public String getPatrolUserName() {
        return patrolUserName;
    }

    public int getPatrolledCount() {
        return patrolledCount;
    }

    public String getPatrolledDeviceId() {
        return patrolledDeviceId;
    }

    public int getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public int getPointCount() {
        return pointCount;
    }

    public int getState() {
        return state;
    }

    @JSONField(serialize = false)
    public boolean isExpand() {
        return expand;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public void setChildren(List<DpRiskCheckStateVO> children) {
        this.children = children;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setDeviceResults(List<DrvListBean> deviceResults) {
        this.deviceResults = deviceResults;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setExecuteDepName(String executeDepName) {
        this.executeDepName = executeDepName;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setPatrolUserName(String patrolUserName) {
        this.patrolUserName = patrolUserName;
    }

    public void setPatrolledCount(int patrolledCount) {
        this.patrolledCount = patrolledCount;
    }

    public void setPatrolledDeviceId(String patrolledDeviceId) {
        this.patrolledDeviceId = patrolledDeviceId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the constant 0 for every task; dataType and the TYPE_PARENT and TYPE_CHILD constants
     * are not consulted here.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Holds one device's result inside a task. It declares no serialVersionUID, so Java derives
     * its serialization version from the class shape, and patrolState reads 0 until it is set.
     */
    public static class DrvListBean implements Serializable {
        private String deviceId;

        private String deviceName;

        private int patrolState;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getPatrolState() {
            return patrolState;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setPatrolState(int patrolState) {
            this.patrolState = patrolState;
        }
    }
}
