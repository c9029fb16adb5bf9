package com.calratro.iot.maintenance.vo.params;

/**
 *
 * 功能：提醒记录传入参数VO
 *
 */
public class RemindRecordParams extends PaginationParams {
	
	// 维护计划Id
	private Long maintenanceId;
	// 维护计划周期类型
	private String planPeriodTypes;
	// 消息类型
	private Long promptMsgType;
	// 阅读标记
	private Long readFlag;
	// 提醒设置时间
	private Long state;
	// 取得从哪张表中获取提示数据(dplan or dplan_detail)
	private String type;
	
	/**
	 * Paging comes from PaginationParams. promptMsgType, readFlag and state are Long here,
	 * while MsgRecordParams carries the same-named filters as strings.
	 */
	public Long getMaintenanceId() {
		return this.maintenanceId;
	}
	public String getPlanPeriodTypes() {
		return this.planPeriodTypes;
	}
	public Long getPromptMsgType() {
		return this.promptMsgType;
	}
	public Long getReadFlag() {
		return this.readFlag;
	}
	public Long getState() {
		return this.state;
	}
	/**
	 * Free text; nothing here limits it to the two table names in the field comment.
	 */
	public String getType() {
		return this.type;
	}
	public void setMaintenanceId(Long maintenanceId) {
		this.maintenanceId = maintenanceId;
	}
	public void setPlanPeriodTypes(String planPeriodTypes) {
		this.planPeriodTypes = planPeriodTypes;
	}
	public void setPromptMsgType(Long promptMsgType) {
		this.promptMsgType = promptMsgType;
	}
	public void setReadFlag(Long readFlag) {
		this.readFlag = readFlag;
	}
	public void setState(Long state) {
		this.state = state;
	}
	public void setType(String type) {
		this.type = type;
	}

}
