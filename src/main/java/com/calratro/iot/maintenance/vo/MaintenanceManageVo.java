/*
 * Groups maintenance statistics into one response, with six counters that each use a nested bean
 * matching its kind of breakdown. TaskStat covers done, doing and overdue; DoneStat covers done
 * and not done; RepairStat covers repair-order stages; RepairTimeStat covers completion-time
 * buckets. Patrol plans and inspections share TaskStat, and maintenance and detection share
 * DoneStat, so changing one of those nested classes changes both uses. Each nested object stays
 * null until its setter assigns it, so readers must check for null before calling its getters.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 运维统计：各类任务的完成情况。
 */
public class MaintenanceManageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private TaskStat patrolPlanRecord; // 巡查计划
    private TaskStat inspect; // 巡检
    private RepairStat repair; // 维修
    private RepairTimeStat repairCompletedTime; // 维修完成用时
    private DoneStat maintenance; // 保养
    private DoneStat detection; // 检测

    public TaskStat getPatrolPlanRecord() {
        return patrolPlanRecord;
    }

    public void setPatrolPlanRecord(TaskStat patrolPlanRecord) {
        this.patrolPlanRecord = patrolPlanRecord;
    }

    public TaskStat getInspect() {
        return inspect;
    }

    public void setInspect(TaskStat inspect) {
        this.inspect = inspect;
    }

    public RepairStat getRepair() {
        return repair;
    }

    public void setRepair(RepairStat repair) {
        this.repair = repair;
    }

    public RepairTimeStat getRepairCompletedTime() {
        return repairCompletedTime;
    }

    public void setRepairCompletedTime(RepairTimeStat repairCompletedTime) {
        this.repairCompletedTime = repairCompletedTime;
    }

    public DoneStat getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(DoneStat maintenance) {
        this.maintenance = maintenance;
    }

    public DoneStat getDetection() {
        return detection;
    }

    public void setDetection(DoneStat detection) {
        this.detection = detection;
    }

    /**
     * 已完成 / 进行中 / 已超期
     */
    public static class TaskStat implements Serializable {

        /**
         * Each nested class declares its own serialVersionUID, because Java serialization versions
         * every Serializable class separately.
         */
        private static final long serialVersionUID = 1L;

        private int done; // 已完成
        private int doing; // 进行中
        private int overTime; // 已超期
        /**
         * total is stored, not computed. With done 3, doing 2 and overTime 1, total stays whatever
         * the setter gave it, and nothing here checks it against the sum 6.
         */
        private int total; // 总数

        public int getDone() {
            return done;
        }

        public void setDone(int done) {
            this.done = done;
        }

        public int getDoing() {
            return doing;
        }

        public void setDoing(int doing) {
            this.doing = doing;
        }

        public int getOverTime() {
            return overTime;
        }

        public void setOverTime(int overTime) {
            this.overTime = overTime;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * 已完成 / 未完成
     */
    public static class DoneStat implements Serializable {

        private static final long serialVersionUID = 1L;

        private int done; // 已完成
        private int notDone; // 未完成
        /**
         * total is set independently of done and notDone, so done 4 and notDone 1 yield a total of
         * 5 only if the source sends 5.
         */
        private int total; // 总数

        public int getDone() {
            return done;
        }

        public void setDone(int done) {
            this.done = done;
        }

        public int getNotDone() {
            return notDone;
        }

        public void setNotDone(int notDone) {
            this.notDone = notDone;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * 维修工单各状态数量
     */
    public static class RepairStat implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Every stage count is a primitive, so a stage missing from the data reads as 0 instead of
         * null.
         */
        private int completed; // 已完成
        private int noAssigned; // 待派工
        private int repairWait; // 待维修
        private int dealWith; // 维修中
        private int testedWait; // 待验证
        private int reviewedWait; // 待审核
        private int evaluatedWait; // 待评价
        /**
         * total is kept apart from the seven stage counts, and nothing here adds them up or checks
         * that they match.
         */
        private int total; // 总数

        public int getCompleted() {
            return completed;
        }

        public void setCompleted(int completed) {
            this.completed = completed;
        }

        public int getNoAssigned() {
            return noAssigned;
        }

        public void setNoAssigned(int noAssigned) {
            this.noAssigned = noAssigned;
        }

        public int getRepairWait() {
            return repairWait;
        }

        public void setRepairWait(int repairWait) {
            this.repairWait = repairWait;
        }

        public int getDealWith() {
            return dealWith;
        }

        public void setDealWith(int dealWith) {
            this.dealWith = dealWith;
        }

        public int getTestedWait() {
            return testedWait;
        }

        public void setTestedWait(int testedWait) {
            this.testedWait = testedWait;
        }

        public int getReviewedWait() {
            return reviewedWait;
        }

        public void setReviewedWait(int reviewedWait) {
            this.reviewedWait = reviewedWait;
        }

        public int getEvaluatedWait() {
            return evaluatedWait;
        }

        public void setEvaluatedWait(int evaluatedWait) {
            this.evaluatedWait = evaluatedWait;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * 维修完成用时分布
     */
    public static class RepairTimeStat implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The three buckets are separate counts with no total field, so a caller who wants the
         * whole must add them, for example 5 + 3 + 2 = 10 repairs.
         */
        private int lteEight; // 小于8小时
        private int gteEightLteTwentyFour; // 8-24小时
        private int gteTwentyFour; // 大于24小时

        public int getLteEight() {
            return lteEight;
        }

        public void setLteEight(int lteEight) {
            this.lteEight = lteEight;
        }

        public int getGteEightLteTwentyFour() {
            return gteEightLteTwentyFour;
        }

        public void setGteEightLteTwentyFour(int gteEightLteTwentyFour) {
            this.gteEightLteTwentyFour = gteEightLteTwentyFour;
        }

        public int getGteTwentyFour() {
            return gteTwentyFour;
        }

        public void setGteTwentyFour(int gteTwentyFour) {
            this.gteTwentyFour = gteTwentyFour;
        }
    }
}
