/*
 * Has the same two-day structure as PowerGraphVo, except that the readings are held as Strings
 * instead of Floats, so values keep their text form and any numeric parsing is left to the caller.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;
import java.util.List;

public class PowerGraphVo1 implements Serializable{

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
	 * value holds text readings; a non-numeric entry is stored without complaint and fails only
	 * where a caller parses it.
	 */
	public static class YestdayPowerDTO implements Serializable{
		private List<String> date;
		private List<String> value;

		public List<String> getDate() {
			return date;
		}

		public List<String> getValue() {
			return value;
		}

		public void setDate(List<String> date) {
			this.date = date;
		}

		public void setValue(List<String> value) {
			this.value = value;
		}
	}

	/**
	 * Stores its lists by reference like its counterpart; date and value are matched by index and
	 * their lengths are not checked.
	 */
	public static class TodayPowerDTO implements Serializable{
		private List<String> date;
		private List<String> value;

		public List<String> getDate() {
			return date;
		}

		public List<String> getValue() {
			return value;
		}

		public void setDate(List<String> date) {
			this.date = date;
		}

		public void setValue(List<String> value) {
			this.value = value;
		}

	}

}
