/*
 * Holds a single int; MaintenanceStatisticsFragment receives it as the selected period index.
 */
package com.calratro.iot.maintenance.event;

public class CountItem {
	public int count;

	public CountItem(int count) {
		this.count = count;
	}
}
