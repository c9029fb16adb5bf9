/*
 * Carries the result of an app update check. The two-argument constructor builds a bare verdict
 * holding only code and message, while the no-argument constructor plus setters fill the full
 * version record. Callers read code to decide between the new-version and up-to-date paths, and
 * the other fields only matter in the first.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 版本检查结果：服务端的版本信息，加上检查结论 code/message（201 有新版本，101 已是最新）。
 */
public class AppVersionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so it is 0 until set, which matches neither 201 nor 101.
     */
    private int code; // 检查结果码
    private String message; // 提示信息
    /**
     * versionCode and size are boxed, so null means the value was not given; unboxing a null into
     * int or long throws a NullPointerException.
     */
    private Integer versionCode; // 版本号
    private String versionName; // 版本名称
    private String version; // 版本号显示文本
    private Long size; // 安装包大小（字节）
    private String downloadUrl; // 下载地址
    private String updateLog; // 更新日志
    /**
     * Also a primitive that defaults to 0, so a record without this value counts as not forced.
     */
    private int isForce; // 是否强制更新 1：是

    public AppVersionVO() {
    }

    /**
     * Builds a verdict alone, for example new AppVersionVO(101, message) for an app that is up to
     * date; the version fields stay null or 0.
     */
    public AppVersionVO(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }
}
