/*
 * Holds a device id, an import id and string paging values for a static device-info query, on top
 * of the base parameters.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * 设备静态基本信息查询
 */
public class MonitorParams extends BaseParams {
    private String deviceId;
    private String importId;

    private String currentPage;
    private String pageSize;
    private String pageStart;

    public MonitorParams() {
    }

    /**
     * Overrides the inherited accessor so the page number is read from the field declared here.
     */
    @Override
    public String getCurrentPage() {
        return currentPage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImportId() {
        return importId;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getPageStart() {
        return pageStart;
    }

    @Override
    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageStart(String pageStart) {
        this.pageStart = pageStart;
    }
    
	/**
	 * super() runs the base no-arg constructor, and then the ints are stored as text, so (1, 20)
	 * gives "1" and "20", with pageStart left null.
	 */
	public MonitorParams(int currentPage, int pageSize) {
		super();
		this.currentPage=String.valueOf(currentPage);
		this.pageSize = String.valueOf(pageSize);
	}
}
