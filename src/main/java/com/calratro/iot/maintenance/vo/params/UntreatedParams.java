/*
 * Holds paging strings, a device filter, a message type and an organisation id for an
 * untreated-items query. It does not extend BaseParams, so it carries its own orgId.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

public class UntreatedParams {
	private String currentPage;
	private String pageSize;
	private String pageStart;
	private String deviceId;
	private String msgType;
	/**
	 * Package-private, so code in this package can set it without the setter; it is null unless
	 * passed in or set.
	 */
	Long orgId;

	public UntreatedParams() {

	}

	public UntreatedParams(int page, int size){
		this.currentPage = String.valueOf(page);
		this.pageSize = String.valueOf(size);
	}

	/**
	 * Like the two-argument form, (1, 10, 5L) gives "1", "10" and orgId 5. pageStart is never
	 * derived from page and size and stays null until setPageStart.
	 */
	public UntreatedParams(int page, int size, Long orgId){
		this.currentPage = String.valueOf(page);
		this.pageSize = String.valueOf(size);
		this.orgId = orgId;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getMsgType() {
		return msgType;
	}

	public Long getOrgId() {
		return orgId;
	}

	public String getPageSize() {
		return pageSize;
	}

	public String getPageStart() {
		return pageStart;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageStart(String pageStart) {
		this.pageStart = pageStart;
	}

	/**
	 * fastjson turns the getter values into JSON.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
