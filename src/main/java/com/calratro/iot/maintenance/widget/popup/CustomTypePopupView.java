/*
 * Presents a fixed set of type options as a drop-down, with a check icon on the current one.
 * onCreate binds the rows and icons and marks the initial code. Each tap maps its row to a code,
 * redraws the check marks and hands the code to the listener before the popup closes.
 */
package com.calratro.iot.maintenance.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.calratro.iot.maintenance.R;
import com.lxj.xpopup.impl.PartShadowPopupView;

/**
 * Single-choice type filter. selectedType holds a code with 100 as the default. Every handled tap
 * reports the current code to the listener and then calls dismiss().
 */
public class CustomTypePopupView extends PartShadowPopupView implements View.OnClickListener {

    /**
     * May be null; a tap then only updates the check marks and dismisses.
     */
    private CustomTypePopupView.TypeSelectListener listener;
    LinearLayout itemLayout0;
    LinearLayout itemLayout1;
    LinearLayout itemLayout2;
    LinearLayout itemLayout3;
    LinearLayout itemLayout4;
    LinearLayout itemLayout5;
    LinearLayout itemLayout6;

    ImageView clickedIcon0;
    ImageView clickedIcon1;
    ImageView clickedIcon2;
    ImageView clickedIcon3;
    ImageView clickedIcon4;
    ImageView clickedIcon5;
    ImageView clickedIcon6;
    /**
     * Rows 0 to 5 stand for codes 100, 10, 0, 1, 2 and 3, in that order.
     */
    int selectedType = 100;

    /**
     * The passed code replaces the default. A code outside the six handled values shows no check
     * mark among icons 0 to 5.
     */
    public CustomTypePopupView(@NonNull Context context, CustomTypePopupView.TypeSelectListener listener, int selectedType) {
        super(context);
        this.listener = listener;
        this.selectedType = selectedType;
    }

    /**
     * Hides icons 0 to 5 first and then shows the one matching selectedType, so at most one of
     * them is visible. For example, a code of 2 shows clickedIcon4.
     */
    private void updateSelection() {
        clickedIcon0.setVisibility(View.GONE);
        clickedIcon1.setVisibility(View.GONE);
        clickedIcon2.setVisibility(View.GONE);
        clickedIcon3.setVisibility(View.GONE);
        clickedIcon4.setVisibility(View.GONE);
        clickedIcon5.setVisibility(View.GONE);
        if (selectedType == 100) {
            clickedIcon0.setVisibility(View.VISIBLE);
        } else if (selectedType == 10) {
            clickedIcon1.setVisibility(View.VISIBLE);
        } else if (selectedType == 0) {
            clickedIcon2.setVisibility(View.VISIBLE);
        } else if (selectedType == 1) {
            clickedIcon3.setVisibility(View.VISIBLE);
        } else if (selectedType == 2) {
            clickedIcon4.setVisibility(View.VISIBLE);
        } else if (selectedType == 3) {
            clickedIcon5.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        itemLayout0 = findViewById(R.id.llItem0);
        itemLayout0.setOnClickListener(this);
        itemLayout1 = findViewById(R.id.llItem1);
        itemLayout1.setOnClickListener(this);

        itemLayout2 = findViewById(R.id.llItem2);
        itemLayout2.setOnClickListener(this);
        itemLayout3 = findViewById(R.id.llItem3);
        itemLayout3.setOnClickListener(this);
        itemLayout4 = findViewById(R.id.llItem4);
        itemLayout4.setOnClickListener(this);
        itemLayout5 = findViewById(R.id.llItem5);
        itemLayout5.setOnClickListener(this);
        itemLayout6 = findViewById(R.id.llItem6);
        itemLayout6.setOnClickListener(this);

        clickedIcon0 = findViewById(R.id.ivClicked0);
        clickedIcon1 = findViewById(R.id.ivClicked1);
        clickedIcon2 = findViewById(R.id.ivClicked2);
        clickedIcon3 = findViewById(R.id.ivClicked3);
        clickedIcon4 = findViewById(R.id.ivClicked4);
        clickedIcon5 = findViewById(R.id.ivClicked5);
        clickedIcon6 = findViewById(R.id.ivClicked6);

        // Runs last because it needs the icons found above.
        updateSelection();
    }

    @Override
    public void onClick(View v) {
        // A tap on a listed row sets that row's code. Any other view falls to default and the
        // current code is reported unchanged.
        switch (v.getId()) {
            case R.id.llItem0:
                if (selectedType != 100) {
                    selectedType = 100;
                }
                break;
            case R.id.llItem1:
                if (selectedType != 10) {
                    selectedType = 10;
                }
                break;
            case R.id.llItem2:
                if (selectedType != 0) {
                    selectedType = 0;
                }
                break;
            case R.id.llItem3:
                if (selectedType != 1) {
                    selectedType = 1;
                }
                break;
            case R.id.llItem4:
                if (selectedType != 2) {
                    selectedType = 2;
                }
                break;
            case R.id.llItem5:
                if (selectedType != 3) {
                    selectedType = 3;
                }
                break;
            default:
                break;
        }
        // Redraws before notifying so the check mark matches the reported code, then closes the
        // popup.
        updateSelection();
        if (listener != null) {
            listener.onTypeSelected(selectedType);
        }
        dismiss();
    }

    public interface TypeSelectListener {
        public void onTypeSelected(int selectedType);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_type_popup;
    }

}
