/* Stand-in for Umeng Share (com.umeng.socialize, not served by any registry): only the members this app calls. */
package com.umeng.socialize.bean;

/**
 * 分享平台。
 */
public enum SHARE_MEDIA {
    WEIXIN, QQ
}
