/*
 * Maps codes 1 to 3 onto constants and back.
 */
package com.calratro.iot.maintenance.vo.enums;

public enum MeasureType {
	WATERSOURCE(1), // 水泵
	FIRECOCK(2), // 消火栓
	SPRAY(3);// 喷淋

	private MeasureType(int type) {
		this.type = type;
	}

	private int type;

	public int getType() {
		return this.type;
	}

	/**
	 * Codes outside 1 to 3, such as 0, throw IllegalArgumentException; there is no fallback
	 * constant.
	 */
	public static MeasureType getType(int type) {
		if (type == WATERSOURCE.type) {
			return WATERSOURCE;
		} else if (type == FIRECOCK.type) {
			return FIRECOCK;
		} else if (type == SPRAY.type) {
			return SPRAY;
		} else {
			throw new IllegalArgumentException("参数类型不存在！");
		}
	}
}
