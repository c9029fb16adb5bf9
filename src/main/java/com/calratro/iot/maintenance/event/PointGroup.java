/*
 * Names a list of MeasurePointVO entries. The list starts empty and mutable, getPoints returns the
 * held list itself so callers can add to it, and setPoints replaces it with the caller's list,
 * null included.
 */
package com.calratro.iot.maintenance.event;

import com.calratro.iot.maintenance.vo.MeasurePointVO;

import java.util.ArrayList;
import java.util.List;

public class PointGroup {
	public String name;

	private List<MeasurePointVO> points = new ArrayList<>();

	public PointGroup(String name) {
		this.name = name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<MeasurePointVO> getPoints() {
		return points;
	}

	public void setPoints(List<MeasurePointVO> points) {
		this.points = points;
	}
}
