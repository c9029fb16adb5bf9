/*
 * Shows the measurement points from the fragment arguments as a read-only three-column grid, with
 * no click handling or preselection. onCreateView creates the view, adapter and data once and
 * keeps rootView. Later calls detach the kept view from its old parent and return it.
 */
package com.calratro.iot.maintenance.activity.home.monitor.elec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.ElecMonitorValueAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.vo.MeasurePointVO;

import java.util.List;

public class ElecMonitorValueFragment extends BaseFragment {

    private View rootView;

    private RecyclerView recyclerView;
    private ElecMonitorValueAdapter adapter;

    /**
     * 初始化列表数据
     */
    private void initData() {
        // The arguments must be set. A missing extra_data key or a null string leaves the grid
        // empty.
        Bundle bundle = getArguments();
        if (bundle.containsKey("extra_data")) {
            String json = bundle.getString("extra_data");
            if (json != null) {
                List<MeasurePointVO> pointList = parseList(json, MeasurePointVO.class);
                adapter.setNewData(pointList);
            }
        }
    }

    /**
     * 初始化选择列表
     */
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new ElecMonitorValueAdapter(0);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_monitor_circuits_temp, container, false);
            // The adapter must exist before initData fills it.
            initRecyclerView();
            initData();
        }
        // Detaching first is needed because the kept view cannot be added to a new parent while it
        // still has one.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }
}
