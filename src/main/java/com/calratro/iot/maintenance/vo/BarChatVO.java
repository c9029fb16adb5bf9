/*
 * Holds the labels along a bar chart's horizontal axis, in axis order; the list is null until set.
 */
package com.calratro.iot.maintenance.vo;

import java.util.List;
import java.io.Serializable;

/**
 * 柱状图数据的横轴名称。
 */
public class BarChatVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> name; // 横轴名称

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }
}
