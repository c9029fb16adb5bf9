/*
 * Shows a drop-down popup where the user picks an optional begin day and end day, then reports
 * both texts through DateRangeListener when the confirm view is tapped. onCreate binds the views,
 * fills in the texts passed to the constructor and builds one shared date picker. Tapping either
 * row sets pickMode and opens that picker, whose callback routes into setDateTime, which uses
 * pickMode to choose the field and checks the new day against the other field's text. A
 * placeholder text marks an unset side, and each clear icon resets its side to that placeholder.
 */
package com.calratro.iot.maintenance.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.text.ParseException;
import java.util.Date;

public class CustomDatePopupView extends PartShadowPopupView implements View.OnClickListener {

    private TextView beginTimeView, endTimeView;

    private LinearLayout beginItem, endItem;

    private ImageView beginClearIcon, endClearIcon;

    private TextView cancelView, sureView;

    /**
     * Built once in onCreate and reused for both fields; it is null until onCreate runs, so
     * onClick depends on the popup having been created first.
     */
    private DatePickerDialog datePicker;

    /**
     * 0 means the begin field is being picked and any other value means the end field; onClick
     * sets it just before the picker opens, and setDateTime reads it when the picker answers.
     */
    private int pickMode = 0;

    /**
     * Initial texts from the caller; null or the placeholder leaves the field's layout text and
     * its clear icon as they are.
     */
    private String beginTime, endTime;

    private DateRangeListener rangeListener;

    public CustomDatePopupView(@NonNull Context context, String beginTime, String endTime, DateRangeListener rangeListener) {
        super(context);
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.rangeListener = rangeListener;
    }

    /**
     * The picker's range is fixed by two parsed bounds, and it is set to pick whole days without
     * precise time or weekday.
     */
    private void initDatePicker() {
        long begin = DatePickerUtils.parseToMillis("2009-05-01", false);
        long end = DatePickerUtils.parseToMillis("2100-01-01", false);

        datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(long selectedDate) {
                setDateTime(selectedDate);
            }
        }, begin, end);

        datePicker.setCanShowPreciseTime(false);
        datePicker.setShowDayOfWeek(false);
    }

    /**
     * Writes the chosen day into the field that pickMode names, unless that would put begin after
     * end. Example: if the end text parses to 1000 ms, a begin of 1000 is accepted, while 1001
     * shows a toast and returns with nothing changed.
     */
    private void setDateTime(long selectedDate) {
        if (pickMode == 0) {
            String date = endTimeView.getText().toString().trim();
            // The placeholder means the end side is open, so no ordering check applies.
            if (!date.equals("不限")) {
                // If the end text fails to parse, the exception is swallowed and the selection is
                // accepted.
                try {
                    Date d = DateUtil.dayFormat.parse(date);
                    long endLong = d.getTime();
                    if (endLong < selectedDate) {
                        Toast.makeText(getContext(), "开始时间要小于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                }
            }
            beginTimeView.setText(DateUtil.dayFormat.format(new Date(selectedDate)));
            // The clear icon is shown only while the field holds a real day.
            beginClearIcon.setVisibility(VISIBLE);
        } else {
            String date = beginTimeView.getText().toString().trim();
            if (!date.equals("不限")) {
                try {
                    Date d = DateUtil.dayFormat.parse(date);
                    long beginLong = d.getTime();
                    // Mirror of the begin check: an end earlier than begin is refused, and an
                    // equal one is accepted.
                    if (beginLong > selectedDate) {
                        Toast.makeText(getContext(), "开始时间要小于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                }
            }
            endTimeView.setText(DateUtil.dayFormat.format(new Date(selectedDate)));
            endClearIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        beginTimeView = findViewById(R.id.tvBeginTime);
        endTimeView = findViewById(R.id.tvEndTime);
        beginItem = findViewById(R.id.llItem0);
        beginItem.setOnClickListener(this);
        endItem = findViewById(R.id.llItem1);
        endItem.setOnClickListener(this);
        beginClearIcon = findViewById(R.id.ivClicked0);
        beginClearIcon.setOnClickListener(this);
        endClearIcon = findViewById(R.id.ivClicked1);
        endClearIcon.setOnClickListener(this);
        cancelView = findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this);
        sureView = findViewById(R.id.tvSure);
        sureView.setOnClickListener(this);
        if (beginTime != null && !beginTime.equals("不限")) {
            beginTimeView.setText(beginTime);
            beginClearIcon.setVisibility(VISIBLE);
        }
        if (endTime != null && !endTime.equals("不限")) {
            endTimeView.setText(endTime);
            endClearIcon.setVisibility(VISIBLE);
        }
        // Runs after the views are bound, and the picker must exist before any row is tapped
        // because onClick calls datePicker.show.
        initDatePicker();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_date_popup;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clearing a side restores the placeholder and hides its icon with INVISIBLE, so the
            // icon keeps its space in the layout.
            case R.id.ivClicked0:{
                beginTimeView.setText("不限");
                beginClearIcon.setVisibility(INVISIBLE);
                break;
            }
            case R.id.ivClicked1:{
                endTimeView.setText("不限");
                endClearIcon.setVisibility(INVISIBLE);
                break;
            }
            case R.id.llItem0:{
                pickMode = 0;
                // The picker opens on the field's current day, or on today's day when the field is
                // unset.
                String date = beginTimeView.getText().toString();
                if (date.equals("不限")) {
                    date = DateUtil.dayFormat.format(new Date(System.currentTimeMillis()));
                }
                datePicker.show(date);
                break;
            }
            case R.id.llItem1:{
                pickMode = 1;
                String date = endTimeView.getText().toString();
                if (date.equals("不限")) {
                    date = DateUtil.dayFormat.format(new Date(System.currentTimeMillis()));
                }
                datePicker.show(date);
                break;
            }
            case R.id.tvCancel:{
                dismiss();
                break;
            }
            // Both texts are passed exactly as shown, so an unset side reaches the listener as the
            // placeholder text rather than null.
            case R.id.tvSure:{
                dismiss();
                String beginTime= beginTimeView.getText().toString();
                String endTime = endTimeView.getText().toString();
                if (rangeListener != null) {
                    rangeListener.onRangeSelected(beginTime, endTime);
                }
                break;
            }
        }
    }

    /**
     * Callback for the confirmed range; each argument is either a day in DateUtil.dayFormat or the
     * placeholder text.
     */
    public interface DateRangeListener {

        void onRangeSelected(String beginTime, String endTime);

    }
}
