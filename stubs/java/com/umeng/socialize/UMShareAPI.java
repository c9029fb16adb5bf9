/* Stand-in for Umeng Share (com.umeng.socialize, not served by any registry): only the members this app calls. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * 分享 SDK 的入口（单例）。分享交给系统选择器完成，没有需要接收的授权结果。
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * 系统分享不经由本 SDK 返回结果，这里没有要处理的。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
