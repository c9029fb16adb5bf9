/*
 * Shows work-order statistics for one order type: a status pie chart, a second pie chart and a
 * task list, all filled from authenticated HTTP calls. The order type comes from the fragment
 * arguments or saved state under "extra_navtype". initViews uses it to set titles and section
 * visibility, and loadByOrderType uses it to pick three loaders. Each loader is a
 * GenericTaskRunner built on first use. Its load() builds request params from the cached selected
 * user and the week/month toggle, and its onResult() feeds the first chart, the second chart or
 * the shared items list behind the adapter. Toggling week/month stores the choice in dayType and
 * reruns the same three loaders.
 */
package com.calratro.iot.maintenance.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.fragment.adapter.OrderManagementAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.mpchat.ChartHelper;
import com.calratro.iot.maintenance.vo.RepairUseTimeVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserMaintenanceInfoVo;
import com.calratro.iot.maintenance.vo.UserMaintenanceVo;
import com.calratro.iot.maintenance.vo.UserPatrolInfoVo;
import com.calratro.iot.maintenance.vo.UserPatrolOrgInfoVo;
import com.calratro.iot.maintenance.vo.UserPatrolVo;
import com.calratro.iot.maintenance.vo.UserRepairInfoListVo;
import com.calratro.iot.maintenance.vo.UserRepairVo;
import com.calratro.iot.maintenance.vo.UsersPositionVo;
import com.calratro.iot.maintenance.vo.enums.OrderType;
import com.calratro.iot.maintenance.vo.params.UserRepairInfoListParams;
import com.calratro.iot.maintenance.vo.params.UserRepairParams;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class OrderManagementFragment extends BaseFragment {

    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
     * same views with their charts, adapter and loaders already set up.
     */
    private View rootView;
    /**
     * Optional sections whose visibility initViews sets per order type; repairUseTimeLayout is
     * made visible only for WEIXIU, and completeLayout only for BAOXIU and JIANCE.
     */
    private LinearLayout repairUseTimeLayout;
    private LinearLayout currencyLayout;
    private LinearLayout repairLayout;
    private LinearLayout completeLayout;

    private RadioGroup dayGroup;
    /**
     * Receives the status breakdown: five repair states, three patrol states, or
     * complete/unfinished for maintenance and detection, with a task total as center text.
     */
    private PieChart pieChart;
    /**
     * Receives per-unit counts through setupRotatedPieChart for patrol, maintenance and detection,
     * but the repair-duration breakdown through setupPieChart for WEIXIU.
     */
    private PieChart secondPieChart;

    /**
     * 0 makes every request send dateType "thisWeek"; any other value sends "thisMonth". Only the
     * radio group listener changes it, and each load() reads it at the moment it builds its
     * params.
     */
    private int dayType = 0;
    /**
     * Default used when neither the arguments nor the saved state carry "extra_navtype".
     */
    private OrderType orderType = OrderType.XUNJIAN;
    /**
     * Backing list handed to the adapter. Each list loader clears and refills it before calling
     * replaceData. addAll of UserPatrolInfoVo, UserRepairInfoListVo or UserMaintenanceInfoVo lists
     * compiles only because those row types are MultiItemEntity.
     */
    private List<MultiItemEntity> items = new ArrayList<>();
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private RecyclerView recyclerView;
    private OrderManagementAdapter adapter;

    /**
     * Kept in a field so repeated calls reuse one runner and its callback instead of building a
     * new one each time.
     */
    private GenericTaskRunner detectionInfoLoader;
    /**
     * Fetches the detection task list for the selected user and period and replaces the rows in
     * the shared list with it.
     */
    private void loadDetectionInfo() {
        if (detectionInfoLoader == null) {
            detectionInfoLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    UserRepairParams userRepairParams = new UserRepairParams();
                    // The cached selection is keyed by this account name, so each account on the
                    // device keeps its own selected user.
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    // When nothing is cached, or the cached value does not parse as
                    // UsersPositionVo, userId is simply left unset on the params.
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairParams.setUserId(selectVo.getUserId());
                        }
                    }
                 // Same week/month mapping used by every loader in this class; a month choice is
                 // any dayType other than 0.
                 if (dayType==0){
                        userRepairParams.setDateType("thisWeek");
                    }else {
                        userRepairParams.setDateType("thisMonth");
                    }
                    // The params are sent as their toString() form, and the ResData returned here
                    // is what onResult receives.
                    return HttpClientUtil.getAuthWithParams(getContext(),"http://server.example/rmaw/user_work_info/userDetectionInfoList", userRepairParams.toString());//检测详情列表
                }

                @Override
                public void onResult(ResData result) {
                    // On a non-success code the message is toasted and nothing is touched, so the
                    // list keeps whatever it showed before.
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    // Detection rows are parsed as UserMaintenanceInfoVo, the same row type the
                    // maintenance list uses.
                    List<UserMaintenanceInfoVo> data = parseList(result.getData(),UserMaintenanceInfoVo.class);
                    // A null parse keeps the old rows; an empty list clears them, since clear()
                    // runs before the empty addAll.
                    if (data!=null){
                        items.clear();
                        items.addAll(data);
                        adapter.replaceData(items);
                    }

                }

                @Override
                public void onFinish() {

                }
            });
        }
        // Each call starts another run of the same runner, so load() re-reads the selected user
        // and dayType every time.
        detectionInfoLoader.execute();
    }

    /**
     * Reused runner for the detection per-unit chart, created on the first loadDetectionOrg call.
     */
    private GenericTaskRunner detectionOrgLoader;
    /**
     * Fetches per-unit detection counts and draws them on secondPieChart, one slice per unit.
     */
    private void loadDetectionOrg() {
        if (detectionOrgLoader == null) {
            detectionOrgLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    UserRepairParams userRepairParams = new UserRepairParams();
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairParams.setUserId(selectVo.getUserId());
                        }
                    }
                    if (dayType==0){
                        userRepairParams.setDateType("thisWeek");
                    }else {
                        userRepairParams.setDateType("thisMonth");
                    }
                    // Same params as the detection list request; only the endpoint and the shape
                    // of the result differ.
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://server.example/rmaw/user_work_info/user_detection_orgInfo", userRepairParams.toString());//单位统计饼图
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    // Unit rows reuse the patrol per-unit type UserPatrolOrgInfoVo, read through
                    // getTotal and getName.
                    List<UserPatrolOrgInfoVo> data = parseList(result.getData(),UserPatrolOrgInfoVo.class);
                    // Built even when data is null, so a failed parse hands an empty entry list to
                    // the chart rather than leaving the old slices.
                    ArrayList<PieEntry> yEntrys = new ArrayList<>();
                    if(data != null){
                        for(int i = 0;i<data.size();i++){
                            // One slice per unit, sized by its total and labelled by its name; for
                            // example units with totals 3 and 5 give two slices, 3 and 5, in
                            // server order.
                            yEntrys.add(new PieEntry(data.get(i).getTotal(),data.get(i).getName()));
                        }
                    }
                    ChartHelper.setupRotatedPieChart(secondPieChart,yEntrys);
                }

                @Override
                public void onFinish() {

                }
            });
        }
        detectionOrgLoader.execute();
    }

    /**
     * Reused runner for the maintenance per-unit chart, created on first use.
     */
    private GenericTaskRunner maintenanceOrgLoader;
    /**
     * Same shape as loadDetectionOrg against the maintenance endpoint; both draw on
     * secondPieChart, and which one runs depends on orderType.
     */
    private void loadMaintenanceOrg() {
        if (maintenanceOrgLoader == null) {
            maintenanceOrgLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    UserRepairParams userRepairParams = new UserRepairParams();
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairParams.setUserId(selectVo.getUserId());
                        }
                    }
                    if (dayType==0){
                        userRepairParams.setDateType("thisWeek");
                    }else {
                        userRepairParams.setDateType("thisMonth");
                    }
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://server.example/rmaw/user_work_info/user_maintenance_orgInfo", userRepairParams.toString());//单位统计饼图
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    List<UserPatrolOrgInfoVo> data = parseList(result.getData(),UserPatrolOrgInfoVo.class);
                    ArrayList<PieEntry> yEntrys = new ArrayList<>();
                    if(data != null){
                        for(int i = 0;i<data.size();i++){
                            yEntrys.add(new PieEntry(data.get(i).getTotal(),data.get(i).getName()));
                        }
                    }
                    // Rotated pie variant, used for the per-unit charts; the status charts go
                    // through setupPieChart with explicit colors.
                    ChartHelper.setupRotatedPieChart(secondPieChart,yEntrys);
                }

                @Override
                public void onFinish() {

                }
            });
        }
        maintenanceOrgLoader.execute();
    }

    /**
     * Reused runner for the repair task list, created on first use.
     */
    private GenericTaskRunner repairInfoLoader;
    /**
     * Fetches the repair task list into the shared items list. It is the only loader that builds a
     * UserRepairInfoListParams instead of a UserRepairParams.
     */
    private void loadRepairInfo() {
        if (repairInfoLoader == null) {
            repairInfoLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    // Built with the arguments 1 and 10000; userId and dateType are then set on it
                    // the same way as on the other params type.
                    UserRepairInfoListParams userRepairInfoListParams = new UserRepairInfoListParams(1,10000);
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairInfoListParams.setUserId(selectVo.getUserId());
                        }

                    }
                  if (dayType==0){
                        userRepairInfoListParams.setDateType("thisWeek");
                    }else {
                        userRepairInfoListParams.setDateType("thisMonth");
                    }
                    return HttpClientUtil.getAuthWithParams(getContext(),"http://server.example/rmaw/user_work_info/userRepairInfoList", userRepairInfoListParams.toString());//维修详情列表
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    // Repair rows replace the whole list; the same null and empty rules as the
                    // other list loaders apply.
                    List<UserRepairInfoListVo> data = parseList(result.getData(),UserRepairInfoListVo.class);
                    if (data!=null){
                        items.clear();
                        items.addAll(data);
                        adapter.replaceData(items);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        repairInfoLoader.execute();
    }

    /**
     * Reused runner for the repair status chart, created on first use.
     */
    private GenericTaskRunner repairLoader;
    /**
     * Fetches repair status counts and draws them as a five-slice pie on pieChart, with the
     * server's total in the center.
     */
    private void loadRepairState() {
        if (repairLoader == null) {
            repairLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    UserRepairParams userRepairParams = new UserRepairParams();
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairParams.setUserId(selectVo.getUserId());
                        }

                    }
                    if (dayType==0){
                        userRepairParams.setDateType("thisWeek");
                    }else {
                        userRepairParams.setDateType("thisMonth");
                    }
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://server.example/rmaw/user_work_info/userRepair", userRepairParams.toString());//维修统计饼图
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    // The endpoint returns a list, but only its first element is charted. An empty
                    // or null list leaves pieChart as it was.
                    List<UserRepairVo>  repairData = parseList(result.getData(),UserRepairVo.class);
                    if (repairData!=null && repairData.size()>0){
                        UserRepairVo userRepairVo = repairData.get(0);
                        ArrayList<PieEntry> yEntrys = new ArrayList<>();
                        // One color per entry added below, five in all; keep the count and order
                        // of colors in step with the entries when a status is added or removed.
                        int[] colors = new int[]{Color.parseColor("#73DEB3"),
                                Color.parseColor("#F7C739"),
                                Color.parseColor("#E92940"),
                                Color.parseColor("#FF9800"),
                                Color.parseColor("#03A9F4")};
                        // Center text shows zero tasks when the first element is null; in that
                        // case the chart is drawn with no entries.
                        String centerText = "0\n任务总数";
                        if(userRepairVo != null){
                            PieEntry completeEntry = new PieEntry(userRepairVo.getComplete(),"已完成");
                            PieEntry processingEntry = new PieEntry(userRepairVo.getProcessing(),"维修中");
                            PieEntry pendingEntry = new PieEntry(userRepairVo.getPending(),"待维修");
                            PieEntry waitVerificationEntry = new PieEntry(userRepairVo.getWaitVerification(),"待验证");
                            PieEntry waitReviewedEntry = new PieEntry(userRepairVo.getWaitReviewed(),"待审核");
                            yEntrys.add(completeEntry);
                            yEntrys.add(processingEntry);
                            yEntrys.add(pendingEntry);
                            yEntrys.add(waitVerificationEntry);
                            yEntrys.add(waitReviewedEntry);

                            // The center shows getTotal() from the server, not a sum of the five
                            // slices. For example complete 4, processing 2, pending 1,
                            // waitVerification 0 and waitReviewed 3 with total 10 give five slices
                            // and "10" over the label.
                            centerText = userRepairVo.getTotal()+"\n任务总数";
                        }
                        ChartHelper.setupPieChart(pieChart,centerText,yEntrys,colors);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        repairLoader.execute();
    }
   /**
    * Reused runner for the detection status chart, created on first use.
    */
   private GenericTaskRunner detectionStateLoader;
    /**
     * Fetches detection completion counts and draws a two-slice pie on pieChart.
     */
    private void loadDetectionState() {
        if (detectionStateLoader == null) {
            detectionStateLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    UserRepairParams userRepairParams = new UserRepairParams();
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairParams.setUserId(selectVo.getUserId());
                        }

                    }
                    if (dayType==0){
                        userRepairParams.setDateType("thisWeek");
                    }else {
                        userRepairParams.setDateType("thisMonth");
                    }
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://server.example/rmaw/user_work_info/userDetectionState", userRepairParams.toString());//检测统计饼图
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    // Unlike the repair and patrol status endpoints, this result is a single
                    // object, parsed with parseObject rather than parseList.
                    UserMaintenanceVo  maintenanceData = parseObject(result.getData(),UserMaintenanceVo.class);
                    if (maintenanceData!=null){
                        ArrayList<PieEntry> yEntrys = new ArrayList<>();
                        int[] colors = new int[]{Color.parseColor("#73DEB3"),
                                Color.parseColor("#E92940")};
                        // Overwritten right below whenever the parse succeeds, because the inner
                        // check repeats the outer one.
                        String centerText = "0\n任务总数";
                        if(maintenanceData != null){
                            PieEntry completeEntry = new PieEntry(maintenanceData.getComplete(),"已完成");
                            PieEntry unfinishedEntry = new PieEntry(maintenanceData.getUnfinished(),"未完成");
                            yEntrys.add(completeEntry);
                            yEntrys.add(unfinishedEntry);

                            // Center total comes from getTotal(); for example complete 7,
                            // unfinished 3 and total 10 show "10" over the label.
                            centerText = maintenanceData.getTotal()+"\n任务总数";
                        }
                        ChartHelper.setupPieChart(pieChart,centerText,yEntrys,colors);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        detectionStateLoader.execute();
    }

    /**
     * Reused runner for the maintenance status chart, created on first use.
     */
    private GenericTaskRunner maintenanceStateLoader;
    /**
     * Same as loadDetectionState but against the maintenance endpoint; both parse
     * UserMaintenanceVo into a complete/unfinished pie on pieChart.
     */
    private void loadMaintenanceState() {
        if (maintenanceStateLoader == null) {
            maintenanceStateLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    UserRepairParams userRepairParams = new UserRepairParams();
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairParams.setUserId(selectVo.getUserId());
                        }

                    }
                    if (dayType==0){
                        userRepairParams.setDateType("thisWeek");
                    }else {
                        userRepairParams.setDateType("thisMonth");
                    }
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://server.example/rmaw/user_work_info/userMaintenance", userRepairParams.toString());//保养统计饼图
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    UserMaintenanceVo  maintenanceData = parseObject(result.getData(),UserMaintenanceVo.class);
                    if (maintenanceData!=null){
                        ArrayList<PieEntry> yEntrys = new ArrayList<>();
                        int[] colors = new int[]{Color.parseColor("#73DEB3"),
                                                 Color.parseColor("#E92940")};
                        String centerText = "0\n任务总数";
                        if(maintenanceData != null){
                            PieEntry completeEntry = new PieEntry(maintenanceData.getComplete(),"已完成");
                            PieEntry unfinishedEntry = new PieEntry(maintenanceData.getUnfinished(),"未完成");
                            yEntrys.add(completeEntry);
                            yEntrys.add(unfinishedEntry);

                            centerText = maintenanceData.getTotal()+"\n任务总数";
                        }
                        // Two colors matched to the two entries, in the order completed then
                        // unfinished.
                        ChartHelper.setupPieChart(pieChart,centerText,yEntrys,colors);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        maintenanceStateLoader.execute();
    }

    /**
     * Reused runner for the maintenance task list, created on first use.
     */
    private GenericTaskRunner maintenanceInfoLoader;
    /**
     * Fetches the maintenance task list and replaces the shared rows with it.
     */
    private void loadMaintenanceInfo() {
        if (maintenanceInfoLoader == null) {
            maintenanceInfoLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    UserRepairParams userRepairParams = new UserRepairParams();
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairParams.setUserId(selectVo.getUserId());
                        }
                    }
                    if (dayType==0){
                        userRepairParams.setDateType("thisWeek");
                    }else {
                        userRepairParams.setDateType("thisMonth");
                    }
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://server.example/rmaw/user_work_info/userMaintenanceInfoList", userRepairParams.toString());//保养详情列表
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    // Same row type and null/empty handling as the detection list.
                    List<UserMaintenanceInfoVo> data = parseList(result.getData(),UserMaintenanceInfoVo.class);
                    if (data!=null){
                        items.clear();
                        items.addAll(data);
                        adapter.replaceData(items);
                    }

                }

                @Override
                public void onFinish() {

                }
            });
        }
        maintenanceInfoLoader.execute();
    }

    /**
     * Reused runner for the patrol task list; XUNJIAN and JIANCHA both go through it.
     */
    private GenericTaskRunner patrolInfoLoader;
    /**
     * Fetches the patrol task list, filtered by planPeriodTypes. The callback captures the
     * argument of the call that created the runner, so later calls with a different value still
     * send the first one.
     */
    private void loadPatrolInfo(String planPeriodTypes) {
        if (patrolInfoLoader == null) {
            patrolInfoLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    UserRepairParams userRepairParams = new UserRepairParams();
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairParams.setUserId(selectVo.getUserId());
                        }
                    }
                    if (dayType==0){
                        userRepairParams.setDateType("thisWeek");
                    }else {
                        userRepairParams.setDateType("thisMonth");
                    }
                    // Null for XUNJIAN and the period list for JIANCHA; this is the only extra
                    // field the patrol requests carry over the others.
                    userRepairParams.setPlanPeriodTypes(planPeriodTypes);
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://server.example/rmaw/user_work_info/userPatrolInfoList", userRepairParams.toString());//巡检详情列表
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    List<UserPatrolInfoVo> data = parseList(result.getData(),UserPatrolInfoVo.class);
                    if (data!=null){
                        items.clear();
                        items.addAll(data);
                        adapter.replaceData(items);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        // Reruns with the planPeriodTypes captured at creation, not the argument of this call.
        patrolInfoLoader.execute();
    }

    /**
     * Reused runner for the patrol per-unit chart, created on first use.
     */
    private GenericTaskRunner patrolOrgLoader;
    /**
     * Fetches per-unit patrol counts and draws one slice per unit on secondPieChart;
     * planPeriodTypes is captured the same way as in loadPatrolInfo.
     */
    private void loadPatrolOrg(String planPeriodTypes) {
        if (patrolOrgLoader == null) {
            patrolOrgLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    UserRepairParams userRepairParams = new UserRepairParams();
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairParams.setUserId(selectVo.getUserId());
                        }

                    }
                    if (dayType==0){
                        userRepairParams.setDateType("thisWeek");
                    }else {
                        userRepairParams.setDateType("thisMonth");
                    }
                    userRepairParams.setPlanPeriodTypes(planPeriodTypes);
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://server.example/rmaw/user_work_info/user_patrol_orgInfo", userRepairParams.toString());//巡检单位统计饼图
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    List<UserPatrolOrgInfoVo> data = parseList(result.getData(),UserPatrolOrgInfoVo.class);
                    ArrayList<PieEntry> yEntrys = new ArrayList<>();
                    if(data != null){
                        for(int i = 0;i<data.size();i++){
                            yEntrys.add(new PieEntry(data.get(i).getTotal(),data.get(i).getName()));
                        }
                    }
                    // Called with an empty list when parsing yields null, so the chart is reset
                    // instead of keeping stale units.
                    ChartHelper.setupRotatedPieChart(secondPieChart,yEntrys);
                }

                @Override
                public void onFinish() {

                }
            });
        }
        patrolOrgLoader.execute();
    }

    /**
     * Reused runner for the patrol status chart, created on first use.
     */
    private GenericTaskRunner patrolLoader;
    /**
     * Fetches patrol status counts and draws done, doing and overdue slices on pieChart;
     * planPeriodTypes is captured on first use like the other patrol loaders.
     */
    private void loadPatrol(String planPeriodTypes) {
        if (patrolLoader == null) {
            patrolLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    UserRepairParams userRepairParams = new UserRepairParams();
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairParams.setUserId(selectVo.getUserId());
                        }
                    }
                    if (dayType==0){
                        userRepairParams.setDateType("thisWeek");
                    }else {
                        userRepairParams.setDateType("thisMonth");
                    }
                    userRepairParams.setPlanPeriodTypes(planPeriodTypes);
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://server.example/rmaw/user_work_info/userPatrol", userRepairParams.toString());//巡检统计饼图
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    List<UserPatrolVo>  patrolData = parseList(result.getData(),UserPatrolVo.class);
                    // Only the first element is charted, and an empty result leaves the chart
                    // untouched.
                    if (patrolData!=null && patrolData.size()>0){
                        UserPatrolVo userPatrolVo = patrolData.get(0);
                        ArrayList<PieEntry> yEntrys = new ArrayList<>();
                        // Three colors for the three slices, in the order done, doing, overdue.
                        int[] colors = new int[]{Color.parseColor("#73DEB3"),
                                Color.parseColor("#F7C739"),
                                Color.parseColor("#E92940")};
                        String centerText = "0\n任务总数";
                        if(userPatrolVo != null){
                            PieEntry completeEntry = new PieEntry(userPatrolVo.getDone(),"已完成");
                            PieEntry processingEntry = new PieEntry(userPatrolVo.getDoing(),"处理中");
                            PieEntry pendingEntry = new PieEntry(userPatrolVo.getOverTime(),"已超期");
                            yEntrys.add(completeEntry);
                            yEntrys.add(processingEntry);
                            yEntrys.add(pendingEntry);

                            centerText = userPatrolVo.getTotal()+"\n任务总数";
                        }
                        // For example done 6, doing 2 and overTime 1 with total 9 give three
                        // slices and "9" in the center.
                        ChartHelper.setupPieChart(pieChart,centerText,yEntrys,colors);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        patrolLoader.execute();
    }

    /**
     * Reused runner for the repair-duration chart, created on first use.
     */
    private GenericTaskRunner repairUseTimeLoader;
    /**
     * Fetches how many repairs fell into each duration band and draws them on secondPieChart,
     * which for WEIXIU takes the place of the per-unit chart.
     */
    private void loadRepairUseTime() {
        if (repairUseTimeLoader == null) {
            repairUseTimeLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    UserRepairParams userRepairParams = new UserRepairParams();
                    String username = getPrefs().getString("accName","");
                    CacheDao cacheVoDao =BFactoryHelper.getBFactory().getBean(CacheDao.class);
                    UserCacheVo orderCache = cacheVoDao.findCache(username, UserCacheType.SELECTEDUSER);//已选用户
                    if (orderCache != null){
                        UsersPositionVo selectVo = parseObject(orderCache.getValue(),UsersPositionVo.class);
                        if (selectVo!=null){
                            userRepairParams.setUserId(selectVo.getUserId());
                        }

                    }
                    if (dayType==0){
                        userRepairParams.setDateType("thisWeek");
                    }else {
                        userRepairParams.setDateType("thisMonth");
                    }
                    return HttpClientUtil.getAuthWithParams(getContext(), "http://server.example/rmaw/user_work_info/repairUseTime", userRepairParams.toString());//维修时效统计
                }

                @Override
                public void onResult(ResData result) {
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    // The result is a list; only its first element is used, and an empty or null
                    // list leaves the chart as it was.
                    List<RepairUseTimeVo> data = parseList(result.getData(),RepairUseTimeVo.class);
                    if (data!=null && data.size()>0){

                    RepairUseTimeVo useTimeVo = data.get(0);
                        ArrayList<PieEntry> yEntrys = new ArrayList<>();
                        int[] colors = new int[]{Color.parseColor("#73DEB3"),
                                Color.parseColor("#F7C739"),
                                Color.parseColor("#E92940")};
                        String centerText = "0\n任务总数";
                        if(useTimeVo != null){
                            // Three bands: under 8 hours, 8 to 24 hours, and over 24 hours, in
                            // that order, matching the three colors above.
                            PieEntry completeEntry = new PieEntry(useTimeVo.getNotmore(),"不到8小时");
                            PieEntry processingEntry = new PieEntry(useTimeVo.getBetween(),"8-24小时");
                            PieEntry pendingEntry = new PieEntry(useTimeVo.getPass(),"超过24小时");
                            yEntrys.add(completeEntry);
                            yEntrys.add(processingEntry);
                            yEntrys.add(pendingEntry);

                            // No server total is used here; Java adds the three counts as numbers
                            // left to right before the string is appended. For example 3, 5 and 2
                            // give "10" over the label, not "352".
                            centerText = useTimeVo.getNotmore()+useTimeVo.getBetween()+useTimeVo.getPass()+"\n任务总数";
                        }
                        // Uses setupPieChart with center text and colors, unlike the per-unit
                        // charts that share this view.
                        ChartHelper.setupPieChart(secondPieChart,centerText,yEntrys,colors);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
        repairUseTimeLoader.execute();
    }


    /**
     * Returns the cached rootView; setup and the first load happen only on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On later calls the existing views are kept, so the chart, list and week/month choice
        // survive the fragment's view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_management, container, false);
            initViews();
            loadByOrderType();
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned for reattachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Starts the three loaders for the current orderType, always one status chart, one second
     * chart and one list. If orderType matches none of the five types, nothing is loaded.
     */
    private void loadByOrderType() {
        // XUNJIAN passes null planPeriodTypes.
        if (orderType == OrderType.XUNJIAN) {
            loadPatrol(null);
            loadPatrolOrg(null);
            loadPatrolInfo(null);
        } else if (orderType == OrderType.JIANCHA) {
            // JIANCHA uses the same endpoints as XUNJIAN and differs only by the planPeriodTypes
            // value sent: the check periods, as the device's check records ask for them.
            loadPatrol("2,3,4,5,6");
            // Runs through the same three patrol loaders as XUNJIAN.
            loadPatrolOrg("2,3,4,5,6");
            loadPatrolInfo("2,3,4,5,6");
        } else if (orderType == OrderType.WEIXIU) {
            // Repair fills the second chart with duration bands instead of per-unit counts.
            loadRepairState();
            loadRepairUseTime();
            loadRepairInfo();
        } else if (orderType == OrderType.BAOXIU) {
            // Maintenance and detection share the same result shapes and differ only by endpoint.
            loadMaintenanceState();
            loadMaintenanceOrg();
            loadMaintenanceInfo();
        } else if (orderType == OrderType.JIANCE) {
            loadDetectionState();
            loadDetectionOrg();
            loadDetectionInfo();
        }
    }

    /**
     * Must run before loadByOrderType, because the loaders write into pieChart, secondPieChart and
     * the adapter set up here, and the branch below reads orderType from the arguments.
     */
    private void initViews() {
        dayGroup = rootView.findViewById(R.id.rgDay);
        // Registered before anything is loaded, so every later toggle reloads with the new period.
        dayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // Any checked id other than rbWeek is treated as month.
                if (id == R.id.rbWeek) {
                    dayType = 0;
                } else {
                    dayType = 1;
                }
                // Reruns all three loaders of the current type with the new dayType; rows and
                // charts are replaced when the results arrive.
                loadByOrderType();
            }
        });
        pieChart = rootView.findViewById(R.id.pieChart);
        secondPieChart = rootView.findViewById(R.id.pieChart1);
        title1 = rootView.findViewById(R.id.tvTitle1);
        title2 = rootView.findViewById(R.id.tvTitle2);
        title3 = rootView.findViewById(R.id.tvTitle3);
        currencyLayout = rootView.findViewById(R.id.llCurrency);
        repairLayout = rootView.findViewById(R.id.llRepair);
        completeLayout = rootView.findViewById(R.id.llcomplete);
        repairUseTimeLayout = rootView.findViewById(R.id.llRepairUseTime);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The adapter wraps the items field, which the list loaders refill in place.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderManagementAdapter(items);
        recyclerView.setAdapter(adapter);
        // Arguments override the XUNJIAN default, so the titles and visibility set below match the
        // order type loaded afterwards.
        if (getArguments() != null) {
            if (getArguments().containsKey("extra_navtype")) {
                orderType = OrderType.getType(getArguments().getInt("extra_navtype"));
            }
        }
        // Titles and section visibility per order type. No branch matches an unknown type, in
        // which case the layout's own texts and visibility stay.
        if (orderType == OrderType.XUNJIAN) {
            title1.setText("巡查任务状态统计");
            title2.setText("巡查单位数量统计");
            title3.setText("巡查任务列表");
            completeLayout.setVisibility(View.GONE);
            currencyLayout.setVisibility(View.VISIBLE);
            repairUseTimeLayout.setVisibility(View.GONE);
        } else if (orderType == OrderType.JIANCHA) {
            title1.setText("检查任务状态统计");
            title2.setText("检查单位数量统计");
            title3.setText("检查任务列表");
            completeLayout.setVisibility(View.GONE);
            currencyLayout.setVisibility(View.VISIBLE);
            repairUseTimeLayout.setVisibility(View.GONE);
        } else if (orderType == OrderType.WEIXIU) {
            title1.setText("维修任务状态统计");
            title2.setText("维修及时率统计");
            title3.setText("维修任务列表");
            currencyLayout.setVisibility(View.GONE);
            repairLayout.setVisibility(View.VISIBLE);
            completeLayout.setVisibility(View.GONE);
            currencyLayout.setVisibility(View.GONE);
            repairUseTimeLayout.setVisibility(View.VISIBLE);
        } else if (orderType == OrderType.BAOXIU) {
            title1.setText("保养任务状态统计");
            title2.setText("保养单位数量统计");
            title3.setText("保养任务列表");
            // Maintenance and detection show completeLayout instead of the currency section.
            completeLayout.setVisibility(View.VISIBLE);
            currencyLayout.setVisibility(View.GONE);
            repairUseTimeLayout.setVisibility(View.GONE);
        } else if (orderType == OrderType.JIANCE) {
            title1.setText("检测任务状态统计");
            title2.setText("检测单位数量统计");
            title3.setText("检测任务列表");
            completeLayout.setVisibility(View.VISIBLE);
            currencyLayout.setVisibility(View.GONE);
            repairUseTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves orderType under the same key the arguments use, so one lookup works for both sources.
     */
    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        if (orderType != null) {
            // Stores the int form from getTypeInt(); restoreState maps it back with
            // OrderType.getType.
            outState.putInt("extra_navtype", orderType.getTypeInt());
        }
    }

    /**
     * Restores orderType from the saved bundle when the key is present.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Without the key, orderType keeps its current value, either from the arguments or the
        // XUNJIAN default.
        if (savedInstanceState.containsKey("extra_navtype")) {
            this.orderType = OrderType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }
}
