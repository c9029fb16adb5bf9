/*
 * Holds the filters for a survey statistics request (date type, handling and owning organisation,
 * project, state and statistical type) as plain strings. Each getter returns the last value set,
 * or null if it was never set; any other request fields come from BaseParams.
 */
package com.calratro.iot.maintenance.vo.params;

public class SurveyParams extends BaseParams {
    private String dateType;
    private String handleOrgId;
    private String ownerOrgId;
    private String projectId;
    private String state;
    private String statisticalType;

    /**
     * Leaves every filter null, so callers set only the ones a request needs.
     */
    public SurveyParams(){

    }

    public String getDateType() {
        return dateType;
    }

    public String getHandleOrgId() {
        return handleOrgId;
    }

    public String getOwnerOrgId() {
        return ownerOrgId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getState() {
        return state;
    }

    public String getStatisticalType() {
        return statisticalType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public void setHandleOrgId(String handleOrgId) {
        this.handleOrgId = handleOrgId;
    }

    public void setOwnerOrgId(String ownerOrgId) {
        this.ownerOrgId = ownerOrgId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatisticalType(String statisticalType) {
        this.statisticalType = statisticalType;
    }
}
