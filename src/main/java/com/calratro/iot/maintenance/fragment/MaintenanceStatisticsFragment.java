/*
 * Fetches department maintenance statistics for a chosen period and draws them as pie charts whose
 * layout depends on the management type. onCreateView inflates once, then initView registers for
 * EventBus, reads the type from the arguments and sets which sections are visible, and initData
 * starts the first load. loadData runs a reusable GenericTaskRunner: load builds request
 * parameters from the cached user, the cached selected department and periodIndex and calls the
 * statistics service, and onResult parses the reply and hands it to showChart. A sticky CountItem
 * event changes periodIndex and triggers another load, while saveState and restoreState keep the
 * type across recreation.
 */
package com.calratro.iot.maintenance.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.event.CountItem;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.mpchat.ChartHelper;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.MaintenanceManageVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.ManagementType;
import com.calratro.iot.maintenance.vo.params.MaintenanceManageParams;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 维保统计  图表分析数据
 *
 */
public class MaintenanceStatisticsFragment extends BaseFragment {

    /**
     * Cached across onCreateView calls so views and the event subscription are set up once per
     * instance.
     */
    private View rootView;

    private GenericTaskRunner loader;
    //任务类型 默认巡查
    private ManagementType managementType = ManagementType.XUNCHA;
    /**
     * 时段标记值 0（今日）；1（本周）；2（本月）；
     */
    private int periodIndex = 0;

    /**
     * pieChart carries the status breakdown for every type; pieChart2 is filled only for WEIXIU,
     * with repair completion times.
     */
    private PieChart pieChart;
    private PieChart pieChart2;

    private TextView titleView;
    /**
     * Section containers shown or hidden by initView according to managementType.
     */
    private LinearLayout llDoing,llRepair,llRepairTime,llOrdinary,llNotDone,llOverTime,llRecy;


