/*
 * Drives an expandable list of monitored devices, each group a FireFightingDeviceVO and each child
 * one of its MeasurePointVO points. getGroupView shows the name, location and online state, plus a
 * config link for AIR_SWITCH. getChildView picks how a point's value, unit and control icons
 * appear from monitorType, displayIcon, displayButton and the point type code, and asks
 * loadMoreListener for more points when a page of 50 ends. Control taps pass through
 * ControlClickListener to childControlListener. DeviceFilter matches keywords against allDevices,
 * a full copy that the clearAndAppendData and clearDatas overrides keep in step, and writes only
 * the matches into the displayed data.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.third.adapter.BaseExpandableAdapter;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.monitor.AirSwitchConfigActivity;
import com.calratro.iot.maintenance.adapter.listener.FireFightingListListener;
import com.calratro.iot.maintenance.vo.FireFightingDeviceVO;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.enums.RealTimeMonitorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 实时监测列表适配器
 * 
 */
public class RealTimeMonitorAdapter extends BaseExpandableAdapter<FireFightingDeviceVO> implements Filterable {
	/**
	 * 是否可控制测点
	 */
	private boolean controllable = false;
	/**
	 * 是否禁用加载更多测点
	 */
	private boolean loadMoreDisabled = false;
	/**
	 * 设备组点击事件监听器
	 */
	private GroupClickListener groupClickListener;
	/**
	 * 设备子项控制事件监听器
	 */
	private ChildControlListener childControlListener;
	/**
	 * 设备子项加载更多事件监听器
	 */
	private LoadMoreListener loadMoreListener;
	/**
	 * 消防设备过滤结果监听器
	 */
	private FireFightingListListener filterResultListener;
	/**
	 * 设备过滤器
	 */
	private DeviceFilter deviceFilter;
	/**
	 * 设备数据过滤时使用的原始数据列表
	 */
	private List<FireFightingDeviceVO> allDevices;
	/**
	 * 设备数据过滤时使用的原始数据列表访问锁
	 */
	private final Object dataLock = new Object();
	/**
	 * Selects per-type display: AIR_SWITCH shows the group config link, and FANPUMP turns raw
	 * child values into 上线/离线 text. It is null after the one-argument constructor.
	 */
	private RealTimeMonitorType monitorType;

	/**
	 * Created only by the three-argument constructor; a Handler built with no arguments binds to
	 * the looper of the constructing thread, so postRefresh hands notifyDataSetChanged to that
	 * thread.
	 */
	private Handler notifyHandler;

	/**
	 * Leaves loadMoreListener, monitorType and notifyHandler null, so no load-more row is driven
	 * and postRefresh needs the other constructor.
	 */
	public RealTimeMonitorAdapter(Context context) {
		super(context);
	}

