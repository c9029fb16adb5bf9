/* Stand-in for XUpdate (com.xuexiang.xupdate, not served by any registry): only the members this app calls; the update check fetches and parses for real. */
package com.xuexiang.xupdate;

import android.content.Context;

/**
 * 版本更新入口：XUpdate.newBuild(ctx).updateUrl(url).updateParser(parser).update()。
 */
public final class XUpdate {
    private static Context sContext;

    private XUpdate() {
    }

    /** 开始构建一次版本检查；同时记住应用 Context，供 getContext() 使用 */
    public static UpdateManager.Builder newBuild(Context context) {
        // XUpdate sets this context in init(); here each newBuild sets it.
        sContext = context.getApplicationContext();
        return new UpdateManager.Builder(context);
    }

    /** 应用 Context；在第一次 newBuild 之前为 null */
    public static Context getContext() {
        return sContext;
    }
}
