/*
 * Holds the query for the department tree: area sid, name, phone, a Long organisation id and
 * paging values, all but the id as strings. It declares its own currentPage, which hides the
 * BaseParams field of the same name. Its overriding accessors read and write only this copy.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * @Description 查询部门树的传参对象
 */
public class DepartmentsParams extends BaseParams {

    private String areaSid;
    private String name;

    /**
     * Because this field hides the inherited one, this class never writes the BaseParams field.
     * The inherited fastjson toString goes through the overriding getter, so it shows only this
     * value.
     */
    private String currentPage;

    private String pageSize;

    private String pageStart;
    private String phone;
    private Long rmOrgId;

    public DepartmentsParams() {
    }

    public String getAreaSid() {
        return areaSid;
    }

    @Override
    public String getCurrentPage() {
        return currentPage;
    }

    public String getName() {
        return name;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getPageStart() {
        return pageStart;
    }

    public String getPhone() {
        return phone;
    }

    public Long getRmOrgId() {
        return rmOrgId;
    }

    public void setAreaSid(String areaSid) {
        this.areaSid = areaSid;
    }

    @Override
    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageStart(String pageStart) {
        this.pageStart = pageStart;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRmOrgId(Long rmOrgId) {
        this.rmOrgId = rmOrgId;
    }

    /**
     * Converts the page numbers to text, so (2, 15) gives "2" and "15". rmOrgId stays null.
     */
    public DepartmentsParams(int currentPage, int pageSize){

        this.currentPage = String.valueOf(currentPage);

        this.pageSize = String.valueOf(pageSize);
    }

    /**
     * Keeps the organisation id as the Long rmOrgId. The orgId string in BaseParams is not set by
     * this constructor.
     */
    public DepartmentsParams(int currentPage, int pageSize, Long orgId){

        this.currentPage = String.valueOf(currentPage);

        this.pageSize = String.valueOf(pageSize);

        this.rmOrgId = orgId;
    }
}
