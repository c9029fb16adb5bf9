/*
 * A public name plus an int count; the name-only constructor leaves count at zero.
 */
package com.calratro.iot.maintenance.event;

public class NamedCount {
	public String name;
	public int count;

	public NamedCount(String name) {
		this.name = name;
	}

	public NamedCount(String name, int count) {
		this.name = name;
		this.count = count;
	}
}
