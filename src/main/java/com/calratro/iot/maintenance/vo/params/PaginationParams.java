/*
 * Base class for paged query parameters. It keeps the page number, the page size and the id of the
 * first record on the page as strings, on top of the fields inherited from BaseParams.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 *
 * 功能描述：分页参数
 *
 */
public class PaginationParams extends BaseParams {

	// 当前获取的页数
	private String currentPage;
	// 每页记录数
	private String pageSize;
	// 当前页起始的那一条数据的ID
	private String pageStart;

	public PaginationParams() {}

	/**
	 * Overrides the BaseParams accessor, so the page number is read from this class's own field,
	 * the one the setter below and the constructors write.
	 */
	@Override
	public String getCurrentPage() {
		return this.currentPage;
	}

	public String getPageSize() {
		return this.pageSize;
	}

	public String getPageStart() {
		return this.pageStart;
	}

	@Override
	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageStart(String pageStart) {
		this.pageStart = pageStart;
	}

	public PaginationParams(int currentPage, int pageSize) {
		this.currentPage = String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
	}

	/**
	 * Stores assignorId through the inherited setter as a decimal string, so 42L gives "42". A
	 * null id is passed on as null instead of becoming the text "null". pageStart stays null.
	 */
	public PaginationParams(int currentPage, int pageSize, Long assignorId) {
		this.currentPage = String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
		setAssignorId(assignorId != null ? assignorId.toString() : null);
	}

}
