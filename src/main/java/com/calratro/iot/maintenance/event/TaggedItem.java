/*
 * Public label and code plus a private remark behind a getter and setter; only code is set at
 * construction.
 */
package com.calratro.iot.maintenance.event;

public class TaggedItem {
	public String label;
	public String code;
	private String remark;   //备注

	public TaggedItem(String code) {
		this.code = code;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
