/*
 * Wraps a single UpdateVO under the field data, which stays null until setData runs.
 */
package com.calratro.iot.maintenance.vo;

public class UpdateVO2 {

    private UpdateVO data;

    public UpdateVO getData() {
        return data;
    }

    public void setData(UpdateVO data) {
        this.data = data;
    }
}
