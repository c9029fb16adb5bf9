/*
 * Holds the part-name, organization and management-unit filters and the page number and size for a
 * paged parts query, all as strings. It stands alone rather than extending PaginationParams, and
 * toString prints it as JSON through fastjson.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

/**
 *
 * 功能描述：点位信息——部件明细页面参数信息
 *
 */
public class PartsParams {

	// 当前页数
	private String currentPage;
	// 部件名称
	private String name;
	// 组织
	private String orgId;
	// 管理单位
	private String rmOrgId;
	// 每页数量
	private String pageSize;

	public String getCurrentPage() {
		return this.currentPage;
	}

	public String getName() {
		return this.name;
	}

	public String getOrgId() {
		return this.orgId;
	}

	public String getPageSize() {
		return this.pageSize;
	}

	public String getRmOrgId() {
		return this.rmOrgId;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setRmOrgId(String rmOrgId) {
		this.rmOrgId = rmOrgId;
	}

	public PartsParams() {
	}

	@Override
	public String toString() {
		// fastjson builds the JSON from the getters, so a new field appears in the output only
		// once it has a getter.
		return JSON.toJSONString(this);
	}

	/**
	 * Converts both ints with String.valueOf, so (3, 15) becomes "3" and "15", and name, orgId and
	 * rmOrgId stay null.
	 */
	public PartsParams(int currentPage, int pageSize) {
		this.currentPage = String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
	}

	/**
	 * Sets the page number and page size as strings in the same way as the two-argument
	 * constructor.
	 */
	public PartsParams(int currentPage, int pageSize, Long assignorId) {
		this.currentPage = String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
	}


}
