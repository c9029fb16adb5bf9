/*
 * Holds one patrol route as read from a response, together with the per-device results under it,
 * in plain fields with getters and setters and no logic. The outer object carries route-level data
 * such as department, plan, times and the two device counts, while deviceResults holds one
 * DrvListBean per device. Each DrvListBean reports a fixed item type, so a multi-type list adapter
 * from the BaseRecyclerViewAdapterHelper library can render the rows. The class keeps no state
 * beyond its fields and needs no order of calls.
 */
package com.calratro.iot.maintenance.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * @description 巡检路线信息
 */
public class PatrolPathVo implements Serializable {

    /**
     * 开始时间
     */
    private long beginTime;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 部门id
     */
    private int depId;
    /**
     * 所属部门
     */
    private String depName;
    /**
     * One entry per device on the route; it stays null until setDeviceResults is called, so code
     * that iterates it must handle null.
     */
    private List<DrvListBean> deviceResults;
    /**
     * 结束时间
     */
    private long endTime;
    /**
     * 执行巡检部门
     */
    private String executeDepName;
    /**
     * 路线id
     */
    private int id;
    private String patrolUserName;
    /**
     * 已巡检设备数量
     */
    private int patrolledCount;
    /**
     * 计划id
     */
    private int planId;
    /**
     * 路线名称
     */
    private String planName;
    /**
     * 巡检设备总数
     */
    private int pointCount;
    /**
     * Kept as a raw int; no values are defined or checked in this class.
     */
    private int state;

    public long getBeginTime() {
        return beginTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<DrvListBean> getDeviceResults() {
        return deviceResults;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExecuteDepName() {
        return executeDepName;
    }

    public int getId() {
        return id;
    }

    public String getPatrolUserName() {
        return patrolUserName;
    }

    /**
     * Stored as received and not computed from deviceResults; nothing here keeps it in step with
     * the list or with pointCount, so a route with 3 of 5 devices done shows 3 here only if the
     * sender set it.
     */
    public int getPatrolledCount() {
        return patrolledCount;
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

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    /**
     * Keeps the given list by reference rather than copying it.
     */
    public void setDeviceResults(List<DrvListBean> deviceResults) {
        this.deviceResults = deviceResults;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExecuteDepName(String executeDepName) {
        this.executeDepName = executeDepName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPatrolUserName(String patrolUserName) {
        this.patrolUserName = patrolUserName;
    }

    public void setPatrolledCount(int patrolledCount) {
        this.patrolledCount = patrolledCount;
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
     * One device row of the route; besides its fields, it only supplies the item type that a
     * MultiItemEntity adapter uses to pick a row layout.
     */
    public static class DrvListBean implements MultiItemEntity {
        /**
         * 设备id
         */
        private int deviceId;
        /**
         * 设备名称
         */
        private String deviceName;
        /**
         * 巡检结果描述
         */
        private String patrolResult;
        /**
         * 巡检状态
         */
        private int patrolState;
        /**
         * 巡检时间
         */
        private long patrolTime;

        public int getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getPatrolResult() {
            return patrolResult;
        }

        public int getPatrolState() {
            return patrolState;
        }

        public long getPatrolTime() {
            return patrolTime;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setPatrolResult(String patrolResult) {
            this.patrolResult = patrolResult;
        }

        public void setPatrolState(int patrolState) {
            this.patrolState = patrolState;
        }

        public void setPatrolTime(long patrolTime) {
            this.patrolTime = patrolTime;
        }

        @Override
        public int getItemType() {
            // Every instance returns 1, so all device rows share one layout; a new kind of row
            // would need a different value here.
            return 1;
        }
    }

}
