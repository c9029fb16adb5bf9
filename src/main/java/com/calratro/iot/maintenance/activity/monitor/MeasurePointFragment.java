/*
 * Shows a paged, pull-to-refresh list of measure points for one measure type, with a dropdown that
 * narrows it by building or by a text search. initView wires the filter menu, swipe layout,
 * RecyclerView and load-more helper; initData then loads the building list and starts the first
 * refresh. Every load goes through loadData, which builds pagination, building and organisation
 * parameters and posts them to an endpoint chosen by measure type. The single LoadCallback then
 * replaces or appends adapter rows and sets the empty view and load-more state. buildingId and the
 * callback's load type are the state shared by the menu handlers, loadData and the callback.
 */
package com.calratro.iot.maintenance.activity.monitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.monitor.adapter.MeasurePointAdapter;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.BuildingVO;
import com.calratro.iot.maintenance.vo.ConditionVo;
import com.calratro.iot.maintenance.vo.MeasurePointRec;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.enums.MeasureType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.PaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.RDropmenu.RFilterQueryDropDownMenu;
import com.calratro.iot.maintenance.widget.decoration.ListDividerDecoration;
import com.hyg.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeasurePointFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used when neither the arguments nor the saved state carry "extra_navtype"; any type other
     * than FIRECOCK and SPRAY loads from the water source endpoint.
     */
    private MeasureType measureType = MeasureType.WATERSOURCE;

    private View rootView;

    private ImprovedSwipeLayout swipeLayout;

    private RFilterQueryDropDownMenu filterMenu;

    private View emptyView;

    private MeasurePointAdapter adapter;

    private SwipeRefreshHelper loadMoreHelper;

    private ResDataTaskRunner dataRequest;

    /**
     * Created on the first load and reused; its load type is overwritten before every request, so
     * it reflects only the latest one.
     */
    private LoadCallback callback;

    /**
     * "0" means all buildings: it is the value for the first menu entry, and while it holds
     * loadData sends no building parameter.
     */
    private String buildingId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and initialised only once; later calls reuse the same tree, so
        // listeners and adapter rows survive the fragment's view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recycler_view_swipe_filterquery, container, false);
            // initView must run first because initData uses swipeLayout, which
            // initView looks up.
            initView();
            initData();
        }
        // A reused rootView may still be attached to the previous container, and a view can have
        // only one parent, so it is detached before being returned.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops pending list requests, whose callback writes into emptyView, the adapter and
        // loadMoreHelper of this view.
        if (dataRequest != null) {
            dataRequest.cancelAll();
        }
        super.onDestroyView();
    }

    private void initData() {
        // Arguments override the default type; restoreState can set it again from a saved bundle
        // under the same key.
        if (getArguments().containsKey("extra_navtype")) {
            measureType = MeasureType.getType(getArguments().getInt("extra_navtype"));
        }
        loadBuildings();
        // autoRefresh shows the refresh indicator, and onRefresh issues the first REFRESH load
        // directly instead of waiting for a swipe.
        swipeLayout.autoRefresh();
        onRefresh();
    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.viewDataNull);
        filterMenu = rootView.findViewById(R.id.dropDownMenu);
        filterMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {

            @Override
            public void onSelectDefaultMenu(int indexFirstMenu, int indexSecondMenu, String valueSecondMenu) {

                // Only the first dropdown, the building list built in onBuildingsLoaded, is
                // handled here.
                if (indexFirstMenu != 0) {
                    return;
                }
                // Second-menu index 0 is the all-buildings entry, so index n maps to building n-1:
                // index 2 selects getBuildings().get(1). Reselecting the current building returns
                // without reloading.
                if (indexSecondMenu == 0) {
                    if (buildingId.equals( "0")) {
                        return;
                    }
                    buildingId = "0";
                } else {
                    String buildingId = ((BuildingVO) getBuildings().get(indexSecondMenu - 1)).getId();
                    if (MeasurePointFragment.this.buildingId.equals(buildingId)) {
                        return;
                    }
                    MeasurePointFragment.this.buildingId = buildingId;
                }

                // Pending requests are cancelled before reloading, because loadData returns early
                // while a request is not idle.
                if (dataRequest != null) {
                    dataRequest.cancelAll();
                }
                onRefresh();

            }
        });
        filterMenu.addMenuToggleListener(new DropDownMenu.OnDefultMenuToggleListener() {

            @Override
            public void menuToggle(boolean isOpen) {
                if (!isOpen) {
                    hideKeyboard(filterMenu);
                }
            }
        });
        filterMenu.setConditionListener(new RFilterQueryDropDownMenu.ConditionListener() {
            @Override
            public void onConditionsChanged(List<ConditionVo> conditions) {
                // A single text-edit condition (widget 4, as built in onBuildingsLoaded) filters
                // the rows already loaded through the adapter's Filter, with no network request;
                // any other condition set triggers a full reload.
                if (conditions != null
                        && conditions.size() == 1
                        && conditions.get(0).getWidget() == 4) {
                    String[] keys = conditions.get(0).getMap().keySet().toArray(
                            new String[conditions.get(0).getMap().size()]);
                    String key = keys[0];
                    String value = conditions.get(0).getMap().get(key);

                    adapter.getFilter().filter(value);
                    hideKeyboard(filterMenu);
                } else {
                    if (dataRequest != null) {
                        dataRequest.cancelAll();
                    }
                    onRefresh();
                }
            }
        });

        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        // 设置adapter
        adapter = new MeasurePointAdapter(getActivity());
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);

        // Pulling down calls onRefresh and reaching the list end starts a LOADMORE load; both
        // indicators are ended in LoadCallback.onFinish.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh(); // 下拉刷新
            }
        });
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        if (measureType != null) {
            outState.putInt("extra_navtype", measureType.getType());
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_navtype")) {
            measureType = MeasureType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    /**
     * Puts "全部建筑" (all buildings) first, so entry i+1 holds building i; null or empty input leaves
     * only that entry. The second menu is one text-edit condition.
     */
    @Override
    protected void onBuildingsLoaded(List<BuildingVO> buildings) {
        String[] buildingArr;
        if (buildings != null && buildings.size() > 0) {
            buildingArr = new String[buildings.size() + 1];
            buildingArr[0] = "全部建筑";
            for (int i = 0; i < buildings.size(); i++) {
                buildingArr[i + 1] = buildings.get(i).getName();
            }
        } else {
            buildingArr = new String[] { "全部建筑" };
        }
        List<ConditionVo> conditions = new ArrayList<>();
        ConditionVo conditionVo = new ConditionVo();
        conditionVo.setId(1L);
        // The map value is the edit box hint, naming water source name and location; widget type 4
        // is what onConditionsChanged treats as a local text filter.
        HashMap<String, String> editmap = new HashMap<String, String>();
        editmap.put("edittext", "水源名称、位置");
        conditionVo.setMap(editmap);
        conditionVo.setWidget(4);
        conditions.add(conditionVo);
        filterMenu.setMenuData(buildingArr, conditions);
    }

    // 加载数据
    private void loadData(LoadDataType loadType) {
        // The busy check is skipped on the first call, when no request exists yet; afterwards a
        // call made while a request runs is dropped, whether it is a refresh or a load-more.
        if (callback == null) {
            callback = new LoadCallback();
        } else {
            if (dataRequest != null && !dataRequest.isIdle()) return;// 防止重复请求
        }
        callback.setLoadType(loadType);
        if (dataRequest == null) {
            dataRequest = new ResDataTaskRunner(getActivity(), callback);
        }
        BaseParams params;
        // LOADMORE asks for the adapter's next page at its page size; REFRESH restarts at the
        // initial page with getOffset as the size, which the callback also uses to decide whether
        // more pages may follow.
        if (loadType == LoadDataType.LOADMORE) {
            params = new PaginationParams(adapter.nextPage(), adapter.getPageSize());
        } else {
            params = new PaginationParams(adapter.getInitialPage(), adapter.getOffset());
        }
        if (!buildingId.equals("0")) {
            params.setBuildingId(buildingId);
        }
        // The organisation id comes from the cached user and is left out when there is no user or
        // no org id.
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        if (user != null && user.getOrgId() != null) {
            params.setOrgId(user.getOrgId().toString());
        }
        //执行请求
        if (measureType == MeasureType.FIRECOCK) {
            dataRequest.execute("http://iot-service.example/api/fireCock", params.toString());
        } else if (measureType == MeasureType.SPRAY) {
            dataRequest.execute("http://iot-service.example/api/spray", params.toString());
        } else {
            // Every type other than FIRECOCK and SPRAY, including the default WATERSOURCE, uses
            // the water source endpoint.
            dataRequest.execute("http://iot-service.example/api/water_source", params.toString());
        }
    }

    // 加载回调
    class LoadCallback implements ResultListener {
        /**
         * Set by loadData just before each execute and read in onResult to choose between
         * replacing and appending rows.
         */
        LoadDataType loadType;
        public LoadCallback() {
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onResult(ResData res) {
            if (res.getCode() == ResData.CODE_SUCCESS) {
                // 解析数据
                List<MeasurePointRec> measureList = parseList(res.getData(), MeasurePointRec.class);
                if (measureList != null && measureList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(measureList);
                    } else {
                        adapter.addData(measureList);
                    }
                } else {
                    // An empty REFRESH clears the list and shows the empty view; an empty LOADMORE
                    // keeps the rows already loaded.
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.clearData();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // A full page implies more rows may exist: with a page size of 10, a load-more
                // returning 10 rows keeps load-more on and one returning 7 turns it off. A refresh
                // compares against getOffset instead.
                if (loadType == LoadDataType.REFRESH) {
                    if (measureList != null && adapter.getOffset() <= measureList.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (measureList != null && adapter.getPageSize() <= measureList.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                // On failure the server message is shown, a refresh clears the list, and load-more
                // is turned off for either load type.
                showToast(res.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearData();
                }
                loadMoreHelper.setLoadMoreEnable(false);
            }
        }
        // 结束加载数据
        @Override
        public void onFinish() {
            // Ends both the pull-down and load-more indicators after every request, whichever kind
            // it was.
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }
    }
}
