/*
 * Same shape as KeyValue: public key and value strings, with value null unless given.
 */
package com.calratro.iot.maintenance.event;

public class LabeledValue {
	public String key;
	public String value;

	public LabeledValue(String key) {
		this.key = key;
	}

	public LabeledValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
