/*
 * Describes handing one or more records to a handling organisation and user; it stands alone and
 * does not extend BaseParams.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

public class TurnParams {
	private String handleOrgId;
	private String handleUser;
	//选中的多条信息的ID
	private String id;

	public String getHandleOrgId() {
		return handleOrgId;
	}

	public String getHandleUser() {
		return handleUser;
	}

	public String getId() {
		return id;
	}

	public void setHandleOrgId(String handleOrgId) {
		this.handleOrgId = handleOrgId;
	}

	public void setHandleUser(String handleUser) {
		this.handleUser = handleUser;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * fastjson builds the JSON text from the three getters.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
