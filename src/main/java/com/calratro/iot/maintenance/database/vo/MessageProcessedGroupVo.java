/*
 * Holds the entry for one message type's group: the newest message's id, title, content and time,
 * plus the unread count. The type is fixed by the constructor and has no setter. Every other field
 * starts at its default, null or 0, until it is set.
 */
package com.calratro.iot.maintenance.database.vo;

import com.calratro.iot.maintenance.vo.enums.MessageType;

/**
 * 一类已处理消息的分组：最新一条消息和未读数量。
 */
public class MessageProcessedGroupVo {

    private MessageType type; // 消息类型
    private int messageid; // 最新消息id
    private String title; // 标题
    private String content; // 内容
    private String time; // 时间文本
    /**
     * Kept next to the time text as a number, so groups can be compared or sorted without parsing
     * text.
     */
    private long createTime; // 创建时间（毫秒）
    /**
     * Starts at 0, so a new group counts as having no unread messages until this is set.
     */
    private int newCount; // 未读数量

    public MessageProcessedGroupVo(MessageType type) {
        this.type = type;
    }

    public MessageType getType() {
        return type;
    }

    public int getMessageid() {
        return messageid;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }
}
