/*
 * Wraps the login response: depInfo carries user information as raw JSON text, which this class
 * never parses.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 登录结果。depInfo 是用户信息的 JSON 文本（解析为 UserVO，并原样缓存）。
 */
public class LoginVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String depInfo; // 用户信息 JSON

    public String getDepInfo() {
        return depInfo;
    }

    public void setDepInfo(String depInfo) {
        this.depInfo = depInfo;
    }
}
