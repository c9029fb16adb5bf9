/*
 * Maps integer codes 100 through 104 to constants and back, as an int or its decimal string.
 */
package com.calratro.iot.maintenance.vo.enums;

public enum ArchivesType {
	/**
	 * 消息中心
	 */
	MSGCENTER(100),

	/**
	 * 设备档案
	 */
	DEVICE(101),

	/**
	 * 初始化APP
	 */
	INITAPP(102),

	/**
	 * 巡查
	 */
	DEVICEPATROL(103),

	PLANING(104);

	private int type;

	private ArchivesType(int type) {
		this.type = type;
	}

	/**
	 * Codes 100, 102, 103 and 104 return their own constant. Code 101 and any other value, such as
	 * 0 or 999, fall back to DEVICE, so this never throws or returns null.
	 */
	public static ArchivesType getPointRecType(int type) {
		if (type == MSGCENTER.type) {
			return MSGCENTER;
		} else if (type == INITAPP.type) {
			return INITAPP;
		} else if (type == DEVICEPATROL.type) {
			return DEVICEPATROL;
		} else if (type == PLANING.type) {
			return PLANING;
		} else {
			return DEVICE;
		}
	}

	public int getTypeInt() {
		return this.type;
	}

	public String getTypeString() {
		return String.valueOf(this.type);
	}

}
