/*
 * Carries a device id and a page position for a latest-alarm query, with page number and size held
 * as strings. It does not extend PaginationParams, but it has the same kind of two-int
 * constructor.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

/**
 *
 * 功能：维护信息接收-最新报警查询-参数
 *
 */
public class NewAlarmParams {
	private String currentPage;
	private String deviceId;
	private String pageSize;

	public NewAlarmParams() {}

	public String getCurrentPage() {
		return currentPage;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public String toString() {
		// fastjson writes the getter-backed properties, so the output shows currentPage, deviceId
		// and pageSize, and by default it leaves out any that are null.
		return JSON.toJSONString(this);
	}

	/**
	 * Converts both ints with String.valueOf, so (1, 10) becomes "1" and "10", and deviceId stays
	 * null.
	 */
	public NewAlarmParams(int currentPage, int pageSize) {
		this.currentPage = String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
	}
}
