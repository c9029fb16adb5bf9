/*
 * Holds one per-user cache entry: its row id, the cached data as a string, and the UserCacheType
 * telling which kind of data that string carries.
 */
package com.calratro.iot.maintenance.database.vo;

public class UserCacheVo {
    private int id;
    private String value;
    private UserCacheType cacheType;

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }


    public UserCacheType getCacheType() {
        return cacheType;
    }

    public void setCacheType(UserCacheType cacheType) {
        this.cacheType = cacheType;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
