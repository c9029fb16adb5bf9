/*
 * Title-less monitoring screen that holds four monitoring fragments in tabs, in a fixed order, and
 * opens on the first one, transformer monitoring.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.monitor.elec.ElecPreviewFragment;
import com.calratro.iot.maintenance.activity.home.monitor.elec.SwitchRoomFragment;
import com.calratro.iot.maintenance.activity.home.monitor.elec.ElecPreviewFragment2;
import com.calratro.iot.maintenance.activity.home.monitor.elec.ElecMonitorTransformerFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 实时监测
 */
public class MonitorActivity extends BaseCompatActivity {

    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView.
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_monitor);
        this.initToolbar(true);
        this.initData();
    }

    private void initData() {
    }

    @Override
    protected void initToolbar(boolean isBar) {
        super.initToolbar(isBar);
        setTitle("实时监控");
        fragmentManager = this.getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        FragmentPagerItems.Creator pagerItems = FragmentPagerItems.with(this);
        pagerItems.add("变压器监测", ElecMonitorTransformerFragment.class);
        pagerItems.add("电力监测",ElecPreviewFragment.class);
         pagerItems.add("环境监测", SwitchRoomFragment.class);
        pagerItems.add("电缆监测", ElecPreviewFragment2.class);
        // The adapter is built only when none exists yet, but the tab strip is rebound to the
        // pager on every call.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerItemAdapter(fragmentManager,
                    pagerItems.create());
            viewPager.setAdapter(pagerAdapter);
        }
        tabLayout.setViewPager(viewPager);
        // Opens on the first tab.
        viewPager.setCurrentItem(0);
    }

}
