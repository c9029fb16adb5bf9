/*
 * Holds the data for one cell that shows an icon with a title: an int icon resource id, a title
 * and two colour strings. They are set all at once through the four-argument constructor or one by
 * one through the setters.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 图标加标题的格子。颜色是 #rrggbb 文本。
 */
public class IconTitleVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int iconResId; // 图标资源id
    private String title; // 标题
    /**
     * Both colours are stored as plain text, and nothing here checks their format, so a malformed
     * value passes through unchanged to whatever parses it.
     */
    private String backgroundColor; // 背景色
    private String titleColor; // 标题颜色

    /**
     * Leaves iconResId at 0 and the three strings null until the setters fill them.
     */
    public IconTitleVo() {
    }

    public IconTitleVo(int iconResId, String title, String backgroundColor, String titleColor) {
        this.iconResId = iconResId;
        this.title = title;
        this.backgroundColor = backgroundColor;
        this.titleColor = titleColor;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}
