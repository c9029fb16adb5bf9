/*
 * Opens the repair order screen with no title bar, its own layout and a toolbar with a back icon;
 * the toolbar override only delegates to the base class.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.os.Bundle;
import android.view.Window;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;

public class RepairOrderActivity extends BaseCompatActivity {
    @Override
    protected void initToolbar(boolean showBackIcon) {
        super.initToolbar(showBackIcon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repair_order);
        initToolbar(true);
        initData();
    }

    private void initData() {

    }
}
