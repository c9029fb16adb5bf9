/*
 * Describes one category tab at the top of the message centre: three int resource ids and a count
 * of unhandled messages.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 消息中心顶部的一个分类标签：名称、图标和未处理数量。
 */
public class MessTabHeadVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds a string resource id, not text, so it has to be resolved through resources before
     * display.
     */
    private int name; // 名称字符串资源id
    /**
     * clickImage and image are two icon resource ids; the class stores both and leaves the choice
     * between them to the caller.
     */
    private int clickImage; // 显示的图标资源id
    private int image; // 未选中图标资源id
    /**
     * A plain count; nothing here stops it from going negative or limits its size.
     */
    private int messageDisplay; // 未处理数量

    public MessTabHeadVo() {
    }

    public MessTabHeadVo(int name, int clickImage, int image, int messageDisplay) {
        this.name = name;
        this.clickImage = clickImage;
        this.image = image;
        this.messageDisplay = messageDisplay;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getClickImage() {
        return clickImage;
    }

    public void setClickImage(int clickImage) {
        this.clickImage = clickImage;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getMessageDisplay() {
        return messageDisplay;
    }

    public void setMessageDisplay(int messageDisplay) {
        this.messageDisplay = messageDisplay;
    }
}
