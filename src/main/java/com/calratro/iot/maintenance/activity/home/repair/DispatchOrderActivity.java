/*
 * Lets the user pick one repair user from their organization's list and assign the current repair
 * order to that user. In onCreate, initToolbar binds the views and reads the order from the
 * launching intent, then loadData starts LoadUsersTask to fill the list. The complete menu action
 * runs assignOrder, which sends AssignTask as a PATCH request; on success the activity returns
 * result code 120 and closes. Each task is built once and reused by its own GenericTaskRunner, and
 * a new request is dropped while the previous one is not idle. onDestroy cancels both runners.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.DispatchOrderAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.UsersRepairVo;
import com.calratro.iot.maintenance.vo.params.DeviceRepairParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.text.MessageFormat;
import java.util.List;

/**
 * 维修派工页面
 *
 */
public class DispatchOrderActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * The order being assigned. It is read from the "extra_data" intent extra in initToolbar and
     * saved under the same key in onSaveInstanceState, and its id is the first path segment of the
     * assign URL.
     */
    private DeviceRepairVO repairOrder;
    private ImprovedSwipeLayout swipeLayout;
    /**
     * Wraps swipeLayout. LoadUsersTask.onFinish ends both its refresh state and its load-more
     * state after every load, whether it succeeded or failed.
     */
    private SwipeRefreshHelper loadMore;
    private RecyclerView recyclerView;
    private DispatchOrderAdapter adapter;

    //标记当前创建的请求
    private GenericTaskRunner loadUsersRequest;
    /**
     * Created on the first loadUsers call and reused by loadUsersRequest for every later refresh.
     */
    private LoadUsersTask loadUsersTask;

    //派工请求
    private GenericTaskRunner assignRequest;
    /**
     * A single instance that is reused; assignOrder overwrites its assignee before each run.
     */
    private AssignTask assignTask;



    private void assignOrder() {
        // -1 means no row is chosen yet. The item-child click listener set up in initToolbar sets
        // this selection.
        int selectPos = adapter.getSelectedPosition();
        if(selectPos == -1){
            showToast("请选择派工人员");
            return;
        }
        UsersRepairVo assignee = (UsersRepairVo)adapter.getData().get(selectPos);
        if (assignee == null) {
            return;
        }

        // The first call creates the task. Later calls return while the runner is busy, so the
        // assignee of a request in flight is never replaced.
        if (assignTask == null) {
            assignTask = new AssignTask();
        } else if (assignRequest != null && !assignRequest.isIdle()) {
            return;
        }

        assignTask.setAssignee(assignee);

        // The runner is built once and stays bound to the same assignTask, so later executions
        // pick up the new assignee.
        if (assignRequest == null) {
            assignRequest = new GenericTaskRunner<>(assignTask);
        }
        // The loading dialog is shown before execute, and AssignTask.onFinish calls
        // dismissProgress.
        showLoading("正在提交···");
        assignRequest.execute();
    }

    class AssignTask implements LoadCallback<ResData> {
        UsersRepairVo assignee;

        @Override
        public void onFinish() {
            dismissProgress();
        }

        public void setAssignee(UsersRepairVo assignee) {
            this.assignee = assignee;
        }

        @Override
        public ResData load() {
            // Both ids are concatenated with "" so MessageFormat inserts them as plain strings. If
            // a getter returned a number, MessageFormat would apply grouping, for example 12345
            // would become "12,345" in the path.
            return HttpClientUtil.patchAuth(DispatchOrderActivity.this, MessageFormat.format("http://maintenance.example/api/device_repair/{0}/{1}", repairOrder.getId()+"", assignee.getUserId()+""));
        }

        @Override
        public void onResult(ResData result) {
            // On failure the server message is shown and the screen stays open, so the user can
            // retry.
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
            } else {
                showToast("派工成功");
                // Returns result code 120 with an empty intent, which tells the caller the
                // assignment went through, then closes.
                DispatchOrderActivity.this.setResult(120, new Intent());
                DispatchOrderActivity.this.finish();
            }
        }
    }

    /**
     * The initial load goes through onRefresh, so it follows the same path and guard as a swipe
     * refresh.
     */
    private void loadData() {
        onRefresh();
    }

    private void loadUsers() {

        // Execute the task
        if (loadUsersTask == null) {
            loadUsersTask = new LoadUsersTask();
        } else if (loadUsersRequest != null && !loadUsersRequest.isIdle()) {
            return;
        }
        if (loadUsersRequest == null) {
            loadUsersRequest = new GenericTaskRunner<>(loadUsersTask);
        }
        loadUsersRequest.execute();
    }

    class LoadUsersTask implements LoadCallback<ResData> {

        @Override
        public void onFinish() {
            loadMore.refreshComplete();
            loadMore.loadMoreComplete(true);
        }

        @Override
        public ResData load() {
            // Filters by the cached user's org id when one exists; otherwise no org id is set.
            // Page size 5000 with page 1 fetches the whole list in one request.
            DeviceRepairParams qo = new DeviceRepairParams();
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if(user != null && user.getOrgId() != null) {
                qo.setOrgId(user.getOrgId().toString());
            }
            qo.setPageSize("5000");
            qo.setCurrentPage("1");
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            ResData resData = httpClientUtil.getAuthWithParams(DispatchOrderActivity.this, "http://maintenance.example/api/users/repair", qo.toString());
            // A failed response is passed through unchanged, so onResult can show its message.
            if(resData.getCode() != ResData.CODE_SUCCESS){
                return resData;
            }
            // The parsed list travels in a new ResData that holds only the code, the message and
            // the records. onResult reads the records back with getTransSparams.
            List<UsersRepairVo> records = parseArray(resData.getData(), UsersRepairVo.class);
            resData = new ResData(resData.getCode(), resData.getMessage());
            resData.setTransSparams(records);
            return resData;
        }

        @Override
        public void onResult(ResData result) {
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
                // After a failed load, load-more is switched off for the helper.
                loadMore.setLoadMoreEnable(false);
            } else {
                List<UsersRepairVo> records = result.getTransSparams();
                // A null list leaves the rows already shown; otherwise the adapter's data is
                // replaced completely.
                if(records != null) {
                    adapter.replaceData(records);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initToolbar, which looks up views. loadData comes last
        // because loadUsers needs the adapter and loadMore that initToolbar creates.
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dispatch_order);
        initToolbar(true);
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending work on both runners before the activity is destroyed.
        if (loadUsersRequest != null) {
            loadUsersRequest.cancelAll();
        }
        //派工
        if (assignRequest != null) {
            assignRequest.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_complete;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        int resId = item.getItemId();

        // The complete action is the only trigger for the assignment.
        if (resId == R.id.action_complete) {
            assignOrder();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        if(inState.containsKey("key_type")){
            repairOrder = (DeviceRepairVO)inState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("extra_data", repairOrder);
    }

    @Override
    protected void initToolbar(boolean useHomeup) {
        super.initToolbar(useHomeup);
        setTitle("派工");

        // View binding lives here, so it depends on setContentView having run first.
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DispatchOrderAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row's child view records that row as the selection that assignOrder
                // reads.
                DispatchOrderActivity.this.adapter.setSelectedPosition(position);
            }
        });

        // The helper's swipe callback also calls loadUsers. The same layout also reaches onRefresh
        // through this activity, so both routes share the busy guard in loadUsers.
        loadMore = new SwipeRefreshHelper(swipeLayout);
        loadMore.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                loadUsers();
            }
        });
        // Without this extra, repairOrder stays unset.
        if(getIntent().hasExtra("extra_data")){
            repairOrder = (DeviceRepairVO)getIntent().getSerializableExtra("extra_data");
        }
    }

    @Override
    public void onRefresh() {
        loadUsers();
    }
}