	public RealTimeMonitorAdapter(Context context, LoadMoreListener listener, RealTimeMonitorType monitorType) {
		super(context);
		this.loadMoreListener = listener;
		this.monitorType = monitorType;
		this.notifyHandler = new  Handler(){
			@Override
			public void handleMessage(Message msg) {
				notifyDataSetChanged();
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 设置是否可以加载更多
	 * @param loadMoreDisabled 是否禁用加载更多
	 */
	public void setLoadMoreDisabled(boolean loadMoreDisabled) {
		// Read only in getChildView, so it takes effect on child rows bound after this call.
		this.loadMoreDisabled = loadMoreDisabled;
	}

	/**
	 * 设置设备组点击事件监听器
	 * @param groupClickListener 监听器
	 */
	public void setGroupClickListener(GroupClickListener groupClickListener) {
		this.groupClickListener = groupClickListener;
	}

	/**
	 * 设置设备子项控制事件监听器
	 * @param childControlListener 监听器
	 */
	public void setChildControlListener(ChildControlListener childControlListener) {
		this.childControlListener = childControlListener;
	}

	/**
	 * Receives the filtered list from publishResults after each filter pass.
	 */
	public void setFilterResultListener(FireFightingListListener filterResultListener) {
		this.filterResultListener = filterResultListener;
	}

	@Override
	public void clearAndAppendData(List<FireFightingDeviceVO> appendDatas) {
		// allDevices exists only after the first filter pass; from then on it must follow every
		// full data replacement, or the next filter would search the list as it was when filtering
		// first began.
		if (allDevices != null) {
			synchronized (dataLock) {
				allDevices.clear();
				allDevices.addAll(appendDatas);
			}
		}
		super.clearAndAppendData(appendDatas);
	}

	@Override
	public void clearDatas() {
		// Empties the master copy too, otherwise a later filter would bring cleared devices back.
		if (allDevices != null) {
			synchronized (dataLock) {
				allDevices.clear();
			}
		}
		super.clearDatas();
	}

	@Override
	public MeasurePointVO getChild(int groupPosition, int childPosition) {
		// Returns null instead of throwing when the group lookup fails or childPosition is past
		// the end of the group's point list.
		try {
			FireFightingDeviceVO device = getGroup(groupPosition);
			List<MeasurePointVO> points = device.getMeasurePoints();
			if (points != null && points.size() > childPosition) {
				return points.get(childPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A missing group and a null point list both count as zero children.
		FireFightingDeviceVO device = getGroup(groupPosition);
		if (device == null) {
			return 0;
		}
		List<MeasurePointVO> points = device.getMeasurePoints();
		if (points != null) {
			return points.size();
		}
		return 0;
	}

	@Override
	public Filter getFilter() {
		// Created lazily and then reused, so every filter request goes through the same Filter
		// instance.
		if (deviceFilter == null) {
			deviceFilter = new DeviceFilter();
		}
		return deviceFilter;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView,
			ViewGroup parent) {
		View v = convertView;
		ChildViewHolder viewHolder = null;
		if (v == null) {
			// Inflated against parent without attaching, so the root layout params of
			// listitem_realtimemonitor_child are applied.
			v = LayoutInflater.from(getContext()).inflate(R.layout.listitem_realtimemonitor_child, parent,
					false);
			viewHolder = new ChildViewHolder(v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) v.getTag();
		}
		MeasurePointVO model = getChild(groupPosition, childPosition);
		if (loadMoreListener != null) {
			// Load-more trigger: this row must be the last point of its group, the group's point
			// count must be a whole multiple of 50, and loading must not be disabled. Example:
			// with 100 points, childPosition 99 shows the loading row and calls loadMore with the
			// device id; a group of 73 points never triggers it.
			if (childPosition == getGroup(groupPosition).getMeasurePoints().size() - 1
					&& getGroup(groupPosition).getMeasurePoints().size() % 50 == 0 && !loadMoreDisabled) {
				viewHolder.loadMoreLayout.setVisibility(View.VISIBLE);
				loadMoreListener.loadMore(getGroup(groupPosition).getId());
			} else {
				viewHolder.loadMoreLayout.setVisibility(View.GONE);
			}
		}

		viewHolder.name.setText(model.getName());

		// With displayIcon 1, or with any monitor type other than FANPUMP, the raw point value is
		// shown; only FANPUMP points without displayIcon 1 map "0" to 上线 and every other value,
		// null included, to 离线.
		if ((model.getDisplayIcon() != null && model.getDisplayIcon() == 1)
				|| (monitorType != RealTimeMonitorType.FANPUMP)) {
			viewHolder.value.setText(model.getPointValue());
		} else {
			if ("0".equals(model.getPointValue())) {
				viewHolder.value.setText("上线");
			} else {
				viewHolder.value.setText("离线");
			}
		}

		viewHolder.graphLine.setVisibility((model.getDisplayIcon() != null && model.getDisplayIcon() == 1)
				? View.VISIBLE : View.GONE);

		// Only state "1" gets the online icon; anything else, null included, gets the offline one.
		if ("1".equals(model.getState())) {
			viewHolder.pointState.setImageResource(R.drawable.icon_point_state_online);
		} else {
			viewHolder.pointState.setImageResource(R.drawable.icon_point_state_offline);
		}
		// For a blank unit a placeholder "A" is set but made INVISIBLE, which unlike GONE keeps
		// the unit's space in the row.
		if (StringUtils.isBlank(model.getUnit())) {
			viewHolder.unit.setText("A");
			viewHolder.unit.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.unit.setText(model.getUnit());

			viewHolder.unit.setVisibility(View.VISIBLE);
		}

		// Reset before the type-specific branches, because a recycled row may have had its value
		// hidden by a command point type.
		viewHolder.value.setVisibility(View.VISIBLE);

		// The switch appears only when the whole adapter is controllable and the point has
		// displayButton 1; a value of "1" leaves it visible but disabled. Its listener sends state
		// "5" with the default code 0, so the first tap writes "1" into the point.
		if (controllable && model.getDisplayButton() == 1) {// 可以控制且测点可以控制
			if ("1".equals(model.getPointValue())) {// 1：按钮关闭
				viewHolder.switchControlled.setEnabled(false);
			} else {
				viewHolder.switchControlled.setEnabled(true);
			}
			viewHolder.switchControlled.setVisibility(View.VISIBLE);
			viewHolder.switchControlled.setOnClickListener(new ControlClickListener(model, "5"));
		} else {
			viewHolder.switchControlled.setVisibility(View.GONE);
			// Clearing the listener stops a recycled row from sending commands for the point it
			// showed before.
			viewHolder.switchControlled.setOnClickListener(null);
		}

		// The three command types 40003, 40004 and 40005 each swap the value, unit and state views
		// for a single tap icon and send states "3", "4" and "9" respectively;
		// ControlClickListener forwards these without changing the point.
		if ("40003".equals(model.getPointTypeCode())) {// 消音
			viewHolder.controlled.setVisibility(View.VISIBLE);
			viewHolder.controlled.setImageResource(R.drawable.icon_xiaoyin);
			viewHolder.pointState.setVisibility(View.GONE);
			viewHolder.value.setVisibility(View.GONE);
			viewHolder.unit.setVisibility(View.GONE);
			viewHolder.controlled.setOnClickListener(new ControlClickListener(model, "3"));
		} else if ("40004".equals(model.getPointTypeCode())) {// 复位
			viewHolder.controlled.setVisibility(View.VISIBLE);
			viewHolder.controlled.setImageResource(R.drawable.icon_fuwei);
			viewHolder.pointState.setVisibility(View.GONE);
			viewHolder.value.setVisibility(View.GONE);
			viewHolder.unit.setVisibility(View.GONE);
			viewHolder.controlled.setOnClickListener(new ControlClickListener(model, "4"));
		} else if ("40005".equals(model.getPointTypeCode())) {// 自检
			viewHolder.controlled.setVisibility(View.VISIBLE);
			viewHolder.controlled.setImageResource(R.drawable.icon_zijian);
			viewHolder.pointState.setVisibility(View.GONE);
			viewHolder.value.setVisibility(View.GONE);
			viewHolder.unit.setVisibility(View.GONE);
			viewHolder.controlled.setOnClickListener(new ControlClickListener(model, "9"));
		} else if ("20300".equals(model.getPointTypeCode())) {// 启停
			viewHolder.controlled.setVisibility(View.VISIBLE);
			viewHolder.pointState.setVisibility(View.GONE);
			viewHolder.value.setVisibility(View.GONE);
			viewHolder.unit.setVisibility(View.GONE);
			// The listener's code is seeded from the current value ("1" gives 1, anything else 0),
			// so a tap flips to the opposite and writes it into the point before notifying.
			// Example: value "0" shows icon_guan, and a tap sets code 1 and pointValue "1".
			ControlClickListener controlClickListener = new ControlClickListener(model, "5");
			controlClickListener.setSwitchView(viewHolder.controlled);
			if ("1".equals(model.getPointValue())) {
				viewHolder.controlled.setImageResource(R.drawable.icon_kai);
				controlClickListener.setState(1);
			} else {
				viewHolder.controlled.setImageResource(R.drawable.icon_guan);
				controlClickListener.setState(0);
			}
			viewHolder.controlled.setOnClickListener(controlClickListener);
		} else if ("10800".equals(model.getPointTypeCode())) {
			viewHolder.controlled.setVisibility(View.GONE);
			viewHolder.pointState.setVisibility(View.VISIBLE);
			viewHolder.value.setVisibility(View.VISIBLE);
			if (StringUtils.isNotBlank(model.getPointValue())) {
				if (StringUtils.isBlank(model.getUnit())) {  //测点单位为空
					if (model.getPointValue().contains("-")) {
						viewHolder.unit.setText("C");
						viewHolder.unit.setVisibility(View.VISIBLE);
						viewHolder.value.setText(model.getPointValue().replace("-",""));
					}else if (model.getPointValue().equals("0.0")){
						viewHolder.unit.setText("A");
						viewHolder.unit.setVisibility(View.INVISIBLE);
						viewHolder.value.setText(model.getPointValue());
					}else {
						viewHolder.unit.setText("L");
						viewHolder.unit.setVisibility(View.VISIBLE);
						viewHolder.value.setText(model.getPointValue());
					}
				}else {
					viewHolder.unit.setText(model.getUnit());
					viewHolder.unit.setVisibility(View.VISIBLE);
				}
			}else {
				viewHolder.unit.setText("A");
				viewHolder.unit.setVisibility(View.INVISIBLE);
			}
		} else {
			// Every other point type shows value and state, and hides a blank unit while keeping
			// its space.
			viewHolder.controlled.setVisibility(View.GONE);
			viewHolder.pointState.setVisibility(View.VISIBLE);
			viewHolder.value.setVisibility(View.VISIBLE);
			if (StringUtils.isBlank(model.getUnit())) {
				viewHolder.unit.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.unit.setVisibility(View.VISIBLE);
			}
		}

		//屏蔽测点显示在线离线状态
		viewHolder.pointState.setVisibility(View.GONE);
		// These two lines run after every branch, so pointState and graphLine end up hidden on
		// every child row, whatever was set above.
		viewHolder.graphLine.setVisibility(View.GONE);

		return v;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		GroupViewHolder viewHolder = null;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.listitem_realtimemonitor_group, parent, false);
			viewHolder = new GroupViewHolder(v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) v.getTag();
		}
		try {
			// Any exception while binding, such as a failed group lookup, is caught and the row is
			// returned as it stands.
			final FireFightingDeviceVO device = getGroup(groupPosition);
			viewHolder.name.setText(device.getName());
			viewHolder.location.setText(device.getImpPartName());
			if (monitorType == RealTimeMonitorType.AIR_SWITCH) {
				viewHolder.config.setVisibility(View.VISIBLE);
			} else {
				viewHolder.config.setVisibility(View.GONE);
			}
			viewHolder.stateText.setVisibility(View.VISIBLE);
			viewHolder.stateIcon.setVisibility(View.VISIBLE);
			// A partStateCode of "1" shows offline and any other non-blank code shows online; a
			// blank code leaves the state text and icon untouched.
			if (StringUtils.isNotBlank(device.getPartStateCode())) {
				if (device.getPartStateCode().equals("1")) {
					viewHolder.stateText.setText("离线");
					viewHolder.stateText.setTextColor(ContextCompat.getColor(getContext(),R.color.offline));
					viewHolder.stateIcon.setImageResource(R.drawable.icon_point_state_offline);
				} else {
					viewHolder.stateText.setText("在线");
					viewHolder.stateText.setTextColor(ContextCompat.getColor(getContext(),R.color.online));
					viewHolder.stateIcon.setImageResource(R.drawable.icon_point_state_online);
				}
			}
			// Attached even when config is hidden. A tap opens AirSwitchConfigActivity with the
			// device under "extra_data", passing 0 as the last argument, and then tells
			// groupClickListener.
			viewHolder.config.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("extra_data", device);
					AirSwitchConfigActivity.startForResult(getContext(), AirSwitchConfigActivity.class, bundle, 0);
					if (groupClickListener != null) {
						groupClickListener.onGroupClick(v, device);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setControllable(boolean controllable) {
		this.controllable = controllable;
	}

	/**
	 * Holds every child-row view, looked up once at inflation; view keeps the row root.
	 */
	private static class ChildViewHolder {
		private TextView name;
		private TextView value;
		private TextView unit;
		private ImageView graphLine;
		private ImageView pointState;
		private ImageView switchControlled;
		private LinearLayout loadMoreLayout;
		private ImageView controlled;
		private View view;

		public ChildViewHolder(View v) {
			view = v;
			name = v.findViewById(R.id.tvPointName);
			value = v.findViewById(R.id.tvPointValue);
			unit = v.findViewById(R.id.tvPointUnit);
			graphLine = v.findViewById(R.id.ivGraphLine);
			pointState = v.findViewById(R.id.ivPointState);
			switchControlled = v.findViewById(R.id.ivSwitchControlled);
			loadMoreLayout = v.findViewById(R.id.llLoadMore);
			controlled = v.findViewById(R.id.ivControlled);
		}
	}

	public interface GroupClickListener {
		public void onGroupClick(View view, FireFightingDeviceVO parentVO);
	}

	public interface ChildControlListener {
		public void onChildControl(View view, MeasurePointVO childVO, String state);
	}

	public interface LoadMoreListener {
		public void loadMore(String deviceId);
	}

	/**
	 * Tap handler bound to one point and one command state. For state "5" it toggles code between
	 * 0 and 1 and writes "1" or "0" into the point's value before the callback, so the VO already
	 * holds the requested value when childControlListener runs; other states are forwarded
	 * unchanged.
	 */
	class ControlClickListener implements View.OnClickListener {
		MeasurePointVO vo;
		String state;
		int code = 0;
		ImageView switchView;

		public ControlClickListener(MeasurePointVO vo, String state) {
			this.vo = vo;
			this.state = state;
		}

		/**
		 * Seeds the toggle; any value other than 0 or 1 makes a "5" tap leave the point value
		 * unchanged before the callback.
		 */
		public void setState(int code) {
			this.code = code;
		}

		@Override
		public void onClick(View v) {
			if (state.equals("5")) {// 启停 单击开状态，再单击关状态
				if (code == 0) {
					// 按钮置为开
					code = 1;
					vo.setPointValue("1");
				} else if (code == 1) {
					// 按钮置为关
					code = 0;
					vo.setPointValue("0");
				}
			}
			if (childControlListener != null) {
				childControlListener.onChildControl(v, vo, state);
			}
		}

		public void setSwitchView(ImageView switchView) {
			this.switchView = switchView;
		}
	}

	/**
	 * Holds the group-row views, looked up once at inflation.
	 */
	private static class GroupViewHolder {
		private TextView name;
		private TextView location;
		private TextView config;
		private TextView stateText;
		private ImageView switchIcon;
		private ImageView stateIcon;
		private View view;

		public GroupViewHolder(View v) {
			view = v;
			name = v.findViewById(R.id.tvDeviceName);
			location = v.findViewById(R.id.tvDeviceLoc);
			config = v.findViewById(R.id.tvConfig);
			stateText = v.findViewById(R.id.tvState);
			switchIcon = v.findViewById(R.id.ivSwitch);
			stateIcon = v.findViewById(R.id.ivState);
		}
	}

	public RealTimeMonitorType getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(RealTimeMonitorType monitorType) {
		this.monitorType = monitorType;
	}

	/**
	 * Sends an empty message so notifyDataSetChanged runs on the handler's thread; it needs the
	 * three-argument constructor, the only place notifyHandler is created.
	 */
	public void postRefresh() {
		Message message = new Message();
		notifyHandler.sendMessage(message);
	}

	/**
	 * 消防设备过滤器
	 */
	private class DeviceFilter extends Filter {
		/**
		 * performFiltering runs on the Filter worker thread, so allDevices is read under dataLock;
		 * on the first call it snapshots the currently displayed data as the master list.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (allDevices == null) {
				synchronized (dataLock) {
					allDevices = new ArrayList<>(getDatas());
				}
			}
			String keyword = null;
			// A null or empty constraint returns a copy of the whole master list.
			if (constraint == null ||
					constraint.length() == 0) {
				synchronized (dataLock) {
					List<FireFightingDeviceVO> list = new ArrayList<>(allDevices);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// Matching is a case-insensitive substring test on the name, then on impPartName,
				// and the else-if adds each device at most once. Example: keyword "pump" matches
				// name "Fire Pump" and skips the location test.
				keyword = constraint.toString().toLowerCase(Locale.CHINA);
				List<FireFightingDeviceVO> list;
				// The copy is taken under the lock and the loop runs on it, so the lock is not
				// held while matching and a concurrent clearAndAppendData cannot change the list
				// being iterated.
				synchronized (dataLock) {
					list = new ArrayList<>(allDevices);
				}
				int count = list.size();
				List<FireFightingDeviceVO> newList = new ArrayList<>(count);
				for (int i = 0; i < count; i++) {
					FireFightingDeviceVO device = list.get(i);
					String deviceName = device.getName();
					String impPartName = device.getImpPartName();
					if (StringUtils.isNotBlank(deviceName) &&
							deviceName.toLowerCase(Locale.CHINA).contains(keyword)) {
						newList.add(device);
					} else if (StringUtils.isNotBlank(impPartName) &&
							impPartName.toLowerCase(Locale.CHINA).contains(keyword)) {
						newList.add(device);
					}
				}
				results.values = newList;
				results.count = newList.size();
			}
			return results;
		}

		/**
		 * Runs on the UI thread. It writes the matches with clearAndAppendDataNotNotify rather
		 * than the clearAndAppendData override, so this method leaves allDevices holding the full
		 * list. An empty result then invalidates the list, while a non-empty one only reports a
		 * change.
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			List<FireFightingDeviceVO> datas = (ArrayList<FireFightingDeviceVO>) results.values;
			clearAndAppendDataNotNotify(datas);
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
			if (filterResultListener != null) {
				filterResultListener.onFireDevicesLoaded((List<FireFightingDeviceVO>) datas);
			}
		}
	}
}
