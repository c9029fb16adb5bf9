/*
 * Describes an available app update: package path and size, version name and integer code, upgrade
 * notes, and two flags for forcing or ignoring the update. It is a plain bean, and UpdateVO2 wraps
 * it under its data field.
 */
package com.calratro.iot.maintenance.vo;

public class UpdateVO {

    /**
     * Both update flags are Strings rather than booleans, so callers decide which text counts as
     * true; unset they are null.
     */
    private String isForceUpdate;
    private String isIgnoreUpdate;
    private String packagePath;
    /**
     * A long, so sizes above the int range fit; it reads 0 until set.
     */
    private long packageSize;
    private String upgradeContents;
    private String version;
    /**
     * The int code can be compared numerically, while version is text stored independently of it.
     */
    private int versionCode;

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getIsIgnoreUpdate() {
        return isIgnoreUpdate;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public String getUpgradeContents() {
        return upgradeContents;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setIsIgnoreUpdate(String isIgnoreUpdate) {
        this.isIgnoreUpdate = isIgnoreUpdate;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }

    public void setUpgradeContents(String upgradeContents) {
        this.upgradeContents = upgradeContents;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
