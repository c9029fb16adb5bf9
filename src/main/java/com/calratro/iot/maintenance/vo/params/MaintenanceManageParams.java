/*
 * Adds cdmId, a nullable Long organization id and a type string to the inherited parameters, each
 * with a plain getter and setter.
 */
package com.calratro.iot.maintenance.vo.params;

public class MaintenanceManageParams extends Base2Params {
    private String cdmId;

    private Long rmOrgId;

    private String type;

    public String getCdmId() {
        return cdmId;
    }

    public Long getRmOrgId() {
        return rmOrgId;
    }

    public String getType() {
        return type;
    }

    public void setCdmId(String cdmId) {
        this.cdmId = cdmId;
    }

    public void setRmOrgId(Long rmOrgId) {
        this.rmOrgId = rmOrgId;
    }

    public void setType(String type) {
        this.type = type;
    }

}
