/*
 * Shows inspection records in two swipeable tabs, CHECK and CHECKED, each one an
 * InspectRecordFragment. onCreate sets the layout, initToolbar looks up the fragment manager,
 * pager and tab strip, and initData reads the optional camera monitor and builds the adapter. Each
 * tab's arguments carry its type and, when one is present, the camera monitor. The monitor is also
 * kept across state save and restore.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.fragment.InspectRecordFragment;
import com.calratro.iot.maintenance.vo.CameraMonitorVO;
import com.calratro.iot.maintenance.vo.enums.InspectRecordsType;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 点检记录
 *
 */
public class InspectRecordsActivity extends BaseCompatActivity {

    private FragmentManager fragmentManager;
    private FragmentPagerItemAdapter pagerAdapter;
    /** 切换卡 */
    private SmartTabLayout tabLayout;
    /** 滚动卡 */
    private ViewPager viewPager;
    private CameraMonitorVO cameraMonitor;

    /**
     * 设置标题、读取传入数据并初始化分页
     */
    private void initData() {
        setTitle(R.string.title_activity_inspect_records);
        // The extra is optional, but it must be read before the adapter is built, because
        // createNavBundle copies cameraMonitor into each tab's arguments at that point.
        if (getIntent().hasExtra("extra_data")) {
            cameraMonitor = (CameraMonitorVO) getIntent().getSerializableExtra("extra_data");
        }
        // Tabs follow the order of the add calls: CHECK first, then CHECKED.
        pagerAdapter = new FragmentPagerItemAdapter(fragmentManager, FragmentPagerItems.with(this)
                .add(R.string.tab_menu_inspect_records_check, InspectRecordFragment.class, createNavBundle(InspectRecordsType.CHECK.getType()))
                .add(R.string.tab_menu_inspect_records_checked, InspectRecordFragment.class, createNavBundle(InspectRecordsType.CHECKED.getType()))
                .create());
        viewPager.setAdapter(pagerAdapter);
        // The tab strip is bound after the pager has its adapter, so its tabs match the two pages.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void initToolbar(boolean canBack) {
        super.initToolbar(canBack);

        // Looked up here because onCreate calls initToolbar before initData, which uses
        // fragmentManager, viewPager and tabLayout.
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    @Override
    protected Bundle createNavBundle(int type) {
        Bundle bundle = new Bundle();
        // Each fragment reads extra_navtype to learn which record type to list; extra_data is
        // added only when a monitor is known.
        bundle.putInt("extra_navtype", type);
        if (cameraMonitor != null) bundle.putSerializable("extra_data", cameraMonitor);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comm_smarttablayout_center);
        initToolbar(true);
        initData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the key written by onSaveInstanceState; the tabs' arguments were already built in
        // onCreate by the time this runs.
        if(savedInstanceState.containsKey("extra_data")) {
            cameraMonitor = (CameraMonitorVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when present, so restore checks containsKey before reading it.
        if (cameraMonitor != null) {
            outState.putSerializable("extra_data", cameraMonitor);
        }
    }
}
