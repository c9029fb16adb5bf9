/*
 * Shows a fixed no-data layout: the view is inflated once, its placeholder is made visible, and
 * the same root is reused and detached from any old parent on later onCreateView calls.
 */
package com.calratro.iot.maintenance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.base.BaseFragment;

public class NoDataFragment extends BaseFragment{
    private View rootView;

    private void initData(){

    }

    /**
     * 显示无数据提示
     */
    private void showNoData(){
        // Must run after rootView is inflated, which onCreateView ensures.
        rootView.findViewById(R.id.viewDataNull).setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_nodata,container,false);

            showNoData();
            initData();
        }
        // A View can have only one parent, so a reused root still attached elsewhere is removed
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }
}
