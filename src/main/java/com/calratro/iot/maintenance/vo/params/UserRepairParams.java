/*
 * Holds the date type, numeric user id and periodic-repair group types that repair queries send
 * along with the BaseParams fields.
 */
package com.calratro.iot.maintenance.vo.params;

public class UserRepairParams extends BaseParams {
	String dateType; //时间类型
	/**
	 * A primitive int, so an unset user id reads as 0, never null.
	 */
	int userId; //用户id
	String planPeriodTypes; //周期检修组的类型列表

	public UserRepairParams(){ }

	public String getDateType() {
		return dateType;
	}

	public String getPlanPeriodTypes() {
		return planPeriodTypes;
	}

	public int getUserId() {
		return userId;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public void setPlanPeriodTypes(String planPeriodTypes) {
		this.planPeriodTypes = planPeriodTypes;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
