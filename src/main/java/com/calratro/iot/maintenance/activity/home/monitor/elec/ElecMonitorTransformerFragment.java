/*
 * Lists transformers with swipe refresh, paging, name search and per-row expansion that fetches
 * the latest readings. Refresh (swipe, the initial auto-refresh or the search button) and
 * load-more both go through loadDevices. That method sets the load type, offset and limit on the
 * single DeviceLoadCallback and runs it on a shared GenericTaskRunner, skipping the call while a
 * load is running. DeviceLoadCallback.load adds the cached selected department and the search text
 * to the query, and onResult replaces or appends adapter data and sets the paging state. Expanding
 * a row fires five batch requests whose results are stored on that item, while the other row
 * buttons open a full-screen chart activity.
 */
package com.calratro.iot.maintenance.activity.home.monitor.elec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorCircuitsGraphFullScreenActivity;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorPowerFullScreenActivity;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorTempFullScreenActivity;
import com.calratro.iot.maintenance.activity.home.monitor.ElecMonitorTransformerFullScreenActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.NewElecMonitorTransformerAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.task.BatchCallback;
import com.calratro.iot.maintenance.task.BatchStatusTaskRunner;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.ElecParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.SearchEditText;

import java.util.List;

/**
 * 电力监控-变压器列表
 */
