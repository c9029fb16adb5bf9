package com.calratro.iot.maintenance.activity.message.hidden;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.vo.enums.MessageType;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 消息
 */
public class MessageTabsFragment extends BaseFragment {
    private View rootView;
    private FragmentManager fragmentManager;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerItemAdapter pagerAdapter;

    private int navType = 0;

    public MessageTabsFragment() {
    }

    public MessageTabsFragment(int navType){
        this.navType = navType;
        setArguments(buildArgs(navType, 0));
    }

    private void initView() {
        // A fragment the fragment manager restores is made with the empty constructor.
        navType = getArguments() == null ? navType : getArguments().getInt("extra_code");
        fragmentManager = getChildFragmentManager();
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        creator.add("未读", MessageListFragment.class, buildArgs(navType,MessageType.UNREAD.getType()));
        creator.add("已读", MessageListFragment.class, buildArgs(navType,MessageType.READ.getType()));
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerItemAdapter(fragmentManager,  creator.create());
            viewPager.setAdapter(pagerAdapter);
        }
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * 构建消息列表分页的参数
     */
    protected Bundle buildArgs(int navCode, int type) {
        Bundle args = new Bundle();
        args.putInt("extra_code", navCode);
        args.putInt("extra_navtype", type);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_overall_message, container, false);
            initView();
            initData();
        }
        // 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initData() {
    }
}
