/*
 * Row holder that shows a task's device results in a grid and, when a cell is tapped, opens the
 * risk-check record screen for that cell's device. Each bind builds a fresh grid adapter from the
 * task.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.third.widget.ScrollBarGridView;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.plan.RiskCheckRecordActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.DpRiskCheckTaskListAdapter;
import com.calratro.iot.maintenance.vo.DpRiskCheckTaskVO;

public class DeviceGridHolder extends BaseRiskHolder<DpRiskCheckTaskVO> {

    ScrollBarGridView     gridView;

    DpRiskCheckTaskListAdapter deviceAdapter;

    public DeviceGridHolder(Context context, View itemView) {
        super(itemView);

        gridView = itemView.findViewById(R.id.gridView);

    }

    @Override
    public void bind(DpRiskCheckTaskVO data, final Context context) {

        // A new adapter is made on every bind, so a recycled holder never shows devices from its
        // previous item; a null task or null device list leaves the grid empty.
        deviceAdapter = new DpRiskCheckTaskListAdapter(context);
        if (data != null && data.getDeviceResults() != null)
            deviceAdapter.appendDatas(data.getDeviceResults());
        gridView.setAdapter(deviceAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells are read back as DrvListBean, so the grid adapter's items must be of that
                // type; a null item ends the tap without starting anything.
                DpRiskCheckTaskVO.DrvListBean drvListBean = (DpRiskCheckTaskVO.DrvListBean) parent.getItemAtPosition(position);
                if (drvListBean == null){
                    return;
                }

                Intent intent = new Intent(context, RiskCheckRecordActivity.class);
                intent.putExtra("extra_deviceid", drvListBean.getDeviceId());
                context.startActivity(intent);
            }
        });
    }
}
