/*
 * Binds check-item rows that show each item's name and its value with unit, while the type passed
 * to the constructor picks which pair of item and result labels every row gets.
 */
package com.calratro.iot.maintenance.activity.home.plan.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.vo.RecordsValuesVo;

/**
 * 设备保养/检测/巡查/检查内容
 */
public class MaintenanceContentAdapter extends BasePagingQuickRecycleAdapter<RecordsValuesVo>{

    private int viewType = 0;


    public MaintenanceContentAdapter(int type){
        super(R.layout.listitem_maintenance_content);
        viewType = type;
    }
    @Override
    protected void convert(BaseViewHolder helper, RecordsValuesVo item){
        // Value and unit are joined by a space, so 5 and mm give 5 mm; a null unit leaves the
        // value followed by a space.
        helper.setText(R.id.tvName, item.getName())
              .setText(R.id.tvContent, item.getValue()+" " + (item.getUnit() == null ? "" : item.getUnit()));
        // Type 0 is maintenance, 1 testing, 2 patrol and 3 inspection; any other type leaves the
        // labels as the layout defines them.
        if(viewType == 0){
            helper.setText(R.id.tvTitle, "保养项：");
            helper.setText(R.id.tvResult, "保养结果：");
        }else if(viewType == 1){
            helper.setText(R.id.tvTitle, "检测项：");
            helper.setText(R.id.tvResult, "检测结果：");
        }else if(viewType == 2){
            helper.setText(R.id.tvTitle, "巡查项：");
            helper.setText(R.id.tvResult, "巡查结果：");
        }else if(viewType == 3){
            helper.setText(R.id.tvTitle, "检查项：");
            helper.setText(R.id.tvResult, "检查结果：");
        }
    }

}
