/*
 * Groups numeric point codes into categories by exact code or by blocks of subcodes, and gives
 * each category's own code as a string.
 */
package com.calratro.iot.maintenance.vo.enums;

public enum PointRecType {
	UNKNOWN(0),
	TEMPERATURE(101),// 温度
	CURRENT(102),// 电流
	NONGDU(112),// 浓度
	VOLTAGE(103),// 电压
	WATER_LEVEL(11001),// 水位
	WATER_PRESSURE(11101),// 水压
	AIR_PRESSURE(11102),// 气压
	LOAD(104),// 负载
	LEAKAGE(10901),// 漏电
	RATE(10700),
	CONTROLLED_SWITCH(201),
	UNCONTROLLABLE_SWITCH(202),
	GENERAL_REMOTE_SIGNALING(203),
	FANPUMP(15001),;
	private int type;

	private PointRecType(int type) {
		this.type = type;
	}

	/**
	 * Branches are tried in order. 10100-10105 join TEMPERATURE, 10201-10204 join CURRENT,
	 * 11201-11207 join NONGDU and 10301-10307 join VOLTAGE. LOAD takes 104 plus 10401-10404,
	 * 10501-10504 and 10601-10604. FANPUMP takes 15001 up to but not including 15005. For NONGDU
	 * only the range is tested, so 112 itself returns UNKNOWN, as does 15005.
	 */
	public static PointRecType getPointRecType(int type) {
		if (type == TEMPERATURE.type || (type >= 10100 && type <= 10105)) {
			return TEMPERATURE;
		} else if (type == CURRENT.type || (type >= 10201 && type <= 10204)) {
			return CURRENT;
		} else if (type >= 11201 && type <= 11207) {
			return NONGDU;
		} else if (type == VOLTAGE.type || (type >= 10301 && type <= 10307)) {
			return VOLTAGE;
		} else if (type == WATER_LEVEL.type) {
			return WATER_LEVEL;
		} else if (type == WATER_PRESSURE.type) {
			return WATER_PRESSURE;
		} else if (type == AIR_PRESSURE.type) {
			return AIR_PRESSURE;
		} else if (type == LOAD.type || (type >= 10401 && type <= 10404) || (type >= 10501 && type <= 10504)
				|| (type >= 10601 && type <= 10604)) {
			return LOAD;
		} else if (type >= 15001 && type < 15005) {
			return FANPUMP;
		} else if (type == LEAKAGE.type) {
			return LEAKAGE;
		} else if (type == RATE.type) {
			return RATE;
		} else if (type == CONTROLLED_SWITCH.type) {
			return CONTROLLED_SWITCH;
		} else if (type == UNCONTROLLABLE_SWITCH.type) {
			return UNCONTROLLABLE_SWITCH;
		} else if (type == GENERAL_REMOTE_SIGNALING.type) {
			return GENERAL_REMOTE_SIGNALING;
		} else {
			return UNKNOWN;
		}
	}

	/**
	 * Returns the constant's declared code, not the code it was looked up from: 10102 maps to
	 * TEMPERATURE, whose string is "101".
	 */
	public String getTypeString() {
		return String.valueOf(this.type);
	}

}
