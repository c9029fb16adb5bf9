/*
 * Shows a searchable, letter-indexed list of devices fetched page by page from a remote endpoint,
 * and opens a patrol record screen for a tapped device. Pull-to-refresh and load-more both go
 * through loadData, which sets up one reused DeviceLoader and runs it through one
 * GenericTaskRunner, skipping calls while that runner is busy. DeviceLoader.load fetches the data
 * and builds sort keys, onResult sorts and merges it, rebuilds the side bar letters and toggles
 * load-more, and onFinish stops the indicators and reapplies the search text. A scroll listener
 * installed after each non-empty result keeps the floating catalog title in step with the first
 * visible section.
 */
package com.calratro.iot.maintenance.activity.monitor.realtime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.PatrolRecordActivity;
import com.calratro.iot.maintenance.activity.home.device.adapter.DeviceListAdapter;
import com.calratro.iot.maintenance.adapter.listener.DeviceListListener;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DeviceVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.DevicesNaviType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.TypePaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.SearchEditText;
import com.calratro.iot.maintenance.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cached across view recreation, so the layout is inflated and initialized once per fragment
     * instance and keeps its list and scroll state.
     */
    View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private SearchEditText searchEdit;
    private DeviceListAdapter adapter;
    private ListView listView;
    //导航菜单
    private DevicesNaviType naviType;
    //当前listview第一条可见项
    private int lastFirstVisible = -1;
    private View emptyView;
    private TextView catalogText;
    private LinearLayout titleLayout; // 正在滚动中的浮动title
    private SideBar sideBar;
    private TextView dialogText;
    //加载更多助手
    private SwipeRefreshHelper loadMoreHelper;
    //数据加载器
    private DeviceLoader loader;
    private GenericTaskRunner request;

    /**
     * Main-looper handler used only to delay installing the scroll listener until the list has
     * laid out new data.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // First call only: inflate, wire listeners and start the initial refresh, so autoRefresh
        // does not repeat when the view is recreated.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.activity_maintain_devices, container, false);
            initView();
            autoRefresh();
        }
        // A reused view can still be attached to the previous container, and returning it while it
        // has a parent would make the new container throw when adding it, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化UI
     */
    private void initView() {
        //隐藏标题栏
        rootView.findViewById(R.id.view_toobar).setVisibility(View.GONE);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        searchEdit = rootView.findViewById(R.id.edtSearch);
        emptyView = rootView.findViewById(R.id.viewDataNull);
        //listview适配器
        adapter = new DeviceListAdapter(getActivity());
        // Runs with the adapter's filtered results: an empty result hides the index bar and
        // floating title; otherwise the title shows the upper-cased first character of the first
        // device's sort key, e.g. sort key "pump" gives "P".
        adapter.setFilterListener(new DeviceListListener() {
            @Override
            public void onDevicesLoaded(List<DeviceVO> data) {
                if (data == null || data.size() == 0) {
                    sideBar.setVisibility(View.GONE);
                    catalogText.setVisibility(View.GONE);
                } else {
                    sideBar.setVisibility(View.VISIBLE);
                    catalogText.setVisibility(View.VISIBLE);
                    DeviceVO firstDevice = data.get(0);
                    if (firstDevice != null && StringUtils.isNotBlank(firstDevice.getSortKey())) {
                        try {
                            String catalog =
                                    firstDevice.getSortKey().substring(0, 1)
                                            .toUpperCase(Locale.CHINA);
                            Log.d("device_catalog", "publishResults--" + catalog);
                            catalogText.setText(catalog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        //悬浮title
        catalogText = rootView.findViewById(R.id.tvCatalog);
        //滚动中的title
        titleLayout = rootView.findViewById(R.id.title_layout);
        //右侧索引bar
        sideBar = rootView.findViewById(R.id.sidrbar);
        dialogText = rootView.findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        sideBar.setVisibility(View.GONE);
        // While a finger is on the index bar, swipe refresh is disabled so dragging down the
        // letters is not taken as a pull-to-refresh; onTouchEnd turns it back on.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {

            @Override
            public void onTouchStart() {
                swipeLayout.setEnabled(false);
            }

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (StringUtils.isBlank(s)) {
                    return;
                }
                // A position of -1 means no item falls in that letter's section, so the list is
                // left where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }

            @Override
            public void onTouchEnd() {
                swipeLayout.setEnabled(true);
            }
        });

        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(searchEdit);

                // A null item is treated as an empty-data row and ignored.
                DeviceVO device = (DeviceVO) parent.getItemAtPosition(position);
                // 空数据
                if (null == device) {
                    return;
                }

                // Opens the patrol record screen for the tapped device, passing its id and the
                // INITAPP archives type.
                Intent intent = new Intent(getActivity(), PatrolRecordActivity.class);
                intent.putExtra("key_title",
                        getResources().getString(R.string.tab_index_fun_jiance_xuncha));
                intent.putExtra("extra_deviceid", device.getId());
                intent.putExtra("extra_archivestype", ArchivesType.INITAPP.getTypeInt());
                startActivity(intent);
            }
        });
        //加载更多助手
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                onRefresh();
            }
        });
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
        //直接过滤
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; DeviceLoader.onFinish reapplies the same text after
                // each load so fresh data respects the current search.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 监听列表滚动,更新悬浮的分类标题
     */
    private void initScrollListener() {
        // 重置为-1
        lastFirstVisible = -1;
        // lastFirstVisible was reset just above so the first onScroll after a reload always
        // recomputes the title text.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    // 正在滚动时
                    hideKeyboard(view);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Nothing to track while the adapter is empty, e.g. after a filter removes every
                // item.
                if (adapter.getCount() == 0) {
                    return;
                }
                // Section of the first visible row, section of the row after it, and the position
                // where that next section starts; the last is used to detect a section boundary
                // directly below the top row.
                int section = adapter.getSectionForPosition(firstVisibleItem);
                int nextSection = adapter
                        .getSectionForPosition(firstVisibleItem + 1);
                int nextSecPosition = adapter.getPositionForSection(nextSection);
                // Title text and margin are recomputed only when the top row changes, not on every
                // pixel of scrolling.
                if (firstVisibleItem != lastFirstVisible) {
                    int idx = adapter.getPositionForSection(section);
                    // A negative start position means the section has no items, so the title is
                    // left untouched.
                    if (idx < 0) { //没有数据
                        return;
                    }
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                            .getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    DeviceVO deviceVO = (DeviceVO) adapter.getItem(idx);
                    if (null != deviceVO && StringUtils.isNotBlank(deviceVO.getSortKey())) {
                        try {
                            String catalog =
                                    deviceVO.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                            Log.d("device_catalog", "onScroll--" + catalog);
                            catalogText.setText(catalog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // When the second visible row starts a new section, the floating title is pushed
                // up by the overlap: title height 40 and top row bottom 25 give topMargin -15,
                // sliding it 15px up; once the row bottom is at least the title height the margin
                // returns to 0.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            layoutParams.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(layoutParams);
                        } else {
                            if (layoutParams.topMargin != 0) {
                                layoutParams.topMargin = 0;
                                titleLayout.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
                lastFirstVisible = firstVisibleItem;
            }
        });
    }

    /**
     * 开始自动刷新
     */
    private void autoRefresh() {
        swipeLayout.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        // Cancels any queued or running loads before the views are torn down.
        if (request != null) {
            request.cancelAll();
        }
        super.onDestroyView();
    }

    /**
     * 刷新设备档案列表
     */
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * 加载设备列表
     */
    private void loadData(LoadDataType loadType) {
        //避免重复请求
        if (loader == null) {
            loader = new DeviceLoader();
        } else {
            if (request != null && !request.isIdle()) return;
        }
        loader.setLoadType(loadType);
        // Load-more asks for adapter.nextPage() with the normal page size; a refresh restarts at
        // the initial page and asks for getOffset() items in one request.
        if (loadType == LoadDataType.LOADMORE) {
            loader.setPageIndex(adapter.nextPage());
            loader.setPageSize(adapter.getPageSize());
        } else {
            loader.setPageIndex(adapter.getInitialPage());
            loader.setPageSize(adapter.getOffset());
        }
        // The runner is created once and reused for every load, always bound to the same loader.
        if (request == null) {
            request = new GenericTaskRunner<>(loader);
        }
        request.execute();
    }

    /**
     * Carries the page index, size and load type set by loadData into one request; load builds the
     * result, onResult applies it to the list and index bar, and onFinish ends the indicators.
     */
    class DeviceLoader implements LoadCallback<ResData> {

        // 页索引
        int pageIndex;
        // 页大小
        int pageSize;
        // 加载类型
        LoadDataType loadType;

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onFinish() {
            // Both indicators are stopped whichever load ran.
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
            String searchkey = searchEdit.getText().toString();
            if (StringUtils.isNotBlank(searchkey)) {
                adapter.getFilter().filter(searchkey);
            }
        }

        @Override
        public ResData load() {
            // 网络请求参数
            TypePaginationParams params = new TypePaginationParams(pageIndex, pageSize);
            UserCacheHelper userCacheHelper
                    = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO user = userCacheHelper.getUser();
            if (user != null && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }
            String url = "https://service.example/api/patrol_cards";
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            ResData resData = httpClientUtil.getAuthWithParams(getActivity(), url, params.toString());
            // A failed response is handed back unchanged so onResult can show its message.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                return resData;
            }
            // Each parsed device gets its pinyin and sort key built here; onResult sorts on them
            // and derives the index letters from the sort key.
            List<DeviceVO> devices = parseList(resData.getData(), DeviceVO.class);
            if (null != devices && devices.size() > 0) {
                for (DeviceVO device : devices) {
                    device.buildPinyin();
                    device.buildSortKey();
                }
            }
            //返回数据
            ResData returnResData = new ResData(resData.getCode(), resData.getMessage());
            returnResData.setTransSparams(devices);
            return returnResData;
        }

        @Override
        public void onResult(ResData resData) {
            // On error a refresh clears the list and hides the index; in both load types load-more
            // is switched off until a later successful refresh.
            if (resData.getCode() != ResData.CODE_SUCCESS) { // 请求错误
                showToast(resData.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    //设备分类
                    sideBar.setVisibility(View.GONE);
                    catalogText.setVisibility(View.GONE);
                }
                loadMoreHelper.setLoadMoreEnable(false);
                return;
            }
            List<DeviceVO> devices = (List<DeviceVO>) resData.getTransSparams();
            List<DeviceVO> allData = null;
            if (devices != null && devices.size() > 0) {
                emptyView.setVisibility(View.GONE);
                //设备分类
                catalogText.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                //根据名称排序
                if (loadType == LoadDataType.REFRESH) {
                    Collections.sort(devices);
                    allData = devices;
                } else {
                    allData = new ArrayList<>();
                    //合并和排序
                    allData.addAll(adapter.getDatas());
                    allData.addAll(devices);
                    Collections.sort(allData);
                }
                // Index letters are the digits 0-9, then each distinct upper-cased first character
                // of the sorted sort keys in order of first appearance, then "#"; e.g. keys
                // "valve", "pump", "pipe" sort to pipe, pump, valve and give 0..9, P, V, #.
                List<String> letters = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    if (!letters.contains(String.valueOf(i))) {
                        letters.add(String.valueOf(i));
                    }
                }
                for (DeviceVO deviceVO : allData) {
                    String catalog = "";
                    if (null != deviceVO && StringUtils.isNotBlank(deviceVO.getSortKey())) {
                        try {
                            catalog =
                                    deviceVO.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!letters.contains(catalog)) {
                            letters.add(catalog);
                        }
                    }
                }
                letters.add("#");
                //设备分类
                catalogText.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                sideBar.setLetters(letters.toArray(new String[letters.size()]));
                // The adapter always receives the full list, not just the new page.
                adapter.clearAndAppendData(allData);
            } else {
                // An empty load-more result leaves the existing list and index as they are; only a
                // refresh shows the empty view.
                if (loadType == LoadDataType.REFRESH) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.clearDatas();
                    //设备分类
                    sideBar.setVisibility(View.GONE);
                    catalogText.setVisibility(View.GONE);
                }
            }
            // Installed 100 ms later on the main thread, after the list has the new items; each
            // successful load installs a fresh listener.
            if (adapter.getCount() > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initScrollListener();
                    }
                }, 100);
            }
            if (loadType == LoadDataType.REFRESH) {
                // Load-more stays on only if the response filled the request: with offset 20, a
                // refresh of 20 items enables it and 15 disables it; for load-more the page size
                // is compared with the merged list size.
                if (allData == null || adapter.getOffset() > allData.size()) {
                    loadMoreHelper.setLoadMoreEnable(false);
                } else {
                    loadMoreHelper.setLoadMoreEnable(true);
                }
            } else {
                if (allData == null || adapter.getPageSize() > allData.size()) {
                    loadMoreHelper.setLoadMoreEnable(false);
                } else {
                    loadMoreHelper.setLoadMoreEnable(true);
                }
            }
        }
    }
}
