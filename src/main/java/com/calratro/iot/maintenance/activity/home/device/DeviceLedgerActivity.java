/*
 * Shows a paged list of devices sorted by sort key, fetched from the server and optionally
 * filtered by an organisation id taken from the launching intent, with a pinned section header and
 * a letter side bar for jumping. Pull-to-refresh and load-more both go through loadData, which
 * configures the single LedgerLoader and runs it on a GenericTaskRunner. The loader's load()
 * fetches and parses the page off the main thread, and its onResult merges, sorts and renders the
 * rows, rebuilds the side-bar letters and decides whether another page may be requested.
 * Separately, an NFC card scan, arriving either through processIntent or a sticky EventBus event,
 * is looked up by loadDeviceInfo, which either opens the device's archive screen or offers
 * binding. initData relies on the views bound in initToolbar, so those must exist first.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseNFCActivity;
import com.calratro.iot.maintenance.activity.home.device.adapter.DeviceListAdapter;
import com.calratro.iot.maintenance.adapter.listener.DeviceListListener;
import com.calratro.iot.maintenance.event.LabeledValue;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DeviceVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.DevicesNaviType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.PlanRecordsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.shiro.codec.Hex;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.Window;

/**
 * Implements OnRefreshListener so the swipe layout's pull gesture lands in onRefresh.
 */
public class DeviceLedgerActivity extends BaseNFCActivity implements SwipeRefreshLayout.OnRefreshListener {
    

    private ImageView gifImage;
    /**
     * Shown only when a refresh succeeds with no rows, and hidden again once any rows arrive.
     */
    private View emptyView;
    private ImprovedSwipeLayout swipeLayout;
    private DeviceListAdapter adapter;
    /**
     * Read from the launching intent or from restored state, and written back in
     * onSaveInstanceState.
     */
    private DevicesNaviType naviType;
    /**
     * Kept as a string; load() parses it with Long.parseLong, and item clicks forward it unchanged
     * as extra_ids.
     */
    private String orgId;

    /**
     * Wraps swipeLayout; both of its completion calls run after every load, and its load-more flag
     * is set from each result.
     */
    private SwipeRefreshHelper loadMoreHelper;

    /**
     * list view
     */
    private ListView listView;
    /**
     * 分类
     */
    private TextView catalogText;
    /**
     * title layout
     */
    private LinearLayout titleLayout;
    /**
     * side bar
     */
    private SideBar sideBar;
    /**
     * dialog
     */
    private TextView dialogText;

    /**
     * Created on the first loadData call and then reused, so its page, pageSize and loadType are
     * overwritten before each run.
     */
    private LedgerLoader loader;

    /**
     * Built once around the loader; loadData uses its idle state to refuse overlapping loads.
     */
    private GenericTaskRunner requestTask;

    /**
     * Created on the first card lookup; later scans reuse the same runner and listener, which
     * reads the card uid again when the result arrives.
     */
    private ResDataTaskRunner deviceInfoRequest;

    /**
     * Reads the nav type and organisation id from the intent, starts the first refresh and loads
     * the animated image. When an extra is absent, its field keeps its previous value, which is
     * null on a fresh start.
     */
    private void initData() {
        setTitle("设备云档");
        Intent intent = getIntent();
        if (intent.hasExtra("extra_navtype")) {
            naviType = DevicesNaviType.getType(intent.getIntExtra("extra_navtype", DevicesNaviType.SMARTFIRE.getType()));
        }
        if (intent.hasExtra("extra_data")) {
            orgId = intent.getStringExtra("extra_data");
        }
        // swipeLayout must already be bound by initToolbar here, otherwise this call dereferences
        // null.
        swipeLayout.autoRefresh();
        Glide.with(this)
             .asGif()
             .load(Integer.valueOf(R.drawable.gif_device_inspect))
             .into(gifImage);
    }

    /**
     * 第一个显示项的位置
     */
    private int lastFirstVisible=-1;

