/*
 * Holds a plate number, a cdm fault-device number, a device id, a fault part and an alarm source,
 * all as strings, on top of whatever BaseParams carries. It has only the implicit no-argument
 * constructor and no toString of its own, so it is built empty and filled through the setters.
 */
package com.calratro.iot.maintenance.vo.params;

public class PositionParams extends BaseParams {

	//车牌号
	private String cardId;
	//cdm故障设备编号
	private String cdmDeviceId;
	//注册编号
	private String deviceId;
	//故障部件
	private String partId;
	//报警来源
	private String source;
	public String getCardId() {
		return this.cardId;
	}
	public String getCdmDeviceId() {
		return this.cdmDeviceId;
	}
	public String getDeviceId() {
		return this.deviceId;
	}
	public String getPartId() {
		return this.partId;
	}
	public String getSource() {
		return this.source;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public void setCdmDeviceId(String cdmDeviceId) {
		this.cdmDeviceId = cdmDeviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setPartId(String partId) {
		this.partId = partId;
	}
	public void setSource(String source) {
		this.source = source;
	}

}
