/*
 * Shows the fragment_monitor_item layout with no data or listeners. The view is kept in rootView
 * after the first onCreateView and returned on later calls. Before that it is detached from any
 * previous parent so the container can add it again.
 */
package com.calratro.iot.maintenance.activity.home.monitor.elec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.base.BaseFragment;

/**
 * Inflates fragment_monitor_item once and returns the same view each time; initView and
 * initData do nothing.
 */
public class MonitorItemFragment extends BaseFragment {

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_monitor_item, container, false);
			initView();
			initData();
		}
		//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initData() {
	}

	private void initView() {
	}

}
