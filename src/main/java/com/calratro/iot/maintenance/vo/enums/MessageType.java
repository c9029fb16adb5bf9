/*
 * Classifies integer message codes into constants, folding whole code ranges into a single
 * constant and sending anything unrecognised to UNKNOWN.
 */
package com.calratro.iot.maintenance.vo.enums;

/**
 * 消息类型 1：报修，2：变更，3：隐患消息，8：违停消息，11：静态风险，12：动态风险，13：ER通信生效，14：已读，15：未读
 * 201-206：预警，207-210：告警，603-613：故障
 *
 */

public enum MessageType {
	/**
	 * Declaration order sets the order of ordinal() and values(), not the codes: FIREALARM is
	 * ordinal 0, though UNKNOWN holds code 0.
	 */
	FIREALARM(200), // 火警
	UNKNOWN(0),
	WARNING(201), // 预警
	ALARM(207), // 告警
	FAILURE(603), // 故障

	HIDDENHAZARDS(3), // 隐患消息
	VIOLATION(8), // 违停消息

	TODO(104), NOTICE(105), OUTLINE(106), ACTION(107),

	REPAIR(1), // 报修
	CHANGE(2), // 变更

	ERMIND(13), // ER通信生效
	READ(14), // 已读
	UNREAD(15), // 未读

	STATIC_RISK(11), // 静态风险
	HIGH_RISK(12);// 动态风险

	private MessageType(int type) {
		this.type = type;
	}

	private int type;

	public int getType() {
		return this.type;
	}

	/**
	 * The three range checks run first. Codes 201 to 206 give WARNING, 207 to 210 give ALARM and
	 * 603 to 613 give FAILURE, so 205 maps to WARNING and 610 to FAILURE. Remaining codes need an
	 * exact match. No branch tests FIREALARM, so 200 returns UNKNOWN.
	 */
	public static MessageType getType(int type) {
		if (type >= WARNING.type && type <= 206) {
			return WARNING;
		} else if (type >= ALARM.type && type <= 210) {
			return ALARM;
		} else if (type >= FAILURE.type && type <= 613) {
			return FAILURE;
		} else if (type == HIDDENHAZARDS.type) {
			return HIDDENHAZARDS;
		} else if (type == TODO.type) {
			return TODO;
		} else if (type == NOTICE.type) {
			return NOTICE;
		} else if (type == REPAIR.type) {
			return REPAIR;
		} else if (type == CHANGE.type) {
			return CHANGE;
		} else if (type == OUTLINE.type) {
			return OUTLINE;
		} else if (type == ACTION.type) {
			return ACTION;
		} else if (type == VIOLATION.type) {
			return VIOLATION;
		} else if (type == STATIC_RISK.type) {
			return STATIC_RISK;
		} else if (type == READ.type) {
			return READ;
		} else if (type == UNREAD.type) {
			return UNREAD;
		} else if (type == HIGH_RISK.type) {
			return HIGH_RISK;
		} else if (type == ERMIND.type) {
			return ERMIND;
		} else {
			return UNKNOWN;
		}
	}
}
