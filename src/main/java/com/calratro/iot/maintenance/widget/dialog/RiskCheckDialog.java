/*
 * Shows a centered card describing a device by title, name, position and type, with patrol-input
 * and repair buttons and a dismiss icon. The static create builds the shared instance and, with a
 * null cancel listener, makes it non-cancelable. Fluent setters fill the views and return that
 * instance. Every click reaches one click listener, which tells the buttons apart by view id; the
 * dismiss icon closes the dialog before its click is forwarded.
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

public class RiskCheckDialog extends BaseDialog implements View.OnClickListener {

    private static RiskCheckDialog instance;

    private View.OnClickListener clickListener;

    private TextView titleView;

    private TextView deviceNameView;

    private TextView positionView;

    private TextView typeView;

    private Button patrolInputButton;

    private Button repairButton;

    private Button extraButton;

    private Button spareButton;

    public RiskCheckDialog(Context context) {
        super(context);
    }

    public RiskCheckDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Theme 0 selects the default-theme constructor. Passing a cancel listener keeps the default
     * cancel behavior and reports cancels to that listener.
     */
    public static RiskCheckDialog create(Context context, int themeResId, DialogInterface.OnCancelListener onCancelListener) {
        if (themeResId != 0) {
            instance = new RiskCheckDialog(context, themeResId);
        } else {
            instance = new RiskCheckDialog(context);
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_dp_risk_check, null);
        titleView = view.findViewById(R.id.tvDialogTitle);
        deviceNameView = view.findViewById(R.id.tvDeviceName);
        positionView = view.findViewById(R.id.tvDevicePosition);
        typeView = view.findViewById(R.id.tvDeviceType);
        patrolInputButton = view.findViewById(R.id.btnPatrolInput);
        // Only these two buttons and the dismiss icon get this dialog as their listener, so only
        // their clicks reach onClick.
        patrolInputButton.setOnClickListener(this);
        repairButton = view.findViewById(R.id.btnRepair);
        repairButton.setOnClickListener(this);
        view.findViewById(R.id.ibtnDialogDismiss).setOnClickListener(this);
        return view;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public RiskCheckDialog setTitleText(String str) {
        if (titleView != null) {
            titleView.setText(str);
        }
        return instance;
    }

    public RiskCheckDialog setDeviceNameText(String str) {
        if (deviceNameView != null) {
            deviceNameView.setText(str);
        }
        return instance;
    }

    public RiskCheckDialog setTypeText(String str) {
        if (typeView != null) {
            typeView.setText(str);
        }
        return instance;
    }

    public RiskCheckDialog setPositionText(String str) {
        if (positionView != null) {
            positionView.setText(str);
        }
        return instance;
    }

    public RiskCheckDialog setPatrolInputText(String str) {
        if (patrolInputButton != null) {
            patrolInputButton.setText(str);
        }
        return instance;
    }

    public RiskCheckDialog setRepairText(String str) {
        if (repairButton != null) {
            repairButton.setText(str);
        }
        return instance;
    }

    public RiskCheckDialog setSpareButtonText(String str) {
        if (spareButton != null) {
            spareButton.setText(str);
        }
        return instance;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        // The dismiss icon closes the dialog and its click is still forwarded, so the listener
        // must not treat every click as an action button.
        if (v.getId() == R.id.ibtnDialogDismiss) {
            dismiss();
        }

        // Patrol input and repair do not dismiss the dialog; the listener must close it if the
        // action should end the dialog.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