public class ElecMonitorTransformerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private SearchEditText searchEdit;
    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private NewElecMonitorTransformerAdapter adapter;

    private GenericTaskRunner<ResData> taskRunner;
    private DeviceLoadCallback loader;
    /**
     * Replaced on every expansion; the field holds only the most recent batch runner.
     */
    private BatchStatusTaskRunner batchRunner;//批量获取最新数据


    private void initData() {
        searchEdit.setHint("请输入变压器名称");
        // The only load started here; the list is filled through the swipe layout's refresh, not a
        // direct loadDevices call.
        swipeLayout.autoRefresh();
    }

    private void bindViews() {
        searchEdit = rootView.findViewById(R.id.edtSearch);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        // Overrides the layout parameters from the XML so the swipe layout fills the width and
        // wraps its height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        swipeLayout.setLayoutParams(layoutParams);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        emptyView = rootView.findViewById(R.id.viewDataNull);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewElecMonitorTransformerAdapter(0);
        recyclerView.setAdapter(adapter);
        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Clears the refresh indicator before paging. loadDevices may still drop this
                // request if a refresh is running.
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                loadDevices(LoadDataType.LOADMORE);
            }
        }, recyclerView);
        // 设置点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the fragment's adapter field, because the callback
                // parameter has the same name and shadows it.
                ElecTransformerVO transformerVO = (ElecTransformerVO) ElecMonitorTransformerFragment.this.adapter.getData().get(position);
                if (null == transformerVO) {
                    return;
                }
                // Tapping the expanded row collapses it (-1). Tapping any other row makes it the
                // only expanded one and fetches its latest readings again every time it opens.
                if (view.getId() == R.id.ivOpen) {
                    // 展开
                    if (ElecMonitorTransformerFragment.this.adapter.getSelectedPosition() == position) {
                        // 收起
                        ElecMonitorTransformerFragment.this.adapter.setSelectedPosition(-1);
                    } else {
                        // 展开
                        ElecMonitorTransformerFragment.this.adapter.setSelectedPosition(position);//单变压器展开
                        //加载数据
                        loadDeviceData(transformerVO);
                    }
                } else {
                    // 查看图表
                    int id = view.getId();
                    Intent intent = new Intent();
                    String type = "";
                    // The one matching device-type sid maps to "oil" and every other value to
                    // "dry". The value is passed only to the two temperature screens.
                    if ("36543211".equals(transformerVO.getDeviceTypeSid())) {
                        type = "oil";
                    } else {
                        type = "dry";
                    }
                    // Each chart button picks the target screen and its extra_type. The power
                    // graph sends no type, and the iron-core and oil temperature buttons open the
                    // same screen with the same type.
                    if (id == R.id.ivPowerGraph) {
                        intent.setClass(getContext(), ElecMonitorPowerFullScreenActivity.class);
                        intent.putExtra("extra_data", transformerVO);
                    } else if (id == R.id.ivElectricityGraph) {
                        intent.setClass(getContext(), ElecMonitorTransformerFullScreenActivity.class);
                        intent.putExtra("extra_data", transformerVO);
                        intent.putExtra("extra_type", "dl");
                    } else if (id == R.id.ivIronCreTempGraph) {
                        intent.setClass(getContext(), ElecMonitorTempFullScreenActivity.class);
                        intent.putExtra("extra_data", transformerVO);
                        intent.putExtra("extra_type", type);
                    } else if (id == R.id.ivOilTemp) {
                        intent.setClass(getContext(), ElecMonitorTempFullScreenActivity.class);
                        intent.putExtra("extra_data", transformerVO);
                        intent.putExtra("extra_type", type);
                    } else if (id == R.id.ivContactTempGraph) {
                        intent.setClass(getContext(), ElecMonitorCircuitsGraphFullScreenActivity.class);
                        intent.putExtra("extra_data", transformerVO);
                        intent.putExtra("extra_type", "jdwd");//接点温度
                    } else if (id == R.id.ivQuantityGraph) {
                        intent.setClass(getContext(), ElecMonitorTransformerFullScreenActivity.class);
                        intent.putExtra("extra_data", transformerVO);
                        intent.putExtra("extra_type", "dd");//电度
                    }
                    startActivity(intent);
                }
            }
        });
        searchEdit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                // Search reuses the refresh path, so results restart from the initial page with
                // the new name filter.
                ElecMonitorTransformerFragment.this.onRefresh();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_elec_preview, container, false);
            bindViews();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (null != taskRunner) {
            taskRunner.cancelAll();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Load-more is off during a refresh so the end-of-list trigger cannot start paging
        // meanwhile; onFinish turns it back on.
        adapter.setEnableLoadMore(false);
        loadDevices(LoadDataType.REFRESH);
    }

    /**
     * A single instance is reused for every load. loadType, offset and limit must be set before
     * each execute because both load and onResult read them.
     */
    class DeviceLoadCallback implements LoadCallback<ResData> {
        LoadDataType loadType;
        int offset;
        int limit;

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public DeviceLoadCallback() {
        }

        @Override
        public void onFinish() {
            // Undoes what onRefresh and onLoadMoreRequested set: load-more is re-enabled and the
            // spinner stopped, whatever the result.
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
            final ElecParams params = new ElecParams(offset, limit);
            // The org filter comes from the selected department cached for the stored account
            // name. It is added only when the cache entry exists, parses and has a non-null org
            // id; otherwise no org filter is sent.
            final String accName = getPrefs().getString("accName", "");
            final CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
            final UserCacheVo userCacheVo = cacheDao.findCache(accName, UserCacheType.SELECTEDDEPARTMENT);
            if (null != userCacheVo) {
                DepartmentsVo departmentsVo = (DepartmentsVo) parseObject(userCacheVo.getValue(), DepartmentsVo.class);
                if (null != departmentsVo && null != departmentsVo.getOrgId()) {
                    params.setOrgId(departmentsVo.getOrgId() + "");
                }
            }
            // The current search text is read when the load runs, so a change typed before execute
            // still applies.
            params.setName(searchEdit.getText().toString());
            params.setDeviceTypeSids("36543210,36543211");//变压器列表
            final String apiUrl =  "http://iot.example/api/devices";
            ResData resData = HttpClientUtil.getAuthWithParams(getActivity(), apiUrl, params.toString());
            // A failed response is returned as is so onResult can show its message.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                // 返回错误信息
                return resData;
            }
            List<ElecTransformerVO> dryList;
            String data = resData.getData();
            dryList = parseList(data, ElecTransformerVO.class);
            // The new ResData keeps the code and message and carries the parsed list, so onResult
            // does not parse again.
            ResData results = new ResData(resData.getCode(), resData.getMessage());
            results.setTransSparams(dryList);
            return results;
        }

        @Override
        public void onResult(ResData data) {
            // On a failed refresh the list and the expanded row are cleared. loadMoreFail is
            // called for both load types.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setSelectedPosition(-1);
                    adapter.setNewData(null);
                }
                adapter.loadMoreFail();
            } else {
                List<ElecTransformerVO> users = data.getTransSparams();
                // A non-empty page hides the empty view; a refresh replaces the data and load-more
                // appends. An empty load-more page changes neither the data nor the empty view.
                if (null != users && users.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(users);
                    } else {
                        adapter.addData(users);
                    }
                } else {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // A refresh asked for adapter.getOffset() items and load-more for getPageSize(),
                // so a page at least that long means more may follow. With a page size of 10, a
                // load-more returning 7 calls loadMoreEnd and one returning 10 calls
                // loadMoreComplete.
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setSelectedPosition(-1);
                    if (users != null && adapter.getOffset() <= users.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    if (users != null && adapter.getPageSize() <= users.size()) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                }
            }
        }
    }

    /**
     * A call made while the runner is busy is dropped. Load-more asks from adapter.nextPage() for
     * getPageSize() items, and refresh asks from getInitialPage() for getOffset() items.
     */
    private void loadDevices(LoadDataType type) {
        if (null == loader) {
            loader = new DeviceLoadCallback();
        } else {
            if (null != taskRunner && !taskRunner.isIdle()) {
                return;
            }
        }
        loader.setLoadType(type);
        if (type == LoadDataType.LOADMORE) {
            loader.setOffset(adapter.nextPage());
            loader.setLimit(adapter.getPageSize());
        } else {
            loader.setOffset(adapter.getInitialPage());
            loader.setLimit(adapter.getOffset());
        }
        // The runner is bound to the one loader when it is created, which is why the settings
        // above are applied to that same object before execute.
        if (null == taskRunner) {
            taskRunner = new GenericTaskRunner<>(loader);
        }
        taskRunner.execute();
    }


    /**
     * 获取设备的最新数据
     *
     * @param transSparams 设备
     */
    private void loadDeviceData(final ElecTransformerVO transSparams) {
        // 批量获取设备数据
        batchRunner = new BatchStatusTaskRunner(getContext(), new BatchCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ResData result) {
            }

            @Override
            public void onResults(ResData[] results) {
                // Stores the whole result array on the item and redraws the list so the expanded
                // row can show the readings.
                transSparams.setResult(results);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
            }
        });
        // Both objects carry the same device id; only paramsDry also gets the type code.
        final ElecParams params = new ElecParams();
        final ElecParams paramsDry = new ElecParams();
        if (null != transSparams) {
            params.setDeviceId(transSparams.getId());
            paramsDry.setDeviceId(transSparams.getId());
        }
        paramsDry.setType("byq");//变压器温度
        // 批量参数与接口地址数组，顺序需要一致
        final String[] apiUrls = new String[]{
                "http://iot.example/api/transformers/latest_power",
                "http://iot.example/api/transformers/latest_electricVoltage",
                "http://iot.example/api/transformers/latest_ambientTemperature",
                "http://iot.example/api/transformers/latest_junctionTemperature",
                "http://iot.example/api/transformers/latest_electricity"};
        // Entry i of apiParams goes with entry i of apiUrls, so only the fourth endpoint, for
        // junction temperature, gets the typed parameters.
        final String[] apiParams = new String[]{params.toString(), params.toString(), params.toString(), paramsDry.toString(), params.toString()};
        batchRunner.execute(apiUrls, apiParams);
    }
}
