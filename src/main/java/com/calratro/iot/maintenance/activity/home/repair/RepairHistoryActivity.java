/*
 * Shows a device's repair records as a pull-to-refresh, load-more list that can be filtered by an
 * optional begin day and end day. onCreate builds the views in initToolbar, sets up the shared
 * date picker and then starts a refresh. onRefresh and the load-more listener both go through
 * loadData, which builds request parameters and runs one shared ResDataTaskRunner. The parameters
 * come from the adapter's paging, the two date fields, the cached user's organisation and
 * deviceId. RepairHistoryLoadCallback gets the response and, based on the load type set before
 * each request, replaces or extends the adapter's rows and turns load-more on or off. Picking or
 * clearing a day starts a new refresh, and pickTarget tells the picker which field it is editing.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.RepairHistoryListAdapter;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.RePairHisParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;

import java.util.List;

/**
 * @Description: 维修历史
 */
public class RepairHistoryActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    // 维修历史请求参数
    String deviceId;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private View emptyView;
    private RepairHistoryListAdapter adapter;
    /**
     * Created lazily on the first load and reused afterwards; its load type is overwritten before
     * each request so onResult knows whether to replace or append rows.
     */
    private RepairHistoryLoadCallback historyCallback;
    /**
     * A single runner is reused for every load, and its isIdle() state is what loadData checks to
     * drop a new request while one is still running.
     */
    private ResDataTaskRunner historyRequest;
    private SwipeRefreshHelper loadMoreHelper;
    private TextView beginTimeView;
    private TextView endTimeView;

    private DatePickerDialog datePicker;
    /**
     * 0 when the picker edits the begin field and 1 for the end field; onClick sets it before
     * opening the dialog, and the picker's confirm and clear callbacks read it.
     */
    private int pickTarget = 0;// 1:结束时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repair_history);
        // Order matters: initToolbar finds the views and creates loadMoreHelper, which the picker
        // callbacks use, and autoRefresh needs swipeLayout and the date fields to exist.
        initToolbar(true);
        initDatePicker();
        autoRefresh();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the first request has already used the intent's value; a
        // restored deviceId only applies to later refreshes and load-mores.
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(deviceId!=null){
            outState.putString("extra_deviceid", deviceId);
        }
    }

    @Override
    protected void initToolbar(boolean showBackIcon) {
        super.initToolbar(showBackIcon);
        setTitle("维修记录");
        // If the intent has no device id this is null, and null is what setDeviceId later
        // receives.
        deviceId = getIntent().getStringExtra("extra_deviceid");
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        emptyView = findViewById(R.id.viewDataNull);
        beginTimeView = findViewById(R.id.tvBeginTime);
        beginTimeView.setOnClickListener(this);
        endTimeView = findViewById(R.id.tvEndTime);
        endTimeView.setOnClickListener(this);
        adapter = new RepairHistoryListAdapter(this);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, RepairOrderDetailsActivity.class);
            intent.putExtra("extra_data", adapter.getItem(position));
            intent.putExtra("key_type", 1);
            startActivity(intent);
        });
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        // A pull handled by the helper ends in the same onRefresh as the SwipeRefreshLayout
        // listener set above.
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                RepairHistoryActivity.this.onRefresh();
            }
        });
        // Load more requests the adapter's next page, and loadData drops the call while another
        // request is still running.
        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(LoadDataType.LOADMORE);
            }
        });
    }

    private void autoRefresh() {
        // The spinner is shown here because onRefresh does not show it itself, and onFinish
        // completes it when the request ends.
        swipeLayout.showRefreshing();
        onRefresh();
    }

    /**
     * 加载维修记录列表
     */
    private void loadData(LoadDataType type) {
        // The callback is created only once; on later calls, a runner that is not idle means a
        // load is in flight, so the method returns without changing the load type or sending
        // anything.
        if (historyCallback == null) {
            historyCallback = new RepairHistoryLoadCallback();
        } else if (historyRequest != null && !historyRequest.isIdle()) {
            return;
        }
        historyCallback.setLoadType(type);
        if (historyRequest == null) {
            historyRequest = new ResDataTaskRunner(this, historyCallback);
        }
        RePairHisParams requestParams;
        if (type == LoadDataType.LOADMORE) {
            // Load more asks for the adapter's next page with the normal page size, while a
            // refresh asks for the initial page sized by getOffset().
            requestParams = new RePairHisParams(adapter.nextPage(), adapter.getPageSize());
        } else {
            requestParams = new RePairHisParams(adapter.getInitialPage(), adapter.getOffset());
        }

        String beginText = beginTimeView.getText().toString().trim();
        String endText = endTimeView.getText().toString().trim();
        // A blank field or the "不限" placeholder (the picker's empty text) means no bound, and the
        // bound is then set to null.
        if (!TextUtils.isEmpty(beginText) && !beginText.equals("不限")) {
            requestParams.setCreateBeginTime(beginText);
        }else{
            requestParams.setCreateBeginTime(null);
        }
        if (!TextUtils.isEmpty(endText) && !endText.equals("不限")) {
            try {
                // The end bound is moved one day later (86,400,000 ms) so records made during the
                // chosen end day still fall before it; if parsing fails, the text is sent
                // unchanged.
                Long date = DateUtil.dayFormat.parse(endText).getTime();
                date += 1000 *  60 * 60 * 24;
                endText = DateUtil.dayFormat.format(date);
            }catch (Exception e){

            }
            requestParams.setCreateEndTime(endText);
        }else{
            requestParams.setCreateEndTime(null);
        }

            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            // The organisation filter is added only when a cached user with an org id exists.
            if(user != null && user.getOrgId() != null){
                requestParams.setHandleOrgId(user.getOrgId().toString());
            }

        requestParams.setDeviceId(deviceId);
        requestParams.setState("100");
        requestParams.setStatisticalType("1");
        historyRequest.execute("http://maintenance.example/api/work_order", requestParams.toString());
    }

    /**
     * 刷新维修记录
     */
    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    class RepairHistoryLoadCallback implements ResultListener {

        LoadDataType loadType;

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onFinish() {
            // Both the refresh indicator and the load-more indicator are stopped, whatever the
            // load type was.
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        @Override
        public void onResult(ResData result) {
            if (result.getCode() == ResData.CODE_SUCCESS) {
                List<DeviceRepairVO> list = parseArray(result.getData(), DeviceRepairVO.class);
                if (list != null && list.size() > 0) {
                    // A refresh replaces all rows and hides the empty view, and a load more
                    // appends to the existing rows.
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(list);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        adapter.appendDatas(list);
                    }
                } else {
                    // An empty or null result clears the list and shows the empty view only on a
                    // refresh; an empty load-more page leaves the rows untouched.
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                if (loadType == LoadDataType.REFRESH) {
                    // Load more stays enabled only when a full batch came back. A refresh batch is
                    // compared with getOffset() and a load-more batch with getPageSize(). For
                    // example, with a page size of 20, a page of 20 rows keeps it on and a page of
                    // 7 turns it off.
                    if (list != null && adapter.getOffset() <= list.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (list != null && adapter.getPageSize() <= list.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                }
            } else {
                // On a failed response the message is shown, a refresh also empties the list, and
                // load more is switched off.
                showToast(result.getMessage());
                if (loadType == LoadDataType.REFRESH) {
                    adapter.clearDatas();
                }
                loadMoreHelper.setLoadMoreEnable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBeginTime:
                pickTarget = 0;
                // The picker opens on the field's current day, or on today when the field holds
                // the "不限" placeholder.
                String date = beginTimeView.getText().toString().trim();
                if(date.equals("不限")){
                    date = DateUtil.currentDate();
                }
                datePicker.show(date);
                break;
            case R.id.tvEndTime:
                pickTarget = 1;
                date = endTimeView.getText().toString().trim();
                if(date.equals("不限")){
                    date = DateUtil.currentDate();
                }
                datePicker.show(date);
                break;

        }
    }

    private void initDatePicker() {
        //底部选择器的最小日期，2009，5，1
        long minMillis = DatePickerUtils.parseToMillis("2009-05-01", false);
        //底部选择器的最大日期，2100，5，1
        long maxMillis = DatePickerUtils.parseToMillis("2100-05-01", false);
        // Confirm callback: the picked day is checked against the other field so that begin never
        // ends up after end, and equal days are accepted.
        datePicker = new DatePickerDialog(this, timestamp -> {
            String date = DatePickerUtils.formatMillis(timestamp,false);
            if(pickTarget==0) {
                //现有设置为选择开始日期
                String endDate = endTimeView.getText().toString().trim();
                if (!TextUtils.isEmpty(endDate) && !endDate.equals("不限")) {
                    long endDateLong =0;
                    try {
                        // If the other field cannot be parsed, the value stays 0 and the order
                        // check is skipped.
                        endDateLong = DateUtil.dayFormat.parse(endDate).getTime();
                    } catch (Exception e) {
                    }
                    if (endDateLong != 0 && endDateLong < timestamp) {
                        showToast("开始时间要不得大于结束时间");
                        return;
                    }
                }
                beginTimeView.setText(date);
            }else{
                //现有设置为选择结束日期
                String beginDate = beginTimeView.getText().toString().trim();
                if (!TextUtils.isEmpty(beginDate) && !beginDate.equals("不限")) {
                    long startDateLong = 0;
                    try {
                        startDateLong = DateUtil.dayFormat.parse(beginDate).getTime();
                    } catch (Exception e) {
                    }
                    if (startDateLong != 0 && startDateLong > timestamp) {
                        showToast("开始时间要不得大于结束时间");
                        return;
                    }
                }
                endTimeView.setText(date);
            }
                // Any accepted pick asks the swipe helper to auto-refresh, so the list is reloaded
                // with the new range.
                loadMoreHelper.autoRefresh();
        }, minMillis, maxMillis);
        datePicker.setCancelable(true);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);
        datePicker.setCanShowPreciseTime(false);
        datePicker.setEmptyText("不限");
        // Clearing writes the "不限" placeholder into the field being edited, which loadData treats
        // as no bound, and then refreshes.
        datePicker.setClearListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pickTarget==0){
                    beginTimeView.setText("不限");
                }else{
                    endTimeView.setText("不限");
                }
                loadMoreHelper.autoRefresh();
            }
        });

    }

}
