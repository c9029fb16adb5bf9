/*
 * Hosts two child fragments, a map and a project list, in one container and switches between them
 * with a two-button tab bar. initView recovers any children the child fragment manager already
 * holds by tag, wires the tab buttons and shows the map. Each switch runs showTab, which hides
 * every existing child and then shows the chosen one, creating and adding it on first use. onClick
 * restyles the buttons and calls showTab only when the pressed tab differs from selectedTab.
 */
package com.calratro.iot.maintenance.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.base.BaseFragment;

/**
 * Class Name: HomeTabFragment
 * Description: 首页（显示地图和项目列表）
 *
 */
public class HomeTabFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private FragmentManager childFragmentManager;
    private MapIndexFragment mapFragment;
    private ProjectListFragment2 listFragment;

    private TextView mapText;
    private TextView listText;
    private LinearLayout mapTab;
    private LinearLayout listTab;
    /**
     * Starts at 0 to match the map tab shown by initView.
     */
    private int selectedTab = 0;


    /**
     * 隐藏所有fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks cover children not yet created. Hiding every existing child first means
        // only the chosen one is visible after showTab commits.
        if(mapFragment != null){
            transaction.hide(mapFragment);
        }
        if(listFragment != null){
            transaction.hide(listFragment);
        }
    }

    /**
     * 显示tab
     */
    private void showTab(int index) {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        hideFragments(transaction);
        // Any index other than 0 or 1 commits a transaction that only hides both children.
        switch(index){
            case 0:
                // 地图
                if(mapFragment == null){
                    mapFragment = new MapIndexFragment();
                    // This tag must match the one initView looks up. Otherwise a restored child
                    // would not be found, and a new one would be added beside it.
                    transaction.add(R.id.fl, mapFragment, "map");
                }
                transaction.show(mapFragment);
                break;
            case 1:
                // 列表
                if(listFragment == null){
                    listFragment = new ProjectListFragment2();
                    transaction.add(R.id.fl, listFragment, "list");
                }
                transaction.show(listFragment);
                break;
        }
        transaction.commit();
    }


    private void initData() {

    }


    private void initView() {
        childFragmentManager = getChildFragmentManager();
        // Children restored by the child fragment manager after recreation are picked up again.
        mapFragment = (MapIndexFragment) childFragmentManager.findFragmentByTag("map");
        listFragment = (ProjectListFragment2) childFragmentManager.findFragmentByTag("list");

        mapText = rootView.findViewById(R.id.tvMap);
        listText = rootView.findViewById(R.id.tvList);
        mapTab = rootView.findViewById(R.id.llMap);
        mapTab.setOnClickListener(this);
        listTab = rootView.findViewById(R.id.llList);
        listTab.setOnClickListener(this);

        // 默认显示地图
        showTab(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up once. Later calls reuse it, detaching it from any
        // previous parent first, because a view can have only one parent.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.llMap:
                // Repeated taps on the tab that is already selected do nothing, so no extra
                // transaction is committed.
                if(selectedTab != 0){
                    selectedTab = 0;

                    // Text colours and background drawables are swapped so the pressed tab takes
                    // the selected style and the other tab takes the plain one.
                    mapText.setTextColor(Color.parseColor("#FFFFFF"));
                    listText.setTextColor(Color.parseColor("#333333"));

                    mapTab.setBackgroundResource(R.drawable.bg_bule_left_radius4);
                    listTab.setBackgroundResource(R.drawable.bg_hui_right_radius4);
                    showTab(0);
                }
                break;
            case R.id.llList:
                if(selectedTab != 1){
                    selectedTab = 1;

                    mapText.setTextColor(Color.parseColor("#333333"));
                    listText.setTextColor(Color.parseColor("#FFFFFF"));

                    mapTab.setBackgroundResource(R.drawable.bg_hui_left_radius4);
                    listTab.setBackgroundResource(R.drawable.bg_bule_right_radius4);
                    showTab(1);
                }
                break;
        }
    }
}
