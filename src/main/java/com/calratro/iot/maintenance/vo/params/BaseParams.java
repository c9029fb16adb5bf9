/*
 * Forms the shared base of the request parameter objects: organisation, building, department and
 * system-form fields plus the current page, all held as strings. Subclasses add their own fields.
 * toString serializes the whole runtime object, subclass properties included, to JSON with
 * fastjson. The Long constructor is the only place where a numeric organisation id is turned into
 * the string this class keeps.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * @Description 前端参数基类
 */
public class BaseParams implements Serializable {

    private String assignorId;

    private String buildingId;

    private String checkedOrgId;

    /**
     * The page number is kept as a string, so any conversion to an int happens in the code that
     * reads it.
     */
    private String currentPage;

    /**
     * Explicitly null, which matches a field's default; no department filter is present until
     * setDepId is called.
     */
    private String depId = null;

    private String executeOrgId;

    private String orgId;

    private String systemForm;

    /**
     * Independent of systemForm: setting one never changes the other, so a request can carry a
     * single form, a list, or both.
     */
    private String[] systemForms;

    public BaseParams() {
    }

    public String getAssignorId() {
        return assignorId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getCheckedOrgId() {
        return checkedOrgId;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getDepId() {
        return depId;
    }

    public String getExecuteOrgId() {
        return executeOrgId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getSystemForm() {
        return systemForm;
    }

    public String[] getSystemForms() {
        return systemForms;
    }

    public void setAssignorId(String assignorId) {
        this.assignorId = assignorId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setCheckedOrgId(String checkedOrgId) {
        this.checkedOrgId = checkedOrgId;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public void setExecuteOrgId(String executeOrgId) {
        this.executeOrgId = executeOrgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setSystemForm(String systemForm) {
        this.systemForm = systemForm;
    }

    public void setSystemForms(String[] systemForms) {
        this.systemForms = systemForms;
    }

    @Override
    public String toString() {
        // fastjson reads the getters of the runtime class, so a subclass's output includes its own
        // properties as well as these. Null properties are left out by default.
        return JSON.toJSONString(this);
    }

    /**
     * Converts the numeric id with toString, so 42L becomes "42". A null id stays null instead of
     * becoming the text "null".
     */
    public BaseParams(Long orgId){
        this.orgId = orgId != null ? orgId.toString() : null;

    }
}
