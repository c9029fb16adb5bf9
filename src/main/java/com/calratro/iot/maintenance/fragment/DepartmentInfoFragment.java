/*
 * Shows the details of the department cached as the user's current selection, together with that
 * department's device list. onCreateView inflates the layout once, initView binds the widgets and
 * the device adapter, and then initData starts two independent loads. Both loads read the same
 * cached selection, keyed by the stored account name. One requests the department detail and binds
 * it through bindDepartment; the other requests the devices and replaces the adapter's rows. The
 * widgets must exist before either result arrives, which is why initView runs before initData.
 */
package com.calratro.iot.maintenance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.company.adapter.AuthorizeDeviceAdapter;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentDetailVo;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.DevicesVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.params.Base2Params;

import java.text.MessageFormat;
import java.util.List;

public class DepartmentInfoFragment extends BaseFragment {
    private TextView nameText;
    private TextView onlineStateText;
    private TextView areaNameText;
    private TextView industryText;
    private TextView leaderText;
    private TextView leaderPhoneText;
    private RecyclerView recyclerView;
    /**
     * Created in initView and filled only from the devices loader's onResult, so initView has to
     * run before loadDevices.
     */
    private AuthorizeDeviceAdapter deviceAdapter;

    private View rootView;
    /**
     * Runners are created on first use and kept, so later calls to loadDepartment or loadDevices
     * reuse the same callback and only call execute again.
     */
    private GenericTaskRunner departmentLoader;
    private GenericTaskRunner devicesLoader;

    private void loadDepartment() {
        if (null == departmentLoader) {
            departmentLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    String accName = getPrefs().getString("accName", "");
                    UserCacheVo userCache = BFactoryHelper.getBFactory().getBean(CacheDao.class).findCache(accName, UserCacheType.SELECTEDDEPARTMENT);
                    // Stays empty when no department is cached or its value does not parse, which
                    // leaves the last path segment of the request blank.
                    String orgId = "";
                    if (userCache != null) {
                        DepartmentsVo department = parseObject(userCache.getValue(), DepartmentsVo.class);
                        if (department != null) {
                            // Concatenating with an empty string turns the id into text before
                            // MessageFormat sees it. A numeric argument would be formatted with
                            // grouping, so 12345 would appear as 12,345 in the path.
                            orgId = department.getOrgId() + "";
                        }
                    }
                    String baseUrl = "http://maintenance.example/api/departments/{0}";
                    String url = MessageFormat.format(baseUrl, orgId);
                    return HttpClientUtil.getAuth(getContext(), url);
                }

                @Override
                public void onResult(ResData resData) {
                    // On any non-success code the server's message is shown, and the details
                    // already on screen stay as they are.
                    if(resData.getCode() != ResData.CODE_SUCCESS){
                        showToast(resData.getMessage());
                        return;
                    }
                    DepartmentDetailVo department = parseObject(resData.getData(), DepartmentDetailVo.class);
                    bindDepartment(department);
                }

                @Override
                public void onFinish() {

                }
            });
        }
        departmentLoader.execute();
    }

    private void loadDevices() {
        if(null == devicesLoader){
            devicesLoader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    // Without a cached department, the params go out with no org id set.
                    Base2Params pageParams = new Base2Params();
                    String  accName = getPrefs().getString("accName", "");
                    UserCacheVo userCache = BFactoryHelper.getBFactory().getBean(CacheDao.class).findCache(accName, UserCacheType.SELECTEDDEPARTMENT);
                    if(userCache != null){
                        DepartmentsVo department = parseObject(userCache.getValue(), DepartmentsVo.class);
                        if(department != null){
                            pageParams.setOrgId(department.getOrgId());
                        }
                    }
                    String url = "http://maintenance.example/api/devices";
                    ResData resultData = HttpClientUtil.getAuthWithParams(getContext(), url, pageParams.toString());
                    // The device list is parsed here and stored on the response, so onResult only
                    // has to cast it. On a failed call nothing is stored.
                    if(resultData.getCode() == ResData.CODE_SUCCESS){
                        resultData.setTransSparams(parseList(resultData.getData(), DevicesVo.class));
                    }
                    return resultData;
                }
                @Override
                public void onResult(ResData resData) {
                    if(resData.getCode() != ResData.CODE_SUCCESS){
                        showToast(resData.getMessage());
                        return;
                    }
                    // The cast matches what load stores, and it is only reached after the same
                    // success check that guarded storing it.
                    List<DevicesVo> devices = (List<DevicesVo>)resData.getTransSparams();
                    if(devices != null){
                        // Rows are replaced rather than appended, so each load shows only the
                        // latest list. A null list leaves the old rows in place.
                        deviceAdapter.replaceData(devices);
                    }
                }
                @Override
                public void onFinish() {
                }
            });
        }
        /**
         * 加载数据
         */
        devicesLoader.execute();
    }

    /**
     * Each result binds only its own widgets, so neither load depends on the other finishing
     * first.
     */
    private void initData() {
        loadDepartment();
        loadDevices();
    }

    private void initView() {
        nameText = rootView.findViewById(R.id.tvName);
        onlineStateText = rootView.findViewById(R.id.tvOnlineState);
        areaNameText = rootView.findViewById(R.id.tvAreaName);
        industryText = rootView.findViewById(R.id.tvIndustryCategoryName);
        leaderText = rootView.findViewById(R.id.tvLeader);
        leaderPhoneText = rootView.findViewById(R.id.tvLeaderPhone);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        deviceAdapter = new AuthorizeDeviceAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(deviceAdapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in the field, so widgets are looked up and data is loaded only
        // the first time; later calls return the same view.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_basic_information, container, false);
            initView();
            initData();
        }
        // A kept view may still be attached to the container it was given before. Android throws
        // if a view that has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void bindDepartment(DepartmentDetailVo department) {
        // A response whose data does not parse to a detail object leaves every field unchanged.
        if(null == department){
            return;
        }
        nameText.setText(department.getName());
        // Only the value 1 shows the networked label; any other value, including 0, shows the
        // not-networked label.
        if(1 == department.getOnlineState()){
            onlineStateText.setText("已联网");
        }else{
            onlineStateText.setText("未联网");
        }
        areaNameText.setText(department.getAreaName());
        industryText.setText(department.getIndustryCategoryName());
        leaderText.setText(department.getLeader());
        leaderPhoneText.setText(department.getLeaderPhone());
    }


}
