/*
 * Holds an int id and a media path string, set either through the two-argument constructor or
 * through the setters, with no checks.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

public class MultiMediaVo implements Serializable {
    /**
     * A no-argument instance starts with id 0, not with this value.
     */
    public static final int ADD_ID = -1;
    private int id;
    private String mediaPath;

    public MultiMediaVo() {}

    public int getId() {
        return id;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public MultiMediaVo(int id, String mediaPath) {
        this.id = id;
        this.mediaPath = mediaPath;
    }
}
