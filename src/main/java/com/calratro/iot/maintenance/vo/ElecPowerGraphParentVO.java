/*
 * Wraps a power graph: one ElecPowerGraphVO holding the series, a unit string, and a list of
 * Compare entries that each give a named quantity's maximum and minimum values, with their times
 * and unit, all as strings.
 */
package com.calratro.iot.maintenance.vo;

import java.util.List;

public class ElecPowerGraphParentVO extends BaseEntity {

	/**
	 * Package-private, so only code in this package can name this type; its values and times stay
	 * strings and are not parsed here.
	 */
	static class Compare {
		private String maxTime;
		private String maxValue;
		private String minTime;
		private String minValue;
		private String name;
		private String unit;

		public String getMaxTime() {
			return maxTime;
		}

		public String getMaxValue() {
			return maxValue;
		}

		public String getMinTime() {
			return minTime;
		}

		public String getMinValue() {
			return minValue;
		}

		public String getName() {
			return name;
		}

		public String getUnit() {
			return unit;
		}

		public void setMaxTime(String maxTime) {
			this.maxTime = maxTime;
		}

		public void setMaxValue(String maxValue) {
			this.maxValue = maxValue;
		}

		public void setMinTime(String minTime) {
			this.minTime = minTime;
		}

		public void setMinValue(String minValue) {
			this.minValue = minValue;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}
	}

	private List<Compare> compare;

	/**
	 * Despite its name, holds a single ElecPowerGraphVO, whose own list field carries the series.
	 */
	private ElecPowerGraphVO list;

	private String unit;

	public List<Compare> getCompare() {
		return compare;
	}

	public ElecPowerGraphVO getList() {
		return list;
	}

	public String getUnit() {
		return unit;
	}

	public void setCompare(List<Compare> compare) {
		this.compare = compare;
	}

	public void setList(ElecPowerGraphVO list) {
		this.list = list;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
