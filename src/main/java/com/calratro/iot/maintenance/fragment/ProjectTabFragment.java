/*
 * Hosts two instances of ProjectListFragment in one container, one built with index 0 and one with
 * index 1, and switches between them from a two-button tab bar. initView looks up the children the
 * child fragment manager already holds by tag, wires both buttons and shows tab 0. showTab hides
 * every existing child, creates and adds the chosen one on first use, then shows it. onClick
 * restyles the buttons and calls showTab only when the pressed tab is not already selected.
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

public class ProjectTabFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private FragmentManager fragmentManager;
    // fragment
    private ProjectListFragment yunWeiFragment;
    private ProjectListFragment allProjectFragment;

    private TextView yunWeiProjectText;
    private TextView allProjectText;
    private LinearLayout yunWeiTab;
    private LinearLayout allProjectTab;
    /**
     * Starts at 0 to match the tab shown by initView.
     */
    int selectedTab = 0;

    /**
     * 隐藏所有fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // 运维项目
        if (yunWeiFragment != null) {
            // Hiding both existing children before showing one leaves at most the chosen child
            // visible after the commit.
            transaction.hide(yunWeiFragment);
        }
        // 所有项目
        if (allProjectFragment != null) {
            transaction.hide(allProjectFragment);
        }
    }

    /**
     * 显示tab
     */
    private void showTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // Indexes other than 0 and 1 only hide the children.
        switch (index) {
            case 0:
                // 运维项目
                if (yunWeiFragment == null) {
                    // The tab index is passed to the constructor, so this list fragment receives 0
                    // and the other tab's fragment receives 1.
                    yunWeiFragment = new ProjectListFragment(index);
                    // Tags must equal those used with findFragmentByTag in initView, so that a
                    // restored child is reused rather than joined by a new one.
                    transaction.add(R.id.fl, yunWeiFragment, "yunWeiProject");
                }
                transaction.show(yunWeiFragment);
                break;
            case 1:
                // 所有项目
                if (allProjectFragment == null) {
                    allProjectFragment = new ProjectListFragment(index);
                    transaction.add(R.id.fl, allProjectFragment, "allProject");
                }
                transaction.show(allProjectFragment);
                break;
        }
        transaction.commit();
    }


    private void initView() {
        fragmentManager = getChildFragmentManager();
        // Children restored by the child fragment manager after recreation are picked up again.
        yunWeiFragment = (ProjectListFragment) fragmentManager.findFragmentByTag("yunWeiProject");
        allProjectFragment = (ProjectListFragment) fragmentManager.findFragmentByTag("allProject");

        yunWeiProjectText = rootView.findViewById(R.id.tvYunWeiProject);
        allProjectText = rootView.findViewById(R.id.tvAllProject);
        yunWeiTab = rootView.findViewById(R.id.llYunWeiProject);
        yunWeiTab.setOnClickListener(this);
        allProjectTab = rootView.findViewById(R.id.llAllProject);
        allProjectTab.setOnClickListener(this);

        // 默认显示运维项目
        showTab(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the tabs are wired only once. Later calls return the same
        // view after detaching it from any old parent, since a view cannot be added to a second
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_clound, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llYunWeiProject:
                // Taps on the selected tab are ignored, so no extra transaction is committed.
                // Otherwise the two buttons' text colours and backgrounds swap before the switch.
                if (selectedTab != 0) {
                    selectedTab = 0;
                    yunWeiProjectText.setTextColor(Color.parseColor("#FFFFFF"));
                    allProjectText.setTextColor(Color.parseColor("#333333"));

                    yunWeiTab.setBackgroundResource(R.drawable.bg_bule_left_radius4);
                    allProjectTab.setBackgroundResource(R.drawable.bg_hui_right_radius4);
                    showTab(0);
                }
                break;
            case R.id.llAllProject:
                if (selectedTab != 1) {
                    selectedTab = 1;
                    yunWeiProjectText.setTextColor(Color.parseColor("#333333"));
                    allProjectText.setTextColor(Color.parseColor("#FFFFFF"));

                    yunWeiTab.setBackgroundResource(R.drawable.bg_hui_left_radius4);
                    allProjectTab.setBackgroundResource(R.drawable.bg_bule_right_radius4);
                    showTab(1);
                }
                break;
        }
    }
}
