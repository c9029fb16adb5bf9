/*
 * Shows the inspection work order detail layout with a toolbar. onCreate also calls initData,
 * which has an empty body, so the screen loads no data of its own.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.os.Bundle;
import android.view.Window;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;

/**
 * 巡检工单详情
 */
public class InspectionTaskDetailsActivity extends BaseCompatActivity {

    @Override
    protected void initToolbar(boolean useHomeup) {
        super.initToolbar(useHomeup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inspection_task_details);
        initToolbar(true);
        initData();
    }

    private void initData() {

    }

}
