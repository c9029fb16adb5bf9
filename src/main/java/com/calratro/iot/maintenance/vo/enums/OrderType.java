/*
 * Maps codes 0 to 4 onto constants, with int and string forms of each code.
 */
package com.calratro.iot.maintenance.vo.enums;

public enum OrderType {
	XUNJIAN(0), // 巡检
	JIANCHA(1), // 检查
	WEIXIU(2), // 维修
	BAOXIU(3), // 保修
	JIANCE(4); // 检测

	private int type;

	private OrderType(int type) {
		this.type = type;
	}

	/**
	 * Any code other than 0 to 4 returns null rather than a default, so check the result before
	 * using it.
	 */
	public static OrderType getType(int type) {
		if (type == XUNJIAN.type) {
			return XUNJIAN;
		} else if (type == JIANCHA.type) {
			return JIANCHA;
		} else if (type == WEIXIU.type) {
			return WEIXIU;
		} else if (type == BAOXIU.type) {
			return BAOXIU;
		} else if (type == JIANCE.type) {
			return JIANCE;
		} else {
			return null;
		}
	}

	public int getTypeInt() {
		return type;
	}

	public String getTypeString() {
		return String.valueOf(this.type);
	}
}
