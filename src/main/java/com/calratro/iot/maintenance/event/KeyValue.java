/*
 * A mutable pair of public strings; the one-argument constructor leaves value null.
 */
package com.calratro.iot.maintenance.event;

public class KeyValue {
	public String key;
	public String value;

	public KeyValue(String key) {
		this.key = key;
	}

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