    //获取数据集合
    private void loadData() {
        // The runner and its callback are built once and reused. load reads periodIndex each time
        // it runs, so a period change only needs another execute.
        if (loader == null) {
            loader = new GenericTaskRunner<>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    // A fresh params object per run, so values from an earlier load never carry
                    // over; periodIndex maps 0 to "day", 1 to "week" and any other value, such as
                    // 2 or 5, to "month".
                    MaintenanceManageParams maintenanceManageParams = new MaintenanceManageParams();
                    // rmOrgId comes from the cached user's organisation and stays unset when there
                    // is no user or no org id.
                    UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                    if (user != null) {
                        if (user.getOrgId() != null)
                            maintenanceManageParams.setRmOrgId(user.getOrgId());//部门机构id
                    }
                    // The selected department is stored per account: the name saved in preferences
                    // keys the cache lookup, and the cached value is parsed into DepartmentsVo,
                    // whose orgId is sent as orgId when present.
                    String accName = getPrefs().getString("accName", "");//用户名称
                    UserCacheVo cacheVo = BFactoryHelper.getBFactory().getBean(CacheDao.class).findCache(accName, UserCacheType.SELECTEDDEPARTMENT);
                    if (cacheVo != null) {
                        DepartmentsVo departments = parseObject(cacheVo.getValue(), DepartmentsVo.class);
                        if (departments != null) {
                            maintenanceManageParams.setOrgId(departments.getOrgId());//部门机构id
                        }
                    }
                    //时间参数
                    if (periodIndex == 0) {
                        //今日
                        maintenanceManageParams.setType("day");
                    } else if (periodIndex == 1) {
                        //本周
                        maintenanceManageParams.setType("week");
                    } else {
                        //本月
                        maintenanceManageParams.setType("month");
                    }
                    maintenanceManageParams.setCdmId("");
                    // The params object's toString() output is sent as the request parameters.
                    return HttpClientUtil.getAuthWithParams(getContext(),
                            "http://service.example/rmaw/dep_statistics/maintenance_manage", maintenanceManageParams.toString());
                }

                @Override
                public void onResult(ResData result) {
                    // A failed code shows the server message and leaves the charts as they were
                    // after the last successful load.
                    if (result.getCode() != ResData.CODE_SUCCESS) {
                        showToast(result.getMessage());
                        return;
                    }
                    // The data payload is parsed into MaintenanceManageVo; a null parse draws
                    // nothing.
                    MaintenanceManageVo maintenanceManageVo = parseObject(result.getData(), MaintenanceManageVo.class);
                    if (maintenanceManageVo != null) {
                        showChart(maintenanceManageVo);//显示当前条目类型的数据详细
                    }

                }

                @Override
                public void onFinish() {

                }
            });
        }
        loader.execute();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The single entry point for loading, used both on first creation and on period changes.
        loadData();
    }

    private void initView() {
        // This runs once per instance because onCreateView calls initView only while rootView is
        // null, matching the single unregister in onDestroy, as EventBus rejects registering the
        // same subscriber twice. Being sticky, the last CountItem posted earlier is delivered
        // during this call.
        EventBus.getDefault().register(this);
        //状态分析
        llDoing = rootView.findViewById(R.id.llDoning);
        llOverTime = rootView.findViewById(R.id.lloverTime);
        llNotDone = rootView.findViewById(R.id.llnotDone);
        llRepairTime = rootView.findViewById(R.id.llpieChart2);//完成时间

        llRecy = rootView.findViewById(R.id.llRecy);
        llOrdinary = rootView.findViewById(R.id.llOrdinary);
        llRepair = rootView.findViewById(R.id.llRepair);

        //设置图表数据
        pieChart =  rootView.findViewById(R.id.pieChart);
        pieChart2 =  rootView.findViewById(R.id.pieChart2);
        titleView = rootView.findViewById(R.id.tvTitle1);

        //获取传进来的任务类型
        if (getArguments() != null && getArguments().containsKey("extra_navtype")) {
            // The argument int is mapped by ManagementType.getType; without the key the default
            // XUNCHA stays.
            managementType = ManagementType.getType(getArguments().getInt("extra_navtype"));
        }
        // XUNCHA and JIANCHA share one section layout, BAOYANG and JIANCE share another, and
        // WEIXIU alone shows the repair and repair-time sections; a type matching no branch keeps
        // the inflated defaults and title.
        if (managementType == ManagementType.XUNCHA) {
            //巡查管理
            llDoing.setVisibility(View.VISIBLE);
            llOverTime.setVisibility(View.VISIBLE);
            llNotDone.setVisibility(View.GONE);
            llOrdinary.setVisibility(View.VISIBLE);
            llRepair.setVisibility(View.GONE);
            llRepairTime.setVisibility(View.GONE);
            titleView.setText("巡查管理");
        } else if (managementType == ManagementType.JIANCHA) {
            //检查管理
            llDoing.setVisibility(View.VISIBLE);
            llOverTime.setVisibility(View.VISIBLE);
            llNotDone.setVisibility(View.GONE);
            llOrdinary.setVisibility(View.VISIBLE);
            llRepair.setVisibility(View.GONE);
            llRepairTime.setVisibility(View.GONE);
            titleView.setText("检查管理");
        } else if (managementType == ManagementType.WEIXIU) {
            //维修管理
            llDoing.setVisibility(View.VISIBLE);
            llOverTime.setVisibility(View.GONE);
            llNotDone.setVisibility(View.GONE);
            llOrdinary.setVisibility(View.GONE);
            llRepair.setVisibility(View.VISIBLE);
            // llRepairTime is visible only here, for the one type whose showChart also fills
            // pieChart2.
            llRepairTime.setVisibility(View.VISIBLE);
            titleView.setText("维修任务状态统计");
        } else if (managementType == ManagementType.BAOYANG) {
            //保养管理
            llDoing.setVisibility(View.GONE);
            llOverTime.setVisibility(View.GONE);
            llNotDone.setVisibility(View.VISIBLE);
            llOrdinary.setVisibility(View.VISIBLE);
            llRepair.setVisibility(View.GONE);
            llRepairTime.setVisibility(View.GONE);
            titleView.setText("保养任务状态统计");
        } else if (managementType == ManagementType.JIANCE) {
            //检测管理
            llDoing.setVisibility(View.GONE);
            llOverTime.setVisibility(View.GONE);
            llNotDone.setVisibility(View.VISIBLE);
            llOrdinary.setVisibility(View.VISIBLE);
            llRepair.setVisibility(View.GONE);
            llRepairTime.setVisibility(View.GONE);
            titleView.setText("检测任务状态统计");
        }

    }


    // 时段切换事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(CountItem event) {
        // Only a changed index reloads, so repeated deliveries of the current period do nothing.
        // Example: with periodIndex 0, an event count of 2 sets periodIndex to 2 and loads with
        // type "month"; a second event with 2 is ignored.
        if (event.count != periodIndex) {
            //刷新
            periodIndex = event.count;
            initData();
        }
    }

    // 描述：生成View.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view setup and the first load run only on the first call; later calls return
        // the same view with its charts and subscription intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_maintenance_chat, container, false);
            initView();
            initData();
        }
        // Detaching from the previous parent is needed because Android throws when a view that
        // already has a parent is added to a container.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }


    // eventbus解注册
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView; without it EventBus would keep a reference and keep
        // delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 保存页面参数
     *
     * @param outState
     */
    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        if (managementType != null) {
            // Saved under the same key the arguments use, so restoreState can decode it with
            // getType.
            outState.putInt("extra_navtype", managementType.getTypeInt());
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // When the key is absent, as after saving with a null type, the current type stays.
        if (savedInstanceState.containsKey("extra_navtype")) {
            managementType = ManagementType.getType(savedInstanceState.getInt("extra_navtype"));
        }
    }

    private void showChart(MaintenanceManageVo maintenanceManageVo) {
        if (maintenanceManageVo == null) {
            return;
        }
        //默认巡查
        if (managementType == ManagementType.XUNCHA){
            ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
            int[] colors = {Color.parseColor("#73DEB3"), Color.parseColor("#F7C739"), Color.parseColor("#E92940")};
            String total = "0\n任务总数";
            if (maintenanceManageVo.getPatrolPlanRecord()!=null){
                //添加数据
                PieEntry pieEntry1 = new PieEntry(maintenanceManageVo.getPatrolPlanRecord().getDone(), "已完成");
                PieEntry pieEntry2 = new PieEntry(maintenanceManageVo.getPatrolPlanRecord().getDoing(), "进行中");
                PieEntry pieEntry3 = new PieEntry(maintenanceManageVo.getPatrolPlanRecord().getOverTime(), "已超期");
                yVals.add(pieEntry1);
                yVals.add(pieEntry2);
                yVals.add(pieEntry3);
                //中间
                total =  maintenanceManageVo.getPatrolPlanRecord().getTotal() +"\n"+"任务总数";
            }
            // The centre text is the server total, a line break and the label; for example a total
            // of 12 gives "12\n任务总数".
            ChartHelper.setupPieChart(pieChart,total,yVals, colors);
        }else if (managementType == ManagementType.JIANCHA){
            // Same three entries as XUNCHA, read from the inspect record instead of the patrol
            // plan record.
            ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
            int[] colors = {Color.parseColor("#73DEB3"), Color.parseColor("#F7C739"), Color.parseColor("#E92940")};
            String total = "0\n任务总数";
            if (maintenanceManageVo.getInspect() != null){
                //添加数据
                PieEntry pieEntry1 = new PieEntry(maintenanceManageVo.getInspect().getDone(), "已完成");
                PieEntry pieEntry2 = new PieEntry(maintenanceManageVo.getInspect().getDoing(), "进行中");
                PieEntry pieEntry3 = new PieEntry(maintenanceManageVo.getInspect().getOverTime(), "已超期");
                yVals.add(pieEntry1);
                yVals.add(pieEntry2);
                yVals.add(pieEntry3);
                //中间
                total =  maintenanceManageVo.getInspect().getTotal() + "\n"+"任务总数";
            }
            ChartHelper.setupPieChart(pieChart,total,yVals, colors);
        }else if (managementType == ManagementType.WEIXIU){
            //维修
            ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
            // Seven colors for the seven repair states added below, in the same order.
            int[] colors = {Color.parseColor("#73DEB3"), Color.parseColor("#F46725"), Color.parseColor("#F8BE25"), Color.parseColor("#F6A527"),Color.parseColor("#4C90E7"),Color.parseColor("#41EBE5"),Color.parseColor("#E74C4C")};
            String total = "0\n任务总数";
            if (maintenanceManageVo.getRepair()!=null) {
                //添加数据
                PieEntry pieEntry1 = new PieEntry(maintenanceManageVo.getRepair().getCompleted(), "已完成");
                PieEntry pieEntry2 = new PieEntry(maintenanceManageVo.getRepair().getNoAssigned(), "待派工");
                PieEntry pieEntry3 = new PieEntry(maintenanceManageVo.getRepair().getRepairWait(), "待维修");
                PieEntry pieEntry4 = new PieEntry(maintenanceManageVo.getRepair().getDealWith(), "维修中");
                PieEntry pieEntry5 = new PieEntry(maintenanceManageVo.getRepair().getTestedWait(), "待验证");
                PieEntry pieEntry6 = new PieEntry(maintenanceManageVo.getRepair().getReviewedWait(), "待审核");
                PieEntry pieEntry7 = new PieEntry(maintenanceManageVo.getRepair().getEvaluatedWait(), "待评价");
                yVals.add(pieEntry1);
                yVals.add(pieEntry2);
                yVals.add(pieEntry3);
                yVals.add(pieEntry4);
                yVals.add(pieEntry5);
                yVals.add(pieEntry6);
                yVals.add(pieEntry7);
                //中间
                total =  maintenanceManageVo.getRepair().getTotal() + "\n"+"任务总数";
            }
            ChartHelper.setupPieChart(pieChart,total,yVals, colors);

            //维修完成时间
            ArrayList<PieEntry> yVals2 = new ArrayList<PieEntry>();
            int[] colors2  = {Color.parseColor("#73DEB3"), Color.parseColor("#F7C739"), Color.parseColor("#E92940")};
            String total2 = "0\n任务总数";
            // This centre total is summed from the three duration buckets rather than taken from a
            // server total: 3, 5 and 2 give "10\n任务总数".
            if (maintenanceManageVo.getRepairCompletedTime() != null) {
                //添加数据
                PieEntry pieEntry1 = new PieEntry(maintenanceManageVo.getRepairCompletedTime().getLteEight(), "小于8小时");
                PieEntry pieEntry2 = new PieEntry(maintenanceManageVo.getRepairCompletedTime().getGteEightLteTwentyFour(), "8-24小时");
                PieEntry pieEntry3 = new PieEntry(maintenanceManageVo.getRepairCompletedTime().getGteTwentyFour(), "大于24小时");
                yVals2.add(pieEntry1);
                yVals2.add(pieEntry2);
                yVals2.add(pieEntry3);
                //中间
                total2 = maintenanceManageVo.getRepairCompletedTime().getLteEight() + maintenanceManageVo.getRepairCompletedTime().getGteEightLteTwentyFour() + maintenanceManageVo.getRepairCompletedTime().getGteTwentyFour() + "\n" + "任务总数";
            }
            // pieChart2 is drawn only in this branch, matching initView, which shows llRepairTime
            // only for WEIXIU.
            ChartHelper.setupPieChart(pieChart2, total2, yVals2, colors2);
        }else if (managementType == ManagementType.BAOYANG){
            ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
            // Two states only, so two colors for done and not done.
            int[] colors = {Color.parseColor("#73DEB3"), Color.parseColor("#E92940")};
            String total = "0\n任务总数";
            //添加数据
            if (maintenanceManageVo.getMaintenance()!=null){
                PieEntry pieEntry1 = new PieEntry(maintenanceManageVo.getMaintenance().getDone(), "已完成");
                PieEntry pieEntry2 = new PieEntry(maintenanceManageVo.getMaintenance().getNotDone(), "未完成");
                yVals.add(pieEntry1);
                yVals.add(pieEntry2);
                //中间
                total =  maintenanceManageVo.getMaintenance().getTotal() +"\n"+"任务总数";
            }
            ChartHelper.setupPieChart(pieChart,total,yVals, colors);
        }else if (managementType == ManagementType.JIANCE){
            ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
            // Same two-entry layout as BAOYANG, taken from the detection record.
            int[] colors = {Color.parseColor("#73DEB3"), Color.parseColor("#E92940")};
            String total = "0\n任务总数";
            //添加数据
            if (maintenanceManageVo.getDetection()!=null){
                PieEntry pieEntry1 = new PieEntry(maintenanceManageVo.getDetection().getDone(), "已完成");
                PieEntry pieEntry2 = new PieEntry(maintenanceManageVo.getDetection().getNotDone(), "未完成");
                yVals.add(pieEntry1);
                yVals.add(pieEntry2);
                //中间
                total =  maintenanceManageVo.getDetection().getTotal() +"\n"+"任务总数";
            }
            ChartHelper.setupPieChart(pieChart,total,yVals, colors);
        }

    }

}
