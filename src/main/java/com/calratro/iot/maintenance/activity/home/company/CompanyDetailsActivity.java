/*
 * Shows a company's details as two swipeable tabs, basic information and maintenance management,
 * and titles the screen with the department selected earlier. onCreate sets the layout before
 * initToolbar looks up the pager and the tab strip. It then reads the cached selection for the
 * current account and parses it into a DepartmentsVo.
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
import com.calratro.iot.maintenance.fragment.DepartmentInfoFragment;
import com.calratro.iot.maintenance.fragment.MaintenanceManagementFragment;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

/**
 * @describe 单位详情
 */
public class CompanyDetailsActivity extends BaseCompatActivity {

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FragmentStatePagerItemAdapter pagerAdapter;
    private FragmentManager fragmentManager;

    /**
     * The cache lookup is keyed by the "accName" preference, which reads as an empty string when
     * absent; with no cache entry or a null parse result, the title is left unchanged.
     */
    private void loadSelectedDepartment() {
        String accName = this.getPreferences().getString("accName", "");
        CacheDao dao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        UserCacheVo finds = dao.findCache(accName, UserCacheType.SELECTEDDEPARTMENT);
        DepartmentsVo vo = null;
        if (finds!=null){
            vo = parseObject(finds.getValue(),DepartmentsVo.class);
        }
        if (vo!=null)
            this.setTitle(vo.getName());
    }

    @Override
    protected void initToolbar(boolean isShow) {
        super.initToolbar(isShow);
        fragmentManager= getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        FragmentPagerItems.Creator pages = FragmentPagerItems.with(this);
        pages.add("基础信息", DepartmentInfoFragment.class);
        pages.add("维保管理", MaintenanceManagementFragment.class);
        // The adapter is created only once, so repeated initToolbar calls keep the existing
        // fragments, while the tab strip is rebound and the first page selected on every call.
        if (pagerAdapter == null){
            pagerAdapter = new FragmentStatePagerItemAdapter(fragmentManager, pages.create());
            viewPager.setAdapter(pagerAdapter);
        }
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_company_details);
        initToolbar(true);
        loadSelectedDepartment();
    }
}
