/*
 * Checked exception carrying only a message.
 */
package com.calratro.iot.maintenance.util.jpinyin;

/**
 * 拼音转换异常
 */
public class PinyinException extends Exception {
	private static final long serialVersionUID = 1L;

	public PinyinException(String msg) {
		super(msg);
	}

}
