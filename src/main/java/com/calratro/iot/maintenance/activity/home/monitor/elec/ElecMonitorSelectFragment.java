/*
 * Shows the measurement points passed in the fragment arguments as a three-column grid of
 * selectable cells. It keeps the host ElecMonitorCircuitsCapacitorBankActivity's point selection
 * in step with each point's selected flag. onCreateView builds and fills the view only on its
 * first call and keeps rootView for later calls. A child click toggles a point, adding it to or
 * removing it from the activity within the count limits. The page at position 0 also preselects
 * its first three points.
 */
package com.calratro.iot.maintenance.activity.home.monitor.elec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorCircuitsCapacitorBankActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.ElecMonitorSelectValueAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ElecMonitorSelectFragment extends BaseFragment {

    private View rootView;

    private RecyclerView recyclerView;
    private ElecMonitorSelectValueAdapter adapter;

    /**
     * 初始化列表数据
     */
    private void initData() {
        // The fragment must be created with arguments, because the bundle is used without a null
        // check.
        Bundle bundle = getArguments();
        if (bundle.containsKey("extra_data")) {
            String json = bundle.getString("extra_data");
            if (json != null) {
                // extra_data holds a JSON list of points. A missing key or a null string leaves
                // the adapter empty.
                List<MeasurePointVO> pointList = parseList(json, MeasurePointVO.class);
                adapter.setNewData(pointList);
            }
        }
        if (bundle.containsKey("extra_position")) {
            // Only the first page preselects, and only when it has at least three points, which
            // keeps getItem(0..2) and subList(0, 3) in range. For example, with five points the
            // first three are flagged and sent to the activity.
            if (bundle.getInt("extra_position") == 0 && adapter.getItemCount() > 2) {
                ElecMonitorCircuitsCapacitorBankActivity environmentActivity = (ElecMonitorCircuitsCapacitorBankActivity) getActivity();
                // 默认选中前三项
                for (int i = 0; i < 3; i++) {
                    adapter.getItem(i).setSelected(true);
                }
                // subList is a view of the adapter's data, so it is copied into a new list before
                // being handed to the activity.
                environmentActivity.addPoints(new ArrayList<>(adapter.getData().subList(0, 3)));
            }
        }
    }

    /**
     * 初始化选择列表
     */
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Three columns with 10dp of spacing, converted to pixels for the decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 10.0F)));
        adapter = new ElecMonitorSelectValueAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MeasurePointVO item = (MeasurePointVO) adapter.getItem(position);
                if (item != null) {
                    // The host activity must be ElecMonitorCircuitsCapacitorBankActivity, or this
                    // cast throws.
                    ElecMonitorCircuitsCapacitorBankActivity environmentActivity = (ElecMonitorCircuitsCapacitorBankActivity) getActivity();
                    if (item.isSelected()) {
                        // getSelectedPointCount() sets the limits. Deselecting is allowed only while it
                        // exceeds 1, and selecting only while it is below 6, as the two toasts
                        // say.
                        if(environmentActivity.getSelectedPointCount()>1){
                            item.setSelected(false);
                            environmentActivity.removePoint(item);
                        }else {
                            showToast("至少选择一个温度");
                        }
                    } else {
                        if (environmentActivity.getSelectedPointCount() < 6) {
                            item.setSelected(true);
                            environmentActivity.addPoint(item);
                        } else {
                            showToast("最多可选择6个");
                        }
                    }
                    // Redraws only the clicked cell so that it matches its flag. This also runs
                    // when a toast rejected the change.
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elec_monitor_circuits_temp, container, false);
            // initRecyclerView creates the adapter that initData fills, so it must run first.
            initRecyclerView();
            initData();
        }
        // The cached view may still be attached to the container from an earlier creation, and a
        // view that already has a parent cannot be added again.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }
}
