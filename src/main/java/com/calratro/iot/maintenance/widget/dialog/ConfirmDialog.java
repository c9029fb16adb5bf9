/*
 * Shows a centered title-and-message dialog that starts with only a cancel button and gains a
 * confirm button when setConfirmText is called. createContentView hides confirm and clears
 * cancel's margins so cancel stands alone. setConfirmText reveals confirm and restyles cancel as a
 * secondary button with a right margin. Separate listeners handle each button, and onClick
 * dismisses after calling them. create builds the static instance, and a null cancel listener
 * makes the dialog non-cancelable.
 */
package com.calratro.iot.maintenance.widget.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.util.DensityUtil;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private static ConfirmDialog instance;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    private TextView titleView;

    private TextView messageView;

    private Button cancelButton;

    private Button confirmButton;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static ConfirmDialog create(Context context, int themeResId, DialogInterface.OnCancelListener onCancelListener) {
        if (themeResId != 0) {
            instance = new ConfirmDialog(context, themeResId);
        } else {
            instance = new ConfirmDialog(context);
        }

        if (onCancelListener == null){
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        } else {
            instance.setOnCancelListener(onCancelListener);
        }
        return instance;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_title_cancel, null);
        titleView = view.findViewById(R.id.tvDialogTitle);
        messageView = view.findViewById(R.id.tvDialogMessage);
        confirmButton = view.findViewById(R.id.btnConfirm);
        // Confirm stays hidden until setConfirmText supplies a label, so a dialog without confirm
        // text shows cancel only.
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.btnCancel);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
        // With zero margins the lone cancel button has no spacing; setConfirmText adds a right
        // margin once confirm is shown beside it.
        layoutParams.setMargins(0, 0, 0, 0);
        cancelButton.setOnClickListener(this);
        return view;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Combined with setConfirmText, this gives a dialog that shows only the confirm button.
     */
    public ConfirmDialog hideCancelButton() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        return instance;
    }

    public ConfirmDialog setTitleText(String str) {
        if (titleView != null) {
            titleView.setText(str);
        }
        return instance;
    }

    public ConfirmDialog setCancelText(String str) {
        if (cancelButton != null) {
            cancelButton.setText(str);
        }
        return instance;
    }

    /**
     * Calling this turns the dialog into a two-button one. Confirm becomes visible, and cancel
     * gets a 15 dp right margin converted to pixels, a white rounded background and the list-title
     * text color.
     */
    public ConfirmDialog setConfirmText(String confirmText) {
        if (confirmButton != null) {
            confirmButton.setText(confirmText);
            confirmButton.setVisibility(View.VISIBLE);
            if (cancelButton != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
                lp.setMargins(0, 0, DensityUtil.dip2px(getContext(), 15.0f), 0);
                cancelButton.setBackgroundResource(R.drawable.btn_roundedcorners_white_style);
                cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.list_title));
            }
        }
        return instance;
    }

    public ConfirmDialog setMessageText(String text){
        if (messageView != null){
            messageView.setText(text);
        }
        return instance;
    }

    public ConfirmDialog setMessageColor(int color){
        if (messageView != null){
            messageView.setTextColor(color);
        }
        return instance;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        // Cancel always dismisses the dialog, after running its listener if one is set.
        if (v.getId() == R.id.btnCancel) {
            if (cancelListener == null){
                dismiss();
            } else {
                cancelListener.onClick(v);
                dismiss();
            }
        } else if(v.getId() == R.id.btnConfirm) {
            // Confirm dismisses only when a confirm listener exists. With none set, pressing it
            // leaves the dialog open.
            if (confirmListener != null) {
                confirmListener.onClick(v);
                dismiss();
            }
        }
    }
}
