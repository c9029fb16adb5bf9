/*
 * Declares no fields and only a public no-argument constructor, so an instance carries no banner
 * data.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 首页轮播图。登录后只用来判断是否有轮播图，原始 JSON 整体缓存。
 */
public class BannerVO implements Serializable {

    private static final long serialVersionUID = 1L;

    public BannerVO() {
    }
}
