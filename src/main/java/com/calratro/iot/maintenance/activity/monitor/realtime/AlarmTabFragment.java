/*
 * Hosts four child list fragments under a tab bar and switches between them with the child
 * fragment manager. initView recovers any children the manager restored by tag and registers the
 * tab click listener, and initTitles sets four labels whose order matches the indexes showTab
 * handles. Each click runs one transaction that hides every existing child, then adds the chosen
 * one on first use or shows it otherwise, so children keep their views and loaded data across
 * switches.
 */
package com.calratro.iot.maintenance.activity.monitor.realtime;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.third.widget.tabLayout.NormalTabLayout;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.monitor.alarm.list.AlarmListFragment;
import com.calratro.iot.maintenance.activity.monitor.alarm.list.MalfunctionListFragment;
import com.calratro.iot.maintenance.activity.monitor.alarm.list.ShieldFragment;
import com.calratro.iot.maintenance.activity.monitor.alarm.list.StateFragment;
import com.calratro.iot.maintenance.base.BaseFragment;

import java.util.Arrays;

/**
 * 报警消息界面
 */
public class AlarmTabFragment extends BaseFragment {
    /**
     * Reused across view recreation, so initView and initTitles run once per fragment instance.
     */
    private View rootView;
    private NormalTabLayout tabLayout;
    private FragmentManager childFragmentManager;  // 使用Fragment中的getChildFragmentManager
    private AlarmListFragment alarmFragment;
    private MalfunctionListFragment malfunctionFragment;
    private ShieldFragment shieldFragment;
    private StateFragment statusFragment;


    /**
     * Hiding happens before the switch may assign a new fragment, so a child created in this call
     * is not hidden in the same transaction. Indexes 0 to 3 are handled; any other index hides
     * every child and shows none.
     */
    private void showTab(int tabIndex) {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (tabIndex) {
            case 0:
                // A null field is the only sign this tab has not been created yet. The field is
                // set here, or by initView from a tab the child manager restored, and never
                // cleared, so each tab fragment is added at most once.
                if (alarmFragment == null) {
                    alarmFragment = new AlarmListFragment();
                    // This tag has to equal the one initView looks up, or a restored child would
                    // not be found and a second copy would be added.
                    transaction.add(R.id.content, alarmFragment, "alarm");
                }else {
                    transaction.show(alarmFragment);
                }
                break;
            case 1:
                if (malfunctionFragment == null) {
                    malfunctionFragment = new MalfunctionListFragment();
                    transaction.add(R.id.content, malfunctionFragment, "malfunction");
                } else {
                    transaction.show(malfunctionFragment);
                }
                break;
            case 2:
                if (shieldFragment == null) {
                    shieldFragment = new ShieldFragment();
                    transaction.add(R.id.content, shieldFragment, "shield");
                } else {
                    transaction.show(shieldFragment);
                }
                break;
            case 3:
                if (statusFragment == null) {
                    statusFragment = new StateFragment();
                    transaction.add(R.id.content, statusFragment, "status");
                } else {
                    transaction.show(statusFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 初始化标题
     */
    private void initTitles() {
        // The order of these four labels fixes the position each tab reports to onTabClicked, and
        // showTab maps positions 0 to 3 to the alarm, malfunction, shield and status fragments.
        tabLayout.setTabDatas(Arrays.asList(getString(R.string.tab_index_fun_jiance_huozai_baojing),
                    getString(R.string.tab_index_fun_jiance_huozai_guzhang),
                    getString(R.string.tab_index_fun_jiance_huozai_pingbi),
                    getString(R.string.tab_index_fun_jiance_huozai_zhuangtai)));
    }

    /**
     * 初始化页面元素
     */
    private void initView() {
        childFragmentManager = this.getChildFragmentManager();
        // Tabs the child manager restores after recreation are picked up again.
        alarmFragment = (AlarmListFragment) childFragmentManager.findFragmentByTag("alarm");
        malfunctionFragment = (MalfunctionListFragment) childFragmentManager.findFragmentByTag("malfunction");
        shieldFragment = (ShieldFragment) childFragmentManager.findFragmentByTag("shield");
        statusFragment = (StateFragment) childFragmentManager.findFragmentByTag("status");
        tabLayout = rootView.findViewById(R.id.tabLayout);
        // 选项卡点击事件监听器
        tabLayout.setOnTabClickListener(new NormalTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // The position is logged at error level on every click. In this class showTab is
                // reached only through this listener, so no child is shown by this code until a
                // tab is clicked.
                Log.e("onTabClicked", "" + position);
                showTab(position);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView outlives view destruction, so inflation and setup run only once. initView
        // must come first because it assigns tabLayout, which initTitles uses.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_comm_normaltablayout, container,
                    false);
            initView();
            initTitles();
        }
        // A reused rootView may still be attached to the previous container; removing it lets the
        // same view be returned and attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each non-null field was either added by an earlier showTab or found by tag in the child
        // manager, so hide is applied only to fragments the manager holds.
        if (alarmFragment != null) {
            transaction.hide(alarmFragment);
        }
        if (malfunctionFragment != null) {
            transaction.hide(malfunctionFragment);
        }
        if (shieldFragment != null) {
            transaction.hide(shieldFragment);
        }
        if (statusFragment != null) {
            transaction.hide(statusFragment);
        }
    }
}
