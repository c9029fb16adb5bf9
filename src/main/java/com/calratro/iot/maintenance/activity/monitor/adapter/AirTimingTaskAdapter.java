/*
 * Lists timing tasks for a switch point; each row shows time, weekday repetition, the switch
 * action tag and an on/off toggle. The row and its delete button report clicks to one
 * ItemClickListener. Tapping the toggle changes the task's state locally and posts it through
 * switchState, which runs a single shared GenericTaskRunner with SwitchTaskCallback. The callback
 * adds pointId to the task when set and sends it to the timer control endpoint. On success it asks
 * the hosting AirSwitchTimingTaskActivity to reload tasks; on failure it restores the state saved
 * in prevSwitchState.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.monitor.AirSwitchTimingTaskActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.toast.ToastUtils;
import com.calratro.iot.maintenance.vo.AirTimingTasksVO;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * 定时任务列表
 */
public class AirTimingTaskAdapter extends BaseListAdapter<AirTimingTasksVO> {

    private ItemClickListener itemClickListener;

    /**
     * Copied into the task before sending, but only when not blank.
     */
    private String pointId;
    MeasurePointVO measurePoint;

    private GenericTaskRunner switchRequest;
    private SwitchTaskCallback switchCallback;
    /**
     * The toggled task's state before the change; one field serves all rows, and the runner's busy
     * check lets only one toggle be in flight at a time.
     */
    private String prevSwitchState;

    public AirTimingTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TimingTaskViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.listitem_timing_task_right, null);
            holder = new TimingTaskViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TimingTaskViewHolder) convertView.getTag();
        }

        final AirTimingTasksVO timingTask = getItem(position);
        if (timingTask == null) {
            return convertView;
        }

        // Delete and row taps go to the same listener, so the receiver tells them apart by the
        // view it is passed.
        holder.deleteView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position, timingTask);
            }
        });

        // A one-element array lets the click lambda read the on/off value assigned further down,
        // after the listener is attached; states "1" and "2" both count as on.
        final int[] isOn = {0};
        holder.switchIcon.setOnClickListener(v -> {
            if (switchRequest != null && !switchRequest.isIdle()) {
                return;
            }
            prevSwitchState = timingTask.getState();
            // An off row is set to state "1" and an on row to "0"; the state changes before the
            // request, and onResult rolls it back if the request fails.
            if (isOn[0] == 0) {
                timingTask.setState("1");
                switchState(timingTask);
            } else {
                timingTask.setState("0");
                switchState(timingTask);
            }

        });

        holder.timeText.setText(timingTask.getTime());
        String week = "";
        // Each weekday digit becomes a day name, 1 for Sunday through 7 for Saturday, and 0
        // becomes "no repeat". For example, "23" gives the Monday and Tuesday names run together.
        // This replacement order works because the inserted names contain no digits.
        if (StringUtils.isNotBlank(timingTask.getWeeks())) {
            week = timingTask.getWeeks().replace("1", "周日");
            week = week.replace("2", "周一");
            week = week.replace("3", "周二");
            week = week.replace("4", "周三");
            week = week.replace("5", "周四");
            week = week.replace("6", "周五");
            week = week.replace("7", "周六");
            week = week.replace("0", "无重复");
        }
        holder.weekText.setText(week);

        // The tag shows the switch action, on only for "1"; this is separate from the enabled
        // state that drives the toggle icon.
        if ("1".equals(timingTask.getSwitchStatus())) {
            holder.stateText.setText("开");
            holder.stateText.setBackgroundResource(R.drawable.bg_tag_green);
        } else {
            holder.stateText.setText("关");
            holder.stateText.setBackgroundResource(R.drawable.bg_tag_red);
        }

        if ("1".equals(timingTask.getState()) || "2".equals(timingTask.getState())) {
            holder.switchIcon.setImageResource(R.drawable.icon_kai);
            isOn[0] = 1;
        } else {
            holder.switchIcon.setImageResource(R.drawable.icon_guan);
            isOn[0] = 0;
        }

        holder.itemLayout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position, timingTask);
            }
        });

        return convertView;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setMeasurePoint(MeasurePointVO measurePoint) {
        this.measurePoint = measurePoint;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class TimingTaskViewHolder {
        public View itemView;
        public TextView timeText;
        public TextView weekText;
        public TextView stateText;
        public TextView deleteView;
        public ImageView switchIcon;

        public SwipeMenuLayout swipeMenu;
        public View itemLayout;

        public TimingTaskViewHolder(View itemView) {
            this.itemView = itemView;
            this.timeText = itemView.findViewById(R.id.tvTime);
            this.weekText = itemView.findViewById(R.id.tvWeek);
            this.stateText = itemView.findViewById(R.id.tvStateTag);
            this.deleteView = itemView.findViewById(R.id.tvDelete);
            this.switchIcon = itemView.findViewById(R.id.ivSwitch);
            this.swipeMenu = itemView.findViewById(R.id.swipeMenuLayout);

            this.itemLayout = itemView.findViewById(R.id.viewItem);
        }
    }

    public interface ItemClickListener {
        public void onItemClick(View itemView, int position, AirTimingTasksVO task);
    }

    /**
     * Returns without sending while an earlier toggle is still running; otherwise the callback is
     * pointed at the given task before each execute.
     */
    private void switchState(AirTimingTasksVO task) {

        if (switchCallback == null) {
            switchCallback = new SwitchTaskCallback();
        } else {
            if (switchRequest != null && !switchRequest.isIdle()) {
                return;
            }
        }
        switchCallback.setTask(task);
        if (switchRequest == null) {
            switchRequest = new GenericTaskRunner<>(switchCallback);
        }
        switchRequest.execute();
    }

    class SwitchTaskCallback implements LoadCallback<ResData> {
        AirTimingTasksVO task;
        public SwitchTaskCallback() {
        }

        public void setTask(AirTimingTasksVO task) {
            this.task = task;
        }

        @Override
        public void onFinish() {

        }

        @Override
        public ResData load() {
            if (StringUtils.isNotBlank(pointId)) {
                task.setPointId(pointId);
            }
            // The task's toString output is the form body.
            return HttpClientUtil.sendAuthForm(getContext(),
                    "http://iot-service.example/api/control/time_switch",
                    task.toString(), false);
        }

        @Override
        public void onResult(ResData res) {
            // Success reloads the whole list from the host activity instead of keeping the local
            // change; failure restores the saved state. The server message is shown in both cases.
            if (res.getCode() == ResData.CODE_SUCCESS) {
                AirSwitchTimingTaskActivity activity = (AirSwitchTimingTaskActivity) getContext();
                if (activity != null) {
                    activity.loadTasks("");
                }

            } else {
                this.task.setState(prevSwitchState);
            }
            ToastUtils.showToast(getContext(), res.getMessage());
        }
    }
}
