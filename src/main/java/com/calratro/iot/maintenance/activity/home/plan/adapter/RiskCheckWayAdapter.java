/*
 * Drives a two-type list of risk check data: task rows built from DpRiskCheckTaskVO and patrol
 * path rows built from PatrolPathVo.DrvListBean. The constructor registers a layout for each type.
 * convert switches on the holder's view type and casts the item to the matching class, so each
 * item's reported type must agree with its class. Task rows show the plan name, date range,
 * initiating and executing departments, patroller, a state label and a percentage with a progress
 * bar. Path rows show time, device name and result, and the final row hides its bottom section.
 */
package com.calratro.iot.maintenance.activity.home.plan.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DpRiskCheckTaskVO;
import com.calratro.iot.maintenance.vo.PatrolPathVo;

import java.util.Date;
import java.util.List;

/**
 * 风险检查任务列表适配器
 */
public class RiskCheckWayAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View type codes. Items must report these values so that convert picks the matching layout
     * and cast.
     */
    public static final int TYPE_TASK = 0;
    public static final int TYPE_WAY = 1;
    /**
     * Used only to resolve the text colors of task rows.
     */
    Context mContext;

    public RiskCheckWayAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        this.mContext = context;
        addItemType(TYPE_TASK, R.layout.listitem_dp_risk_check_task);
        addItemType(TYPE_WAY, R.layout.listitem_dp_risk_check_way);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_TASK:
                DpRiskCheckTaskVO task = (DpRiskCheckTaskVO) item;
                helper.setText(R.id.tvPlanName, task.getPlanName());
                // A null date or a formatting failure leaves the string null, which clears the
                // text view.
                String beginTime = null;
                if (task.getBeginTime() != null) {
                    try {
                        beginTime = DateUtil.dayFormat.format(task.getBeginTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                helper.setText(R.id.tvBeginTime, beginTime);
                String endTime = null;
                if (task.getEndTime() != null) {
                    try {
                        endTime = DateUtil.dayFormat.format(task.getEndTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                helper.setText(R.id.tvEndTime, endTime);
                // A null department name gives empty text rather than a bare suffix. Otherwise
                // "发起" (initiated) or "执行" (executed) is appended.
                if (task.getDepName() == null) {
                    helper.setText(R.id.tvDepName, "");
                } else {
                    helper.setText(R.id.tvDepName, task.getDepName() + "发起");
                }
                helper.setText(R.id.tvPatrolUserName, task.getPatrolUserName());
                if (task.getExecuteDepName() == null) {
                    helper.setText(R.id.tvEecuteDepName, "");
                } else {
                    helper.setText(R.id.tvEecuteDepName, task.getExecuteDepName() + "执行");
                }
                // State 1 reads as completed, 2 as overdue, and any other value as in progress.
                if (task.getState() == 1) {
                    helper.setText(R.id.tvState, "已完成");
                } else if (task.getState() == 2) {
                    helper.setText(R.id.tvState, "已超期");
                } else {
                    helper.setText(R.id.tvState, "进行中");
                }
                // Float division keeps the fraction before scaling. For 3 of 8 points the fraction
                // is 0.375, times 100 gives 37.5, and the cast truncates to 37. That value feeds
                // both the label and the progress bar.
                int patrolledRate = (int) (task.getPatrolledCount() * 1.0f / task.getPointCount() * 100);
                helper.setText(R.id.tvPatrolledProgress, patrolledRate + "%");
                ((ProgressBar) helper.getView(R.id.pbPatrolledRate)).setProgress(patrolledRate);
                // setGone with false hides the view, so the expand arrow here and the map icon
                // below are hidden on task rows.
                helper.setGone(R.id.ivExpandCollapse, false);
                // Backgrounds and text colors are set on every bind, so a task row always shows
                // these colors whatever the recycled view held before.
                helper.setBackgroundRes(R.id.viewTimeDivider, R.color.list_content)
                        .setBackgroundRes(R.id.ivExpandCollapse, R.drawable.ic_arrow_down_gray)
                        .setBackgroundRes(R.id.viewItemContent, R.color.white);
                helper.setTextColor(R.id.tvPlanName, ContextCompat.getColor(mContext, R.color.list_title))
                        .setTextColor(R.id.tvBeginTime, ContextCompat.getColor(mContext, R.color.list_title))
                        .setTextColor(R.id.tvEndTime, ContextCompat.getColor(mContext, R.color.list_title))
                        .setTextColor(R.id.tvDepName, ContextCompat.getColor(mContext, R.color.list_title))
                        .setTextColor(R.id.tvDepName, ContextCompat.getColor(mContext, R.color.list_title))
                        .setTextColor(R.id.tvPatrolUserName, ContextCompat.getColor(mContext, R.color.list_title))
                        .setTextColor(R.id.tvEecuteDepName, ContextCompat.getColor(mContext, R.color.list_title))
                        .setTextColor(R.id.tvState, ContextCompat.getColor(mContext, R.color.list_title));
                helper.setGone(R.id.ivMap, false);
                break;
            case TYPE_WAY:
                PatrolPathVo.DrvListBean drv = (PatrolPathVo.DrvListBean) item;
                String time = null;
                // Any exception while building or formatting the date leaves time null and the
                // time text empty.
                try {
                    time = DateUtil.dateTimeFormat.format(new Date(drv.getPatrolTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                helper.setText(R.id.tvTime, time);
                // Path rows reuse the tvDepName id to show the device name.
                helper.setText(R.id.tvDepName, drv.getDeviceName());
                helper.setText(R.id.tvResult, drv.getPatrolResult());
                // Only the row at the last data index hides llBotton, and every other path row
                // shows it. Both branches are needed because rows are recycled.
                if (helper.getAdapterPosition() == getData().size() - 1) {
                    helper.setGone(R.id.llBotton, false);
                } else {
                    helper.setGone(R.id.llBotton, true);
                }
                break;
        }

    }
}
