/*
 * Carries one or more real-time status ids with a message type, a type flag and an organisation
 * id; it stands alone and does not extend BaseParams.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

public class ViolationParams {
	private String ids; // 实时状态的ID
	private String msgType;
	/**
	 * A Long, so it is null until set.
	 */
	private Long orgId; //部门Id
	private String msgTypeFlag;

	public String getIds() {
		return ids;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getMsgTypeFlag() {
		return msgTypeFlag;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setMsgTypeFlag(String msgTypeFlag) {
		this.msgTypeFlag = msgTypeFlag;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	/**
	 * fastjson turns the getter values into JSON.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
