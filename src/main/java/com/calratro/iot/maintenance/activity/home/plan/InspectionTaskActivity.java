/*
 * Shows patrol or inspection tasks in two swipeable tabs, unfinished and finished, chosen by the
 * intent's key_type. onCreate sets the window mode and layout before initToolbar, because
 * initToolbar looks up the ViewPager and tab strip and fills them with one fragment per tab. The
 * task type is also saved and restored with the instance state.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.fragment.InspectionTaskFragment;
import com.calratro.iot.maintenance.fragment.PatrolTaskCompleteFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 巡查任务
 */

public class InspectionTaskActivity extends BaseCompatActivity {

    private FragmentManager fragmentManager;
    private FragmentPagerItemAdapter pagerAdapter;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private int taskType = 0;


    /**
     * Parameter order is position then type. Here key_type carries the tab position (0 unfinished,
     * 1 finished), while the task type travels as extra_navtype.
     */
    protected Bundle createArguments(int position, int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("extra_navtype", type);
        arguments.putInt("key_type", position);
        return arguments;
    }

    @Override
    protected void initToolbar(boolean isTitleCenter) {
        super.initToolbar(isTitleCenter);
        // A value of 0 means patrol; any other value shows the inspection title and is passed to
        // both tabs.
        taskType = getIntent().getIntExtra("key_type", 0);
        if (taskType == 0) {
            setTitle("巡查任务");
        } else {
            setTitle("检查任务");
        }
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        creator.add("未完成", InspectionTaskFragment.class, createArguments(0, taskType));
        creator.add("已完成", PatrolTaskCompleteFragment.class, createArguments(1, taskType));
        // The adapter is built only when none exists, so a repeated call keeps the first set of
        // tabs.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerItemAdapter(
                    fragmentManager, creator.create());
            viewPager.setAdapter(pagerAdapter);
        }
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inspection_task);
        initToolbar(true);
        initData();
    }

    private void initData() {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("key_type")) {
            taskType = savedInstanceState.getInt("key_type");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_type", taskType);
    }
}
