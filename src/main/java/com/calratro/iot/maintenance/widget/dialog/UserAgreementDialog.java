/*
 * Shows a centered dialog with the service agreement text, in which two bracketed titles open
 * bundled HTML pages in WebviewActivity, plus OK and cancel buttons whose clicks are all forwarded
 * to one external listener. create picks the themed or the default constructor and sets how the
 * dialog may be cancelled. createContentView overrides the base class hook: it inflates the
 * layout, wires the buttons and styles the links. The caller tells OK from cancel by the id of the
 * view it receives.
 */
package com.calratro.iot.maintenance.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.WebviewActivity;

public class UserAgreementDialog extends BaseDialog implements View.OnClickListener {
    private TextView contentView;
    private Button cancelButton;
    private Button okButton;
    private View.OnClickListener clickListener;

    /**
     * Holds the dialog made by the most recent create call, and each call replaces it.
     */
    private static UserAgreementDialog instance;

    public UserAgreementDialog(Context context) {
        super(context);
    }

    /**
     * Puts an underline, a click handler and a color over the same range for each of the two
     * titles. Both titles must appear in the string resource: indexOf returns -1 otherwise, and a
     * negative span start is rejected by setSpan.
     */
    private void applyAgreementLinks(final Context context) {
        final String content = context.getResources().getString(R.string.service_agreement_content);
        if (StringUtils.isNotBlank(content)) {
            SpannableString ss = new SpannableString(content);
            int idx1 = content.indexOf("《用户协议》");
            int idx2 = content.indexOf("《隐私政策》");
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // 6 is the length of each bracketed title, two brackets plus four characters; a title
            // found at index 10 gets spans over 10 to 16.
            ss.setSpan(underlineSpan, idx1, idx1 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Passes the bundled page's asset URL and the page title as extras to
                    // WebviewActivity.
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("key_url", "file:///android_asset/agreement/user_agreement.html");
                    intent.putExtra("key_title", "用户协议");
                    context.startActivity(intent);
                }
            }, idx1, idx1 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color)),
                    idx1, idx1 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            UnderlineSpan underlineSpan2 = new UnderlineSpan();
            ss.setSpan(underlineSpan2, idx2, idx2 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("key_url", "file:///android_asset/agreement/privacy_policies.html");
                    intent.putExtra("key_title", "隐私政策");
                    context.startActivity(intent);
                }
            }, idx2, idx2 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color)),
                    idx2, idx2 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(ss);
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, both buttons do nothing; nothing in this class dismisses the
        // dialog on a click.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public UserAgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static UserAgreementDialog create(Context context, int themeResId, DialogInterface.OnCancelListener cancelListener) {
        // A themeResId of 0 selects the constructor without a theme.
        if (themeResId != 0) {
            instance = new UserAgreementDialog(context, themeResId);
        } else {
            instance = new UserAgreementDialog(context);
        }

        // With no cancel listener, neither a touch outside nor the back key closes the dialog, so
        // only the button listener can act on it.
        if (cancelListener == null) {
            // 该对话框不能进行点击取消或返回键取消
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        } else {
            // Registers the listener, and leaves the cancelable settings as the base class has
            // them.
            instance.setOnCancelListener(cancelListener);
        }
        return instance;
    }

    @Override
    protected View createContentView(Context context) {
        // Both buttons are wired to this class, and their clicks reach clickListener through
        // onClick.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_service_agreement, null);
        okButton = view.findViewById(R.id.btnOk);
        cancelButton = view.findViewById(R.id.btnCanel);
        contentView = view.findViewById(R.id.tvContent);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        applyAgreementLinks(context);
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

}
