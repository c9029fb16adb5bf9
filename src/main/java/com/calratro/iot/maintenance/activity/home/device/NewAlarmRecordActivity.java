/*
 * Shows a device's records as four tabs over a pager, each tab a RecordListFragment that is told
 * which kind of record to list and which device the records belong to. onCreate inflates the
 * layout. initToolbar takes the support fragment manager and finds the pager and the tab strip.
 * initData then builds the adapter from the intent's device id and binds the pager, the adapter
 * and the tabs in that order.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.fragment.RecordListFragment;
import com.calratro.iot.maintenance.widget.NoScrollViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

/**
 * 新版各类型记录（报警、预警、隐患、故障）
 * 
 */
public class NewAlarmRecordActivity extends BaseCompatActivity {

    private FragmentManager fragmentManager;
    private SmartTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private FragmentStatePagerItemAdapter pagerAdapter;
    private String deviceId;

    private void initData() {
        setTitle("告警记录");
        Intent intent = getIntent();
        // May be null when the launching intent has no device id; the null is then passed
        // unchanged into each tab's arguments.
        deviceId = intent.getStringExtra("extra_deviceid");

        Bundle args = new Bundle();
        // Each tab gets a fresh copy of the empty args bundle. The four tabs differ only in their
        // nav type string and never share one mutable Bundle.
        pagerAdapter = new FragmentStatePagerItemAdapter(fragmentManager, FragmentPagerItems.with(this)
            .add("报警", RecordListFragment.class, buildArguments(args, "alarm", deviceId))
            .add("预警", RecordListFragment.class, buildArguments(args, "warn", deviceId))
            .add("隐患", RecordListFragment.class, buildArguments(args, "hidden_hazard", deviceId))
            .add("故障", RecordListFragment.class, buildArguments(args, "fault", deviceId))
            .create());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Copies args and writes the nav type and device id into the copy only. Because args itself
     * stays unchanged, initData can reuse one empty Bundle for every tab.
     */
    private Bundle buildArguments(Bundle args, String navType, String deviceId) {
        Bundle newArgs = new Bundle(args);
        newArgs.putString("extra_navtype", navType);
        newArgs.putString("extra_deviceid", deviceId);
        return newArgs;
    }

    @Override
    protected void initToolbar(boolean netEnable) {
        super.initToolbar(netEnable);
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        viewPager.setNoScroll(true);
        // With four pages, a limit of three keeps every page other than the current one alive, so
        // no tab fragment is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = findViewById(R.id.tabLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_alarm_record);
        // Must run before initData, which uses fragmentManager, viewPager and tabLayout set
        // there.
        initToolbar(true);
        initData();
    }
}
