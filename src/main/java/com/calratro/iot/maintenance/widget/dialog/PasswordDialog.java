/*
 * Asks for a password in a dialog whose OK button is enabled only while the input is non-empty. OK
 * hands the typed text to the confirm listener and leaves the dialog open, so the caller decides
 * when to close it. The dismiss icon closes the dialog, and every dismiss clears the input.
 * createWithTheme sets the shared static instance, which the back key can cancel but an outside
 * touch cannot.
 */
package com.calratro.iot.maintenance.widget.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calratro.iot.maintenance.R;

public class PasswordDialog extends BaseDialog implements View.OnClickListener {

    private static PasswordDialog instance;

    private OnPasswordConfirmListener confirmListener;

    private EditText passwordInput;

    private Button okButton;

    public PasswordDialog(Context context) {
        super(context);
    }

    public PasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Same as createWithTheme with theme 0, the default dialog theme.
     */
    public static PasswordDialog create(Context context) {
        return PasswordDialog.createWithTheme(context, 0);
    }

    public static PasswordDialog createWithTheme(Context context, int themeResId) {
        if (themeResId != 0) {
            instance = new PasswordDialog(context, themeResId);
        } else {
            instance = new PasswordDialog(context);
        }
        instance.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog; touches outside it cannot.
        instance.setCancelable(true);
        return instance;
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_monitor_control_password, null);
        passwordInput = view.findViewById(R.id.etPassword);
        view.findViewById(R.id.ibtnDialogDismiss).setOnClickListener(this);
        okButton = view.findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);
        // The watcher runs after every edit, so the OK button's enabled state follows the text;
        // its state before any edit comes from the layout.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 通行证不能为空
                if (s != null && s.length() > 0) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        });
        return view;
    }

    public void setConfirmListener(OnPasswordConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnPasswordConfirmListener {
        void onConfirm(View view, String password);
    }

    /**
     * Returns an empty string when the input view is missing, so the listener never receives null.
     */
    public String getPassword() {
        if (passwordInput != null) {
            return passwordInput.getText().toString();
        }
        return "";
    }

    @Override
    public void dismiss() {
        // Clearing after super.dismiss makes a reopened dialog start empty. setText also fires the
        // watcher, which disables OK again.
        super.dismiss();
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtnDialogDismiss) {
            dismiss();
        } else if (v.getId() == R.id.btnOk) {
            // OK does not dismiss the dialog. The listener must call dismiss, which also clears
            // the typed text.
            if (confirmListener != null) {
                confirmListener.onConfirm(v, getPassword());
            }
        }
    }

}
