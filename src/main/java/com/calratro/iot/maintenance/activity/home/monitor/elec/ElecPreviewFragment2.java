/*
 * Shows a paged, searchable list of electrical devices for the department the user has selected,
 * and opens a detail screen when a child view of a row is tapped. Pull-to-refresh, the search
 * action and the adapter's load-more footer all go through loadData. loadData sets the page
 * position and load type on one shared DeviceCallback and runs it on a single reused
 * GenericTaskRunner. The callback's load builds the query and calls the devices endpoint, onResult
 * puts the rows into the adapter and decides whether paging may continue, and onFinish re-enables
 * load-more and stops the spinner.
 */
package com.calratro.iot.maintenance.activity.home.monitor.elec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.monitor.ElecOpticalFiberDetailsActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.ElecMonitorCircuitsAdapter;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.ElecParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.SearchEditText;
import com.calratro.iot.maintenance.widget.decoration.DividerItemDecoration;

import java.util.List;

public class ElecPreviewFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Created on the first loadData and reused for every later load, so its fields always hold the
	 * settings of the latest request.
	 */
	private DeviceCallback callback;
	private GenericTaskRunner<ResData> loadTask;
	private SearchEditText searchEdit;
	private View rootView;
	private ImprovedSwipeLayout swipeLayout;
	private RecyclerView recyclerView;
	private ElecMonitorCircuitsAdapter adapter;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and wired up only on the first call; later calls return the same
		// view with its list and listeners intact.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_elec_preview, container, false);
			// Must run before initData, which uses searchEdit and swipeLayout assigned
			// here.
			initView();
			initData();
		}
		//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// loadTask is still null if no load ever started, so the cancel is guarded.
		if (this.loadTask != null) {
			this.loadTask.cancelAll();
		}
		super.onDestroy();
	}

	/**
	 * Depends on the views found in initView. autoRefresh is what starts the very first load.
	 */
	private void initData() {
		searchEdit.setHint("请输入设备名称");
		//触发首次加载
		swipeLayout.autoRefresh();
	}

	private void initView() {
		searchEdit = rootView.findViewById(R.id.edtSearch);

		swipeLayout = rootView.findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setBackgroundResource(R.drawable.bg_rc_radius8_white);
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
		// The cast requires the swipe layout to sit inside a RelativeLayout; it gets 10dp margins
		// on the left, right and bottom and none on top.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
		layoutParams.setMargins(DensityUtil.dip2px(getActivity(), 10.0F), 0, DensityUtil.dip2px(getActivity(), 10.0F),
				DensityUtil.dip2px(getActivity(), 10.0F));
		swipeLayout.setLayoutParams(layoutParams);

		recyclerView = rootView.findViewById(R.id.recyclerview);
		emptyView = rootView.findViewById(R.id.viewDataNull);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// Draws a 1dp divider in the sep_line colour between rows.
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1,
				DensityUtil.dip2px(getActivity(), 1.0F), ContextCompat.getColor(getActivity(), R.color.sep_line), false));
		adapter = new ElecMonitorCircuitsAdapter(0);
		recyclerView.setAdapter(adapter);
		// Near the end of the list, stops any refresh spinner and asks for the next page; loadData
		// ignores the request while a load is still running.
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				swipeLayout.setRefreshing(false);
				adapter.setEnableLoadMore(true);
				loadData(LoadDataType.LOADMORE);
			}
		}, recyclerView);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// A null item opens nothing. orgId is turned into a string extra, while the other
				// values are passed as they come from the model.
				ElecTransformerVO model = (ElecTransformerVO) adapter.getItem(position);
				if (model != null) {
					Intent intent = new Intent(getActivity(), ElecOpticalFiberDetailsActivity.class);
					intent.putExtra("id", model.getId());
					intent.putExtra("name", model.getName());
					intent.putExtra("state", model.getState());
					intent.putExtra("orgId", String.valueOf(model.getOrgId()));
					startActivity(intent);
				}
			}
		});
		// A search restarts from the first page, the same as a pull-to-refresh.
		searchEdit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
			@Override
			public void onSearchClick(View view) {
				onRefresh();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Turning load-more off stops the footer from asking for a page while the first page
		// reloads; onFinish turns it back on.
		adapter.setEnableLoadMore(false);
		loadData(LoadDataType.REFRESH);
	}

	private void loadData(LoadDataType loadType) {
		// The busy check applies once a callback exists. It must come before the setters because
		// the running task shares this callback, and changing loadType mid-request would make
		// onResult handle the response as the wrong kind of load.
		if (callback == null) {
			callback = new DeviceCallback();
		} else {
			if (loadTask != null && !loadTask.isIdle()) {
				//正在执行数据获取中，不允许重复执行
				return;
			}
		}
		callback.setLoadType(loadType);
		if (loadType == LoadDataType.LOADMORE) {
			//加载下一页
			callback.setOffset(adapter.nextPage());
			callback.setLimit(adapter.getPageSize());
		} else {
			callback.setOffset(adapter.getInitialPage());
			callback.setLimit(adapter.getOffset());
		}
		if (loadTask == null) {
			loadTask = new GenericTaskRunner<>(callback);
		}
		loadTask.execute();
	}

	class DeviceCallback implements LoadCallback<ResData> {

		LoadDataType loadType;
		int offset;
		int limit;

		public void setOffset(int offset) {
			this.offset = offset;
		}

		@Override
		public void onFinish() {
			adapter.setEnableLoadMore(true);
			swipeLayout.setRefreshing(false);
		}

		public void setLoadType(LoadDataType loadType) {
			this.loadType = loadType;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}

		@Override
		public ResData load() {
			// The orgId filter is added only when a selected department is cached under the
			// account name and parses with a non-null orgId; otherwise the request carries no
			// orgId.
			ElecParams elecParams = new ElecParams(this.offset, this.limit);
			String accName = getPrefs().getString("accName", "");
			//从缓存加载当前用户部门信息
			CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
			UserCacheVo cacheVo = cacheDao.findCache(accName, UserCacheType.SELECTEDDEPARTMENT);
			if (cacheVo != null) {
				DepartmentsVo departmentsVo = parseObject(cacheVo.getValue(), DepartmentsVo.class);
				if (departmentsVo != null && departmentsVo.getOrgId() != null) {
					elecParams.setOrgId("" + departmentsVo.getOrgId());
				}
			}
			// The search text is read at fetch time, so a load-more page uses whatever the box
			// holds then. The device type id is a fixed value.
			elecParams.setName(searchEdit.getText().toString());
			elecParams.setDeviceTypeSid("36543212");
			return HttpClientUtil.getAuthWithParams(getActivity(),
					"http://iot.example/api/devices", elecParams.toString());
		}

		@Override
		public void onResult(ResData data) {
			// On an error code the message is toasted. A refresh clears the list, while a failed
			// load-more keeps the rows already shown and marks the footer as failed.
			if (data.getCode() != ResData.CODE_SUCCESS) {
				showToast(data.getMessage());
				if (this.loadType == LoadDataType.REFRESH) {
					adapter.setNewData(null);
				}
				adapter.loadMoreFail();
				return;
			}
			List<ElecTransformerVO> list = parseList(data.getData(), ElecTransformerVO.class);
			if (list != null && list.size() > 0) {
				emptyView.setVisibility(View.GONE);
				if (this.loadType == LoadDataType.REFRESH) adapter.setNewData(list);
				else adapter.addData(list);
			} else {
				// An empty load-more page leaves both the list and the empty view unchanged.
				if (this.loadType == LoadDataType.REFRESH) {
					adapter.setNewData(null);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			// A short page ends paging. If getOffset returned 20, a refresh with 12 rows calls
			// loadMoreEnd and hides the footer, while 20 rows calls loadMoreComplete so the next
			// page can be requested. Load-more pages are compared with getPageSize in the same
			// way.
			if (this.loadType == LoadDataType.REFRESH) {
				if (!(list != null && adapter.getOffset() <= list.size())) {
					//没有数据，则不允许上拉加载更多
					adapter.loadMoreEnd(true);
				} else {
					adapter.loadMoreComplete();
				}
			} else {
				if (!(list != null && adapter.getPageSize() <= list.size())) {
					//没有数据，则不允许上拉加载更多
					adapter.loadMoreEnd(true);
				} else {
					adapter.loadMoreComplete();
				}
			}
		}

	}

}
