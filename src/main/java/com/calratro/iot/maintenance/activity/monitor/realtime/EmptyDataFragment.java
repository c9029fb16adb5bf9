/*
 * Shows a fixed "no data" layout with its empty-data view forced visible; the view is inflated
 * once, cached in rootView, and detached from any previous parent before each onCreateView returns
 * it.
 */
package com.calratro.iot.maintenance.activity.monitor.realtime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.base.BaseFragment;

public class EmptyDataFragment extends BaseFragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_nodata, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initView() {
        rootView.findViewById(R.id.viewDataNull).setVisibility(View.VISIBLE);
    }

    private void initData() {

    }
}
