/*
 * Describes chart data as a list of named series, each a Bean with a date list and a value list,
 * plus title names and a compare string.
 */
package com.calratro.iot.maintenance.vo;

import java.util.List;

public class ElecPowerGraphVO extends BaseEntity {

	/**
	 * The class does not check that dateList and valueList have equal length, so a reader pairing
	 * them by index must handle a mismatch.
	 */
	public static class Bean {
		private List<String> dateList;

		private String name;

		private List<String> valueList;


		public List<String> getDateList() {
			return dateList;
		}

		public String getName() {
			return name;
		}

		public List<String> getValueList() {
			return valueList;
		}

		public void setDateList(List<String> dateList) {
			this.dateList = dateList;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setValueList(List<String> valueList) {
			this.valueList = valueList;
		}
	}

	private String compare;
	private List<Bean> list;
	private List<String> titleName;

	public String getCompare() {
		return compare;
	}

	public List<Bean> getList() {
		return list;
	}

	public List<String> getTitleName() {
		return titleName;
	}

	public void setCompare(String compare) {
		this.compare = compare;
	}

	public void setList(List<Bean> list) {
		this.list = list;
	}

	public void setTitleName(List<String> titleName) {
		this.titleName = titleName;
	}
}
