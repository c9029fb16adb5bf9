/*
 * Binds patrol, maintenance and testing records into a layout that holds two alternative sections,
 * with the constructor's type deciding which one each row shows. Types 0 and 1 use the second
 * section, filled from creation time, repetition period and reminder content. Types 2 and 3 use
 * the first section, with patrol labels, patrol time, patroller, result and remark. The same three
 * click targets are registered for every row, whatever its type.
 */
package com.calratro.iot.maintenance.activity.home.plan.adapter;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.UpkeepCheckRecordVO;

/**
 * 巡查、保养、检测记录的适配器
 */
public class MaintenanceRecordsAdapter extends BasePagingQuickRecycleAdapter<UpkeepCheckRecordVO>{
    /**
     * Fixed per adapter instance, so every row of one list takes the same branch; any value
     * outside 0 to 3 sets neither section's visibility nor its text.
     */
    private int viewType = 0;

    public MaintenanceRecordsAdapter(int type){
        super(R.layout.listitem_maintenance_records);
        viewType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper,UpkeepCheckRecordVO item){
        if(viewType == 0){
            String checkTime = "";
            // A failed format leaves the time blank, while the line still shows its 发起时间 label.
            try{
                checkTime = DateUtil.formatDateTime(item.getCreateTime());
            } catch (Exception e) {
            }
            // setGone with false hides a view and with true shows it, so only the second section
            // is visible here.
            helper.setGone(R.id.ll1, false);
            helper.setGone(R.id.ll2, true);
            helper.setText(R.id.tvDeviceName2,item.getDeviceName())
                    .setText(R.id.tvCheckTime2,"发起时间："+checkTime)
                    .setText(R.id.tvCheckResult2,item.getRepetitionPeriod())
                    .setText(R.id.tvRemark2,item.getRemindContent());

            // The person title is shown only when the record has a work order id; a null, empty or
            // whitespace-only id hides it.
            if(StringUtils.isNotBlank(item.getWorkOrderId())){
                helper.setGone(R.id.tvCheckPersonTitle2,true);
            }else{
                helper.setGone(R.id.tvCheckPersonTitle2,false);
            }

        }else if(viewType == 1){
            String checkTime = "";
            try{
                checkTime = DateUtil.formatDateTime(item.getCreateTime());
            } catch (Exception e) {
            }

            // Every field and visibility matches type 0, so types 0 and 1 render the same.
            helper.setGone(R.id.ll1, false);
            helper.setGone(R.id.ll2, true);
            helper.setText(R.id.tvDeviceName2,item.getDeviceName())
                    .setText(R.id.tvCheckTime2,"发起时间："+checkTime)
                    .setText(R.id.tvCheckResult2,item.getRepetitionPeriod())
                    .setText(R.id.tvRemark2,item.getRemindContent());

            if(StringUtils.isNotBlank(item.getWorkOrderId())){
                helper.setGone(R.id.tvCheckPersonTitle2,true);
            }else{
                helper.setGone(R.id.tvCheckPersonTitle2,false);
            }

        }else if(viewType == 2){
            String patrolTime = "";
            try{
                // Patrol rows format patrolTime instead of createTime; a failure leaves the time
                // blank.
                patrolTime = DateUtil.formatDateTime(item.getPatrolTime());
            } catch (Exception e) {
            }
            // The patrol types show the first section, hide the second, and write its four titles
            // in code.
            helper.setGone(R.id.ll1, true);
            helper.setGone(R.id.ll2, false);
            helper.setText(R.id.tvCheckTimeTitle,"巡查时间：")
                    .setText(R.id.tvCheckPersonTitle,"巡查人：")
                    .setText(R.id.tvCheckResultTitle,"巡查结果：")
                    .setText(R.id.tvCheckContentTitle,"巡查内容：");
            helper.setText(R.id.tvDeviceName,item.getDeviceName())
                    .setText(R.id.tvCheckTime,patrolTime)
                    .setText(R.id.tvCheckPerson,item.getPatrolName())
                    .setText(R.id.tvCheckResult,item.getCheckResult())
                    .setText(R.id.tvRemark,item.getRemark());

        }else if(viewType == 3){
            String patrolTime = "";
            try{
                patrolTime = DateUtil.formatDateTime(item.getPatrolTime());
            } catch (Exception e) {
            }
            // Every field and visibility matches type 2, so types 2 and 3 render the same.
            helper.setGone(R.id.ll1, true);
            helper.setGone(R.id.ll2, false);
            helper.setText(R.id.tvCheckTimeTitle,"巡查时间：")
                    .setText(R.id.tvCheckPersonTitle,"巡查人：")
                    .setText(R.id.tvCheckResultTitle,"巡查结果：")
                    .setText(R.id.tvCheckContentTitle,"巡查内容：");
            helper.setText(R.id.tvDeviceName,item.getDeviceName())
                    .setText(R.id.tvCheckTime,patrolTime)
                    .setText(R.id.tvCheckPerson,item.getPatrolName())
                    .setText(R.id.tvCheckResult,item.getCheckResult())
                    .setText(R.id.tvRemark,item.getRemark());

        }

        // These targets are registered for every type even though each type hides one section, so
        // a registered target may sit inside a hidden view.
        helper.addOnClickListener(R.id.tvCheckContent);
        helper.addOnClickListener(R.id.llDetil);
        helper.addOnClickListener(R.id.tvCheckPersonTitle2);

    }

}
