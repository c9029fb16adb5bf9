/*
 * Shows an inspector's work orders as five tabs that all use OrderManagementFragment, each given a
 * different order type through an "extra_navtype" argument. It reuses the company-details layout
 * and builds the pager in initToolbar after setContentView. It then titles the screen with the
 * user selected earlier, read from the account's cache entry and parsed into a UsersPositionVo.
 */
package com.calratro.iot.maintenance.activity.home.company;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.fragment.OrderManagementFragment;
import com.calratro.iot.maintenance.vo.UsersPositionVo;
import com.calratro.iot.maintenance.vo.enums.OrderType;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

/**
 * @describe 巡检人详情
 */
public class PersonalDetailsActivity extends BaseCompatActivity {

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FragmentStatePagerItemAdapter pagerAdapter;
    private FragmentManager fragmentManager;

    /**
     * Follows the same lookup as the department screen: the key is the "accName" preference,
     * defaulting to empty, and the title changes only when an entry exists and parses to a
     * non-null object.
     */
    private void loadSelectedUser() {
        String accName = this.getPreferences().getString("accName", "");
        CacheDao dao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        UserCacheVo finds = dao.findCache(accName, UserCacheType.SELECTEDUSER);
        if (finds!=null){
            UsersPositionVo vo = parseObject(finds.getValue(),UsersPositionVo.class);
            if (vo!=null)
                this.setTitle(vo.getName());
        }

    }

    @Override
    protected void initToolbar(boolean isShow) {
        super.initToolbar(isShow);
        fragmentManager= getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        FragmentPagerItems.Creator pages = FragmentPagerItems.with(this);
        // Each page gets its own bundle, so the shared fragment class tells its instances apart
        // only by the order type int taken from OrderType.
        pages.add("检查工单", OrderManagementFragment.class, createNavBundle(OrderType.JIANCHA.getTypeInt()));
        pages.add("巡查工单", OrderManagementFragment.class, createNavBundle(OrderType.XUNJIAN.getTypeInt()));
        pages.add("维修工单", OrderManagementFragment.class, createNavBundle(OrderType.WEIXIU.getTypeInt()));
        pages.add("保养工单", OrderManagementFragment.class, createNavBundle(OrderType.BAOXIU.getTypeInt()));
        pages.add("检测工单", OrderManagementFragment.class, createNavBundle(OrderType.JIANCE.getTypeInt()));
        // Built once; later calls only rebind the tab strip and return to the first page.
        if (pagerAdapter == null){
            pagerAdapter = new FragmentStatePagerItemAdapter(fragmentManager, pages.create());
            viewPager.setAdapter(pagerAdapter);
        }
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected Bundle createNavBundle(int navType){
        Bundle b=new Bundle();
        b.putInt("extra_navtype",navType);
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_company_details);
        initToolbar(true);
        loadSelectedUser();
    }
}
