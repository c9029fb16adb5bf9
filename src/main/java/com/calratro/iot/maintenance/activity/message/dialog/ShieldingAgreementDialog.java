/*
 * Agreement dialog for shielding, with a checkbox and agree and disagree buttons. Disagree
 * dismisses it. Agree only calls the confirm callback, which can read isAgreeChecked to decide
 * whether to go on and whether to close the dialog. create builds an instance, themed when a theme
 * is given, and makes it non-cancelable when no cancel listener is passed.
 */
package com.calratro.iot.maintenance.activity.message.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.widget.dialog.BaseDialog;

public class ShieldingAgreementDialog extends BaseDialog implements View.OnClickListener{

    /**
     * 我同意按钮
     */
    private Button okButton;

    /**
     * 不同意按钮
     */
    private Button cancelButton;

    /**
     * Read only through isAgreeChecked; ticking it triggers nothing by itself.
     */
    private CheckBox agreeCheckBox;

    /**
     * 点击确定按钮之后的回调
     */
    private View.OnClickListener confirmListener;


    /**
     * Replaced by each create call with the newly built dialog.
     */
    private static ShieldingAgreementDialog instance;

    public ShieldingAgreementDialog(Context context) {
        super(context);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Returns false until createContentView has assigned the checkbox.
     */
    public boolean isAgreeChecked(){
        if (agreeCheckBox != null){
            return agreeCheckBox.isChecked();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only btnCan and btnOk get this listener in createContentView, so no other ids reach this
        // method.
        if (v.getId() == R.id.btnCan) {
            // 不同意，隐藏对话框
            dismiss();
        } else if (v.getId() == R.id.btnOk) {
            // 执行回调函数
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }
    }

    public ShieldingAgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Built the same way as FalseAlarmDialog.create: theme 0 uses the default constructor, and a
     * null listener makes back presses and outside touches ignored.
     */
    public static ShieldingAgreementDialog create(Context context, int theme,DialogInterface.OnCancelListener listener) {
        if(theme != 0) {
            instance = new ShieldingAgreementDialog(context, theme);
        }else {
            instance = new ShieldingAgreementDialog(context);
        }
        if(listener == null){
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        }else{
            instance.setOnCancelListener(listener);
        }
        return instance;
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shieldinsg_agreement, null);
        // 同意按钮
        okButton = view.findViewById(R.id.btnOk);
        // 不同意按钮
        cancelButton = view.findViewById(R.id.btnCan);
        // 复选框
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
