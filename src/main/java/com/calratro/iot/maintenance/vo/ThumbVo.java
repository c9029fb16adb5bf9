/*
 * Describes one thumbnail: a remote url, an optional local path with a flag saying whether the
 * local copy is used, an html url, a list position and a ThumbType. No no-argument constructor
 * exists, so objects are built through one of three constructors and then adjusted with setters.
 */
package com.calratro.iot.maintenance.vo;

import com.calratro.iot.maintenance.vo.enums.ThumbType;

import java.io.Serializable;

public class ThumbVo implements Serializable {
    private boolean localResource;
    private String localUrl;
    /**
     * No constructor sets this, so it stays 0 until setPosition is called.
     */
    private int position;
    /**
     * Defaults to IMAGE, which the single-argument constructor keeps; the other two constructors
     * overwrite it with their argument, even null.
     */
    private ThumbType thumbType = ThumbType.IMAGE;
    private String url;
    private String htmlUrl;


    /**
     * Builds a remote image thumb: only url is set, localResource stays false, and localUrl and
     * htmlUrl stay null.
     */
    public ThumbVo(String url) {
        this.url = url;
    }


    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }


    public int getPosition() {
        return position;
    }


    public ThumbType getThumbType() {
        return thumbType;
    }


    public String getUrl() {
        return url;
    }


    public boolean isLocalResource() {
        return localResource;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public void setLocalResource(boolean localResource) {
        this.localResource = localResource;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }


    public void setPosition(int position) {
        this.position = position;
    }


    public void setThumbType(ThumbType thumbType) {
        this.thumbType = thumbType;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public ThumbVo(boolean localResource, String localUrl, ThumbType thumbType, String url) {
        this.localResource = localResource;
        this.localUrl = localUrl;
        this.thumbType = thumbType;
        this.url = url;
    }

    /**
     * Same as the four-argument form, but also sets htmlUrl, which that form leaves null.
     */
    public ThumbVo(boolean localResource, String localUrl, ThumbType thumbType, String url, String htmlUrl) {
        this.localResource = localResource;
        this.localUrl = localUrl;
        this.thumbType = thumbType;
        this.url = url;
        this.htmlUrl = htmlUrl;
    }

}
