/*
 * Adds paging strings to the repair filters of UserRepairParams for list queries; page and size
 * are kept as text, and pageStart is set only through its setter.
 */
package com.calratro.iot.maintenance.vo.params;

public class UserRepairInfoListParams extends UserRepairParams {
	private String currentPage;
	private String pageSize;
	private String pageStart;

	public UserRepairInfoListParams(){ }

	public UserRepairInfoListParams(int page, int size){
		this.currentPage = String.valueOf(page);
		this.pageSize = String.valueOf(size);
	}

	public UserRepairInfoListParams(int page, int size, Long orgId){
		this.currentPage = String.valueOf(page);
		this.pageSize = String.valueOf(size);
		// The id goes through the inherited string setter, and a null Long stays null instead of
		// becoming the text "null".
		setOrgId(orgId != null ? orgId.toString() : null);
	}

	/**
	 * Replaces the inherited currentPage accessors with this class's own field.
	 */
	@Override
	public String getCurrentPage(){
		return currentPage;
	}

	public String getPageSize(){
		return pageSize;
	}

	public String getPageStart() {
		return pageStart;
	}

	@Override
	public void setCurrentPage(String currentPage){
		this.currentPage = currentPage;
	}

	public void setPageSize(String pageSize){
		this.pageSize = pageSize;
	}

	public void setPageStart(String pageStart) {
		this.pageStart = pageStart;
	}
}
