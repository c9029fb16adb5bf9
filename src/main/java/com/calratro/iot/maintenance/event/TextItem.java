/*
 * Wraps one public text string set at construction.
 */
package com.calratro.iot.maintenance.event;

public class TextItem {
	public String text;

	public TextItem(String text) {
		this.text = text;
	}
}
