/*
 * Holds the launch-screen image settings as plain fields: url is null until set, while version and
 * playTime default to 0. Nothing in this class compares versions or fixes the unit of playTime.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 启动页图片配置。
 */
public class BgImgVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url; // 图片地址
    private int version; // 图片版本
    private long playTime; // 播放时长

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
}
