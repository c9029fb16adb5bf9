/*
 * Carries one selected person: source tag, display name, user id and organization id, as public
 * strings set by the constructor.
 */
package com.calratro.iot.maintenance.event;

/**
 * 选择人员后发出的事件。
 */
public class PersonSelectEvent {

    public String type; // 来源，如 "PERSONNEL"
    public String label; // 显示的人员姓名
    public String userId; // 用户id
    public String orgId; // 机构id

    public PersonSelectEvent(String type, String label, String userId, String orgId) {
        this.type = type;
        this.label = label;
        this.userId = userId;
        this.orgId = orgId;
    }
}
