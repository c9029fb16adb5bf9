/*
 * Holds the filters for a paged message-record query: a send-date range as beginTime and endTime,
 * a device id, and several type, read and state flags. All of them are kept as strings, with no
 * parsing or checks here. Page number and size come from PaginationParams, which this class
 * extends.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 *
 * 功能描述：维护信息接收—消息记录页面参数
 *
 */
public class MsgRecordParams extends PaginationParams {

	// 消息发送开始日期
	private String beginTime;
	// 注册编号
	private String deviceId;
	// 消息发送结束日期
	private String endTime;
	// 来源类型
	private String msgType;
	// 消息类型
	private String promptMsgType;
	// 是否已读
	private String readFlag;
	// 来源类型
	private String sourceType;
	// 提示状态
	private String state;
	// 计划类型
	private String type;

	/**
	 * Leaves every filter and the inherited page fields null, so the object can be built empty and
	 * filled through the setters.
	 */
	public MsgRecordParams() {}

	public String getBeginTime() {
		return this.beginTime;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public String getMsgType() {
		return this.msgType;
	}

	public String getPromptMsgType() {
		return this.promptMsgType;
	}

	public String getReadFlag() {
		return this.readFlag;
	}

	public String getSourceType() {
		return this.sourceType;
	}

	public String getState() {
		return this.state;
	}

	public String getType() {
		return this.type;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setPromptMsgType(String promptMsgType) {
		this.promptMsgType = promptMsgType;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Passes paging to PaginationParams, which stores both ints as decimal strings. For example,
	 * (2, 20) gives currentPage "2" and pageSize "20", and every filter stays null.
	 */
	public MsgRecordParams(int currentPage, int pageSize) {
		super(currentPage, pageSize);
	}


}
