/*
 * Row holder for a patrol task: it fills plan name, start and end dates, initiating and executing
 * departments, patroller, state and patrol progress, then colours the row for its expanded or
 * collapsed state. The map icon opens the task's route screen with the whole task passed along.
 * All view lookups happen once in the constructor, and bind only writes to those views, so it can
 * run many times on the same holder.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.plan.RiskCheckWayActivity;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DpRiskCheckTaskVO;

public class PatrolTaskHolder extends BaseRiskHolder<DpRiskCheckTaskVO> {

    View contentView;
    View dividerView;
    TextView planNameText;

    TextView beginTimeText;
    TextView endTimeText;
    TextView depNameText;
    TextView patrolUserText;
    TextView executeDepText;
    TextView stateText;
    TextView progressText;
    ProgressBar progressBar;
    ImageView expandIcon;
    ImageView mapIcon;

    public PatrolTaskHolder(View itemView) {
        super(itemView);

        contentView = itemView.findViewById(R.id.viewItemContent);
        dividerView = itemView.findViewById(R.id.viewTimeDivider);
        planNameText = itemView.findViewById(R.id.tvPlanName);
        beginTimeText = itemView.findViewById(R.id.tvBeginTime);
        endTimeText = itemView.findViewById(R.id.tvEndTime);
        depNameText = itemView.findViewById(R.id.tvDepName);
        patrolUserText = itemView.findViewById(R.id.tvPatrolUserName);
        executeDepText = itemView.findViewById(R.id.tvEecuteDepName);
        stateText = itemView.findViewById(R.id.tvState);
        progressText = itemView.findViewById(R.id.tvPatrolledProgress);
        progressBar = itemView.findViewById(R.id.pbPatrolledRate);
        expandIcon = itemView.findViewById(R.id.ivExpandCollapse);
        mapIcon = itemView.findViewById(R.id.ivMap);

    }

    @Override
    public void bind(final DpRiskCheckTaskVO vo, final Context context) {
        planNameText.setText(vo.getPlanName());
        // A missing date, or one that fails to format, leaves the string null, and null text shows
        // an empty field rather than the previous row's date.
        String s2 = null;
        if (vo.getBeginTime() != null) {
            try {
                s2 = DateUtil.dayFormat.format(vo.getBeginTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        beginTimeText.setText(s2);
        String s3 = null;
        if (vo.getEndTime() != null) {
            try {
                s3 = DateUtil.dayFormat.format(vo.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        endTimeText.setText(s3);
        // Department names get a suffix meaning initiated (here) and executed (below); a null name
        // becomes an empty string, so the suffix shows alone instead of the word null.
        depNameText.setText((vo.getDepName() == null ? "" : vo.getDepName()) + "发起");
        patrolUserText.setText(vo.getPatrolUserName());
        executeDepText.setText((vo.getExecuteDepName() != null ? vo.getExecuteDepName() : "" ) + "执行");
        // 0：进行中，1：完成，2：超期
        if (vo.getState() == 1) {
            stateText.setText("已完成");
        } else if (vo.getState() == 2) {
            stateText.setText("已超期");
        } else {
            stateText.setText("进行中");
        }

        // Float division keeps the fraction before scaling: 3 of 8 points patrolled gives 0.375 ×
        // 100 = 37.5, truncated to 37 for both the text and the bar.
        int progress = (int)(vo.getPatrolledCount() * 1.0f / vo.getPointCount() * 100);
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
        // Both branches set every colour, icon and background, because a recycled holder keeps the
        // look of the last item it showed. Expanded rows use white text on a blue block with an up
        // arrow; collapsed rows use list colours on white with a down arrow.
        if (vo.isExpand()) {
            dividerView.setBackgroundResource(R.color.white);
            planNameText.setTextColor(ContextCompat.getColor(context, R.color.white));
            beginTimeText.setTextColor(ContextCompat.getColor(context, R.color.white));
            endTimeText.setTextColor(ContextCompat.getColor(context, R.color.white));
            depNameText.setTextColor(ContextCompat.getColor(context, R.color.white));
            patrolUserText.setTextColor(ContextCompat.getColor(context, R.color.white));
            executeDepText.setTextColor(ContextCompat.getColor(context, R.color.white));
            stateText.setTextColor(ContextCompat.getColor(context, R.color.white));
            expandIcon.setImageResource(R.drawable.ic_arrow_up_white);
            contentView.setBackgroundResource(R.color.patrol_task_blue);
        } else {
            dividerView.setBackgroundResource(R.color.list_content);
            planNameText.setTextColor(ContextCompat.getColor(context, R.color.list_title));
            beginTimeText.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            endTimeText.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            depNameText.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            patrolUserText.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            executeDepText.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            stateText.setTextColor(ContextCompat.getColor(context, R.color.list_content));
            expandIcon.setImageResource(R.drawable.ic_arrow_down_gray);
            contentView.setBackgroundResource(R.color.white);
        }
        // The listener is replaced on each bind and captures this vo, so a tap opens the route for
        // the row currently shown.
        mapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RiskCheckWayActivity.class);
                // The task travels as the DpRiskCheck extra, and the cast on the next line
                // requires the context given to bind to be an Activity.
                intent.putExtra("DpRiskCheck", vo);
                ((Activity)context).startActivity(intent);
            }
        });
    }
}
