/*
 * Shows the details of one repair plan received as the serializable "extra_data" extra. onCreate
 * binds the views in initToolbar before initData reads the extra and fills them. Each of the five
 * solution rows and the file row is shown only when its value is non-empty and hidden otherwise.
 * Tapping the file name opens WebViewActivity with the plan's file value under "key_url".
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.vo.RepairPlanVo;

/**
 * 报修预案详情
 */
public class RepairPlanDetailsActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Stays null when the intent has no "extra_data", and showPlan then leaves every view as the
     * layout defines it.
     */
    private RepairPlanVo plan;

    private TextView deviceTypeNameText;
    /**
     * 故障类型
     */
    private TextView faultTypeText;
    /**
     * 故障现象
     */
    private TextView faultSignsText;

    /**
     * 解决方案1
     */
    private TextView solvePlan1Text;
    /**
     * 解决方案2
     */
    private TextView solvePlan2Text;
    /**
     * 解决方案3
     */
    private TextView solvePlan3Text;
    /**
     * 解决方案4
     */
    private TextView solvePlan4Text;
    /**
     * 解决方案5
     */
    private TextView solvePlan5Text;

    private TextView fileNameText;

    private LinearLayout solvePlan1Layout;
    private LinearLayout solvePlan2Layout;
    private LinearLayout solvePlan3Layout;
    private LinearLayout solvePlan4Layout;
    private LinearLayout solvePlan5Layout;
    private LinearLayout fileNameLayout;

    private void initData() {
        Intent intent = getIntent();
        if(intent.hasExtra("extra_data")) {
            plan = (RepairPlanVo) intent.getSerializableExtra("extra_data");
        }
        showPlan();
    }

    /**
     * Each row is set to VISIBLE or GONE in both branches, so its state depends only on the plan
     * and not on the layout default.
     */
    private void showPlan() {
        if (plan == null) {
            return;
        }

        deviceTypeNameText.setText(plan.getDeviceTypeName());
        faultTypeText.setText(plan.getFaultType());
        faultSignsText.setText(plan.getFaultSigns());
        if (!TextUtils.isEmpty(plan.getSolvePlan1())) {
            solvePlan1Layout.setVisibility(View.VISIBLE);
            solvePlan1Text.setText(plan.getSolvePlan1());
        } else {
            solvePlan1Layout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(plan.getSolvePlan2())) {
            solvePlan2Layout.setVisibility(View.VISIBLE);
            solvePlan2Text.setText(plan.getSolvePlan2());
        } else {
            solvePlan2Layout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(plan.getSolvePlan3())) {
            solvePlan3Layout.setVisibility(View.VISIBLE);
            solvePlan3Text.setText(plan.getSolvePlan3());
        } else {
            solvePlan3Layout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(plan.getSolvePlan4())) {
            solvePlan4Layout.setVisibility(View.VISIBLE);
            solvePlan4Text.setText(plan.getSolvePlan4());
        } else {
            solvePlan4Layout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(plan.getSolvePlan5())) {
            solvePlan5Layout.setVisibility(View.VISIBLE);
            solvePlan5Text.setText(plan.getSolvePlan5());
        } else {
            solvePlan5Layout.setVisibility(View.GONE);
        }

        // Only the file row's visibility depends on the plan. The label text in fileNameText is
        // not set from the plan here.
        if (!TextUtils.isEmpty(plan.getFile())) {
            fileNameLayout.setVisibility(View.VISIBLE);
        } else {
            fileNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the text views and their rows and makes the file name clickable. It has to run before
     * initData, which writes into these views.
     */
    @Override
    protected void initToolbar(boolean hasSubtitle) {
        super.initToolbar(hasSubtitle);

        deviceTypeNameText = findViewById(R.id.tvDeviceTypeName);
        faultTypeText = findViewById(R.id.tvFaultType);
        faultSignsText = findViewById(R.id.tvFaultSigns);
        solvePlan1Text = findViewById(R.id.tvSolvePlan1);
        solvePlan2Text = findViewById(R.id.tvSolvePlan2);
        solvePlan3Text = findViewById(R.id.tvSolvePlan3);
        solvePlan4Text = findViewById(R.id.tvSolvePlan4);
        solvePlan5Text = findViewById(R.id.tvSolvePlan5);
        solvePlan1Layout = findViewById(R.id.llSolvePlan1);
        solvePlan2Layout = findViewById(R.id.llSolvePlan2);
        solvePlan3Layout = findViewById(R.id.llSolvePlan3);
        solvePlan4Layout = findViewById(R.id.llSolvePlan4);
        solvePlan5Layout = findViewById(R.id.llSolvePlan5);
        fileNameLayout = findViewById(R.id.llFileName);
        fileNameText = findViewById(R.id.tvFileName);
        fileNameText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Passes the plan's file value unchanged as the URL extra.
        if (id == R.id.tvFileName) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("key_url", plan.getFile());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_repair_plan_details);
        // Views must be bound here before initData fills them.
        initToolbar(true);
        initData();
    }

    /**
     * A pass-through with no extra state. After recreation onCreate reads the plan from the intent
     * again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }
}
