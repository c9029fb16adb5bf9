/*
 * Converts dp to pixels and builds alert dialogs. Both public alert methods fill in one private
 * builder. That builder reads the optional texts by how many there are, applies the default button
 * labels, and shows the dialog before returning it.
 */
package com.android.third.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 尺寸换算和提示框。
 */
public class ViewUtil {
    private static final String DEFAULT_POSITIVE = "确定";
    private static final String DEFAULT_NEGATIVE = "取消";

    private ViewUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 显示提示框。
     *
     * @param titleMsgBtns 只有一个时是正文；否则依次为标题、正文、确定按钮文字（默认"确定"）、
     *                     取消按钮文字（不传则没有取消按钮）
     * @param listener     两个按钮都回调它（which 为 BUTTON_POSITIVE / BUTTON_NEGATIVE），可为 null
     */
    public static AlertDialog showAlert(Context context, boolean cancelable,
                                        DialogInterface.OnClickListener listener, String... titleMsgBtns) {
        // The default cancel label is null here, so a cancel button appears only when a fourth
        // text is passed.
        return show(context, cancelable, listener, null, titleMsgBtns);
    }

    /**
     * 显示带取消按钮的提示框，可以点返回键关闭。
     *
     * @param titleMsgBtns 只有一个时是正文；否则依次为标题、正文、确定按钮文字（默认"确定"）、
     *                     取消按钮文字（默认"取消"）
     */
    public static AlertDialog showAlertWithCancel(Context context, DialogInterface.OnClickListener listener,
                                                  String... titleMsgBtns) {
        // Always cancelable, and the cancel button defaults to the standard label.
        return show(context, true, listener, DEFAULT_NEGATIVE, titleMsgBtns);
    }

    private static AlertDialog show(Context context, boolean cancelable, DialogInterface.OnClickListener listener,
                                    String defaultNegative, String... texts) {
        String title = null;
        String message = null;
        String positive = DEFAULT_POSITIVE;
        String negative = defaultNegative;
        if (texts != null) {
            // A single text becomes the message, so the dialog has no title.
            if (texts.length == 1) {
                message = texts[0];
            } else {
                // With two or more texts the first is the title, so (title, message) gives both
                // and (title) alone is impossible here.
                if (texts.length > 0) {
                    title = texts[0];
                }
                if (texts.length > 1) {
                    message = texts[1];
                }
                // A blank or null button text keeps the default label instead of producing an
                // empty button.
                if (texts.length > 2 && StringUtils.isNotBlank(texts[2])) {
                    positive = texts[2];
                }
                if (texts.length > 3 && StringUtils.isNotBlank(texts[3])) {
                    negative = texts[3];
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positive, listener);
        // Null only when showAlert was given fewer than four texts or a blank fourth.
        if (negative != null) {
            builder.setNegativeButton(negative, listener);
        }
        AlertDialog dialog = builder.create();
        // Shown before returning, so the caller gets a live dialog it can dismiss.
        dialog.show();
        return dialog;
    }
}
