/*
 * Shows the base information of the department selected by the current account. onCreate binds the
 * text views in initToolbar, then starts a load through a GenericTaskRunner that runs
 * ProjectLoadCallback. The callback reads the account name from preferences and finds that
 * account's cached selected department. It then requests the record for the department's org id
 * and, on success, parses it into project and writes each field into its view. loadData reuses one
 * callback and one runner, and skips starting again while the runner is busy.
 */
package com.calratro.iot.maintenance.activity.home.project;

import android.os.Bundle;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.ProjectVo;
import com.calratro.iot.maintenance.vo.ResData;

import java.text.MessageFormat;
import android.view.Window;

public class ProjectBaseInfoActivity extends BaseCompatActivity {
    private TextView orgNameView;//单位名称
    private TextView fireCompanyView;//消防企业
    private TextView areaView;//单位地区
    private TextView addressView;//单位地址
    private TextView industryCategoryView;//单位行业类别
    private TextView creditCodeView;//统一社会信用代码
    private TextView legalView;//负责人
    private TextView legalPhoneView;//负责人联系方式
    private TextView legalPersonNameView;//法定代表人
    private TextView legalPersonPhoneView;//法定代表人联系方式
    private TextView foundingTimeView;//成立时间
    private TextView employeeAmountView;//员工数量
    private TextView postalCodeView;//邮政编码
    private TextView fixedAssetsView;//固定资产
    private TextView floorSpaceView;//建筑面积
    private TextView buildingAreaView;//建筑地面积

    /**
     * Created on the first load and reused for every later load.
     */
    private GenericTaskRunner loader;
    private ProjectLoadCallback loadCallback;
    /**
     * The last project parsed from a successful response; null until one arrives.
     */
    private ProjectVo project;


    /**
     * Supplies the request step and the handling of its response for the runner.
     */
    class ProjectLoadCallback implements LoadCallback<ResData> {
        public ProjectLoadCallback() {

        }

        @Override
        public ResData load() {
            PreferUtil prefs = getPreferences();
            // The account name keys the cache lookup, so each account has its own selected
            // department.
            String accName = prefs.getString("accName", "");
            CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
            UserCacheVo cache = cacheDao.findCache(accName, UserCacheType.SELECTEDDEPARTMENT);
            String formatString = "";
            // With no cached department, or a value that does not parse, formatString stays empty
            // and the URL ends at "departments/".
            if (cache != null) {
                DepartmentsVo department = parseObject(cache.getValue(), DepartmentsVo.class);
                if (department != null) {
                    // Concatenation turns the id into a String, so MessageFormat inserts it
                    // unchanged; an org id of 42 gives ".../departments/42". A numeric argument
                    // would get locale grouping such as "12,345".
                    formatString = formatString + department.getOrgId();
                }
            }
            String url = MessageFormat.format("http://iot-service.example/service/departments/{0}", formatString);
            // The response object from HttpClientUtil.getAuth is this callback's result, and
            // onResult checks it.
            return HttpClientUtil.getAuth(ProjectBaseInfoActivity.this, url);
        }

        @Override
        public void onResult(ResData data) {
            // Any code other than CODE_SUCCESS shows the response's message and leaves project and
            // the views unchanged.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                return;
            }
            // If parsing yields null, showProject returns at once and the fields stay blank.
            project = parseObject(data.getData(), ProjectVo.class);
            showProject();
        }

        @Override
        public void onFinish() {

        }
    }


    private void initData() {
        loadData();
    }

    // Starts loading unless a load is already running
    private void loadData() {
        // The first call only creates the callback and goes on. Later calls return early while the
        // existing runner is not idle, so repeated calls never overlap.
        if (loadCallback == null) {
            loadCallback = new ProjectLoadCallback();
        } else if (loader != null && !loader.isIdle()) {
            return;
        }
        if (loader == null) {
            loader = new GenericTaskRunner<>(loadCallback);
        }
        // The same runner instance is executed again on each later load.
        loader.execute();
    }

    private void showProject() {
        if (project == null) {
            return;
        }
        orgNameView.setText(project.getName());
        fireCompanyView.setText(project.getSuperiorDepName());
        areaView.setText(project.getAreaName());
        addressView.setText(project.getAddress());
        industryCategoryView.setText(project.getIndustryCategoryName());
        creditCodeView.setText(project.getCertificateNum());
        legalView.setText(project.getLeader());
        legalPhoneView.setText(project.getLeaderPhone());
        legalPersonNameView.setText(project.getLegalPersonName());
        legalPersonPhoneView.setText(project.getLegalPersonPhone());
        // Only the founding time is formatted, through DateUtil.formatDate; every other field is
        // shown as returned.
        foundingTimeView.setText(DateUtil.formatDate(project.getFoundingTime()));
        employeeAmountView.setText(project.getEmployeeAmount());
        postalCodeView.setText(project.getPostalCode());
        fixedAssetsView.setText(project.getFixedAssets());
        floorSpaceView.setText(project.getFloorSpace());
        buildingAreaView.setText(project.getOverallFloorage());
    }

    @Override
    protected void initToolbar(boolean hasNavigationUpRes) {
        super.initToolbar(hasNavigationUpRes);
        setTitle("项目信息");
        orgNameView = findViewById(R.id.tvOrgName);
        fireCompanyView = findViewById(R.id.tvFireCompany);
        areaView = findViewById(R.id.tvArea);
        addressView = findViewById(R.id.tvAdress);
        industryCategoryView = findViewById(R.id.tvIndustryCategory);
        creditCodeView = findViewById(R.id.tvCreditCode);
        legalView = findViewById(R.id.tvLegal);
        legalPhoneView = findViewById(R.id.tvLegalPhone);
        legalPersonNameView = findViewById(R.id.tvlegalPersonName);
        legalPersonPhoneView = findViewById(R.id.tvlegalPersonNamePhone);
        foundingTimeView = findViewById(R.id.tvFoundingTime);
        employeeAmountView = findViewById(R.id.tvEmployeeAmount);
        postalCodeView = findViewById(R.id.tvPostalCode);
        fixedAssetsView = findViewById(R.id.tvFixedAssets);
        floorSpaceView = findViewById(R.id.tvFloorSpace);
        buildingAreaView = findViewById(R.id.tvBuildingArea);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        // Order matters: window mode, then the layout, then toolbar and view binding, then the
        // load. The findViewById calls in initToolbar need the inflated layout.
        setContentView(R.layout.activity_project_base_info);
        initToolbar(true);
        initData();
    }
}
