/*
 * Confirm dialog for handling an alarm, with an optional shielding period: a checkbox unlocks four
 * radio buttons worth 1, 7, 15 or 30 days. Two listeners keep selectedDays in step. The radio
 * group listener records each choice. The checkbox listener runs setDayOptionsEnabled, which
 * enables or disables the radios, swaps the title and resets or resyncs selectedDays. OK only
 * forwards to the confirm callback, which can read getSelectedDays and isSelectDayChecked; Cancel
 * dismisses. setTitle and updateForPromptType touch the views, so they belong after
 * createContentView has run.
 */
package com.calratro.iot.maintenance.activity.message.dialog;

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
 * 预警处理时的屏蔽对话框
 */
public class FalseAlarmDialog extends BaseDialog implements View.OnClickListener{

    /**
     * 屏蔽布局
     */
    private LinearLayout shieldLayout;

    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 勾选屏蔽日期
     */
    private CheckBox selectDayCheckBox;
    /**
     * 屏蔽日期单选组
     */
    private RadioGroup dayGroup;
    /**
     * 一天
     */
    private RadioButton oneDayRadio;
    /**
     * 七天
     */
    private RadioButton sevenDayRadio;
    /**
     * 十五天
     */
    private RadioButton fifteenDayRadio;
    /**
     * 三十天
     */
    private RadioButton thirtyDayRadio;
    /**
     * 取消
     */
    private Button cancelButton;
    /**
     * 确定
     */
    private Button okButton;

    /**
     * 点击确定按钮之后的回调
     */
    private View.OnClickListener confirmListener;

    /**
     * Holds the dialog most recently built by create; each call replaces it.
     */
    private static FalseAlarmDialog instance;

    /**
     * Shield period in days, or -1 when none applies because the checkbox is unticked or no radio
     * is checked.
     */
    private int selectedDays = -1;

    /**
     * Caller's title, kept so setDayOptionsEnabled can restore it when the checkbox is unticked.
     */
    private String title;

    public FalseAlarmDialog(Context context) {
        super(context);
    }

    public int getSelectedDays() {
        return selectedDays;
    }

    /**
     * Returns false before the content view exists, since the checkbox is still null then.
     */
    public boolean isSelectDayChecked(){
        if (selectDayCheckBox != null){
            return selectDayCheckBox.isChecked();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses, while OK leaves the dialog open, so closing after confirming is up to
        // the callback.
        if (v.getId() == R.id.btnCanel) {
            // 取消，隐藏对话框
            dismiss();
        } else if (v.getId() == R.id.btnOk) {
            // 执行回调函数
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }
    }

    public FalseAlarmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * A non-zero theme picks the themed constructor. Without a cancel listener the dialog can be
     * closed neither by back nor by touching outside, so only the buttons end it; with one, that
     * listener runs on cancel.
     */
    public static FalseAlarmDialog create(Context context, int theme,DialogInterface.OnCancelListener listener) {
        if(theme != 0) {
            instance = new FalseAlarmDialog(context, theme);
        }else {
            instance = new FalseAlarmDialog(context);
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_false_alarm, null);

        shieldLayout = view.findViewById(R.id.llShilding);
        // 标题文本框
        titleView = view.findViewById(R.id.tvTitle);
        // 复选框
        selectDayCheckBox = view.findViewById(R.id.ckbSelectDay);
        // 一天
        oneDayRadio = view.findViewById(R.id.rbOneDay);
        // 7天
        sevenDayRadio = view.findViewById(R.id.rbSevenDay);
        // 15天
        fifteenDayRadio = view.findViewById(R.id.rbFifteenDay);
        // 30天
        thirtyDayRadio = view.findViewById(R.id.rbThirtyDay);
        // 单选组
        dayGroup = view.findViewById(R.id.rgDay);
        dayGroup.setEnabled(false);

        // 取消按钮
        cancelButton = view.findViewById(R.id.btnCanel);
        cancelButton.setOnClickListener(this);

        // 确定按钮
        okButton = view.findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);

        // Records each radio choice. The id-to-days mapping matches the one in
        // setDayOptionsEnabled, so both must change together if an option is added.
        dayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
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
                }
            }
        });

        // Applies the checkbox's starting state once before its listener is attached. If it starts
        // unticked, the radios begin disabled and selectedDays at -1.
        setDayOptionsEnabled(selectDayCheckBox.isChecked());
        selectDayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setDayOptionsEnabled(isChecked);
            }
        });

        return view;
    }

    private void setDayOptionsEnabled(boolean enabled) {
        // Example: ticking the box while the 7-day radio is already checked sets selectedDays to 7
        // at once, without a new radio change. Unticking it sets -1 again and brings the saved
        // title back.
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
                    selectedDays = -1;
                    break;
            }
        }else {
            titleView.setText(title);
            selectedDays = -1;
            for (int i = 0; i < dayGroup.getChildCount(); i++) {
                dayGroup.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * Has no effect before createContentView has run: the title is then neither shown nor stored
     * for later restoring.
     */
    public void setTitle(String title) {
        if (titleView !=null){
            titleView.setText(title);
            this.title = title;
        }
    }

    /**
     * 根据消息类型显示或隐藏屏蔽选项
     */
    public void updateForPromptType(int promptType,String promptMsgType){
        // Type 9 hides the whole shield block. Other types show it and let the box be ticked
        // unless promptType is 1.
        if ("9".equals(promptMsgType)){
            selectDayCheckBox.setEnabled(false);
            shieldLayout.setVisibility(View.GONE);
        }else {
            shieldLayout.setVisibility(View.VISIBLE);
            if (promptType == 1) {
                // 不允许屏蔽
                selectDayCheckBox.setEnabled(false);
            } else {
                selectDayCheckBox.setEnabled(true);
            }
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
