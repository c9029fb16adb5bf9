/*
 * Carries a switch-control request on top of BaseParams: a password, the point id and the value to
 * write to it, an organisation id and a type.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

public class SwitchControlParams extends BaseParams {
    private String passWord;
    private String pointId = null; //导航属性的id
    private String pointValue;

    private String rmOrgId;
    private String type;

    public SwitchControlParams() {

    }

    /**
     * Hands the organisation id to the BaseParams constructor; every field declared here stays
     * null.
     */
    public SwitchControlParams(Long orgId) {
        super(orgId);
    }

    public String getPassWord() {
        return passWord;
    }

    public String getPointId() {
        return pointId;
    }

    public String getPointValue() {
        return pointValue;
    }

    public String getRmOrgId() {
        return rmOrgId;
    }

    public String getType() {
        return type;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

    public void setRmOrgId(String rmOrgId) {
        this.rmOrgId = rmOrgId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * fastjson builds the JSON from the getters, so every property with a getter, inherited ones
     * included, can appear in the string.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
