/*
 * A sound choice shown in a list: its name plus a checked flag that stays false until
 * setChecked(true) is called.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 可选的提示音。
 */
public class AudioVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name; // 名称
    private boolean checked; // 是否选中

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
