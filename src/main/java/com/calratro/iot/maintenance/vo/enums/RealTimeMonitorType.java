/*
 * Maps codes 1 to 4 and 6 to 10 onto constants, with UNKNOWN as the lookup's fallback.
 */
package com.calratro.iot.maintenance.vo.enums;

public enum RealTimeMonitorType {
	UNKNOWN(0),
	ELECTRICALFIRE(1), // 电气火灾
	FIREPOWER(2), // 消防动力
	SUPPLYPOWER(3), // 供电管理
	CONTROL(4), // 末端电控
	INDUSTRIALGASES(6), // 工业气体
	FANPUMP(7), // 风泵
	SMOKE(8), // 烟感探测器
	AIR_SWITCH(9), // 空气开关
	FLAMMABLE_GAS(10);// 可燃气体

	private RealTimeMonitorType(int type) {
		this.type = type;
	}

	private int type;

	public int getType() {
		return this.type;
	}

	/**
	 * Each listed code returns its constant. Code 5, which no constant uses, returns UNKNOWN like
	 * 0 and any out-of-range value, so the lookup never throws or returns null.
	 */
	public static RealTimeMonitorType getType(int type) {
		if (type == ELECTRICALFIRE.type) {
			return ELECTRICALFIRE;
		} else if (type == FIREPOWER.type) {
			return FIREPOWER;
		} else if (type == SUPPLYPOWER.type) {
			return SUPPLYPOWER;
		} else if (type == CONTROL.type) {
			return CONTROL;
		} else if (type == INDUSTRIALGASES.type) {
			return INDUSTRIALGASES;
		} else if (type == FANPUMP.type) {
			return FANPUMP;
		} else if (type == SMOKE.type) {
			return SMOKE;
		} else if (type == AIR_SWITCH.type) {
			return AIR_SWITCH;
		} else if (type == FLAMMABLE_GAS.type) {
			return FLAMMABLE_GAS;
		} else {
			return UNKNOWN;
		}
	}
}
