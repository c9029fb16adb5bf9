/*
 * Shows maintenance or testing tasks in two tabs, unfinished and finished. Both tabs use
 * InspectionTaskFragment2 and are told apart only by their arguments. The intent's key_type, read
 * in initToolbar, picks the title, the task type passed to each tab and the options menu, whose
 * items open the maintenance or testing records screen. onCreate must set the layout before
 * initToolbar, which looks up the pager and tab views, and the task type is kept in the instance
 * state.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.fragment.InspectionTaskFragment2;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 保养任务
 */
public class MaintainTaskActivity extends BaseCompatActivity {

    private FragmentManager fragmentManager;
    private FragmentPagerItemAdapter pagerAdapter;

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private int taskType = 0;


    /**
     * Unlike the patrol-task screen, this method takes type first and position second. The result
     * still stores the tab position under key_type and the task type under extra_navtype.
     */
    protected Bundle createArguments(int type, int position) {
        Bundle arguments = new Bundle();
        arguments.putInt("key_type", position);
        arguments.putInt("extra_navtype", type);
        return arguments;
    }

    @Override
    protected void initToolbar(boolean isTitleCenter) {
        super.initToolbar(isTitleCenter);
        taskType = getIntent().getIntExtra("key_type", 0);
        if (taskType == 0) {
            setTitle("保养任务");
        } else {
            setTitle("检测任务");
        }
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        creator.add("未完成", InspectionTaskFragment2.class, createArguments(taskType, 0));
        creator.add("已完成", InspectionTaskFragment2.class, createArguments(taskType, 1));
        // Built only when no adapter exists, so later calls keep the original tabs.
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
        setContentView(R.layout.activity_maintain_task);
        initToolbar(true);
        initData();
    }

    private void initData() {
    }

    /**
     * Each records item passes its own fixed key_type, 0 for maintenance and 1 for testing,
     * regardless of this screen's taskType; any other item falls through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_maintain) {
            Intent intent = new Intent(this, MaintenanceRecordsActivity.class);
            intent.putExtra("key_type", 0);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.action_jiance) {
            Intent intent = new Intent(this, MaintenanceRecordsActivity.class);
            intent.putExtra("key_type", 1);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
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

    @Override
    protected int getMenuResId() {
        if (taskType == 0) {
            return R.menu.menu_maintain;
        } else {
            return R.menu.menu_jiance;
        }
    }
}
