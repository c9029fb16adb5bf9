/*
 * Shows a centered dialog with a title, a message, and call and cancel buttons, built through the
 * static create like the other dialogs here. The text setters update views found in
 * createContentView and return the static instance for chaining. Both buttons report to one click
 * listener, which tells them apart by view id. Only cancel closes the dialog on its own.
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
import android.widget.TextView;

import com.calratro.iot.maintenance.R;

public class CallDialog extends BaseDialog implements View.OnClickListener {

    private static CallDialog instance;

    private View.OnClickListener clickListener;

    private TextView titleView;

    private TextView messageView;

    private Button cancelButton;

    private Button callButton;

    public CallDialog(Context context) {
        super(context);
    }

    public CallDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * A themeResId of 0 uses the default theme. A null cancel listener makes the dialog
     * non-cancelable, including by outside touches.
     */
    public static CallDialog create(Context context, int themeResId, DialogInterface.OnCancelListener onCancelListener) {
        if (themeResId != 0) {
            instance = new CallDialog(context, themeResId);
        } else {
            instance = new CallDialog(context);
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_call, null);
        titleView = view.findViewById(R.id.tvDialogTitle);
        messageView = view.findViewById(R.id.tvDialogMessage);
        callButton = view.findViewById(R.id.btnCall);
        callButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        return view;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * If the view was not found in the layout, the null check skips the update and the chain still
     * continues.
     */
    public CallDialog setTitleText(String str) {
        if (titleView != null) {
            titleView.setText(str);
        }
        return instance;
    }

    public CallDialog setCallText(String str) {
        if (callButton != null) {
            callButton.setText(str);
        }
        return instance;
    }

    public CallDialog setCancelText(String str) {
        if (cancelButton != null) {
            cancelButton.setText(str);
        }
        return instance;
    }

    public CallDialog setMessageText(String message){
        if (messageView != null){
            messageView.setText(message);
        }
        return instance;
    }

    /**
     * color is a color int, not a resource id; it is passed straight to setTextColor.
     */
    public CallDialog setMessageColor(int color){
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
        // The call button does not dismiss the dialog; the listener decides whether to close it
        // after handling the click.
        if (v.getId() == R.id.btnCancel) {
            dismiss();
        }

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
