/*
 * Mirrors one stored message row as a mutable bean with a string id, title, content, a millisecond
 * timestamp and three int codes, each filled through its setter.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 本地保存的首页消息（t_message 表的一行）。
 */
public class IndexNotifies implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id; // 消息id
    private String title; // 标题
    private String content; // 内容
    /**
     * A primitive long, so an unset time reads as 0, and new Date(ctime) then shows the start of
     * the epoch.
     */
    private long ctime; // 时间（毫秒）
    /**
     * state, readState and type are bare ints whose codes are not defined in this class. Each one
     * defaults to 0 when never set.
     */
    private int state; // 状态
    private int readState; // 已读状态
    private int type; // 消息类型

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
