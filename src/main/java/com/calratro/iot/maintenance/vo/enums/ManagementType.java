/*
 * Maps codes 0 to 4 onto constants, with int and string forms of each code.
 */
package com.calratro.iot.maintenance.vo.enums;

public enum ManagementType {

	XUNCHA(0), // 巡查
	JIANCHA(1), // 检查
	WEIXIU(2), // 维修
	BAOYANG(3), // 保养
	JIANCE(4);// 检测

	private int type;

	private ManagementType(int type) {
		this.type = type;
	}

	/**
	 * Unmatched codes, e.g. 5 or -1, return null, so callers must null-check before calling
	 * getTypeInt or switching on the result.
	 */
	public static ManagementType getType(int type) {
		if (type == XUNCHA.type) {
			return XUNCHA;
		} else if (type == JIANCHA.type) {
			return JIANCHA;
		} else if (type == WEIXIU.type) {
			return WEIXIU;
		} else if (type == BAOYANG.type) {
			return BAOYANG;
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
