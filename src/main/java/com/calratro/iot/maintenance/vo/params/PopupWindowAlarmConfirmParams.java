/*
 * Carries a NotifiesVO.AggDetails object and an organization id for confirming an alarm shown in a
 * popup window.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calratro.iot.maintenance.vo.NotifiesVO;

/**
 *
 * 功能描述：弹窗报警确认参数
 *
 */
public class PopupWindowAlarmConfirmParams {
	private NotifiesVO.AggDetails aggDetails;
	private Long orgId;
	public NotifiesVO.AggDetails getAggDetails() {
		return this.aggDetails;
	}

	public Long getOrgId() {
		return this.orgId;
	}

	public void setAggDetails(NotifiesVO.AggDetails aggDetails) {
		this.aggDetails = aggDetails;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	@Override
	public String toString() {
		// WriteMapNullValue makes fastjson keep null fields, so an unset aggDetails or orgId still
		// appears in the JSON as null.
		return JSON.toJSONString(this,SerializerFeature.WriteMapNullValue);
	}
	
	
}
