/*
 * Hosts a tabbed pager of three MaintenanceStatisticsFragment pages plus a day-range radio group,
 * and each page receives its management type through an "extra_navtype" argument. Choosing a range
 * posts a CountItem with index 0, 1 or 2 on the default EventBus instead of calling the pages
 * directly. The root view is inflated and set up once, then reused whenever the view is recreated.
 */
package com.calratro.iot.maintenance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.event.CountItem;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.vo.enums.ManagementType;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;

/**
 * 运维管理
 */
public class MaintenanceManagementFragment extends BaseFragment {
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter pagerAdapter;
    // 日期选择
    private RadioGroup dayGroup;
    // 日期索引（0-昨日/1-上周/2-其他）
    private int selectedDay = 0;
    private View rootView;

    private void initView() {
        dayGroup = rootView.findViewById(R.id.rgDay);
        dayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than yesterday or last week maps to 2.
                if (checkedId == R.id.rbYest) {
                    selectedDay = 0;
                } else if (checkedId == R.id.rbLastWeek) {
                    selectedDay = 1;
                } else {
                    selectedDay = 2;
                }
                // The event carries only the index; every subscriber to CountItem on the default
                // bus receives it.
                EventBus.getDefault().post(new CountItem(selectedDay));
            }
        });
        // The child fragment manager nests the pages inside this fragment's lifecycle.
        fragmentManager = getChildFragmentManager();
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        creator.add("巡查", MaintenanceStatisticsFragment.class, buildArguments(ManagementType.XUNCHA.getTypeInt()));
        creator.add("检查", MaintenanceStatisticsFragment.class, buildArguments(ManagementType.JIANCHA.getTypeInt()));
        creator.add("维修", MaintenanceStatisticsFragment.class, buildArguments(ManagementType.WEIXIU.getTypeInt()));
        // The adapter is created only once, so the pages are not rebuilt if initView runs again.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerItemAdapter(fragmentManager, creator.create());
            viewPager.setAdapter(pagerAdapter);
        }
        // Binds the tab strip to the pager after its adapter is set, so the tabs take their titles
        // from the three pages.
        tabLayout.setViewPager(viewPager);
        //默认选中第一个
        viewPager.setCurrentItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_maintenance_management, container, false);
            initView();
            initData();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initData() {

    }

    @Override
    protected Bundle buildArguments(int navtype) {
        // A fresh Bundle per page keeps the three type values separate under the same
        // "extra_navtype" key.
        Bundle args = new Bundle();
        args.putInt("extra_navtype", navtype);
        return args;
    }
}
