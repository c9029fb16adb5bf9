/*
 * Holds a device id, name and int state, set one by one or all at once through the three-argument
 * constructor.
 */
package com.calratro.iot.maintenance.vo;

public class DpRiskCheckStateVO extends BaseEntity {
	private String deviceId;
	private String deviceName;
	private int state;

	public DpRiskCheckStateVO() {
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getState() {
		return state;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Takes state first and device id last, the reverse of the field order, so callers must pass
	 * the arguments in that order.
	 */
	public DpRiskCheckStateVO(int state, String deviceName, String deviceId) {
		this.state = state;
		this.deviceName = deviceName;
		this.deviceId = deviceId;
	}
}
