/*
 * Shows a drop-down list of either devices or repair users, picked by the mode value, and lets the
 * user select one or several before reporting the choice to a RushSelectListener. onCreate wires
 * the list, the swipe layout and the load-more helper, then calls onRefresh. onRefresh sends a
 * mode of R.id.rel2 to the paged device loader and R.id.rel3 or R.id.rel4 to a single repair-user
 * request. Each loader is a callback run by a GenericTaskRunner: load fetches and parses, onResult
 * fills the shared adapter with RushCommonVO rows, and onFinish stops the indicators. Selection
 * flags live on the rows themselves, so the confirm button reads them back from the adapter.
 */
package com.calratro.iot.maintenance.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.DebugUtil2;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DeviceVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.RushCommonVO;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.DeviceRepairParams;
import com.calratro.iot.maintenance.vo.params.PlanRecordsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

public class CustomRushPopupView extends PartShadowPopupView implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView r;
    private TextView s;
    private ImprovedSwipeLayout t;
    /**
     * Built in onCreate around the swipe layout. Both loaders use it to end the refresh and
     * load-more states and to switch load-more on or off, so it must exist before any load starts.
     */
    private com.chanven.lib.cptr.loadmore.SwipeRefreshHelper loadMoreHandler;

    private RecyclerView recyclerView;
    private CustomRushAdapter adapter;
    private RushSelectListener listener;
    /**
     * Holds a view id that onRefresh switches on to pick the data source: R.id.rel2 for devices,
     * R.id.rel3 or R.id.rel4 for repair users. It is also passed back unchanged as the second
     * argument of both listener callbacks.
     */
    private int mode = 0;

    /**
     * Created lazily by loadData and reused, so the page and load type set on it carry over
     * between requests. The runner below is created once around this same task.
     */
    private DeviceLoadTask deviceTask;
    private GenericTaskRunner deviceLoader;

    private RepairUserTask repairTask;
    private GenericTaskRunner repairLoader;

    private String orgId;

    /**
     * Any non-zero value is handled as single choice by both the item click handler and the
     * confirm button.
     */
    private int selectMode; //0是多选，1是单选
    /**
     * Read only by the repair-user load, where it preselects rows whose name matches any entry,
     * and only when selectedName is blank.
     */
    private List<RushCommonVO> selectedList;

    private String selectedName;
    private Activity activity;
    /**
     * Rows with this name are dropped from the repair-user list, but only in multi-select mode.
     */
    private String excludeName;

    /**
     * List-based form: previous selections come in as rows, and selectedName and excludeName stay
     * null.
     */
    public CustomRushPopupView(@NonNull Context context, RushSelectListener listener, int mode, String orgId, Activity activity, int selectMode, List<RushCommonVO> selectedList) {
        super(context);
        this.listener = listener;
        this.mode = mode;
        this.orgId = orgId;
        this.activity = activity;
        this.selectMode = selectMode;
        this.selectedList = selectedList;
    }

    /**
     * Same as the previous constructor, plus a name to leave out of the repair-user list.
     */
    public CustomRushPopupView(@NonNull Context context, RushSelectListener listener, int mode, String orgId, Activity activity, int selectMode, List<RushCommonVO> selectedList, String excludeName) {
        super(context);
        this.listener = listener;
        this.mode = mode;
        this.orgId = orgId;
        this.activity = activity;
        this.selectMode = selectMode;
        this.selectedList = selectedList;
        this.excludeName = excludeName;
    }

    /**
     * Seeds the selection from a single name instead of a list; selectedList and excludeName stay
     * null.
     */
    public CustomRushPopupView(@NonNull Context context, RushSelectListener listener, int mode, String orgId, Activity activity, int selectMode, String selectedName) {
        super(context);
        this.listener = listener;
        this.mode = mode;
        this.orgId = orgId;
        this.activity = activity;
        this.selectMode = selectMode;
        this.selectedName = selectedName;
    }

    /**
     * Starts a device page request. If the runner exists and is not idle, the call returns at
     * once, so a refresh or load-more arriving during a request is dropped rather than queued.
     */
    private void loadData(LoadDataType type) {
        if (deviceTask == null) {
            deviceTask = new DeviceLoadTask();
        } else if (deviceLoader != null) {
            if (!deviceLoader.isIdle()) return;
        }
        deviceTask.setLoadType(type);
        // A load-more asks the adapter for its next page at the regular page size. A refresh
        // restarts at the initial page but requests getOffset rows; onResult later compares the
        // row count with that same size to decide whether more pages remain.
        if (type == LoadDataType.LOADMORE) {
            deviceTask.setPage(adapter.nextPage());
            deviceTask.setPageSize(adapter.getPageSize());
        } else {
            deviceTask.setPage(adapter.getInitialPage());
            deviceTask.setPageSize(adapter.getOffset());
        }

        // The runner is bound to the task only once; later calls just update the task's fields and
        // execute again.
        if (deviceLoader == null) {
            deviceLoader = new GenericTaskRunner(deviceTask);
        }
        deviceLoader.execute();
    }

    /**
     * Fetches one page of devices and maps each to a selectable row. loadType, page and pageSize
     * must be set before each run, because load and onResult both read them.
     */
    class DeviceLoadTask implements LoadCallback<ResData> {
        LoadDataType loadType;
        int page;
        int pageSize;

        public void setPage(int page) {
            this.page = page;
        }

        /**
         * Ends both the pull-to-refresh spinner and the load-more state; the repair-user task does
         * the same.
         */
        @Override
        public void onFinish() {
            loadMoreHandler.refreshComplete();
            loadMoreHandler.loadMoreComplete(true);
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load() {
            // An empty or null orgId sends the request without an org filter; a non-numeric value
            // makes Long.parseLong throw.
            PlanRecordsParams params = new PlanRecordsParams(page, pageSize);
            if (!TextUtils.isEmpty(orgId)) {
                params.setOrgId(Long.parseLong(orgId));
            }
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            ResData resData = HttpClientUtil.getAuthWithParams(getContext(), "http://api.example/service/devices", params.toString());
            // On success the data string is parsed into DeviceVO objects and each builds its sort
            // key. A fresh ResData then carries that list, with the original code and message. On
            // failure the server's ResData is returned as is.
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                List<DeviceVO> data = parseList(resData.getData(), DeviceVO.class);
                if (data != null && data.size() > 0) {
                    for (DeviceVO deviceVO : data) {
                        deviceVO.buildSortKey();
                    }
                }
                ResData resultData = new ResData(resData.getCode(), resData.getMessage());
                resultData.setTransSparams(data);
                return resultData;
            } else {
                return resData;
            }
        }

        @Override
        public void onResult(ResData resData) {
            // A failed request shows its message, clears the rows only for a refresh, and turns
            // load-more off.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showMessage(resData.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.setNewData(null);
                }
                loadMoreHandler.setLoadMoreEnable(false);
            } else {
                List<RushCommonVO> list = new ArrayList<>();
                List<DeviceVO> rushCommonVOList = resData.getTransSparams();
                if (rushCommonVOList != null && rushCommonVOList.size() > 0) {
                    for (int i = 0; i < rushCommonVOList.size(); i++) {
                        RushCommonVO vo = new RushCommonVO();
                        vo.setId(rushCommonVOList.get(i).getId());
                        vo.setName(rushCommonVOList.get(i).getName());
                        // A row is selected only when its name equals selectedName exactly; the
                        // list-based constructors leave selectedName null, so none are preselected
                        // there.
                        if (rushCommonVOList.get(i).getName().equals(selectedName)) {
                            vo.setSelect(true);
                        } else {
                            vo.setSelect(false);
                        }
                        list.add(vo);
                    }
                }
                // A refresh replaces the rows and a load-more appends them. An empty refresh
                // clears the list, while an empty load-more leaves it unchanged.
                if (list.size() > 0) {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                } else {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.setNewData(null);
                    }
                }
                // The flag passed to loadMoreHandler.setLoadMoreEnable is false when fewer rows came back than
                // requested, for example 12 of 20. It is true for a full page of 20.
                if (loadType == LoadDataType.REFRESH) {
                    // A refresh is measured against getOffset and a load-more against getPageSize,
                    // so each must match the size loadData requested for that load type.
                    if (adapter.getOffset() > list.size()) {
                        loadMoreHandler.setLoadMoreEnable(false);
                    } else {
                        loadMoreHandler.setLoadMoreEnable(true);
                    }
                } else {
                    if (adapter.getPageSize() > list.size()) {
                        loadMoreHandler.setLoadMoreEnable(false);
                    } else {
                        loadMoreHandler.setLoadMoreEnable(true);
                    }
                }
            }
        }
    }

    /**
     * Fetches all repair users in one request and shows them as selectable rows. It has no paging
     * fields, so every run reloads the whole list.
     */
    class RepairUserTask implements LoadCallback<ResData> {

        @Override
        public void onFinish() {
            loadMoreHandler.refreshComplete();
            loadMoreHandler.loadMoreComplete(true);
        }

        @Override
        public ResData load() {
            DeviceRepairParams params = new DeviceRepairParams();
            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO userVO = userCacheHelper.getUser();
            // The org filter comes from the cached user, not from the orgId field. With no cached
            // user or org id, the request carries no org filter.
            if (userVO != null && userVO.getOrgId()!=null){
                params.setOrgId(userVO.getOrgId().toString());
            }
            // One page of up to 5000 rows is requested so the whole list arrives in a single call.
            params.setPageSize("5000");
            params.setCurrentPage("1");
            params.setUserTypes("2,3,4");
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            ResData resData = HttpClientUtil.getAuthWithParams(getContext(), "http://api.example/service/users/repair", params.toString());
            // The response rows parse straight into RushCommonVO, so onResult needs no mapping
            // step.
            if (resData.getCode() == ResData.CODE_SUCCESS) {
                List<RushCommonVO> data = parseList(resData.getData(), RushCommonVO.class);
                ResData resultData = new ResData(resData.getCode(), resData.getMessage());
                resultData.setTransSparams(data);
                return resultData;
            } else {
                return resData;
            }
        }

        @Override
        public void onResult(ResData resData) {
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showMessage(resData.getMessage());
                // On failure the current rows are kept, unlike a failed device refresh, and
                // load-more is turned off.
                loadMoreHandler.setLoadMoreEnable(false);
            } else {
                List<RushCommonVO> rushCommonVOList = resData.getTransSparams();
                // A null or empty list leaves the adapter's current rows in place.
                if (rushCommonVOList != null && rushCommonVOList.size() > 0) {
                    for (int i = 0; i < rushCommonVOList.size(); i++) {
                        // selectedName takes priority. When it is non-blank, each flag is reset by
                        // exact name match. Otherwise, with a non-empty selectedList, each row is
                        // cleared and then selected if any entry shares its name. With neither,
                        // rows keep the flags parsed from the response.
                        if (StringUtils.isNotBlank(selectedName)) {
                            if (rushCommonVOList.get(i).getName().equals(selectedName)) {
                                rushCommonVOList.get(i).setSelect(true);
                            } else {
                                rushCommonVOList.get(i).setSelect(false);
                            }
                        } else if (selectedList != null && selectedList.size() > 0) {
                            rushCommonVOList.get(i).setSelect(false);
                            for (RushCommonVO vo : selectedList) {
                                if (rushCommonVOList.get(i).getName().equals(vo.getName())) {
                                    rushCommonVOList.get(i).setSelect(true);
                                }
                            }
                        }
                        // Removing inside an index loop needs the i-- so the shifted row is not
                        // skipped: removing index 2 of 5 moves the old index 3 into slot 2, and
                        // the decrement lets the next pass check it.
                        if (selectMode == 0 && rushCommonVOList.get(i).getName().equals(excludeName)) {
                            rushCommonVOList.remove(i);
                            i--;
                        }
                    }
                    adapter.setNewData(rushCommonVOList);
                }


            }
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        r = findViewById(R.id.tvCancel);
        r.setOnClickListener(this);
        s = findViewById(R.id.tvSure);
        s.setOnClickListener(this);

        t = findViewById(R.id.swipeLayout);
        t.setOnRefreshListener(this);
        t.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CustomRushAdapter();
        recyclerView.setAdapter(adapter);
        // Multi-select toggles only the tapped row. Single-select walks every row, toggling the
        // one whose id matches and clearing all others, so at most one stays selected and a second
        // tap deselects it.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RushCommonVO vo = (RushCommonVO) adapter.getData().get(position);
                if (selectMode == 0) {//多选
                    if (vo.isSelect()) {
                        vo.setSelect(false);
                    } else {
                        vo.setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {//单选
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (vo.getId().equals(((RushCommonVO) (adapter.getData()).get(i)).getId())) {
                            if (((RushCommonVO) (adapter.getData()).get(i)).isSelect()) {
                                ((RushCommonVO) (adapter.getData()).get(i)).setSelect(false);
                            } else {
                                ((RushCommonVO) (adapter.getData()).get(i)).setSelect(true);
                            }
                        } else {
                            ((RushCommonVO) (adapter.getData()).get(i)).setSelect(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // The helper wraps the swipe layout. Its refresh callback goes to onRefresh, and its
        // load-more callback goes to the device loader.
        loadMoreHandler = new com.chanven.lib.cptr.loadmore.SwipeRefreshHelper(t);
        loadMoreHandler.setOnSwipeRefreshListener(new com.chanven.lib.cptr.loadmore.SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                CustomRushPopupView.this.onRefresh();
            }
        });
        loadMoreHandler.setOnLoadMoreListener(new com.chanven.lib.cptr.loadmore.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });

        // Starts the first load as soon as the views are wired, with the spinner showing.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvSure:
                // Works on a copy of the adapter's row list, so the selection is read from that
                // snapshot.
                List<RushCommonVO> dataList = new ArrayList<>(adapter.getData());
                if (selectMode == 0) {//多选
                    // With no rows the listener is not called, but the popup still reaches dismiss().
                    if (dataList.size() > 0) {
                        List<RushCommonVO> list = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++) {
                            RushCommonVO vo = (RushCommonVO) dataList.get(i);
                            if (vo.isSelect()) {
                                list.add(vo);
                            }
                        }
                        listener.onMultiSelected(list, mode);
                    }
                } else {//单选
                    // In single-select the last selected row wins. If none is selected, the
                    // listener receives null, provided the list is not empty.
                    RushCommonVO vo = null;
                    if (dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            RushCommonVO vo1 = (RushCommonVO) dataList.get(i);
                            if (vo1.isSelect()) {
                                vo = vo1;
                            }
                        }
                        listener.onSingleSelected(vo, mode);
                    }
                }

                // Confirm always dismisses, whether or not a listener call was made.
                dismiss();
                break;

            default:
                break;

        }
    }


    @Override
    public void onRefresh() {
        t.setRefreshing(true);
        switch (mode) {
            case R.id.rel2:
                loadData(LoadDataType.REFRESH);
                break;
            case R.id.rel3:
                startRepairLoad();
                break;
            case R.id.rel4:
                startRepairLoad();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same guard as loadData: a busy runner makes the call a no-op, and the task and
     * runner are each created once and then reused.
     */
    private void startRepairLoad() {
        if (repairTask == null) {
            repairTask = new RepairUserTask();
        } else if (repairLoader != null) {
            if (!repairLoader.isIdle()) return;
        }
        if (repairLoader == null) {
            repairLoader = new GenericTaskRunner(repairTask);
        }
        repairLoader.execute();
    }

    /**
     * Both callbacks receive mode back as their second argument, named position here.
     */
    public interface RushSelectListener {
        public void onSingleSelected(RushCommonVO rushCommonVO, int position);

        public void onMultiSelected(List<RushCommonVO> rushCommonVOList, int position);
    }

    /**
     * Returns null for blank input or for any parse exception, so callers must handle null as well
     * as an empty list. fastjson's parseArray maps each element of the JSON array to clz.
     */
    protected <T> List<T> parseList(String data, Class<T> clz) {
        if (StringUtils.isBlank(data)) {
            return null;
        } else {
            try {
                return JSON.parseArray(data, clz);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Blank messages are skipped, so a failed response without a message shows nothing.
     */
    protected void showMessage(String msg) {
        if (StringUtils.isNotBlank(msg)) {
            DebugUtil2.show(msg);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_rush_popup;
    }

}
