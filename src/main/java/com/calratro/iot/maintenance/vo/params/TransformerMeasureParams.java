/*
 * Holds the filters for a paged measurement-point query (point name, device type, customer
 * organisation and organisation id), with paging left to PaginationParams.
 */
package com.calratro.iot.maintenance.vo.params;

public class TransformerMeasureParams extends PaginationParams {

	private String name; //测点名字
	private String deviceTypeSid; //设备类型
	private String rmOrgId; //客户名称
	private String orgId;

    public TransformerMeasureParams() {

    }

	public String getDeviceTypeSid() {
		return deviceTypeSid;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns this class's own orgId field, and setOrgId writes the same field; neither calls the
	 * PaginationParams version.
	 */
	@Override
	public String getOrgId() {
		return orgId;
	}

	public String getRmOrgId() {
		return rmOrgId;
	}

	public void setDeviceTypeSid(String deviceTypeSid) {
		this.deviceTypeSid = deviceTypeSid;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setRmOrgId(String rmOrgId) {
		this.rmOrgId = rmOrgId;
	}

	/**
	 * Page and size go straight to the PaginationParams constructor; all filters stay null.
	 */
	public TransformerMeasureParams(int page, int size){
		super(page,size);
	}
}
