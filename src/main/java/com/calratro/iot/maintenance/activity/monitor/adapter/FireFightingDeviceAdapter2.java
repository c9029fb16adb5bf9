/*
 * Drives an expandable list where each group is a fire-fighting device with its name and location,
 * and each child is one of its measure points. A child row picks its look from the monitor type,
 * the point's display flags and its point type code. Taps on control icons go through
 * ChildClickListener to the OnChildActionListener along with an action code. When a group's last
 * child is bound and the group's point count is a multiple of 50, the adapter asks the
 * OnLoadMoreListener for more. Filtering keeps a snapshot of all devices under a lock, replaces
 * only the shown groups, and reports each result to the FireFightingListListener.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import android.content.Context;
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

import com.android.third.adapter.BaseExpandableAdapter;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.listener.FireFightingListListener;
import com.calratro.iot.maintenance.vo.FireFightingDeviceVO;
import com.calratro.iot.maintenance.vo.MeasurePointVO;
import com.calratro.iot.maintenance.vo.enums.RealTimeMonitorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 消防列表的适配器
 *
 */
public class FireFightingDeviceAdapter2 extends BaseExpandableAdapter<FireFightingDeviceVO> implements Filterable {

	/* 设备名称过滤器 */
	private DeviceFilter deviceFilter;
	/* 消防设备列表的数据源 */
    private List<FireFightingDeviceVO> originalData;
	/* 消防设备列表的数据变化监听器 */
    private FireFightingListListener dataChangeListener;
	
	/**
	 * Enables the switch button on points whose displayButton is 1. It is set through
	 * setControllable and read on every child bind.
	 */
	private boolean controllable = false;

    /* 加载更多 */
    private boolean loadingMore = false;
    /**
     * When this is null, the load-more check is skipped and the visibility of the load-more row is
     * never changed.
     */
    private OnLoadMoreListener loadMoreListener;

	/* 子项动作监听器 */
	private OnChildActionListener childActionListener;
	
	/* 锁 */
    private final Object lock = new Object();

	/**
	 * Only FANPUMP changes behavior: its points without displayIcon 1 show an online or offline
	 * label instead of the raw value.
	 */
	RealTimeMonitorType monitorType;

	/**
	 * Only the three-argument constructor creates this handler. It is bound to the looper of the
	 * thread that runs that constructor, so the refresh in refreshView runs on that thread.
	 */
	private Handler handler;
	
	public FireFightingDeviceAdapter2(Context context) {
		super(context);
	}

