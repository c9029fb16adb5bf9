/*
 * One pickable person or device in the emergency-repair dialog. The id and name come from the
 * server, while select is local state that starts false and is changed through setSelect.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 抢修弹窗中可选择的一项（人员或设备）。
 */
public class RushCommonVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // id
    private String name; // 名称
    private boolean select; // 是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
