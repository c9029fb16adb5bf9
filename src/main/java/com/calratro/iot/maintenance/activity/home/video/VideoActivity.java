/*
 * Screen that lists monitoring cameras in a two-column grid with pull-to-refresh and paged
 * load-more, and opens a player or a detail screen when a camera is tapped. Refresh and load-more
 * both go through loadData, which stores the load type, page and page size in one shared callback
 * and runs one reused task runner. The callback's load fetches a page from the server, filtered by
 * the organisation of the department cached for the logged-in account. Its result handler then
 * replaces or appends adapter data and decides whether more pages remain.
 */
package com.calratro.iot.maintenance.activity.home.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.monitor.PorotectionShiPinInfoActivity;
import com.calratro.iot.maintenance.activity.home.video.adapter.VideoAdapter;
import com.calratro.iot.maintenance.activity.monitor.EZRealPlayActivity;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.CameraMonitorVO;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.PartsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

public class VideoActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private ImprovedSwipeLayout swipeLayout;
    private ImageView emptyView;

    private VideoAdapter videoAdapter;
    private GenericTaskRunner loader;
    private CameraListCallback callback;

    /**
     * Starts the first load by asking the swipe layout to auto-refresh; refreshes reach loadData
     * through onRefresh.
     */
    private void initData() {
        swipeLayout.autoRefresh();
    }

    @Override
    protected void initToolbar(boolean back) {
        super.initToolbar(back);
        setTitle("视频监控");

        swipeLayout = this.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        recyclerView = this.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        videoAdapter = new VideoAdapter();
        recyclerView.setAdapter(videoAdapter);

        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CameraMonitorVO vo = (CameraMonitorVO) videoAdapter.getData().get(position);
                if (vo == null) return;
                // Only taps on the child with id itemView act. Addresses containing ezopen or rtmp
                // go to the live player as a URL extra, and all others open the detail screen with
                // the whole camera object.
                if (view.getId() == R.id.itemView) {
                    if (vo.getHlsAddr().contains("ezopen") || vo.getHlsAddr().contains("rtmp")) {
                        Intent intent = new Intent(VideoActivity.this, EZRealPlayActivity.class);
                        intent.putExtra("com.videogo.EXTRA_RTSP_URL", vo.getHlsAddr());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(VideoActivity.this, PorotectionShiPinInfoActivity.class);
                        intent.putExtra("extra_data", vo);
                        startActivity(intent);
                    }
                }
            }
        });

        emptyView = findViewById(R.id.viewDataNull);
        // Loading more first stops any refresh spinner, then requests the next page; loadData
        // drops the request if one is still running.
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                swipeLayout.setRefreshing(false);
                videoAdapter.setEnableLoadMore(true);
                loadData(LoadDataType.LOADMORE);
            }
        }, recyclerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);

        // initToolbar looks up views from activity_video, so it has to follow setContentView;
        // initData comes last because it uses the swipe layout that initToolbar assigned.
        initToolbar(true);
        initData();
    }

    private void loadData(LoadDataType loadDataType) {
        // One callback and one runner are created lazily and reused. From the second call on, a
        // request that arrives while the runner reports it is not idle is dropped, so a pull and a
        // load-more do not overlap.
        if (callback == null) {
            callback = new CameraListCallback();
        } else {
            if (loader != null && !loader.isIdle()) {
                return;
            }
        }
        callback.setLoadType(loadDataType);
        // Load-more asks the adapter for the next page at the normal page size; refresh restarts
        // at the initial page with the adapter's offset as the size.
        if (loadDataType == LoadDataType.LOADMORE) {
            callback.setPage(videoAdapter.nextPage());
            callback.setPageSize(videoAdapter.getPageSize());
        } else {
            callback.setPage(videoAdapter.getInitialPage());
            callback.setPageSize(videoAdapter.getOffset());
        }
        if (loader == null) {
            loader = new GenericTaskRunner(callback);
        }
        loader.execute();
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 根据条件查询列表
     */
    class CameraListCallback implements LoadCallback<ResData> {
        /**
         * Set by loadData before each run and read in load and handleResult.
         */
        LoadDataType loadType;
        /**
         * Page and size are copied into the request parameters in load.
         */
        int page;
        int pageSize;


        public CameraListCallback() {
            super();
        }

        public void setPage(int page) {
            this.page = page;
        }

        /**
         * Resets the list's loading indicators: load-more is switched back on and the refresh
         * spinner is stopped.
         */
        @Override
        public void onFinish() {
            videoAdapter.setEnableLoadMore(true);
            swipeLayout.setRefreshing(false);
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load() {
            PartsParams params = new PartsParams(page, pageSize);
            // The selected department is cached per account name, which defaults to an empty
            // string when none is saved. The orgId is added as a filter only when the cache entry
            // parses and carries an orgId; otherwise the request goes out unfiltered.
            String accName = getPreferences().getString("accName", "");
            CacheDao sUserCache = BFactoryHelper.getBFactory().getBean(CacheDao.class);
            UserCacheVo userCacheVo = sUserCache.findCache(accName, UserCacheType.SELECTEDDEPARTMENT);
            if (userCacheVo != null ) {
                DepartmentsVo dep = parseObject(userCacheVo.getValue(), DepartmentsVo.class);
                if (dep != null && dep.getOrgId() != null) {
                    params.setOrgId( dep.getOrgId()+ "");
                }
            }
            String url = "http://maintenance.example/rmaw/cameras/monitor";
            new HttpClientUtil();
            return HttpClientUtil.getAuthWithParams(VideoActivity.this, url, params.toString());
        }

        @Override
        public void onResult(ResData response) {
            // On failure a refresh also empties the list, while a failed load-more keeps the
            // existing rows; either way the load-more footer is marked failed.
            if (response.getCode() != ResData.CODE_SUCCESS) {
                showToast(response.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    videoAdapter.setNewData(null);
                }
                videoAdapter.loadMoreFail();
            } else {
                List<CameraMonitorVO> list = parseArray(response.getData(), CameraMonitorVO.class);
                if (list != null && list.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (loadType == LoadDataType.REFRESH) {
                        videoAdapter.setNewData(list);
                    } else {
                        videoAdapter.addData(list);
                    }
                } else {
                    // An empty page changes the screen only on refresh, where it clears the list
                    // and shows the empty image; an empty load-more page leaves the rows as they
                    // are.
                    if (loadType == LoadDataType.REFRESH) {
                        videoAdapter.setNewData(null);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                // More pages are assumed only when the page came back full: with a page size of
                // 10, 10 rows call loadMoreComplete and 7 rows call loadMoreEnd. Refresh measures
                // against the offset because that is the size it requested.
                if (loadType == LoadDataType.REFRESH) {
                    if (list != null && videoAdapter.getOffset() <= list.size()) {
                        videoAdapter.loadMoreComplete();
                    } else {
                        videoAdapter.loadMoreEnd(true);
                    }
                } else {
                    if (list != null && videoAdapter.getPageSize() <= list.size()) {
                        videoAdapter.loadMoreComplete();
                    } else {
                        videoAdapter.loadMoreEnd(true);
                    }
                }
            }
        }
    }
}
