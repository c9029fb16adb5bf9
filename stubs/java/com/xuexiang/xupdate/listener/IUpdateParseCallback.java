/* Stand-in for XUpdate (com.xuexiang.xupdate, not served by any registry): only the members this app calls; the update check fetches and parses for real. */
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateEntity;

/**
 * 异步解析的结果回调。
 */
public interface IUpdateParseCallback {
    void onParseResult(UpdateEntity updateEntity);
}
