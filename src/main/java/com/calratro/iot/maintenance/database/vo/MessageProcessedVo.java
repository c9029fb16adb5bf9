/*
 * Holds one row of t_message_processed as read back by MessageProcessedDao's row mapper, with the
 * type already converted to a MessageType.
 */
package com.calratro.iot.maintenance.database.vo;

import com.calratro.iot.maintenance.vo.enums.MessageType;

public class MessageProcessedVo {
    /**
     * Values stored in the readstate column: inserts write STATUS_UNREAD and markRead changes rows
     * to STATUS_READ.
     */
    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_READ = 1;

    private int id;
    private int messageId;
    private String title;
    private String content;
    private String time;
    /**
     * Epoch milliseconds set at insert; the DAO sorts and expires rows by this value.
     */
    private long createTime;
    private MessageType type;
    private int readState;


    public void setId(int id) {
        this.id = id;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getId() {
        return id;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getReadState() {
        return readState;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public MessageType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

}