    /**
     * Bound to the main looper, so the delayed setupScrollListener call runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Installs a fresh scroll listener that keeps the pinned header in step with the list.
     * Resetting lastFirstVisible first makes the next scroll rewrite the header for the new data.
     */
    private void setupScrollListener() {
        lastFirstVisible = -1;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows, the section lookups below have nothing to map, so the header is
                // left alone.
                if (adapter.getCount() == 0) {
                    return;
                }
                // nextSecPosition equals firstVisibleItem+1 exactly when the next row opens a new
                // section. Example: rows 0 to 2 start with A and row 3 with B; at firstVisibleItem
                // 2 the section of row 3 starts at 3, which is 2+1.
                int section = adapter.getSectionForPosition(firstVisibleItem);
                int nextSecPosition = adapter.getPositionForSection(adapter.getSectionForPosition(firstVisibleItem+1));

                // Runs only when the top row changes: it snaps the header back to margin 0 and
                // shows the first letter of the section's first row.
                if (firstVisibleItem != lastFirstVisible) {
                    int sectionPosition = adapter.getPositionForSection(section);
                    // A negative position means the section was not found. Returning here also
                    // skips the update of lastFirstVisible, so the next scroll event tries again.
                    if (sectionPosition < 0) {
                        return;
                    }
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);

                    DeviceVO device = (DeviceVO)adapter.getItem(sectionPosition);
                    if(device!=null&& StringUtils.isNotBlank(device.getSortKey())) {
                        try {
                            String firstTxt = device.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                            Log.d("device_catalog", "onScroll--" + firstTxt);
                            catalogText.setText(firstTxt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // This is the push effect: as the last row of a section scrolls off, the header is
                // shifted up by the amount that row's bottom sits above the header height.
                if (nextSecPosition == firstVisibleItem+1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        if (bottom < titleHeight) {
                            // Example: titleHeight 60 and bottom 40 give a topMargin of -20, so
                            // the header slides up 20 pixels as the next section arrives.
                            float pushedDistance = bottom - titleHeight;
                            // 移动title
                            layoutParams.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(layoutParams);
                        } else {
                            // The margin is reset only when it is non-zero, which avoids a layout
                            // pass on every scroll frame.
                            if (layoutParams.topMargin != 0) {
                                layoutParams.topMargin = 0;
                                titleLayout.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
                lastFirstVisible = firstVisibleItem ;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only the start of a touch scroll hides the keyboard; fling and idle states are
                // ignored.
                switch (i) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        hideKeyboard(absListView);
                        break;
                }
            }
        });
    }

    /**
     * Carries one page request from the background load to the main-thread render. loadData sets
     * its fields before each run, and it reads orgId, adapter and the views of the enclosing
     * activity directly.
     */
    class LedgerLoader implements LoadCallback<ResData> {

        int page;
        int pageSize;
        LoadDataType loadType;

        public LedgerLoader() {
        }

        public void setPage(int page) {
            this.page = page;
        }

        /**
         * Ends both the refresh spinner and the load-more footer, whichever kind of load ran and
         * whether it succeeded or failed.
         */
        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load() {
            PlanRecordsParams params = new PlanRecordsParams(page, pageSize);
            if (!TextUtils.isEmpty(orgId)) {
                // A non-numeric orgId throws NumberFormatException here, and nothing in this
                // method catches it.
                params.setOrgId(Long.parseLong(orgId));
            }
            new HttpClientUtil();
            String url = "http://maintenance.example/rmaw/devices";
            ResData resData = HttpClientUtil.getAuthWithParams(DeviceLedgerActivity.this, url, params.toString());
            // Returned as is, with no parsed list attached; onResult reads only its code and
            // message.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                return resData;
            }
            List<DeviceVO> dataList = parseArray(resData.getData(), DeviceVO.class);
            if(dataList!=null&&dataList.size()>0){
                for(DeviceVO bean:dataList){
                    // Sort keys must be built here, before onResult sorts the list and before the
                    // header and side bar read their first letters.
                    bean.buildSortKey();
                }
            }
            ResData loadData = new ResData(resData.getCode(), resData.getMessage());
            loadData.setTransSparams(dataList);
            return loadData;
        }

        @Override
        public void onResult(ResData resData) {
            List<DeviceVO> renderedData = null;
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                    sideBar.setVisibility(View.GONE);
                    catalogText.setVisibility(View.GONE);
                }
                loadMoreHelper.setLoadMoreEnable(false);
                return;
            }
            List<DeviceVO> dataList = resData.getTransSparams();
            if (dataList != null && dataList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                catalogText.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);

                // A refresh replaces the list. A load-more merges the rows already shown with the
                // new page and sorts them together, so new rows can fall between existing ones.
                if (loadType == LoadDataType.REFRESH) {
                    Collections.sort(dataList);
                    renderedData = dataList;
                } else {
                    List<DeviceVO> listCollector = new ArrayList<>();
                    listCollector.addAll(adapter.getDatas());
                    listCollector.addAll(dataList);
                    Collections.sort(listCollector);
                    renderedData = listCollector;
                }

                // The side-bar letters always start with the digits 0 to 9, then add each distinct
                // first letter of the rendered sort keys in sorted order, then end with #.
                // Example: keys "axe", "bolt" and "apple" give 0 to 9, A, B, #.
                List<String> catalogList = new ArrayList<>();
                for (int i=0; i<10; i++) {
                    if (!catalogList.contains(String.valueOf(i))) {
                        catalogList.add(String.valueOf(i));
                    }
                }
                for (DeviceVO device : renderedData) {
                    if(device!=null && StringUtils.isNotBlank(device.getSortKey())) {
                        String sec ="";
                        try {
                            sec= device.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!catalogList.contains(sec)) {
                            catalogList.add(sec);
                        }
                    }
                }
                catalogList.add("#");
                catalogText.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                sideBar.setLetters(catalogList.toArray(new String[catalogList.size()]));

                // The adapter receives the full sorted list, not just the new page, so it always
                // holds everything rendered so far.
                adapter.clearAndAppendData(renderedData);
            } else {
                // An empty page on load-more leaves the current rows and index untouched; only an
                // empty refresh shows the empty view.
                if (loadType == LoadDataType.REFRESH) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.clearDatas();
                    sideBar.setVisibility(View.GONE);
                    catalogText.setVisibility(View.GONE);
                }
            }
            // The scroll listener is reinstalled after every result that leaves rows in the
            // adapter, which resets the header tracking for the new data.
            if (adapter.getCount() > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupScrollListener();
                    }
                },100);
            }
            // Load-more stays on only while the result was at least a full request. Example: with
            // a refresh size (offset) of 20, 20 rows keep it enabled and 15 rows disable it. A
            // null renderedData here means a successful but empty page.
            if (loadType == LoadDataType.REFRESH) {
                if (renderedData==null || adapter.getOffset()>renderedData.size()) {
                    loadMoreHelper.setLoadMoreEnable(false);
                } else {
                    loadMoreHelper.setLoadMoreEnable(true);
                }
            } else {
                if (renderedData==null || adapter.getPageSize()>renderedData.size()) {
                    loadMoreHelper.setLoadMoreEnable(false);
                } else {
                    loadMoreHelper.setLoadMoreEnable(true);
                }
            }
        }
    }

    /**
     * Sticky delivery on the main thread means an event posted before onStart still arrives once
     * the activity registers. A null value clears the card uid; otherwise, stored login
     * credentials are required, and missing ones log the user out.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void NFCEvent(LabeledValue value) {
        if (value == null) {
            setCardUid(null);
            return;
        }
        String accName = getPreferences().getString("accName", "");
        String accPassword = getPreferences().getString("accPassword", "");

        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            showToast("登录超时，请重新登录！");
            logout();
            return;
        }
        // Any open alert, such as a bind prompt from an earlier scan, is dismissed before the key
        // is checked, so this also happens for events addressed elsewhere.
        dismissAlertDialog();
        // Only events keyed with this class's simple name and carrying a non-empty value trigger a
        // lookup.
        if (DeviceLedgerActivity.class.getSimpleName().equals(value.key)) {
            String message = value.value;
            if (!TextUtils.isEmpty(message)) {
                setCardUid(message);
                loadDeviceInfo(getCardUid());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding work in both runners before teardown; either runner may still be
        // null if it was never used.
        if (requestTask != null) {
            requestTask.cancelAll();
        }
        if (deviceInfoRequest != null)
        deviceInfoRequest.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Glide is paused while the activity is not in the foreground and resumed in onResume.
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Uses the same keys as the intent extras, so values saved in onSaveInstanceState come
        // back here after recreation.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_navtype")) {
            naviType = DevicesNaviType.getType(savedInstanceState.getInt("extra_navtype"));
        }
        if (savedInstanceState.containsKey("extra_data")) {
            orgId = savedInstanceState.getString("extra_data");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (naviType != null) {
            outState.putInt("extra_navtype", naviType.getType());
        }
        if (orgId != null) {
            outState.putString("extra_data", orgId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop, so NFC events arrive only
        // while the activity is started.
        EventBus.getDefault().register(DeviceLedgerActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(DeviceLedgerActivity.this);
    }

    /**
     * Looks up the device bound to a scanned card. A non-cancelable progress dialog stays up until
     * the runner's onFinish. Result code -7, or code 201 without a device id, offers binding; code
     * 201 with a device opens its archive grid; any other code shows the server message.
     */
    private void loadDeviceInfo(final String deviceNum) {
        if (deviceInfoRequest == null) {
            deviceInfoRequest = new ResDataTaskRunner(this, new ResultListener() {
                @Override
                public void onResult(ResData resData) {
                    Log.e("ledger", resData.toString());
                    if (resData.getCode() == -7) {
                        showAlertDialog(getString(R.string.nfc_device_title),
                                getString(R.string.nfc_device_message),
                                "绑定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only the confirm button opens the binding screen; other
                                        // clicks on the dialog do nothing in this listener.
                                        if (v.getId() == R.id.btnConfirm) {
                                            dismissAlertDialog();
                                            startActivity(new Intent(DeviceLedgerActivity.this, DeviceBindingActivity.class));
                                        }
                                    }
                                }
                        );
                    } else {
                        switch (resData.getCode()) {
                            case 201:
                                DeviceVO device = (DeviceVO) parseObject(resData.getData(), DeviceVO.class);
                                if (device == null || device.getId() == null){
                                    showAlertDialog(getString(R.string.nfc_device_title),
                                            getString(R.string.nfc_device_message),
                                            "绑定",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (v.getId() == R.id.btnConfirm) {
                                                        dismissAlertDialog();
                                                        startActivity(new Intent(DeviceLedgerActivity.this, DeviceBindingActivity.class));
                                                    }
                                                }
                                            }
                                    );
                                    break;
                                }
                                // Archive type DEVICE is sent for a card lookup; item clicks in
                                // the list send INITAPP instead.
                                Intent intent = new Intent(DeviceLedgerActivity.this, DeviceArchivesGridActivity.class);

                                if (device.getId() == null) {
                                    intent.putExtra("extra_deviceid", getCardUid());
                                    intent.putExtra("extra_archivestype", ArchivesType.DEVICEPATROL.getTypeInt());
                                } else {
                                    intent.putExtra("extra_deviceid", device.getId());
                                    intent.putExtra("extra_archivestype", ArchivesType.DEVICE.getTypeInt());
                                }
                                intent.putExtra("key_title", device.getName());
                                intent.putExtra("extra_data", device);
                                startActivity(intent);
                                break;
                            default:
                                showToast(resData.getMessage());
                                break;
                        }
                    }
                }

                @Override
                public void onFinish() {
                    dismissProgress();
                }
            });
        }
        updateProgressCancelable("加载中···", false);
        // The card uid is inserted into the path unescaped through the %1$s placeholder.
        deviceInfoRequest.execute(String.format(Locale.CHINA, "http://maintenance.example/rmaw/patrol_cards/%1$s/device_info", deviceNum));
    }

    /**
     * Sets the window mode and content view before calling the base toolbar setup, then binds
     * every view, listener and adapter used elsewhere in this class.
     */
    @Override
    protected void initToolbar(boolean needHome) {
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_inspect_ledger);
        super.initToolbar(needHome);
        gifImage = findViewById(R.id.imageView);
        emptyView = findViewById(R.id.viewDataNull);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue,
                R.color.nred,
                R.color.green);
        adapter = new DeviceListAdapter(this);
        // Receives the adapter's filtered lists: an empty list hides the index, and otherwise the
        // header shows the first row's letter.
        adapter.setFilterListener(new DeviceListListener() {
            @Override
            public void onDevicesLoaded(List<DeviceVO> list) {
                if(list==null||list.size()==0){
                    sideBar.setVisibility(View.GONE);
                    catalogText.setVisibility(View.GONE);

                } else {
                    sideBar.setVisibility(View.VISIBLE);
                    catalogText.setVisibility(View.VISIBLE);

                    DeviceVO device = list.get(0);
                    if(device!=null && StringUtils.isNotBlank(device.getSortKey())) {
                        try {
                            String firstTxt = device.getSortKey().substring(0, 1).toUpperCase(Locale.CHINA);
                            Log.d("device_catalog", "publishResults--" + firstTxt);
                            catalogText.setText(firstTxt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        listView = findViewById(R.id.listView);
        catalogText = findViewById(R.id.tvCatalog);
        titleLayout = findViewById(R.id.title_layout);
        sideBar = findViewById(R.id.sidrbar);
        dialogText = findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        // Hidden until a non-empty result calls setLetters and makes it visible.
        sideBar.setVisibility(View.GONE);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Jumps to the first row of the touched letter's section. The char is passed as
                // the section value; -1 means no row starts with that letter, as with digits that
                // were added by default but are not used.
                if (StringUtils.isBlank(letter)) {
                    return;
                }
                char firstChar = letter.charAt(0);
                int position = adapter.getPositionForSection(firstChar);

                if (position != -1) {
                    listView.setSelection(position);
                }

            }
            @Override
            public void onTouchEnd() {
                // Pull-to-refresh is turned off while a finger is on the side bar, so dragging
                // down the bar cannot start a refresh, and it is turned back on when the touch
                // ends.
                swipeLayout.setEnabled(true);
            }

            @Override
            public void onTouchStart() {
                swipeLayout.setEnabled(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // Opens the archive grid for the tapped device, with type INITAPP and the current
                // organisation id. The device id extra is omitted when the id is null.
                DeviceVO device = (DeviceVO) parent.getItemAtPosition(i);
                if (device == null) {
                    return;
                }
                Intent intent = new Intent(DeviceLedgerActivity.this, DeviceArchivesGridActivity.class);
                if (device.getId() != null) {
                    intent.putExtra("extra_deviceid", device.getId());
                }
                intent.putExtra("extra_ids", orgId);
                intent.putExtra("key_title", device.getName());
                intent.putExtra("extra_data", device);
                intent.putExtra("extra_archivestype", ArchivesType.INITAPP.getTypeInt());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);

        // The helper's refresh callback routes to onRefresh, and its load-more callback to
        // loadData with LOADMORE.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                DeviceLedgerActivity.this.onRefresh();
            }
        });
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    /**
     * Ignores new requests while the shared loader is still running, because reconfiguring it
     * mid-run would change the page being fetched. Load-more asks the adapter for the next page
     * and its page size; a refresh uses the initial page with offset as its size.
     */
    private void loadData(LoadDataType type) {
        if (loader == null) {
            loader = new LedgerLoader();
        } else if (requestTask!=null && !requestTask.isIdle()) {
            return;
        }

        loader.setLoadType(type);
        if (type == LoadDataType.LOADMORE) {
            loader.setPage(adapter.nextPage());
            loader.setPageSize(adapter.getPageSize());
        } else {
            loader.setPage(adapter.getInitialPage());
            loader.setPageSize(adapter.getOffset());
        }

        // Created once around the same loader and executed again for every accepted request.
        if (requestTask == null) {
            requestTask = new GenericTaskRunner<>(loader);
        }
        requestTask.execute();
    }

    /**
     * Handles NFC intents: no tag extra clears the card uid, and missing stored credentials log
     * the user out. A tag's id bytes become the card uid as hex, two digits per byte, so a 7-byte
     * id gives 14 characters, which is then looked up.
     */
    @Override
    protected void processIntent(Intent intent, boolean hasIntent) {
        if (intent == null || !intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            setCardUid(null);
            return;
        }
        String accName = getPreferences().getString("accName", "");
        String accPassword = getPreferences().getString("accPassword", "");

        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            showToast("登录超时，请重新登录！");
            logout();
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            // A tag extra that resolves to null resets every card handle, not just the uid.
            setIsoDep(null);
            setMifareClassic(null);
            setCardUid(null);
        } else {
            dismissAlertDialog();
            vibrateFeedback();
            setCardUid(Hex.encodeToString(tag.getId()));
            loadDeviceInfo(getCardUid());
        }

    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Launches the ledger with only a nav type; naviType must not be null. Without extra_data, the
     * list is not filtered by organisation.
     */
    public static void start(Activity activity, DevicesNaviType naviType) {
        Intent intent = new Intent(activity, DeviceLedgerActivity.class);
        intent.putExtra("extra_navtype", naviType.getType());
        activity.startActivity(intent);
    }
}
