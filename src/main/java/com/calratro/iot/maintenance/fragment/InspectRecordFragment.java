/*
 * Shows a paged list of inspection records of either the checking or the checked kind, optionally
 * narrowed by a camera monitor's code. initData reads the record kind and the monitor from the
 * arguments and starts the first refresh. Pull-to-refresh and load-more both go through
 * loadRecords, which builds the page parameters and sends them through one shared runner. A single
 * InspectRecordCallback receives every response and either replaces or appends adapter rows,
 * depending on the load type it was last given. saveState and restoreState carry the kind and the
 * monitor under the same keys the arguments use.
 */
package com.calratro.iot.maintenance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.adapter.InspectRecordAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.CameraMonitorVO;
import com.calratro.iot.maintenance.vo.InspectRecordVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.InspectRecordsType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.CodePaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

public class InspectRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared key for the record kind in both the arguments and the saved state. The monitor uses
     * the literal key extra_data in both places.
     */
    private static final String extra_navtype = "extra_navtype";
    /**
     * 界面数据
     */
    private InspectRecordsType recordsType = InspectRecordsType.CHECK;
    /**
     * Null when no monitor was passed; requests then carry no code.
     */
    private CameraMonitorVO cameraMonitor;

    private View rootView;
    // 下拉刷新
    private ImprovedSwipeLayout swipeLayout;
    private View emptyView;
    private ListView listView;

    private InspectRecordAdapter adapter;
    private SwipeRefreshHelper refreshHelper;
    private ResDataTaskRunner dataLoader;
    /**
     * Created once and reused for every request, so its loadType always describes the most recent
     * request sent.
     */
    private InspectRecordCallback callback;

    /**
     * 初始化界面
     */
    private void initData() {
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle.
        if(getArguments().containsKey(extra_navtype)){
            int navType = getArguments().getInt(extra_navtype);
            recordsType = InspectRecordsType.getType(navType);
        }
        if(getArguments().containsKey("extra_data")){
            cameraMonitor = (CameraMonitorVO)getArguments().getSerializable("extra_data");
        }

        swipeLayout.autoRefresh();
        // The first load is started directly rather than waiting for a pull gesture.
        onRefresh();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 下拉刷新
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue,R.color.nred,R.color.green);

        emptyView = rootView.findViewById(R.id.viewDataNull);

        adapter = new InspectRecordAdapter(getActivity(), getScreenWidth());

        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // Both the helper's refresh callback and the layout's own listener end in onRefresh, so
        // either path reloads from the initial page.
        refreshHelper = new SwipeRefreshHelper(swipeLayout);
        refreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                //刷新
                onRefresh();
            }
        });
        refreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //加载更多
                loadRecords(LoadDataType.LOADMORE);
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        loadRecords(LoadDataType.REFRESH);
    }

    /**
     * 初始化界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.listview_divider_null_h10_swipe, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 取消网络访问
     */
    @Override
    public void onDestroyView() {
        if(dataLoader != null){
            dataLoader.cancelAll();
        }
        super.onDestroyView();
    }

    /**
     * 保存界面数据
     */
    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        if(null != recordsType){
            outState.putInt(extra_navtype,recordsType.getType());
        }
        if(null != cameraMonitor){
            outState.putSerializable("extra_data",cameraMonitor);
        }
    }

    /**
     * 从保存的界面数据恢复界面
     */
    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
        if(state.containsKey(extra_navtype)){
            int value = state.getInt(extra_navtype);
            recordsType = InspectRecordsType.getType(value);
        }
        if(state.containsKey("extra_data")){
            cameraMonitor = (CameraMonitorVO)state.getSerializable("extra_data");
        }
    }

    private void loadRecords(LoadDataType loadDataType) {
        if(null == callback){
            callback = new InspectRecordCallback();
        }else{
            // While a request is running, every new load is dropped. This keeps the shared
            // callback's loadType matched to the single response in flight. On the first call the
            // callback is new and no runner exists yet to check.
            if(null != dataLoader && !dataLoader.isIdle()){
                return;
            }
        }
        callback.setLoadType(loadDataType);
        if(null == dataLoader){
            dataLoader = new ResDataTaskRunner(getActivity(), callback);
        }

        // 请求数据
        CodePaginationParams pageParams;
        // Load-more asks for the adapter's next page with the normal page size. A refresh starts
        // from the initial page and passes getOffset() as the second argument instead.
        if(loadDataType == LoadDataType.LOADMORE){
            pageParams = new CodePaginationParams(adapter.nextPage(),adapter.getPageSize());
        }else{
            pageParams = new CodePaginationParams(adapter.getInitialPage(),adapter.getOffset());
        }
        UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        UserVO user = userCacheHelper.getUser();
        // When a monitor was passed, its code is added to the request parameters.
        if(null != cameraMonitor){
            pageParams.setCode(cameraMonitor.getCode());
        }

        // CHECK sends the user's org as orgId to the check endpoint; every other kind sends it as
        // checkedOrgId to the checked endpoint. With no cached user or org id, the org field is
        // left unset.
        if(recordsType == InspectRecordsType.CHECK){
            if (null != user && null != user.getOrgId()) {
                pageParams.setOrgId(user.getOrgId().toString());
            }
            dataLoader.execute("http://maintenance.example/api/inspect_records/check", pageParams.toString());
        }else{
            if (null != user && null != user.getOrgId()) {
                pageParams.setCheckedOrgId(user.getOrgId().toString());
            }
            dataLoader.execute("http://maintenance.example/api/inspect_records/checked", pageParams.toString());
        }
    }

    class InspectRecordCallback implements ResultListener{
        LoadDataType loadType;
        public InspectRecordCallback(){}
        public void setLoadType(LoadDataType loadType){
            this.loadType = loadType;
        }
        @Override
        public void onFinish() {
            // Ends the refresh or load-more indicator whenever the runner reports that the request
            // finished.
            refreshHelper.refreshComplete();
        }
        @Override
        public void onResult(ResData data) {
            // On failure a refresh empties the list, while a failed load-more keeps the rows
            // already shown. The empty view is not changed in either case.
            if(data.getCode() != ResData.CODE_SUCCESS){
                showToast(data.getMessage());
                if(loadType == LoadDataType.REFRESH){
                    adapter.clearDatas();
                }
                return;
            }
            List<InspectRecordVO> recordList = parseList(data.getData(), InspectRecordVO.class);
            // An empty page on load-more leaves the list and the empty view as they are. Only a
            // refresh that returns no records clears the rows and shows the empty view.
            if(null != recordList && recordList.size() > 0){
                emptyView.setVisibility(View.GONE);
                if(loadType == LoadDataType.REFRESH){
                    adapter.clearAndAppendData(recordList);
                }else{
                    adapter.appendDatas(recordList);
                }
            }else{
                if(loadType == LoadDataType.REFRESH){
                    adapter.clearDatas();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
