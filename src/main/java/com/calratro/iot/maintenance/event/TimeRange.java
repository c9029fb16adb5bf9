/*
 * Pairs two public long values, start and end, stored exactly as given.
 */
package com.calratro.iot.maintenance.event;

public class TimeRange {
	public long start;
	public long end;

	public TimeRange(long start, long end) {
		this.start = start;
		this.end = end;
	}
}
