/*
 * Shows a full-screen popup at the bottom of the screen with four ways to share a default text and
 * link: WeChat and QQ go through the Umeng ShareAction SDK, while SMS and email use system
 * intents. The constructor fills shareText and shareUrl, and adds an optional thumbnail built from
 * a cached QR image URL, then builds the popup. Setters called after construction change what the
 * next click shares. setShareToolbarView shows or hides the popup, and every button click first
 * dismisses it and then dispatches on the view id in onClick. Asynchronous SDK failures come back
 * through shareListener and appear as a toast.
 */
package com.calratro.iot.maintenance.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.util.toast.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog implements View.OnClickListener {

    /**
     * Used to inflate the popup, read strings, show toasts and start share activities, so it must
     * be set before anything else runs.
     */
    private Activity activity;
    private PopupWindow sharePopup;
    private String shareUrl;
    private String shareText;
    private PreferUtil prefs = null;
    /**
     * Stays null when no QR URL is cached, and the WeChat and QQ cards are then sent without a
     * thumbnail.
     */
    private UMImage thumbImage = null;

    private TextView weixinButton;
    private TextView qqButton;
    private TextView smsButton;
    private TextView emailButton;
    private TextView cancelButton;

    /**
     * Only errors are reported to the user; start, success and cancel are silent.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The toast text joins the platform enum name with the throwable's message.
            Toast.makeText(activity, platform + " 分享失败啦" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    public ShareDialog(Activity activity) {
        // Assigned first because setShareText falls back to the app name, read through activity,
        // when it is given blank text.
        this.activity = activity;
        prefs = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        setShareText("安易云让设备管理变得更简单！ " + "http://a.app.qq.com/o/simple.jsp?pkgname=com.calratro.iot.user");

        if (StringUtils.isNotBlank("http://a.app.qq.com/o/simple.jsp?pkgname=com.calratro.iot.user")) {
            setShareUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.calratro.iot.user");
        }
        // A missing or blank cached QR URL leaves thumbImage null.
        String qrUrl = prefs.getString("key_cache_app_qr_url");
        if (StringUtils.isNotBlank(qrUrl)) {
            thumbImage = new UMImage(activity, qrUrl);
        }
        // Runs last, after the share fields are set, so the popup is built with the dialog fully
        // configured.
        initView();
    }

    /**
     * Opens a chooser for an ACTION_SEND intent with an empty subject and the content as body.
     * Request code 1001 lets the host activity's onActivityResult tell this result apart from SMS
     * (1002). If the launch throws, the error is logged and a toast is shown instead.
     */
    private void shareByEmail(String shareContent) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        i.putExtra(android.content.Intent.EXTRA_TEXT, shareContent);
        try {
            activity.startActivityForResult(Intent.createChooser(i, "请选择邮件发送内容"), 1001);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, "邮件发送出现异常，可能您的设备不支持邮件！");
        }
    }

    private void shareBySms(String shareContent) {
        // "smsto:" with no number opens the SMS composer without a recipient, and the text is
        // passed in the sms_body extra.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", shareContent);
        try {
            activity.startActivityForResult(sendIntent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, "短信发送出现异常，可能您的设备不支持短信！");
        }
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the switch means every button closes the popup; the cancel button has
        // no case below, so closing is all it does.
        sharePopup.dismiss();
        switch (view.getId()) {
            case R.id.tvShareToWeixin:
                try {
                    // The WeChat and QQ branches differ only in platform. Each wraps shareUrl in a
                    // UMWeb card titled with the app name, with shareText as description. An
                    // exception while building or starting the share shows a generic toast, and
                    // later SDK errors go to shareListener.
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(activity.getString(R.string.app_name));
                    web.setDescription(shareText);
                    if (thumbImage != null) {
                        web.setThumb(thumbImage);
                    }
                    new ShareAction(activity).withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener).share();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "分享失败啦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvShareToQQ:
                try {
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(activity.getString(R.string.app_name));
                    web.setDescription(shareText);
                    if (thumbImage != null) {
                        web.setThumb(thumbImage);
                    }
                    new ShareAction(activity).withMedia(web)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener).share();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "分享失败啦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvShareToSms:
                // SMS and email send only shareText, so the link reaches the recipient only if the
                // text contains it, as the default text does.
                shareBySms(shareText);
                break;
            case R.id.tvShareToEmail:
                shareByEmail(shareText);
                break;
        }
    }

    /**
     * Blank or null text is replaced by the app name, which needs activity already set.
     */
    public void setShareText(String shareText) {
        if (StringUtils.isBlank(shareText)) {
            shareText = activity.getString(R.string.app_name);
        }
        this.shareText = shareText;
    }

    /**
     * A null URL is ignored and the previous one is kept, but an empty string is accepted as it
     * is.
     */
    public void setShareUrl(String shareUrl) {
        if (shareUrl != null) {
            this.shareUrl = shareUrl;
        }
    }

    /**
     * Wires all five buttons to this listener. The popup fills the screen, and the final true
     * argument makes it focusable.
     */
    private void initView() {
        final View popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        weixinButton = popupView.findViewById(R.id.tvShareToWeixin);
        weixinButton.setOnClickListener(this);
        qqButton = popupView.findViewById(R.id.tvShareToQQ);
        qqButton.setOnClickListener(this);
        smsButton = popupView.findViewById(R.id.tvShareToSms);
        smsButton.setOnClickListener(this);
        emailButton = popupView.findViewById(R.id.tvShareToEmail);
        emailButton.setOnClickListener(this);
        cancelButton = popupView.findViewById(R.id.tvShareCancel);
        cancelButton.setOnClickListener(this);

        sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sharePopup.setTouchable(true);
        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismiss when the touch is released above the menu content
                int height = popupView.findViewById(R.id.viewPopupmenuContent).getTop();
                // For example, if the content's top is at 800 px, releasing at y=300 closes the
                // popup, while releasing at y=900 does not.
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        sharePopup.dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view, which keeps the
                // gesture routed here so its ACTION_UP arrives.
                return true;
            }
        });

        // A translucent black backdrop covers the whole screen behind the menu, because the popup
        // is MATCH_PARENT in both directions.
        final ColorDrawable dw = new ColorDrawable(0xb0000000);
        sharePopup.setBackgroundDrawable(dw);

        sharePopup.setAnimationStyle(R.style.ShareDialogStyleBottom);
    }

    /**
     * Shows or hides the popup, depending on its current state; the anchor only supplies the
     * window to show it over, at the bottom edge.
     */
    public void setShareToolbarView(View anchorView) {
        if (sharePopup.isShowing()) {
            hide();
        } else {
            sharePopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        sharePopup.dismiss();
    }

}
