/*
 * Holds the content of a pushed message: an int type code, title, content and time.
 */
package com.calratro.iot.maintenance.vo;

import com.calratro.iot.maintenance.vo.enums.MessageType;

import java.io.Serializable;

/**
 * 推送消息（JPush 自定义消息的内容）。
 * mtype is the numeric message type code the server sends (e.g. 207); getMtype maps it to
 * MessageType with MessageType.getType(int).
 */
public class MsgVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mtype; // 消息类型编码
    private String title; // 标题
    private String content; // 内容
    /**
     * A Long, so a push without a time leaves it null, and unboxing it into a long throws
     * NullPointerException.
     */
    private Long time; // 时间（毫秒）

    /**
     * Converts on every call, so the stored int can only be read as the mapped MessageType. What
     * getType returns for an unknown code is decided in MessageType.
     */
    public MessageType getMtype() {
        return MessageType.getType(mtype);
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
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

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
