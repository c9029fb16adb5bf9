/* Stand-in for XUpdate (com.xuexiang.xupdate, not served by any registry): only the members this app calls; the update check fetches and parses for real. */
package com.xuexiang.xupdate.proxy;

import androidx.annotation.NonNull;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;

/**
 * 把版本检查接口返回的 json 解析成 UpdateEntity；isAsyncParser() 为 true 时使用回调版本。
 */
public interface IUpdateParser {
    UpdateEntity parseJson(String json) throws Exception;

    void parseJson(String json, @NonNull IUpdateParseCallback callback) throws Exception;

    boolean isAsyncParser();
}
