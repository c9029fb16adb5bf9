/*
 * Pairs two day series of power readings, one for yesterday and one for today, each held as a list
 * of String labels and a parallel list of Float values. The two nested types have the same shape
 * but are distinct classes, so one cannot be assigned where the other is expected.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;
import java.util.List;

public class PowerGraphVo implements Serializable{

	private YestdayPowerDTO yestdayPower;

	private TodayPowerDTO todayPower;

	public TodayPowerDTO getTodayPower() {
		return todayPower;
	}

	public YestdayPowerDTO getYestdayPower() {
		return yestdayPower;
	}

	public void setTodayPower(TodayPowerDTO todayPower) {
		this.todayPower = todayPower;
	}

	public void setYestdayPower(YestdayPowerDTO yestdayPower) {
		this.yestdayPower = yestdayPower;
	}

	/**
	 * date and value are separate lists with no length check; entries are matched by index, so the
	 * nth label belongs to the nth value only if both lists were filled in the same order and
	 * size.
	 */
	public static class YestdayPowerDTO implements Serializable{
		private List<String> date;
		private List<Float> value;

		public List<String> getDate() {
			return date;
		}

		public List<Float> getValue() {
			return value;
		}

		public void setDate(List<String> date) {
			this.date = date;
		}

		public void setValue(List<Float> value) {
			this.value = value;
		}
	}

	/**
	 * Same shape as YestdayPowerDTO; the setters store the given list references and the getters
	 * return them, so changing a list after setting it changes what the getters return.
	 */
	public static class TodayPowerDTO implements Serializable{
		private List<String> date;
		private List<Float> value;

		public List<String> getDate() {
			return date;
		}

		public List<Float> getValue() {
			return value;
		}

		public void setDate(List<String> date) {
			this.date = date;
		}

		public void setValue(List<Float> value) {
			this.value = value;
		}
	}
}
