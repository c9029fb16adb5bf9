/*
 * Hooks a popup calls on its content when shown and hidden.
 */
package com.calratro.iot.maintenance.widget.calendar;

public interface PopupContent {
    public void show();

    public void onHidden();
}
