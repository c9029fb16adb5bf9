/*
 * Draws each row of an expandable electrical circuit list. Only the row whose adapter position
 * equals selectedPosition is expanded. For that row, result entry 0 is parsed as real-time
 * readings spread over seven nested grids, and entry 1 as switch and control points. Temperature
 * points can be picked for a chart; the picks live in one list shared by all rows, and every
 * change is posted on EventBus as a PointGroup. Clicks on the graph icons, the expand arrow, the
 * switch name, the two control buttons and the row name go to the host's child-click listener.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePageQuickAdapter;
import com.calratro.iot.maintenance.event.PointGroup;
import com.calratro.iot.maintenance.vo.ControlValueVO;
import com.calratro.iot.maintenance.vo.ElecMonitorCircuitsRealTimeDataVO;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.ResData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NewElecMonitorCircuitsAdapter extends BasePageQuickAdapter<ElecTransformerVO, BaseViewHolder> {
    /**
     * Adapter position of the expanded row; -1, the start value, expands none.
     */
    private int selectedPosition = -1;

    /**
     * Temperature points currently picked for the chart. One list serves the whole adapter: it is
     * cleared and refilled whenever the expanded row is bound, and this same list object is handed
     * to every posted PointGroup.
     */
    private List<MeasurePointVO> selectedPoints = new ArrayList<>();

    /**
     * Redraws every row, so the old expanded row collapses and the new one opens; passing -1
     * collapses all.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public NewElecMonitorCircuitsAdapter(int layoutResId) {
        super(R.layout.recycler_item_new_elec_monitor_circuits);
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
        // The arrow points up on the expanded row and down on the rest.
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.setImageResource(R.id.ivOpen, R.drawable.ic_keyboard_arrow_up_black_40dp);
        } else {
            helper.setImageResource(R.id.ivOpen, R.drawable.ic_keyboard_arrow_down_black_40dp);
        }
        // The data block opens only when this row is expanded and has a result array. In
        // BaseViewHolder.setGone, true makes the view visible and false sets it GONE.
        if (selectedPosition == helper.getAdapterPosition() && item.getResult() != null) {
            helper.setGone(R.id.llDatas, true);
            final List<String> controlCodes = Arrays.asList(new String[]{"36543204", "36543205", "36543206"});
            final List<String> switchCodes = Arrays.asList(new String[]{"36543201", "36543202", "36543203"});
            List<String> electricityReadingCode = Collections.singletonList("36543207");
            List<String> leakageCode = Collections.singletonList("36543208");
            List<String> humidityCode = Collections.singletonList("36543209");

            RecyclerView powerRecycler = helper.getView(R.id.rvPower);
            RecyclerView voltageRecycler = helper.getView(R.id.rvVoltage);
            RecyclerView electricityRecycler = helper.getView(R.id.rvElectricity);
            RecyclerView rvTemp = helper.getView(R.id.rvTemp);
            RecyclerView rvHumidity = helper.getView(R.id.rvHumidity);
            RecyclerView rvLeakElec = helper.getView(R.id.rvLeakElec);
            RecyclerView rvQuantity = helper.getView(R.id.rvQuantity);
            // Nested lists get fresh layout managers and adapters on each bind, so nothing from a
            // recycled row's previous item stays in them. Six of them use three-column grids, and
            // the meter readings use a single column.
            powerRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
            voltageRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
            electricityRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvTemp.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvHumidity.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvLeakElec.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvQuantity.setLayoutManager(new LinearLayoutManager(mContext));

            ElecMonitorValueAdapter powerAdapter = new ElecMonitorValueAdapter(0);
            ElecMonitorValueAdapter voltageAdapter = new ElecMonitorValueAdapter(0);
            ElecMonitorValueAdapter electricityAdapter = new ElecMonitorValueAdapter(0);
            ElecMonitorValueAdapter tempAdapter = new ElecMonitorValueAdapter(0);
            ElecMonitorValueAdapter humidityAdapter = new ElecMonitorValueAdapter(0);
            ElecMonitorValueAdapter leakElecAdapter = new ElecMonitorValueAdapter(0);
            ElecMonitorValueAdapter quantityAdapter = new ElecMonitorValueAdapter(0);
            powerRecycler.setAdapter(powerAdapter);
            voltageRecycler.setAdapter(voltageAdapter);
            electricityRecycler.setAdapter(electricityAdapter);
            rvTemp.setAdapter(tempAdapter);
            rvHumidity.setAdapter(humidityAdapter);
            rvLeakElec.setAdapter(leakElecAdapter);
            rvQuantity.setAdapter(quantityAdapter);

            // Toggles a temperature point's pick when one of its child views is clicked.
            // Deselecting is refused when it would leave no pick, and selecting is refused once
            // six are picked. For example, with 3 picked, a click on a picked point drops the
            // count to 2; with 6 picked, a click on an unpicked point only shows the limit toast.
            tempAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    MeasurePointVO item = (MeasurePointVO) adapter.getItem(position);
                    if (item != null) {
                        if (item.isSelected()) {
                            if (selectedPoints.size() > 1) {
                                item.setSelected(false);
                                selectedPoints.remove(item);
                            } else {
                                showToast("至少选择一个温度");
                            }
                        } else {
                            if (selectedPoints.size() < 6) {
                                item.setSelected(true);
                                selectedPoints.add(item);
                            } else {
                                showToast("最多可选择6个");
                            }
                        }
                        // The event is posted and the cell redrawn after every click on a non-null
                        // point, including a refused one, so listeners always receive the current
                        // list.
                        PointGroup pointGroup = new PointGroup("event_refrsh");
                        pointGroup.setPoints(selectedPoints);
                        EventBus.getDefault().post(pointGroup);
                        tempAdapter.notifyItemChanged(position);
                    }
                }
            });
            if (item.getResult() != null) {
                // Result entries are read by index: 0 holds the real-time readings and 1 the
                // switch and control values. Null entries are skipped, and indices past 1 have no
                // branch.
                for (int i = 0; i < item.getResult().length; i++) {
                    ResData resData = item.getResult()[i];
                    if (resData == null) {
                        continue;
                    }
                    if (i == 0) {
                        ElecMonitorCircuitsRealTimeDataVO realTimeDataVO = parseJson(resData.getData(),
                                ElecMonitorCircuitsRealTimeDataVO.class);
                        // A null parse result leaves all seven grids and their sections as they
                        // were.
                        if (realTimeDataVO != null) {
                            powerAdapter.setNewData(realTimeDataVO.getPower());
                            // Each section below is shown only when its list is non-null and
                            // non-empty; the grid's adapter gets the list either way.
                            if (realTimeDataVO.getPower() != null && realTimeDataVO.getPower().size() != 0) {
                                helper.setGone(R.id.llPower, true);
                            } else {
                                helper.setGone(R.id.llPower, false);
                            }

                            voltageAdapter.setNewData(realTimeDataVO.getVoltage());
                            if (realTimeDataVO.getVoltage() != null && realTimeDataVO.getVoltage().size() != 0) {
                                helper.setGone(R.id.llVoltage, true);
                            } else {
                                helper.setGone(R.id.llVoltage, false);
                            }

                            electricityAdapter.setNewData(realTimeDataVO.getElectricCurrent());
                            if (realTimeDataVO.getElectricCurrent() != null && realTimeDataVO.getElectricCurrent().size() != 0) {
                                helper.setGone(R.id.llElectricity, true);
                            } else {
                                helper.setGone(R.id.llElectricity, false);
                            }

                            // Picks restart on every bind of the expanded row. With at least three
                            // temperature points, the first three are marked and posted; for
                            // example, 5 points give picks 0, 1 and 2. With fewer than three
                            // points, the list stays empty and no event is posted.
                            selectedPoints.clear();
                            if (realTimeDataVO.getTemperature() != null && realTimeDataVO.getTemperature().size() >= 3) {
                                for (int j = 0; j < 3; j++) {
                                    realTimeDataVO.getTemperature().get(j).setSelected(true);
                                    selectedPoints.add(realTimeDataVO.getTemperature().get(j));
                                }
                                PointGroup pointGroup = new PointGroup("event_refrsh");
                                pointGroup.setPoints(selectedPoints);
                                EventBus.getDefault().post(pointGroup);
                            }
                            // This is set after the default picks are marked, so the grid draws
                            // them as selected.
                            tempAdapter.setNewData(realTimeDataVO.getTemperature());
                            if (realTimeDataVO.getTemperature() != null && realTimeDataVO.getTemperature().size() != 0) {
                                helper.setGone(R.id.llTemp, true);
                            } else {
                                helper.setGone(R.id.llTemp, false);
                            }

                            humidityAdapter.setNewData(realTimeDataVO.getHumidity());
                            if (realTimeDataVO.getHumidity() != null && realTimeDataVO.getHumidity().size() != 0) {
                                helper.setGone(R.id.llHumidity, true);
                            } else {
                                helper.setGone(R.id.llHumidity, false);
                            }

                            leakElecAdapter.setNewData(realTimeDataVO.getLeakage());
                            if (realTimeDataVO.getLeakage() != null && realTimeDataVO.getLeakage().size() != 0) {
                                helper.setGone(R.id.llLeakElec, true);
                            } else {
                                helper.setGone(R.id.llLeakElec, false);
                            }

                            quantityAdapter.setNewData(realTimeDataVO.getElectricityReading());
                            if (realTimeDataVO.getElectricityReading() != null && realTimeDataVO.getElectricityReading().size() != 0) {
                                helper.setGone(R.id.llQuantity, true);
                            } else {
                                helper.setGone(R.id.llQuantity, false);
                            }
                        }
                    } else if (i == 1) {
                        ControlValueVO deviceControlValueVO = parseJson(resData.getData(), ControlValueVO.class);
                        if (deviceControlValueVO != null) {
                            List<MeasurePointVO> kg = deviceControlValueVO.getKg();
                            List<MeasurePointVO> kz = deviceControlValueVO.getKz();
                            // When the switch point list is non-empty, both the switch and control
                            // sections are shown; otherwise both are hidden.
                            if (kg != null && kg.size() > 0) {
                                //显示开关状态
                                helper.setGone(R.id.llSwitch, true);
                                helper.setGone(R.id.llControl, true);
                                // The switch shown is the kg entry at the item's selected value
                                // position, which must lie within kg's range or get throws. A
                                // point value of "1" shows the closed icon; anything else shows
                                // the open one.
                                helper.setText(R.id.tvSwitchPointName, kg.get(item.getSelectedValuePosition()).getName());
                                if ("1".equals(kg.get(item.getSelectedValuePosition()).getPointValue())) {
                                    //显示开关状态，合
                                    helper.setImageResource(R.id.ivSwitchState, R.drawable.ic_switch_state_close);
                                } else {
                                    //显示开关状态，分
                                    helper.setImageResource(R.id.ivSwitchState, R.drawable.ic_switch_state_open);
                                }
                            } else {
                                helper.setGone(R.id.llSwitch, false);
                                helper.setGone(R.id.llControl, false);
                            }
                        }
                    }
                }
            } else {
                helper.setGone(R.id.llDatas, false);
            }
        } else {
            helper.setGone(R.id.llDatas, false);
        }
        // Child clicks are registered on every bind, expanded or not, so the host's
        // OnItemChildClickListener receives them with this row's position.
        helper.addOnClickListener(R.id.ivPowerGraph)
                .addOnClickListener(R.id.ivVoltageGraph)
                .addOnClickListener(R.id.ivElectricityGraph)
                .addOnClickListener(R.id.ivTempGraph)
                .addOnClickListener(R.id.ivHumidity)
                .addOnClickListener(R.id.ivLeakElecGraph)
                .addOnClickListener(R.id.ivQuantityGraph);

        helper.addOnClickListener(R.id.ivOpen)
                .addOnClickListener(R.id.tvSwitchPointName)
                .addOnClickListener(R.id.btnShut)
                .addOnClickListener(R.id.btnDivide)
                .addOnClickListener(R.id.tvName);
    }

}
