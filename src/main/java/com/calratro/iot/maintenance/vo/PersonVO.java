/*
 * Represents a person offered for selection: id, user id, name, organisation id and name, plus a
 * select flag changed through setSelect.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 可选择的人员。
 */
public class PersonVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id and userId are separate strings, and neither is derived from the other.
     */
    private String id; // id
    private String userId; // 用户id
    private String name; // 姓名
    private String orgId; // 机构id
    private String orgName; // 机构名称
    /**
     * Defaults to false. Its getter is isSelect, the bean form for a boolean, so bean-based
     * mappers see the property as select.
     */
    private boolean select; // 是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
