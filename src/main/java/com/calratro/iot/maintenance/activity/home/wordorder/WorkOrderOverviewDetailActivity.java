/*
 * Opens a title-less work-order detail screen: onCreate sets the window mode and inflates the
 * layout, then sets up the toolbar with a back button and its title.
 */
package com.calratro.iot.maintenance.activity.home.wordorder;

import android.os.Bundle;
import android.view.Window;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;

/**
 * 工单详情
 */
public class WorkOrderOverviewDetailActivity extends BaseCompatActivity {
    
    @Override
    protected void initToolbar(boolean isLoadBackButton) {
        super.initToolbar(isLoadBackButton);
        setTitle("工单详情");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_work_order_overview_detail);
        initToolbar(true);
        // initData does nothing here. This screen shows only its layout and title.
        initData();
    }
    
    /**
     * onCreate calls this after the toolbar is set up, so loading code added here would run once
     * each time the screen is created.
     */
    private void initData() {
    
    }
    
}
