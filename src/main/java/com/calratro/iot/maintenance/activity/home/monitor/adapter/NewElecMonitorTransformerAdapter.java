/*
 * Draws each row of an expandable transformer list. Only the row at selectedPosition that has a
 * result array is expanded. Its result entries are parsed as arrays of measuring points, each
 * feeding one nested grid: power, current, a core or oil temperature chosen by device type,
 * contact temperature, and meter reading. The expand arrow and graph icons report clicks through
 * the host's child-click listener.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePageQuickAdapter;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.ResData;

import java.util.List;

public class NewElecMonitorTransformerAdapter extends BasePageQuickAdapter<ElecTransformerVO, BaseViewHolder> {

    /**
     * Adapter position of the expanded row; -1 expands none.
     */
    private int selectedPosition = -1;


    /**
     * Redraws all rows, so only the new position stays expanded.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public NewElecMonitorTransformerAdapter(int layoutResId) {
        super(R.layout.recycler_item_new_elec_monitor_transfomer);
    }

    @Override
    protected void convert(BaseViewHolder helper, ElecTransformerVO item) {
        helper.setText(R.id.tvName, item.getName())
                .setText(R.id.tvDeviceType, item.getDeviceTypeName())
                .setText(R.id.tvModel, item.getModel())
                .setText(R.id.tvBelongsName, item.getDeviceTypeName());
        if (item.getState() == 0) {
            helper.setText(R.id.tvState, "");
        } else {
            helper.setText(R.id.tvState, "");
        }
        // The arrow points up only on the row at selectedPosition.
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.setImageResource(R.id.ivOpen, R.drawable.ic_keyboard_arrow_up_black_40dp);
        } else {
            helper.setImageResource(R.id.ivOpen, R.drawable.ic_keyboard_arrow_down_black_40dp);
        }
        // An expanded row without a result array stays collapsed, as do all other rows.
        // setGone(id, true) shows a view, and false sets it GONE.
        if (selectedPosition == helper.getAdapterPosition() && item.getResult() != null) {
            helper.setGone(R.id.ll_elec_monitor, true);
            RecyclerView powerRecycler = helper.getView(R.id.rvPower);
            RecyclerView electriFlowRecycler = helper.getView(R.id.rvElectricity);
            RecyclerView ironCreRecycler = helper.getView(R.id.rvIronCoreTemp);
            RecyclerView rvOilTemp = helper.getView(R.id.rvOilTemp);
            RecyclerView rvContactTemp = helper.getView(R.id.rvContactTemp);
            RecyclerView rvQuantity = helper.getView(R.id.rvQuantity);

            // A grid layout manager is vertical by default, so the explicit orientation here gives
            // the same layout as the others. Each nested list gets a new manager and adapter per
            // bind, so a recycled view keeps nothing from its last item.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            powerRecycler.setLayoutManager(gridLayoutManager);
            electriFlowRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
            ironCreRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvOilTemp.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvContactTemp.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvQuantity.setLayoutManager(new GridLayoutManager(mContext, 3));

            ElecMonitorValueAdapter powerAdapter = new ElecMonitorValueAdapter(0);
            ElecMonitorValueAdapter electriFlowAdapter = new ElecMonitorValueAdapter(0);
            ElecMonitorValueAdapter ironCoreAdapter = new ElecMonitorValueAdapter(0);
            ElecMonitorValueAdapter oilTempAdapter = new ElecMonitorValueAdapter(0);
            ElecMonitorValueAdapter contactTempAdapter = new ElecMonitorValueAdapter(0);
            ElecMonitorValueAdapter quantityAdapter = new ElecMonitorValueAdapter(0);
            powerRecycler.setAdapter(powerAdapter);
            electriFlowRecycler.setAdapter(electriFlowAdapter);
            ironCreRecycler.setAdapter(ironCoreAdapter);
            rvOilTemp.setAdapter(oilTempAdapter);
            rvContactTemp.setAdapter(contactTempAdapter);
            rvQuantity.setAdapter(quantityAdapter);

            // Entries are matched by index, 0 to 4. A null entry is skipped, leaving its section's
            // visibility as the layout or an earlier bind set it, and indices past 4 have no
            // branch.
            for (int i = 0; i < item.getResult().length; i++) {
                ResData resData = item.getResult()[i];
                if (resData == null) {
                    continue;
                }
                // Parsed before the index check; a blank or malformed entry yields null, which
                // hides that entry's section.
                List<MeasurePointVO> temps = parseArray(resData.getData(), MeasurePointVO.class);
                if (i == 0) {
                    powerAdapter.setNewData(temps);
                    if (temps != null && temps.size() != 0) {
                        helper.setGone(R.id.llPowerGraph, true);
                    } else {
                        helper.setGone(R.id.llPowerGraph, false);
                    }
                } else if (i == 1) {
                    electriFlowAdapter.setNewData(temps);
                    if (temps != null && temps.size() != 0) {
                        helper.setGone(R.id.llElectricity, true);
                    } else {
                        helper.setGone(R.id.llElectricity, false);
                    }
                } else if (i == 2) {
                    //判断当前是干式还是油式
                    if ("36543210".equals(item.getDeviceTypeSid())) {
                        ironCoreAdapter.setNewData(temps);
                        if (temps != null && temps.size() != 0) {
                            helper.setGone(R.id.llIronCreTemp, true);
                        } else {
                            helper.setGone(R.id.llIronCreTemp, false);
                        }
                        helper.setGone(R.id.llOilTemp, false);
                    } else if ("36543211".equals(item.getDeviceTypeSid())) {
                        oilTempAdapter.setNewData(temps);
                        if (temps != null && temps.size() != 0) {
                            helper.setGone(R.id.llOilTemp, true);
                        } else {
                            helper.setGone(R.id.llOilTemp, false);
                        }
                        helper.setGone(R.id.llIronCreTemp, false);
                    } else {
                        helper.setGone(R.id.llIronCreTemp, false);
                        helper.setGone(R.id.llOilTemp, false);
                    }

                } else if (i == 3) {
                    contactTempAdapter.setNewData(temps);
                    if (temps != null && temps.size() != 0) {
                        helper.setGone(R.id.llContactTempGraph, true);
                    } else {
                        helper.setGone(R.id.llContactTempGraph, false);
                    }
                } else if (i == 4) {
                    quantityAdapter.setNewData(temps);
                    if (temps != null && temps.size() != 0) {
                        helper.setGone(R.id.llQuantityGraph, true);
                    } else {
                        helper.setGone(R.id.llQuantityGraph, false);
                    }
                }
            }
        } else {
            helper.setGone(R.id.ll_elec_monitor, false);
        }
        // Child clicks are registered on every bind, so the host's child-click listener gets them
        // with this row's position.
        helper.addOnClickListener(R.id.ivOpen)
                .addOnClickListener(R.id.ivPowerGraph)
                .addOnClickListener(R.id.ivElectricityGraph)
                .addOnClickListener(R.id.ivIronCreTempGraph)
                .addOnClickListener(R.id.ivOilTemp)
                .addOnClickListener(R.id.ivContactTempGraph)
                .addOnClickListener(R.id.ivQuantityGraph);
    }

    /**
     * Returns null for a blank string or when fastjson throws while parsing, so callers only need
     * a null check. Otherwise it returns the parsed list, which may be empty.
     */
    protected <T> List<T> parseArray(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        List<T> list = null;
        try {
            list = JSON.parseArray(json, clazz);
        } catch (Exception e) {
            return null;
        }
        return list;
    }

}
