/*
 * Groups real-time readings into seven lists of MeasurePointVO, one for each quantity named by the
 * fields. Each list is stored and returned by reference, with no copying or merging. A quantity
 * that was never set stays null rather than empty, so readers must check for null before
 * iterating.
 */
package com.calratro.iot.maintenance.vo;

import java.util.List;

public class ElecMonitorCircuitsRealTimeDataVO extends BaseEntity {

	/**
	 * Getters and setters pair by field name only; nothing keeps the seven lists the same length
	 * or aligned by index.
	 */
	private List<MeasurePointVO> electricCurrent;

	private List<MeasurePointVO> electricityReading;

	private List<MeasurePointVO> humidity;

	private List<MeasurePointVO> leakage;

	private List<MeasurePointVO> power;

	private List<MeasurePointVO> temperature;

	private List<MeasurePointVO> voltage;

	public List<MeasurePointVO> getElectricCurrent() {
		return electricCurrent;
	}

	public List<MeasurePointVO> getElectricityReading() {
		return electricityReading;
	}

	public List<MeasurePointVO> getHumidity() {
		return humidity;
	}

	public List<MeasurePointVO> getLeakage() {
		return leakage;
	}

	public List<MeasurePointVO> getPower() {
		return power;
	}

	public List<MeasurePointVO> getTemperature() {
		return temperature;
	}

	public List<MeasurePointVO> getVoltage() {
		return voltage;
	}

	public void setElectricCurrent(List<MeasurePointVO> electricCurrent) {
		this.electricCurrent = electricCurrent;
	}

	public void setElectricityReading(List<MeasurePointVO> electricityReading) {
		this.electricityReading = electricityReading;
	}

	public void setHumidity(List<MeasurePointVO> humidity) {
		this.humidity = humidity;
	}

	public void setLeakage(List<MeasurePointVO> leakage) {
		this.leakage = leakage;
	}

	public void setPower(List<MeasurePointVO> power) {
		this.power = power;
	}

	public void setTemperature(List<MeasurePointVO> temperature) {
		this.temperature = temperature;
	}

	public void setVoltage(List<MeasurePointVO> voltage) {
		this.voltage = voltage;
	}
}
