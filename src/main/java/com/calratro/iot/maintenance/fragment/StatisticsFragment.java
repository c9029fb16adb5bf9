/*
 * Drives a statistics screen: one endpoint returns work-order totals, team details and a trend
 * series, another returns per-status distribution series, and these fill count labels, a line
 * chart and a grouped bar chart. The shared projectId picks the path: while blank, loadData either
 * resolves the first project team (role type "3") or loads both statistics without it; once set,
 * by that result or a sticky TaggedItem event, both loads use it. Tabs change dateType and
 * statType and reload the matching request. The team-work result enables the status tiles and
 * supplies the leader phone the call button dials.
 */
package com.calratro.iot.maintenance.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.wordorder.WorkOrderOverviewActivity;
import com.calratro.iot.maintenance.activity.statistics.ElectricEnergyFullScreenActivity;
import com.calratro.iot.maintenance.event.TaggedItem;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.mpchat.ChartHelper;
import com.calratro.iot.maintenance.vo.BarChatVO;
import com.calratro.iot.maintenance.vo.BaseEntity;
import com.calratro.iot.maintenance.vo.ProjectTeamVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.StatisiticsVO;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.StatisiticsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class StatisticsFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks {
    private View rootView;
    private ImprovedSwipeLayout swipeLayout;
    private TextView weekTab,monthTab,userTab,projectTab,leaderNameView,numberView,
            peopleNumView,waitingView,disposeView,disposeingView,auditView,nameView,allView;
    private BarChart barChart;
    private LineChart lineChart;
    private LinearLayout waitOrderLayout,pendingLayout,processingLayout,reviewLayout,doneLayout,phoneLayout,waitColorLayout,orderLayout;
    /**
     * dateType ("week" or "month") and statType ("user" or "project") are read by the loaders on
     * each request, so a tab only has to change them and reload. projectId stays null until a
     * project is resolved or received by event. phoneNumber holds a message to toast instead of
     * dialing, and null means the call path is taken.
     */
    private String dateType = "week", statType = "user", projectId = null, phoneNumber = null;
    private TeamWorkLoader teamWorkLoader;
    /**
     * Each loader is paired with one runner, created on first use and reused, so its isIdle state
     * is what lets the load methods drop a request while the previous one is still running.
     */
    private GenericTaskRunner teamWorkTask;
    /**
     * Request code passed to EasyPermissions and matched again in the grant, deny and dialog
     * callbacks to tell the call permission apart.
     */
    public static final int REQUEST_CALL_PHONE = 10111;
    private DistributeLoader distributeLoader;
    private GenericTaskRunner distributeTask;
    /**
     * Set by the team-work result; stays null until the first successful load, and the status
     * tiles ignore clicks while it is null.
     */
    private StatisiticsVO statisticsData;
    private ImageView energyImageView,energyImageView2;
    private ProjectTeamLoader projectTeamLoader;
    private GenericTaskRunner projectTeamTask;

    /**
     * Role type "3" has no project yet, so the first project team is fetched and its result starts
     * both statistics loads; any other role loads team work and distribution with whatever
     * projectId is currently set.
     */
    private void loadData() {
        String string = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser().getRoleType();
        if ("3".equals(string)) {
            loadProjectTeams();
        } else {
            loadTeamWork();
            loadDistribute();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The five status tiles all read the project id from statisticsData, so before the first
        // team-work result they do nothing; the other buttons are not blocked by this check.
        if (statisticsData == null && (v.getId() == R.id.ll_daichuli || v.getId() == R.id.ll_yiwancheng
                || v.getId() == R.id.ll_daijiedan || v.getId() == R.id.ll_chulizhong
                || v.getId() == R.id.ll_daishenhe)) {
            return;
        }
        switch (v.getId()) {
            case R.id.llPhone://领导电话
                // renderStatistics sets phoneNumber to a non-blank message only when the leader
                // phone is blank, so a non-blank value means there is no number to call and the
                // message is shown instead.
                if(StringUtils.isNotBlank(phoneNumber)){
                    showToast(phoneNumber);
                }else{
                    requestCallPermission();
                }
                break;
            // Each tile opens the overview with its label, a tab id equal to the status key used
            // in the statistics JSON ("1" here; "0", "2", "3" and "100" below), the current
            // dateType and the project id from the team-work result.
            case R.id.ll_daichuli://待处理
                intent = new Intent(getContext(), WorkOrderOverviewActivity.class);
                intent.putExtra("extra_type", "待处理");
                intent.putExtra("key_tab_id", "1");
                intent.putExtra("key_type", "statis");
                intent.putExtra("key_cache_alarm_id", dateType);
                intent.putExtra("extra_datas", statisticsData.getOne().getId());
                getContext().startActivity(intent);
                break;
            case R.id.ll_yiwancheng://已完成
                intent = new Intent(getContext(), WorkOrderOverviewActivity.class);
                intent.putExtra("extra_type", "已完成");
                intent.putExtra("key_tab_id", "100");
                intent.putExtra("key_type", "statis");
                intent.putExtra("key_cache_alarm_id", dateType);
                intent.putExtra("extra_datas", statisticsData.getOne().getId());
                getContext().startActivity(intent);
                break;
            case R.id.ll_daijiedan://待接单
                intent = new Intent(getContext(), WorkOrderOverviewActivity.class);
                intent.putExtra("extra_type", "待接单");
                intent.putExtra("key_tab_id", "0");
                intent.putExtra("key_type", "statis");
                intent.putExtra("key_cache_alarm_id", dateType);
                intent.putExtra("extra_datas", statisticsData.getOne().getId());
                getContext().startActivity(intent);
                break;
            case R.id.ll_chulizhong://处理中
                intent = new Intent(getContext(), WorkOrderOverviewActivity.class);
                intent.putExtra("extra_type", "处理中");
                intent.putExtra("key_tab_id", "2");
                intent.putExtra("key_type", "statis");
                intent.putExtra("key_cache_alarm_id", dateType);
                intent.putExtra("extra_datas", statisticsData.getOne().getId());
                getContext().startActivity(intent);
               break;
            case R.id.ll_daishenhe://待审核
                intent = new Intent(getContext(), WorkOrderOverviewActivity.class);
                intent.putExtra("extra_type", "待审核");
                intent.putExtra("key_tab_id", "3");
                intent.putExtra("key_type", "statis");
                intent.putExtra("key_cache_alarm_id", dateType);
                intent.putExtra("extra_datas", statisticsData.getOne().getId());
                getContext().startActivity(intent);
                break;
            case R.id.tv_week:
                // Clicking the tab already selected is ignored, so no duplicate request is sent.
                // Only the team-work request is reloaded here; the distribution chart uses the new
                // dateType on its next load.
                if (!dateType.equals("week")) {
                    dateType = "week";
                    weekTab.setTextColor(Color.parseColor("#2E90E9"));
                    monthTab.setTextColor(Color.parseColor("#B9C0C4"));
                    loadTeamWork();
                }
                break;
            case R.id.tv_month:
                if (!dateType.equals("month")) {
                    dateType = "month";
                    weekTab.setTextColor(Color.parseColor("#B9C0C4"));
                    monthTab.setTextColor(Color.parseColor("#2E90E9"));
                    loadTeamWork();
                }
                break;
            case R.id.tv_user:
                if (!statType.equals("user")) {
                    statType = "user";
                    userTab.setTextColor(Color.parseColor("#2E90E9"));
                    projectTab.setTextColor(Color.parseColor("#B9C0C4"));
                    // The extra legend entry is shown only in project mode and hidden again in
                    // user mode.
                    waitColorLayout.setVisibility(View.GONE);
                    loadDistribute();
                }
                break;
            case R.id.tv_project:
                if (!statType.equals("project")) {
                    statType = "project";
                    userTab.setTextColor(Color.parseColor("#B9C0C4"));
                    projectTab.setTextColor(Color.parseColor("#2E90E9"));
                    waitColorLayout.setVisibility(View.VISIBLE);
                    loadDistribute();
                }
                break;
            // Hands the whole team-work result to the full-screen view; it is the value from the
            // latest load, or null before one succeeds.
            case R.id.img1:
                intent = new Intent(getContext(), ElectricEnergyFullScreenActivity.class);
                intent.putExtra("key_type", "img1");
                intent.putExtra("extra_data", statisticsData);
                startActivity(intent);
                break;
            // Passes the parameters the distribution request uses (project id, user id, dateType,
            // statType) so the full-screen view can query on its own; the extra keys are reused
            // names, not alarm or warning ids.
            case R.id.img2:
                BaseEntity mUser = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                intent = new Intent(getContext(), ElectricEnergyFullScreenActivity.class);
                intent.putExtra("key_type", "img2");
                intent.putExtra("key_cache_alarm_id", projectId);
                intent.putExtra("key_cache_alarm_fire_id", mUser.getId());
                intent.putExtra("key_cache_warning_id", dateType);
                intent.putExtra("key_cache_warning_fire_id", statType);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        // The view is built, wired and loaded only once per fragment instance; later calls reuse
        // the same views and their current data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
            initView();
            loadData();
        }

        // A reused rootView may still be attached to the container it was added to before, and
        // Android throws when adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, which runs once with the first view, so
        // registration lasts for the fragment's whole lifetime.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show transactions do not call onResume, so reappearing after being hidden
        // refreshes here instead; before a view exists there is nothing to fill.
        if (rootView != null && !hidden) {
            onRefresh();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered at
     * registration; it runs on the main thread because the refresh it starts updates views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(TaggedItem param) {
        if (param == null) {
            return;
        }
        // Only events with code "key_type" carry a project id, taken from the remark; any other
        // event is ignored.
        if ("key_type".equals(param.code)) {
            projectId = param.getRemark();
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first display onCreateView has just started loading too; the runners' idle checks
        // drop requests while the earlier ones are still running.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Without a project id the role-based path in loadData runs, which for role "3" first
        // resolves a project; with one, both statistics load directly.
        if (!StringUtils.isNotBlank(projectId)) {
            loadData();
            return;
        }
        loadTeamWork();
        loadDistribute();
    }

    /**
     * ACTION_CALL dials at once rather than opening the dialer, so it needs the CALL_PHONE
     * permission checked in requestCallPermission; the number comes from the last team-work
     * result.
     */
    public void callPhone() {
        /* 调用系统拨号 */
        startActivity(new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + statisticsData.getOne().getLeaderPhone())));
    }
    //6.0检测权限
    public void requestCallPermission() {
        String[] perms = {"android.permission.CALL_PHONE"};
        // Runtime permissions apply from API 23, so above 22 the permission is checked and
        // requested if missing; older versions grant it at install and call directly.
        if (Build.VERSION.SDK_INT > 22) {
            if (EasyPermissions.hasPermissions(getContext(), perms)) {
                callPhone();
            } else {
                EasyPermissions.requestPermissions(this,
                        "需要获取电话权限,以保证拍照功能正常使用",
                        REQUEST_CALL_PHONE, perms);
            }
        } else {
            callPhone();
        }
    }

    private void initView() {
        // Registering here delivers any sticky TaggedItem immediately, which can set projectId and
        // trigger a refresh.
        EventBus.getDefault().register(this);
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        // This replaces the listener set two lines above; either way a pull-to-refresh calls
        // onRefresh.
        swipeLayout.setOnRefreshListener(this::onRefresh);
        weekTab = rootView.findViewById(R.id.tv_week);
        weekTab.setOnClickListener(this);
        monthTab = rootView.findViewById(R.id.tv_month);
        monthTab.setOnClickListener(this);
        userTab = rootView.findViewById(R.id.tv_user);
        userTab.setOnClickListener(this);
        projectTab = rootView.findViewById(R.id.tv_project);
        projectTab.setOnClickListener(this);
        lineChart = rootView.findViewById(R.id.lineChart);
        barChart = rootView.findViewById(R.id.barChart);
        waitOrderLayout = rootView.findViewById(R.id.ll_daijiedan);
        waitOrderLayout.setOnClickListener(this);
        pendingLayout = rootView.findViewById(R.id.ll_daichuli);
        pendingLayout.setOnClickListener(this);
        processingLayout = rootView.findViewById(R.id.ll_chulizhong);
        processingLayout.setOnClickListener(this);
        reviewLayout = rootView.findViewById(R.id.ll_daishenhe);
        reviewLayout.setOnClickListener(this);
        doneLayout = rootView.findViewById(R.id.ll_yiwancheng);
        doneLayout.setOnClickListener(this);
        phoneLayout = rootView.findViewById(R.id.llPhone);
        orderLayout = rootView.findViewById(R.id.llOrder);
        phoneLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);

        nameView = rootView.findViewById(R.id.tvName);
        leaderNameView = rootView.findViewById(R.id.tvLeaderName);
        numberView = rootView.findViewById(R.id.tvNumber);
        peopleNumView = rootView.findViewById(R.id.tvPeopleNum);

        waitingView = rootView.findViewById(R.id.tvWaiting);
        disposeView = rootView.findViewById(R.id.tvDispose);
        disposeingView = rootView.findViewById(R.id.tvDisposeing);
        auditView = rootView.findViewById(R.id.tvAudit);
        allView = rootView.findViewById(R.id.tvAll);
        // Legend row toggled by the user and project tabs.
        waitColorLayout = rootView.findViewById(R.id.ll_daijiedan_color);
        energyImageView = rootView.findViewById(R.id.img1);
        energyImageView2 = rootView.findViewById(R.id.img2);
        energyImageView.setOnClickListener(this);
        energyImageView2.setOnClickListener(this);
    }

    private void loadTeamWork() {
        // The runner is created only when it is still null, so the idle check applies only once a
        // loader and runner already exist; a request arriving while one is running is dropped, not
        // queued.
        if (teamWorkLoader == null) {
            teamWorkLoader = new TeamWorkLoader();
        } else if (teamWorkTask != null && !teamWorkTask.isIdle()) {
            return;
        }
        if (teamWorkTask == null) {
            teamWorkTask = new GenericTaskRunner<>(teamWorkLoader);
        }
        // The loading indicator shown here is hidden by TeamWorkLoader.onFinish, which also stops
        // the pull-to-refresh spinner.
        updateLoading("加载中···");
        teamWorkTask.execute();
    }

    /**
     * 加载项目组，取第一个项目后加载统计
     */
    private void loadProjectTeams() {
        // Same reuse-and-drop rule as loadTeamWork, but without a loading indicator.
        if (projectTeamLoader == null) {
            projectTeamLoader = new ProjectTeamLoader();
        } else if (projectTeamTask != null && !projectTeamTask.isIdle()) {
            return;
        }
        if (projectTeamTask == null) {
            projectTeamTask = new GenericTaskRunner<>(projectTeamLoader);
        }
        projectTeamTask.execute();
    }

    /**
     * Fetches the project teams visible to the cached user's organisation and takes the first
     * team's id as projectId, which then drives both statistics loads.
     */
    class ProjectTeamLoader implements LoadCallback<ResData> {
        int pageNo;
        int pageSize;
        LoadDataType loadType;

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public ResData load() {
            BaseParams params = new StatisiticsParams();
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            // orgId is sent only when the cached user has a non-blank id and an org id. Otherwise
            // the request goes out without it.
            if (user != null && StringUtils.isNotBlank(user.getId()) && user.getOrgId() != null) {
                params.setOrgId(user.getOrgId().toString());
            }
            // The parameter object is sent as its string form; this call runs in the loader's load
            // step, and its ResData is passed to onResult.
            return HttpClientUtil.getAuthWithParams(getContext(),
                    "http://service.example/app/project_team", params.toString());
        }

        @Override
        public void onResult(ResData result) {
            String data = result.getData();
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
                return;
            }
            // An empty or unparsable list leaves projectId unchanged and starts no statistics
            // load; onFinish then stops the spinner if projectId is still blank.
            List<ProjectTeamVO> beans = parseList(data, ProjectTeamVO.class);
            if (beans != null && beans.size() > 0) {
                // Only the first team is used; e.g. for a list of two teams A and B, statistics
                // load for A alone.
                projectId = beans.get(0).getId();
                loadTeamWork();//获取项目全部统计
                loadDistribute();//工作统计
            }
        }
        @Override
        public void onFinish() {
            // Without a project no statistics load follows to stop a pull-to-refresh spinner.
            if (!StringUtils.isNotBlank(projectId)) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 加载分派信息
     */
    private void loadDistribute() {
        // Same reuse-and-drop rule as loadTeamWork, with no loading indicator;
        // DistributeLoader.onFinish does nothing, so the spinner depends on the team-work load.
        if (distributeLoader == null) {
            distributeLoader = new DistributeLoader();
        } else if (distributeTask != null && !distributeTask.isIdle()) {
            return;
        }
        if (distributeTask == null) {
            distributeTask = new GenericTaskRunner<>(distributeLoader);
        }
        distributeTask.execute();
    }

    /**
     * Loads per-status counts for each user or project, depending on statType, for the current
     * dateType, and renders them as a grouped bar chart.
     */
    class DistributeLoader implements LoadCallback<ResData> {
        @Override
        public ResData load() {
            // projectId and user id are sent only when non-blank, while dateType and statType are
            // always sent, so tab state reaches the server on every load.
            StatisiticsParams params = new StatisiticsParams();
            BaseEntity user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (StringUtils.isNotBlank(projectId)) {
                params.setProjectId(projectId);
            }
            if (user != null && StringUtils.isNotBlank(user.getId())) {
                params.setUserId(user.getId());
            }
            params.setDateType(dateType);
            params.setType(statType);
            return HttpClientUtil.getAuthWithParams(getContext(),
                    "http://service.example/app/statistic/team_work_distribute", params.toString());
        }

        @Override
        public void onResult(ResData rd) {
            String data = rd.getData();
            if (rd.getCode() != ResData.CODE_SUCCESS) {
                showToast(rd.getMessage());
                return;
            }
            // The same payload is read twice: as BarChatVO for the x-axis names and as raw JSON
            // for the per-status arrays under "value".
            BarChatVO barData = parseObject(data, BarChatVO.class);
            List<List<Float>> showData = new ArrayList<>();
            List<String> xData = new ArrayList<>();
            List<Float> group100 = new ArrayList<>(); //已完成状态
            List<Float> group3 = new ArrayList<>();   //审核  组数据
            List<Float> group2 = new ArrayList<>();   //处理中
            List<Float> group1 = new ArrayList<>();   //待处理
            List<Float> group0 = new ArrayList<>();   //待接单
            // A blank payload leaves the previous chart as it is.
            if (!StringUtils.isNotBlank(data)) {
                return;
            }
            JSONObject jsData = JSON.parseObject(data);
            JSONArray jsArray0 = null, jsArray1, jsArray2, jsArray3, jsArray_100;//待接单  待处理 处理中 审核  完成状态
            // The "0" (waiting) array is read only if present, so jsArray0 stays null when it is
            // absent; the other keys are read directly and may be null.
            if (jsData.getJSONObject("value").containsKey("0")){
                jsArray0 = jsData.getJSONObject("value").getJSONArray("0");
            }
            jsArray1 = jsData.getJSONObject("value").getJSONArray("1");
            jsArray2 = jsData.getJSONObject("value").getJSONArray("2");
            jsArray3 = jsData.getJSONObject("value").getJSONArray("3");
            jsArray_100 = jsData.getJSONObject("value").getJSONArray("100");//已完成
            //填充
            if(barData != null && barData.getName().size()>0) {
                xData.addAll(barData.getName());
            }
            // Series are added in order completed, review, processing, pending, waiting, skipping
            // empty or missing ones, so a series' index in showData is not tied to its status:
            // e.g. with "3" empty, showData holds completed, processing, pending and waiting at
            // indexes 0 to 3.
            if (jsArray_100 != null && jsArray_100.size() > 0) {
                for (int i=0;i<jsArray_100.size();i++){
                    group100.add(jsArray_100.getFloat(i));
                }
                showData.add(group100);
            }
            if (jsArray3 != null && jsArray3.size() > 0) {
                for (int i=0;i<jsArray3.size();i++){
                    group3.add(jsArray3.getFloat(i));
                }
                showData.add(group3);
            }
            if (jsArray2 != null && jsArray2.size() > 0) {
                for (int i=0;i<jsArray2.size();i++){
                    group2.add(jsArray2.getFloat(i));
                }
                showData.add(group2);
            }
            if (jsArray1 != null && jsArray1.size() > 0) {
                for (int i=0;i<jsArray1.size();i++){
                    group1.add(jsArray1.getFloat(i));
                }
                showData.add(group1);
            }
            if (jsArray0 != null && jsArray0.size() > 0) {
                for (int i=0;i<jsArray0.size();i++){
                    group0.add(jsArray0.getFloat(i));
                }
                showData.add(group0);
            }
            // Each status list is also passed on its own, empty when its array was missing, so the
            // chart helper can tell the statuses apart whatever the order in showData.
            ChartHelper.setupGroupedBarChart(barChart,xData,showData,group100,
                    group3,group2,group1,group0);
        }
        /**
         * Does nothing here; the spinner and loading indicator are cleared by
         * TeamWorkLoader.onFinish.
         */
        @Override
        public void onFinish() {

        }
   }
    /**
     * 加载工作统计
     */
    class TeamWorkLoader implements LoadCallback<ResData> {

        @Override
        public void onFinish() {
            // Stops both the pull-to-refresh spinner and the indicator shown by loadTeamWork,
            // whatever the result.
            swipeLayout.setRefreshing(false);
            hideLoading();
        }

        @Override
        public ResData load() {
            StatisiticsParams params = new StatisiticsParams();
            BaseEntity user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (StringUtils.isNotBlank(projectId)) {
                params.setProjectId(projectId);
            }
            if (user != null && StringUtils.isNotBlank(user.getId())) {
                params.setUserId(user.getId());
            }
            // Unlike the distribution request, no statType is sent; the result depends only on
            // project, user and dateType.
            params.setDateType(dateType);
            return HttpClientUtil.getAuthWithParams(getContext(),
                    "http://service.example/app/statistic/team_work", params.toString());
        }

        @Override
        public void onResult(ResData result) {
            String data = result.getData();
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
                return;
            }
            if (!StringUtils.isNotBlank(data)) {
                return;
            }
            // Storing the parsed result here is what enables the status tiles and the call button
            // in onClick.
            statisticsData = parseObject(data, StatisiticsVO.class);
            JSONObject jsData = JSON.parseObject(data);
            // The "two" object maps status keys to totals: "0" waiting, "1" pending, "2"
            // processing, "3" review and "100" completed, matching the tab ids the tiles pass on.
            String total100 = jsData.getJSONObject("two").getString("100");
            String total0 = jsData.getJSONObject("two").getString("0");
            String total1 = jsData.getJSONObject("two").getString("1");
            String total2 = jsData.getJSONObject("two").getString("2");
            String total3 = jsData.getJSONObject("two").getString("3");
            // A blank or missing total keeps the count shown from the previous load instead of
            // clearing it.
            if (StringUtils.isNotBlank(total0)) {
                waitingView.setText(total0);
            }
            if (StringUtils.isNotBlank(total1)) {
                disposeView.setText(total1);
            }
            if (StringUtils.isNotBlank(total2)) {
                disposeingView.setText(total2);
            }
            if (StringUtils.isNotBlank(total3)) {
                auditView.setText(total3);
            }
            if (StringUtils.isNotBlank(total100)) {
                allView.setText(total100);
            }
            // Header fields and the line chart come from the "one" and "three" parts of the same
            // result.
            renderStatistics(statisticsData);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The only permission requested here is the call permission, so a grant for it dials at
        // once.
        if (requestCode == REQUEST_CALL_PHONE) {
            callPhone();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        String mes = null;
        if (requestCode == REQUEST_CALL_PHONE) {
            mes = "电话权限已经被您拒绝";
        }
        // If the user has chosen not to be asked again, the system will not show a prompt, so a
        // dialog leads to the app settings instead; for any other request code the title is null.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(mes)
                    .setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限")
                    .setRequestCode(requestCode).build().show();//打开权限
        } else {
            showPermissionDenied(requestCode);
        }
    }

    /**
     * Non-cancelable dialog; its "取消" button asks for the call permission again, while "确定" only
     * closes it.
     */
    private void showPermissionDenied(int requestCode) {
        String tips = "";
        if (requestCode == REQUEST_CALL_PHONE) {
            tips = "拒绝该项权限，电话功能将不能使用";
        } else {
            tips = "拒绝该项权限，选取图片功能将不能使用";
        }
        new AlertDialog.Builder(getContext())
                .setTitle("提醒")
                .setMessage(tips)
                .setNegativeButton("取消", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (requestCode == REQUEST_CALL_PHONE) {
                        requestCallPermission();
                    }
                }).setPositiveButton("确定", (dialogInterface, i) -> dialogInterface.dismiss())
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Fills the team header and the line chart from a successful team-work result and resets the
     * phone state used by the call button.
     */
    private void renderStatistics(StatisiticsVO data){
        StatisiticsVO.oneData one = data.getOne();
        StatisiticsVO.threeData three = data.getThree();
        // Cleared on each render so a leader phone that has since become available is dialed
        // again; a blank phone sets the message toasted instead.
        phoneNumber = null;
        if (!StringUtils.isNotBlank(one.getLeaderPhone())) {
            phoneNumber = "电话号码为空";
        }
        nameView.setText(one.getName());
        leaderNameView.setText(one.getLeaderName());
        // Counts are list sizes, with a null or empty list shown as "0", e.g. three owner
        // organisations show "3".
        if (one.getOwnerOrgs() != null && one.getOwnerOrgs().size() > 0) {
            numberView.setText("" + one.getOwnerOrgs().size());
        } else {
            numberView.setText("0");
        }
        if (one.getMemberUsers() != null && one.getMemberUsers().size() > 0) {
            peopleNumView.setText("" + one.getMemberUsers().size());
        } else {
            peopleNumView.setText("0");
        }
        // 渲染图表数据
        List<List<Float>> showYData = new ArrayList<>();
        List<String> showXData = new ArrayList<>();
        List<Float> showX = new ArrayList<>();
        // Only one series is drawn, from the y values, with the x values as labels; with no y
        // values showYData stays empty.
        if(three != null && three.getxValue().size()>0){
            showXData.addAll(three.getxValue());
        }
        if(three != null && three.getyValue().size()>0){
            for(int i=0;i<three.getyValue().size();i++){
                // Any exception while reading an element puts 0 in its place, so the series stays
                // as long as yValue, e.g. seven values for seven week labels.
                try{
                    showX.add(three.getyValue().get(i));
                }catch (Exception e){
                    showX.add((float)0);
                }
            }
            showYData.add(showX);
        }
        // The chart helper receives the labels and the list of series, one series at most.
        ChartHelper.setupWeekLineChart(lineChart,showXData,showYData);
    }
}
