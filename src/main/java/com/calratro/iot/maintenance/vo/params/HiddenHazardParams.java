/*
 * Carries a time range and string paging values for a hidden-hazard query, and prints itself as
 * JSON through fastjson.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;

public class HiddenHazardParams {
    /**
     * Package-private, like endTime, so classes in this package can read or write it directly; it
     * is a boxed Long and may be null.
     */
    Long beginTime;

    private String currentPage;


    Long endTime;

    private String pageSize;

    private String pageStart;


    public HiddenHazardParams() {
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getPageStart() {
        return pageStart;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageStart(String pageStart) {
        this.pageStart = pageStart;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

	/**
	 * Stores the ints as text, so (2, 15) gives currentPage "2" and pageSize "15" while the time
	 * range stays null.
	 */
	public HiddenHazardParams(int currentPage, int pageSize) {
		super();
		this.currentPage=String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
	}
    

}
