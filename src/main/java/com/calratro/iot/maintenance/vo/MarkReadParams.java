/*
 * Builds the request parameters for marking a message read: the caller sets three strings, and
 * toString turns them into JSON text.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 消息标记已读参数，toString 给出 JSON 文本。
 */
public class MarkReadParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String messageId; // 消息id
    private String msgTypeFlag; // 消息类别标志
    private String promptMsgType; // 提示消息类型

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMsgTypeFlag() {
        return msgTypeFlag;
    }

    public void setMsgTypeFlag(String msgTypeFlag) {
        this.msgTypeFlag = msgTypeFlag;
    }

    public String getPromptMsgType() {
        return promptMsgType;
    }

    public void setPromptMsgType(String promptMsgType) {
        this.promptMsgType = promptMsgType;
    }

    /**
     * JSON text of this object (fastjson, null fields left out).
     */
    @Override
    public String toString() {
        // All three fields are strings, so any field never set is left out entirely. A fresh
        // object gives {}, and one with only messageId set gives a single key.
        return JSON.toJSONString(this);
    }
}
