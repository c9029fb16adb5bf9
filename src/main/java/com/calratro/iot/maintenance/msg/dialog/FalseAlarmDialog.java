/*
 * Asks the user to confirm an alarm as a false report and can also shield it for a chosen number
 * of days. A checkbox enables or disables the day radio buttons. It also switches the title
 * between a fixed prompt and the text from setMessage. selectedDays mirrors the checked button as
 * 1, 7, 15 or 30, or -1 when none is chosen or shielding is off. updateByType hides or locks the
 * shielding part. The OK button only forwards to confirmListener, which can read getSelectedDays
 * and isDayChecked.
 */
package com.calratro.iot.maintenance.msg.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.widget.dialog.BaseDialog;

/**
 * 告警消息误判提示框
 */
public class FalseAlarmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Holds the dialog most recently built by create.
     */
    private static FalseAlarmDialog instance;
    private TextView titleView;
    private CheckBox checkBox;
    private RadioButton oneDayButton;
    private RadioButton sevenDayButton;
    private RadioButton fifteenDayButton;
    private RadioButton thirtyDayButton;
    private RadioGroup dayGroup;
    private Button cancelButton;
    private Button okButton;
    private LinearLayout shieldLayout;
    private View.OnClickListener confirmListener;
    /**
     * Title text that is shown again whenever the checkbox is cleared.
     */
    private String message;

    /**
     * 选择的天数
     */
    private int selectedDays = -1;

    public FalseAlarmDialog(Context context) {
        super(context);
    }

    public FalseAlarmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 创建提示框
     */
    public static FalseAlarmDialog create(Context context, int theme, DialogInterface.OnCancelListener cancelListener) {
        // Theme 0 uses the one-argument constructor; without a cancel listener, back and outside
        // touches do not close the dialog.
        if (theme != 0) {
            instance = new FalseAlarmDialog(context, theme);
        } else {
            instance = new FalseAlarmDialog(context);
        }
        if (cancelListener == null) {
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        } else {
            instance.setOnCancelListener(cancelListener);
        }
        return instance;
    }

    public void setConfirmListener(View.OnClickListener listener){
        this.confirmListener = listener;
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_false_alarm, null);
        shieldLayout = view.findViewById(R.id.llShilding);
        titleView = view.findViewById(R.id.tvTitle);
        checkBox = view.findViewById(R.id.ckbSelectDay);
        oneDayButton = view.findViewById(R.id.rbOneDay);
        sevenDayButton = view.findViewById(R.id.rbSevenDay);
        fifteenDayButton = view.findViewById(R.id.rbFifteenDay);
        thirtyDayButton = view.findViewById(R.id.rbThirtyDay);
        dayGroup = view.findViewById(R.id.rgDay);
        // Disabling the RadioGroup does not reach its buttons; setDaysEnabled enables or disables
        // each child.
        dayGroup.setEnabled(false);
        cancelButton = view.findViewById(R.id.btnCanel);
        cancelButton.setOnClickListener(this);
        okButton = view.findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);
        // The default branch leaves selectedDays as it was, for ids that are not one of the four
        // buttons.
        dayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbOneDay:
                        selectedDays = 1;
                        break;
                    case R.id.rbSevenDay:
                        selectedDays = 7;
                        break;
                    case R.id.rbFifteenDay:
                        selectedDays = 15;
                        break;
                    case R.id.rbThirtyDay:
                        selectedDays = 30;
                        break;
                    default:
                        break;
                }
            }
        });
        // Sets the buttons to the checkbox's starting state. The title shows message here, which
        // is still null before setMessage is called.
        setDaysEnabled(checkBox.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setDaysEnabled(isChecked);
            }
        });
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * When enabled, reads the currently checked button again, so a choice survives toggling. For
     * example, pick 7 and clear the box to get -1, then tick it again to get 7.
     */
    private void setDaysEnabled(boolean enabled) {
        if (enabled) {
            titleView.setText("确认您选择的是否为误报");
            for (int i = 0; i < dayGroup.getChildCount(); i++) {
                dayGroup.getChildAt(i).setEnabled(true);
            }

            switch (dayGroup.getCheckedRadioButtonId()) {
                case R.id.rbOneDay:
                    selectedDays = 1;
                    break;
                case R.id.rbSevenDay:
                    selectedDays = 7;
                    break;
                case R.id.rbFifteenDay:
                    selectedDays = 15;
                    break;
                case R.id.rbThirtyDay:
                    selectedDays = 30;
                    break;
                default:
                    // No checked button while the box is ticked still reports -1.
                    selectedDays = -1;
                    break;
            }
        } else {
            titleView.setText(message);
            selectedDays = -1;
            for (int i = 0; i < dayGroup.getChildCount(); i++) {
                dayGroup.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * 获取选择的屏蔽天数
     *
     * @return int 屏蔽天数（1/7/15/30，未选择时为-1）
     */
    public int getSelectedDays() {
        return selectedDays;
    }

    /**
     * 获取是否选中天数checkbox
     */
    public boolean isDayChecked(){
        // Reports false until createContentView has created the checkbox.
        if(null!=checkBox){
            return checkBox.isChecked();
        }
        return false;
    }


    /**
     * Does nothing before createContentView has run; then the text is neither shown nor kept for
     * later.
     */
    public void setMessage(String message) {
        if (titleView != null) {
            titleView.setText(message);
            this.message = message;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog. OK does not close it, so the listener must call dismiss.
        if (v.getId() == R.id.btnCanel) {
            this.dismiss();
        } else if (v.getId() == R.id.btnOk) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }
    }

    /**
     *
     * @param switchState   为1时天数checkbox不可用
     * @param transitionState  为"9"时隐藏屏蔽选项
     */
    public void updateByType(int switchState, String transitionState){
        // A transitionState of "9" hides the shielding section. Otherwise switchState 1 locks the
        // checkbox. Locking does not clear a tick, so isDayChecked can still return true.
        if("9".equals(transitionState)){
            checkBox.setEnabled(false);
            shieldLayout.setVisibility(View.GONE);
        }else{
            shieldLayout.setVisibility(View.VISIBLE);
            if (switchState == 1) {
                checkBox.setEnabled(false);
            } else {
                checkBox.setEnabled(true);
            }
        }
    }
}
