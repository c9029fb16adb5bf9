/* Stand-in for XUpdate (com.xuexiang.xupdate, not served by any registry): only the members this app calls; the update check fetches and parses for real. */
package com.xuexiang.xupdate.entity;

/**
 * 解析出的版本信息；setter 均返回自身以便链式调用。
 */
public class UpdateEntity {
    private boolean mHasUpdate;
    private boolean mIsForce;
    private boolean mIsIgnorable;
    private int mVersionCode;
    private String mVersionName;
    private String mUpdateContent;
    private String mDownloadUrl;
    private long mSize;

    public boolean isHasUpdate() {
        return mHasUpdate;
    }

    public UpdateEntity setHasUpdate(boolean hasUpdate) {
        mHasUpdate = hasUpdate;
        return this;
    }

    public boolean isForce() {
        return mIsForce;
    }

    /**
     * In XUpdate, setting force to true clears the ignorable flag and setting ignorable to true
     * clears force; this stub lets both flags be true together.
     */
    public UpdateEntity setForce(boolean force) {
        mIsForce = force;
        return this;
    }

    public UpdateEntity setIsIgnorable(boolean isIgnorable) {
        mIsIgnorable = isIgnorable;
        return this;
    }

    public UpdateEntity setVersionCode(int versionCode) {
        mVersionCode = versionCode;
        return this;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public UpdateEntity setVersionName(String versionName) {
        mVersionName = versionName;
        return this;
    }

    public String getUpdateContent() {
        return mUpdateContent;
    }

    public UpdateEntity setUpdateContent(String updateContent) {
        mUpdateContent = updateContent;
        return this;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public UpdateEntity setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    /** 安装包大小（KB） */
    public UpdateEntity setSize(long size) {
        mSize = size;
        return this;
    }
}
