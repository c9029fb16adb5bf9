/* Stand-in for Umeng Share (com.umeng.socialize, not served by any registry): only the members this app calls. */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享用的图片（网络图片地址）。
 */
public class UMImage {
    final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
