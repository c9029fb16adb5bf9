/*
 * Carries the user, project, type and date-type filters plus paging values for a statistics query,
 * all as strings that stay null until set. Paging is kept in this class's own currentPage and
 * pageSize fields, and the overridden currentPage accessors read and write this copy rather than
 * calling the BaseParams versions.
 */
package com.calratro.iot.maintenance.vo.params;

public class StatisiticsParams extends BaseParams {
    private String userId;//用户id
    private String projectId;//工程id
    private String type;//类型
    private String dateType;//时间类型

    private String currentPage;
    private String pageSize;

    public StatisiticsParams(){ }

    /**
     * Page and size are stored as decimal text, so (2, 20) gives currentPage "2" and pageSize
     * "20"; every filter stays null.
     */
    public StatisiticsParams(int page, int size){
        this.currentPage = String.valueOf(page);
        this.pageSize = String.valueOf(size);
    }

    @Override
    public String getCurrentPage(){
        return currentPage;
    }

    public String getDateType() {
        return dateType;
    }

    public String getPageSize(){
        return pageSize;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public void setCurrentPage(String currentPage){
        this.currentPage = currentPage;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public void setPageSize(String pageSize){
        this.pageSize = pageSize;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
