/*
 * Lists device parts for the user's organisation with paging, a search box and a running total,
 * and opens PartDetailActivity for a tapped row. onCreate builds the views in initToolbar, then
 * starts a refresh. Pull-to-refresh, the search button and the load-more footer all go through
 * loadData, which sets up one shared PartListCallback and runs it on a single reused
 * GenericTaskRunner. The callback's load builds the query from the cached user, the cached
 * selected department and the search text. onResult fills the adapter, updates the count and
 * decides whether paging may continue.
 */
package com.calratro.iot.maintenance.activity.home.part;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.device.adapter.DeviceAdapter;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.DevicePart2VO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.PartsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 装置信息界面
 * 该模块用于查看本单位下所有装置的信息
 */
public class PartActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


	private ImprovedSwipeLayout swipeLayout;
	private ImageView emptyView;
	private RecyclerView recyclerView;
	private DeviceAdapter adapter;
	private GenericTaskRunner<ResData> loadTask;
	/**
	 * Created on the first loadData and reused, so its fields describe the latest request.
	 */
	private PartListCallback callback;
	private TextView countText;
	private EditText searchEdit;
	private Button searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowMode(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_part);
		// Must follow setContentView because it looks up views, and precede initData, which
		// uses swipeLayout.
		initToolbar(true);
		initData();
	}

	private void initData() {
		//触发首次加载
		swipeLayout.autoRefresh();
	}

	/**
	 * Find the Views in the layout
	 */
	@Override
	protected void initToolbar(boolean useFindById) {
		super.initToolbar(useFindById);
		this.setTitle("装置信息");
		swipeLayout = findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

		recyclerView = findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new DeviceAdapter();
		recyclerView.setAdapter(adapter);
		countText = findViewById(R.id.tv_title);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Reads the row from the activity's adapter field, not from the listener argument.
				// Only taps on the itemView child open the detail screen, with the id sent as a
				// string under extra_ids.
				DevicePart2VO item = PartActivity.this.adapter.getData().get(position);
				if (item == null) return;
				if (view.getId() == R.id.itemView) {
					//装置详情
					Intent intent = new Intent(PartActivity.this, PartDetailActivity.class);
					intent.putExtra("extra_ids", "" + item.getId());
					startActivity(intent);
				}
			}

		});

		emptyView = findViewById(R.id.viewDataNull);
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				swipeLayout.setRefreshing(false);
				adapter.setEnableLoadMore(true);
				loadData(LoadDataType.LOADMORE);
			}
		}, recyclerView);
		searchEdit = findViewById(R.id.etSearch);
		searchButton = findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the search button is handled, and a search reloads from the first page.
		switch (v.getId()) {
			case R.id.btnSearch:
				onRefresh();
				break;
		}
	}

	private void loadData(LoadDataType loadType) {
		// The busy check must come before the setters because the running task shares this
		// callback; changing loadType mid-request would change how onResult treats the response.
		if (callback == null) {
			callback = new PartListCallback();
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

	@Override
	public void onRefresh() {
		loadData(LoadDataType.REFRESH);
	}

	class PartListCallback implements LoadCallback<ResData> {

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
			// Up to two org filters are added: rmOrgId from the cached logged-in user and orgId
			// from the cached selected department. Each is set only when its source and its orgId
			// are non-null.
			PartsParams partsParams = new PartsParams(this.offset, this.limit);
			//从缓存中加载当前登录用户
			UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
			UserVO user = userCacheHelper.getUser();
			if (user != null && user.getOrgId() != null) {
				partsParams.setRmOrgId("" + user.getOrgId());
			}
			//从缓存加载当前用户部门信息
			String accName = getPreferences().getString("accName", "");
			CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
			UserCacheVo cacheVo = cacheDao.findCache(accName, UserCacheType.SELECTEDDEPARTMENT);
			if (cacheVo != null) {
				DepartmentsVo departmentsVo = parseObject(cacheVo.getValue(), DepartmentsVo.class);
				if (departmentsVo != null && departmentsVo.getOrgId() != null) {
					partsParams.setOrgId("" + departmentsVo.getOrgId());
				}
			}
			// The search text is trimmed and read at fetch time, so later pages use whatever the
			// box holds then.
			partsParams.setName(searchEdit.getText().toString().trim());
			HttpClientUtil httpClientUtil = new HttpClientUtil();
			return HttpClientUtil.getAuthWithParams(PartActivity.this,
					"http://iot.example/api/device_parts", partsParams.toString());
		}

		@Override
		public void onResult(ResData data) {
			// On an error code the message is toasted. A refresh clears the list, while a failed
			// load-more keeps the shown rows and marks the footer as failed.
			if (data.getCode() != ResData.CODE_SUCCESS) {
				showToast(data.getMessage());
				if (this.loadType == LoadDataType.REFRESH) {
					adapter.setNewData(null);
				}
				adapter.loadMoreFail();
				return;
			}
			// The total count is updated on every successful response, load-more included, before
			// the rows are parsed.
			countText.setText("装置数量：" + data.getTotalCount());
			List<DevicePart2VO> list = parseArray(data.getData(), DevicePart2VO.class);
			if (list != null && list.size() > 0) {
				emptyView.setVisibility(View.GONE);
				if (this.loadType == LoadDataType.REFRESH) adapter.setNewData(list);
				else adapter.addData(list);
			} else {
				if (this.loadType == LoadDataType.REFRESH) {
					adapter.setNewData(null);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			// If getOffset returned 20, a refresh with 12 rows ends paging with loadMoreEnd, while
			// 20 rows allows another page. Load-more pages are compared with getPageSize.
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