	public FireFightingDeviceAdapter2(Context context, OnLoadMoreListener loadMoreListener, RealTimeMonitorType type) {
		super(context);
		this.loadMoreListener = loadMoreListener;
		this.monitorType = type;
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				notifyDataSetChanged();
				super.handleMessage(msg);
			}
		};
	}

	public interface OnLoadMoreListener {
		/**
		 * @param id 设备id
		 */
		public void onLoadMore(String id);
	}

	@Override
	public void clearAndAppendData(List<FireFightingDeviceVO> list) {
		// Once a filter has made the snapshot, new data must be copied into it under the lock;
		// otherwise later queries would search the old device list.
		if(originalData != null) {
			synchronized (lock) {
				originalData.clear();
				originalData.addAll(list);
			}
		}
		super.clearAndAppendData(list);
	}

	@Override
	public void clearDatas() {
		if(originalData != null) {
			synchronized (lock) {
				originalData.clear();
			}
		}
		super.clearDatas();
	}

        
    @Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
    	ChildViewHolder holder;
    	// Recycled rows reuse their holder, and an earlier binding may have hidden any of its
    	// views. Every branch below therefore sets the visibility of each view it may change.
    	if (convertView == null) {
    		convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_realtimemonitor_child, parent, false);
    		holder = new ChildViewHolder();
    		holder.nameView = convertView.findViewById(R.id.tvPointName);
			holder.valueView = convertView.findViewById(R.id.tvPointValue);
			holder.unitView = convertView.findViewById(R.id.tvPointUnit);
			holder.lineView = convertView.findViewById(R.id.ivGraphLine);
			holder.stateView = convertView.findViewById(R.id.ivPointState);
			holder.switchView = convertView.findViewById(R.id.ivSwitchControlled);
			holder.loadMoreView = convertView.findViewById(R.id.llLoadMore);
			holder.controlView = convertView.findViewById(R.id.ivControlled);
    		convertView.setTag(holder);
    	} else {
    		holder = (ChildViewHolder) convertView.getTag();
    	}
		final MeasurePointVO point = getChild(groupPosition, childPosition);

		if(loadMoreListener != null) {
			// Load-more fires only on a group's last child, only when the point count is a whole
			// multiple of 50, and only while loadingMore is false. For example, 100 points at
			// childPosition 99 trigger it, but 73 points never do. setLoadingMore(true) stops
			// further calls while the row is bound again.
			if (childPosition == getGroup(groupPosition).getMeasurePoints().size() -1 && getGroup(groupPosition).getMeasurePoints().size() % 50 == 0 && !loadingMore) {
				holder.loadMoreView.setVisibility(View.VISIBLE);
				loadMoreListener.onLoadMore(getGroup(groupPosition).getId());
			} else {
				holder.loadMoreView.setVisibility(View.GONE);
			}
		}

		holder.nameView.setText(point.getName());

		//displayIcon 为 1 或非风泵类型时直接显示值，否则风泵按值显示上线/离线
		if((point.getDisplayIcon() != null && point.getDisplayIcon() == 1) || monitorType != RealTimeMonitorType.FANPUMP) {
			holder.valueView.setText(point.getPointValue());
		} else {
			if("0".equals(point.getPointValue())) {
				holder.valueView.setText("上线");
			} else {
				holder.valueView.setText("离线");
			}

		}

		//曲线图标
		holder.lineView.setVisibility((point.getDisplayIcon() != null && point.getDisplayIcon() == 1)
				?View.VISIBLE:View.GONE);

		// Only the string "1" counts as online. A null or any other state shows the offline icon.
		if ("1".equals(point.getState())) {
			holder.stateView.setImageResource(R.drawable.icon_point_state_online);
		} else {
			holder.stateView.setImageResource(R.drawable.icon_point_state_offline);
		}
		if (StringUtils.isBlank(point.getUnit())) {
			// A blank unit keeps a one-character text and is made INVISIBLE rather than GONE, so
			// the row still reserves the space a unit would take.
			holder.unitView.setText("A");
			holder.unitView.setVisibility(View.INVISIBLE);
		} else {
			holder.unitView.setText(point.getUnit());
			holder.unitView.setVisibility(View.VISIBLE);
		}
		// Reset here because a recycled row may come from a control branch below that hid the
		// value.
		holder.valueView.setVisibility(View.VISIBLE);

		//开关点位
		if (controllable && point.getDisplayButton() == 1) {
			if("1".equals(point.getPointValue())) {
				holder.switchView.setEnabled(false);
			} else {
				holder.switchView.setEnabled(true);
			}
			holder.switchView.setVisibility(View.VISIBLE);
			holder.switchView.setOnClickListener(new ChildClickListener(point, "5"));
		} else {
			holder.switchView.setVisibility(View.GONE);
			holder.switchView.setOnClickListener(null);
		}
		// Each of these control type codes replaces the reading with a clickable icon and hides
		// the state, value and unit views. The tag sent on tap is 3, 4, 9 and 4 for 40003 through
		// 40006.
		if("40003".equals(point.getPointTypeCode())) {//消音
			holder.controlView.setVisibility(View.VISIBLE);
			holder.controlView.setImageResource(R.drawable.icon_xiaoyin);
			holder.stateView.setVisibility(View.GONE);
			holder.valueView.setVisibility(View.GONE);
			holder.unitView.setVisibility(View.GONE);
			holder.controlView.setOnClickListener(new ChildClickListener(point, "3"));
		} else if("40004".equals(point.getPointTypeCode())) {//复位
			holder.controlView.setVisibility(View.VISIBLE);
			holder.controlView.setImageResource(R.drawable.icon_fuwei);
			holder.stateView.setVisibility(View.GONE);
			holder.valueView.setVisibility(View.GONE);
			holder.unitView.setVisibility(View.GONE);
			holder.controlView.setOnClickListener(new ChildClickListener(point, "4"));
		} else if("40005".equals(point.getPointTypeCode())) {//自检
			holder.controlView.setVisibility(View.VISIBLE);
			holder.controlView.setImageResource(R.drawable.icon_zijian);
			holder.stateView.setVisibility(View.GONE);
			holder.valueView.setVisibility(View.GONE);
			holder.unitView.setVisibility(View.GONE);
			holder.controlView.setOnClickListener(new ChildClickListener(point, "9"));
		} else if("40006".equals(point.getPointTypeCode())) {//重启
			holder.controlView.setVisibility(View.VISIBLE);
			holder.controlView.setImageResource(R.drawable.icon_chongqi);
			holder.stateView.setVisibility(View.GONE);
			holder.valueView.setVisibility(View.GONE);
			holder.unitView.setVisibility(View.GONE);
			holder.controlView.setOnClickListener(new ChildClickListener(point, "4"));

		} else if("20300".equals(point.getPointTypeCode())) {//开关
			// The switch type hides the separate switch button and draws its own on/off icon. The
			// listener's state starts from the current value, so the first tap flips it.
			holder.controlView.setVisibility(View.VISIBLE);
			holder.stateView.setVisibility(View.GONE);
			holder.valueView.setVisibility(View.GONE);
			holder.unitView.setVisibility(View.GONE);
			holder.switchView.setVisibility(View.GONE);

			ChildClickListener childClickListener = new ChildClickListener(point, "5");
			childClickListener.setImageView(holder.controlView);
			if("1".equals(point.getPointValue())) {
				holder.controlView.setImageResource(R.drawable.icon_kai);
				childClickListener.setState(1);
			} else {
				holder.controlView.setImageResource(R.drawable.icon_guan);
				childClickListener.setState(0);
			}

			holder.controlView.setOnClickListener(childClickListener);

		} else if("10800".equals(point.getPointTypeCode())) {

			// For type 10800 with a value but no unit, the value's form picks the unit letter.
			// "-1.5" shows 1.5 with C, exactly "0.0" hides the unit, and "2" shows L. Since "0" is
			// not equal to "0.0", it also shows L. When a unit exists, the value text set earlier
			// stays.
			holder.controlView.setVisibility(View.GONE);
			holder.stateView.setVisibility(View.VISIBLE);
			holder.valueView.setVisibility(View.VISIBLE);

			if (StringUtils.isNotBlank(point.getPointValue())) {
				if (StringUtils.isBlank(point.getUnit())) {
					if(point.getPointValue().contains("-")){//<0
						holder.unitView.setText("C");
						holder.unitView.setVisibility(View.VISIBLE);
						holder.valueView.setText(point.getPointValue().replace("-", ""));
					} else if(point.getPointValue().equals("0.0")) {//=0
						holder.unitView.setText("A");
						holder.unitView.setVisibility(View.INVISIBLE);
						holder.valueView.setText(point.getPointValue());
					} else {//>0
						holder.unitView.setText("L");
						holder.unitView.setVisibility(View.VISIBLE);
						holder.valueView.setText(point.getPointValue());
					}

				} else {
					holder.unitView.setText(point.getUnit());
					holder.unitView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.unitView.setText("A");
				holder.unitView.setVisibility(View.INVISIBLE);

			}

		} else {
			// Other types keep the value and unit text set above, and only restore the views that
			// a control branch may have hidden.
			holder.controlView.setVisibility(View.GONE);
			holder.stateView.setVisibility(View.VISIBLE);
			holder.valueView.setVisibility(View.VISIBLE);
			if (StringUtils.isBlank(point.getUnit())) {
				holder.unitView.setVisibility(View.INVISIBLE);
			} else {
				holder.unitView.setVisibility(View.VISIBLE);
			}

		}
		return convertView;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		FireFightingDeviceVO group = getGroup(groupPosition);
		// A missing group and a group without a point list both count as zero children.
		if(group == null) {
			return 0;
		}
		List<MeasurePointVO> list = group.getMeasurePoints();
		return list != null ? list.size() : 0;
	}
	
	@Override
	public Filter getFilter() {
		if(deviceFilter == null) {
			deviceFilter = new DeviceFilter();
		}
		return deviceFilter;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_realtimemonitor_group, parent, false);
			holder = new GroupViewHolder();
			holder.deviceNameView = convertView
					.findViewById(R.id.tvDeviceName);
			holder.deviceLocView = convertView.findViewById(R.id.tvDeviceLoc);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Any exception while reading the group is printed, and the row is returned with the text
		// its views already held.
		try {
			FireFightingDeviceVO group = getGroup(groupPosition);
			holder.deviceNameView.setText(group.getName());
			holder.deviceLocView.setText(group.getImpPartName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void setControllable(boolean controllable) {
		this.controllable = controllable;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * 获取子项数据
	 * @param groupPosition 父项索引
	 * @param childPosition 子项索引
	 * @return 子项数据
	 */
	@Override
	public MeasurePointVO getChild(int groupPosition, int childPosition) {
		try {
			FireFightingDeviceVO group = getGroup(groupPosition);
			List<MeasurePointVO> list = group.getMeasurePoints();
			// An index past the end, a null list or any exception returns null instead of
			// throwing.
			if(list != null && list.size() > childPosition) {
				return list.get(childPosition);
			} else {
				return null;
			}
		} catch (Exception e) {
		    e.printStackTrace();
			return null;
		}
	}

	public RealTimeMonitorType getMonitorType() {
		return monitorType;
	}

	/**
	 * Posts an empty message so that notifyDataSetChanged runs on the handler's looper. It depends
	 * on the handler created by the three-argument constructor.
	 */
	public void refreshView(){
		Message message = new Message();
		handler.sendMessage(message);
	}

	public void setMonitorType(RealTimeMonitorType monitorType) {
		this.monitorType = monitorType;
	}

	/**
	 * While this is true, getChildView requests no further page; it must be set back to false
	 * before the next page can be requested.
	 */
	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	public void setChildActionListener(OnChildActionListener childActionListener) {
		this.childActionListener = childActionListener;
	}

	public void setDataChangeListener(FireFightingListListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

	/**
     * 描述：子项动作监听器
     *
     */
	public interface OnChildActionListener {
	    /**
	     * 动作触发时，回调该方法
	     * @param view 触发动作的视图
	     * @param point 测点
	     * @param tag 动作标记
	     */
		void onChildAction(View view, MeasurePointVO point, String tag);
	}

	/**
	 * 描述：子项视图容器
	 *
	 */
	private static class ChildViewHolder {
		private TextView nameView;
		private TextView valueView;
		private TextView unitView;
		private ImageView lineView;
		private ImageView stateView;
		private ImageView switchView;
		private LinearLayout loadMoreView;
		private ImageView controlView;
	}

	/**
	 * 描述：组项视图容器
	 *
	 */
    private static class GroupViewHolder {
    	private TextView deviceNameView;
    	private TextView deviceLocView;
    }
	
	/**
	 * A new listener is made on every bind and holds that bind's point and action code, so it
	 * never refers to a point from an earlier row.
	 */
	class ChildClickListener implements View.OnClickListener {
	   MeasurePointVO point;
	   String code;
	   int state = 0;
	   ImageView imageView;
	   
	   public ChildClickListener(MeasurePointVO point, String code) {
		   this.point = point;
		   this.code = code;
	   }
	   
	   public void setState(int state) {
		   this.state = state;
	   }

	   @Override
	   public void onClick(View v) {
		   // Code 5 toggles: state 0 becomes 1 and sets the point value to "1", and state 1 goes
		   // back to 0 and sets "0". The point therefore already holds its new value when the
		   // listener gets it. A listener left at the default state 0 always turns the point on
		   // first.
		   if(code.equals("5")) {
			   if(state == 0) {
				   state = 1;
				   point.setPointValue("1");
			   } else if(state == 1) {
				   state = 0;
				   point.setPointValue("0");
			   }
		   }

		   if(childActionListener != null) {
			   childActionListener.onChildAction(v, point, code);
		   }

	   }
	   
	   public void setImageView(ImageView imageView) {
		   this.imageView = imageView;
	   }
	}

    /**
     * 描述：设备名称过滤器
     *
     */
    private class DeviceFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Runs off the UI thread. The snapshot of all devices is taken here only once, and the
            // overrides above then keep it in sync.
            if(originalData == null) {
                synchronized (lock) {
                	originalData = new ArrayList<>(getDatas());;
                }
            }
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                	List<FireFightingDeviceVO> list = new ArrayList<>(originalData);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Case-insensitive substring match on the device name, falling back to the
                // location name. Each device is added at most once.
                String prefixString = prefix.toString().toLowerCase(Locale.CHINA);
                List<FireFightingDeviceVO> values;
                synchronized (lock) {
                	values = new ArrayList<>(originalData);
                }
                int count = values.size();
                List<FireFightingDeviceVO> newValues = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                	FireFightingDeviceVO value = values.get(i);
                    String name = value.getName();
                    String impPartName = value.getImpPartName();
                    if(StringUtils.isNotBlank(name) && name.toLowerCase(Locale.CHINA).contains(prefixString)) {
                        newValues.add(value);
                    } else if(StringUtils.isNotBlank(impPartName) && impPartName.toLowerCase(Locale.CHINA).contains(prefixString)) {
                    	newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            @SuppressWarnings("unchecked")
			ArrayList<FireFightingDeviceVO> filterList = (ArrayList<FireFightingDeviceVO>) results.values;
        	// Both branches of performFiltering store an ArrayList, which this cast relies on. The
        	// shown groups are replaced without touching the snapshot, and the listener gets the
        	// filtered list even when it is empty.
        	clearAndAppendDataNotNotify(filterList);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
            if(dataChangeListener != null) {
            	dataChangeListener.onFireDevicesLoaded(filterList);
            }
        }
    }
	
}
