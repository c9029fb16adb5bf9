/*
 * Describes one measurement point of a device model, namely its id, name, numeric type, unit and a
 * text form of the type, and orders points by the numeric type alone. toString renders the whole
 * object as JSON through fastjson, and each type constant is annotated with serialize set to
 * false.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 设备模型对应的点位属性信息
 */
public class PqcVo implements Serializable, Comparable<PqcVo> {
	/**
	 * Two groups of constants share pointType: the 650 to 654 values ascend in declared order from
	 * temperature to displacement, so sorting shows them in that order, while POINTTYPE_TEMP and
	 * POINTTYPE_VIBRATE use 1 and 2; compareTo does not tell the groups apart.
	 */
	@JSONField(serialize = false)
	public static final int POINT_TYPE_TEMP = 650;
	@JSONField(serialize = false)
	public static final int POINT_TYPE_SPEED = 651;
	@JSONField(serialize = false)
	public static final int POINT_TYPE_ACCELERATION = 652;
	@JSONField(serialize = false)
	public static final int POINT_TYPE_HIGH_FREQUENCY_ACCELERATION = 653;
	@JSONField(serialize = false)
	public static final int POINT_TYPE_DISPLACEMENT = 654;
	@JSONField(serialize = false)
	public static final int POINTTYPE_TEMP = 1;
	@JSONField(serialize = false)
	public static final int POINTTYPE_VIBRATE = 2;

	private Long pointId;
	private String pointName;
	private int pointType;
	private String pointUnit;
	/**
	 * Text form of the type, set independently of pointType; compareTo ignores it.
	 */
	private String pointTypeS;

	public Long getPointId() {
		return pointId;
	}

	public String getPointName() {
		return pointName;
	}

	public int getPointType() {
		return pointType;
	}

	public String getPointTypeS() {
		return pointTypeS;
	}

	public String getPointUnit() {
		return pointUnit;
	}

	public void setPointId(Long pointId) {
		this.pointId = pointId;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public void setPointType(int pointType) {
		this.pointType = pointType;
	}

	public void setPointTypeS(String pointTypeS) {
		this.pointTypeS = pointTypeS;
	}

	public void setPointUnit(String pointUnit) {
		this.pointUnit = pointUnit;
	}

	@Override
	public String toString() {
		// Produces JSON built from the getters' current values, not a short label, so the output
		// grows with every field that is set.
		return JSON.toJSONString(this);
	}

	/**
	 *	按照图形显示：温度，速度，加速度，高频加速度（包络），位移对点位信息进行排序
	 */
	@Override
	public int compareTo(PqcVo o) {
		// Compares pointType only, with explicit comparisons instead of subtraction, so no int
		// overflow can flip the sign; for example types 650 and 652 give -1, and two points of the
		// same type give 0 even when their ids differ, leaving their relative order to the sort,
		// which Collections.sort keeps stable.
		if (this.getPointType() < o.getPointType()) {
			return -1;
		} else if (this.getPointType() > o.getPointType()) {
			return 1;
		}
		return 0;
	}
}
