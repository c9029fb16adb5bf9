/*
 * Serializable holder for one message-version record: an id, a message type and the latest version
 * number, matching the id, type and version columns of t_message_version.
 */
package com.calratro.iot.maintenance.database;

import java.io.Serializable;

public class MessageVersion implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private long version;           //消息最新版本

    public int getId() {
        return id;
    }
    public int getType() {
        return type;
    }

    public long getVersion() {
        return version;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setType(int type){
        this.type = type;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
