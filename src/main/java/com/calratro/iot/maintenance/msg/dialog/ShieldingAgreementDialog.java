/*
 * Shows an agreement for shielding alarms for a set time, with a consent checkbox. The cancel
 * button closes the dialog. The OK button only forwards to confirmListener, which can read
 * isAgreed and decide whether to go on and dismiss. create builds the dialog with an optional
 * theme and chooses whether it can be cancelled.
 */
package com.calratro.iot.maintenance.msg.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.widget.dialog.BaseDialog;

/**
 *限期屏蔽告警处理协议提示框
 */
public class ShieldingAgreementDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Holds the dialog that create built most recently.
     */
    private static ShieldingAgreementDialog instance;

    private Button okButton;
    private Button cancelButton;
    private CheckBox agreeCheckBox;

    private View.OnClickListener confirmListener;

    public ShieldingAgreementDialog(Context context) {
        super(context);
    }

    public void setConfirmListener(View.OnClickListener listener){
        this.confirmListener = listener;
    }

    /**
     * 获取是否勾选同意协议
     */
    public boolean isAgreed(){
        // Reports false until createContentView has created the checkbox.
        if(null!=agreeCheckBox){
            return agreeCheckBox.isChecked();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // OK does not check the checkbox or close the dialog; both are left to the listener.
        if (v.getId() == R.id.btnCan) {
            this.dismiss();
        } else if (v.getId() == R.id.btnOk) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }
    }
    public ShieldingAgreementDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 创建提示框
     */
    public static ShieldingAgreementDialog create(Context context, int theme, DialogInterface.OnCancelListener cancelListener) {
        // Theme 0 uses the one-argument constructor. Without a cancel listener, back and outside
        // touches cannot close the dialog.
        if (theme != 0) {
            instance = new ShieldingAgreementDialog(context, theme);
        } else {
            instance = new ShieldingAgreementDialog(context);
        }
        if (cancelListener == null) {
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        } else {
            instance.setOnCancelListener(cancelListener);
        }
        return instance;
    }

    @Override
    protected View createContentView(Context context) {
        // The button and checkbox fields stay null until this runs, so onClick and isAgreed depend
        // on it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shieldinsg_agreement, null);
        okButton = view.findViewById(R.id.btnOk);
        cancelButton = view.findViewById(R.id.btnCan);
        agreeCheckBox = view.findViewById(R.id.ckbChecked);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
