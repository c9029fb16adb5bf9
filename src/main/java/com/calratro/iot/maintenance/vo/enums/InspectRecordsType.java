/*
 * Maps codes 1 and 2 onto two constants and back.
 */
package com.calratro.iot.maintenance.vo.enums;

public enum InspectRecordsType {
	CHECK(1), // 检测记录
	CHECKED(2);// 巡检记录

	private InspectRecordsType(int type) {
		this.type = type;
	}

	private int type;

	public int getType() {
		return this.type;
	}

	/**
	 * Only 2 yields CHECKED; 1 and every other value, even 0 or -5, yield CHECK.
	 */
	public static InspectRecordsType getType(int type) {
		if (type == CHECKED.type) {
			return CHECKED;
		} else {
			return CHECK;
		}
	}
}
