/*
 * Parameters for work order cooperation, naming the user, the order (under projectId) and a
 * cooperation status, all as strings on top of BaseParams.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * 工单协作参数：查询协作邀请，或同意/发起协作。
 */
public class Cooperate extends BaseParams {

    private String userId; // 用户id
    private String projectId; // 工单id
    private String status; // 协作状态

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
