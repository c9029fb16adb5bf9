/* Stand-in for Umeng Share (com.umeng.socialize, not served by any registry): only the members this app calls. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 一次分享。没有各平台的分享 SDK：share() 把网页的标题、描述与链接作为文本
 * 交给系统分享（ACTION_SEND 选择器），并向回调报告开始与结果（没有应用能接收时报告错误）。
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Here the platform does not choose the target app. It is only passed back to the callbacks.
     */
    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (web != null) {
            if (web.getTitle() != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            }
            send.putExtra(Intent.EXTRA_TEXT, shareText(web));
        }
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        // onResult fires as soon as the chooser opens, before anything is sent, and onCancel is
        // never called. Umeng reports the result after the platform finishes the share.
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    /**
     * 标题、描述与链接各占一行，空项省略。
     */
    private static String shareText(UMWeb web) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{web.getTitle(), web.getDescription(), web.toUrl()}) {
            if (part != null && part.trim().length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
