package com.calratro.iot.maintenance.util.jpinyin;

/**
 * 拼音输出格式
 */
public enum PinyinFormat {

	/** 拼音标注声调符号 **/
	WITH_TONE_MARK,

	/** 拼音不标注声调 **/
	WITHOUT_TONE,

	/** 拼音末尾标注数字表示声调 **/
	WITH_TONE_NUMBER

}
