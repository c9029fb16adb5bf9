/*
 * Shows a map screen that places organization markers and repair-staff markers, lets the user
 * search and tap them, and opens detail and work-order screens for the chosen organization.
 * Creating the view inflates the layout once, wires every widget, sets up the map, then starts two
 * requests whose results become markers and autocomplete entries. Marker taps and search picks
 * both go through onMarkerClick, which sets markerMode, selectedDepartment or selectedUser and
 * refreshes the bottom panel; organization picks also refresh the work-order counts. Before
 * opening another screen, the selected object is written to a per-account cache. Calling a staff
 * member dials the phone number that the last rendered info window split out of a marker title.
 */
package com.calratro.iot.maintenance.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.company.CompanyDetailsActivity;
import com.calratro.iot.maintenance.activity.home.company.PersonalDetailsActivity;
import com.calratro.iot.maintenance.activity.home.imppartmanager.ImPartManagerActivity;
import com.calratro.iot.maintenance.activity.home.monitor.MonitorActivity;
import com.calratro.iot.maintenance.activity.home.part.PartActivity;
import com.calratro.iot.maintenance.activity.home.project.ProjectBaseInfoActivity;
import com.calratro.iot.maintenance.activity.home.video.VideoActivity;
import com.calratro.iot.maintenance.activity.home.wordorder.WorkOrderOverviewActivity;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.fragment.adapter.DepartmentSearchAdapter;
import com.calratro.iot.maintenance.fragment.adapter.UserPositionSearchAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.UsersPositionVo;
import com.calratro.iot.maintenance.vo.params.Base2Params;
import com.calratro.iot.maintenance.vo.params.DepartmentsParams;
import com.calratro.iot.maintenance.vo.params.SurveyParams;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 地图首页
 */
public class MapIndexFragment extends BaseFragment implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, EasyPermissions.PermissionCallbacks, LocationSource {

    /**
     * 弹出面板显示模式（0-单位,1-个人）
     */
    private int markerMode = 0;
    private int previousMarkerMode = 0;
    /**
     * 弹出面板切换控件
     */
    private LinearLayout typeSelectLayout;
    /**
     * 弹出面板切换文本
     */
    private TextView typeSelectView;
    /**
     * 地图详情弹出面板
     */
    private LinearLayout mapDetailsLayout;
    /**
     * 单位标签
     */
    private TextView companyLabelView;
    /**
     * 单位名称
     */
    private TextView companyNameView;
    /**
     * 地址标签
     */
    private TextView addressLabelView;
    /**
     * 地址名称
     */
    private TextView addressNameView;
    /**
     * 地图查看详情按钮
     */
    private Button mapDetailsButton;
    /**
     * 单位搜索控件
     */
    private AutoCompleteTextView departmentSearchView;
    /**
     * 单位自动补全适配器
     */
    private DepartmentSearchAdapter departmentSearchAdapter;
    /**
     * 用户搜索控件
     */
    private AutoCompleteTextView userSearchView;
    /**
     * 用户自动补全适配器
     */
    private UserPositionSearchAdapter userSearchAdapter;

    /**
     * 单位信息面板
     */
    private LinearLayout orgInfoLayout;
    /**
     * 更多面板展开控件
     */
    private ImageView expandToggleView;
    /**
     * 单位名称
     */
    private TextView orgNameView;
    /**
     * 单位地址
     */
    private TextView orgAddressView;
    /**
     * 单位项目信息控件
     */
    private LinearLayout projectLayout;
    /**
     * 设备实时监测控件
     */
    private LinearLayout realtimeMonitorLayout;
    /**
     * 设备控件
     */
    private LinearLayout equipmentLayout;
    /**
     * 视频信息控件
     */
    private LinearLayout videoLayout;
    /**
     * 部位管理控件
     */
    private LinearLayout partManagerLayout;
    /**
     * 单位详情控件
     */
    private LinearLayout departmentInfoLayout;
    /**
     * 更多控件组
     */
    private LinearLayout moreLayout;
    /**
     * 单位工单总数和各状态数据控件
     */
    private TextView totalOrdersView, overdueOrdersView, pendingReceiveView, pendingHandleView, processingView, pendingReviewView;
    /**
     * 单位工单总数和各状态控件图标
     */
    private ImageView totalOrdersIcon, overdueOrdersIcon, pendingReceiveIcon, pendingHandleIcon, processingIcon, pendingReviewIcon;
    /**
     * 单位工单总数和各状态控件
     */
    private LinearLayout totalOrdersLayout, overdueOrdersLayout, pendingReceiveLayout, pendingHandleLayout, processingLayout, pendingReviewLayout;
    /**
     * 整个界面根视图
     */
    private View rootView;
    /**
     * 人员标记标题拆分出的姓名和电话
     */
    private String[] phoneParts;
    /**
     * 查询单位列表任务
     */
    private GenericTaskRunner departmentTask;
    /**
     * 查询人员位置任务
     */
    private GenericTaskRunner usersPositionTask;
    /**
     * 查询工单统计任务
     */
    private GenericTaskRunner surveyTask;
    /**
     * 单位列表数据
     */
    List<DepartmentsVo> departmentList = new ArrayList<>();
    /**
     * 用户位置数据
     */
    List<UsersPositionVo> usersPositionList = new ArrayList<>();
    /**
     * 选中的企业
     */
    DepartmentsVo selectedDepartment = null;
    /**
     * 选中的个人
     */
    UsersPositionVo selectedUser = null;

    /**
     * Created and given onCreate in initMap; the pause, resume and save-state callbacks call it
     * directly, so they depend on onCreateView having run first.
     */
    private TextureMapView mapView = null;
    /**
     * Read from mapView only once; the null check in initMap keeps the listeners and UI settings
     * from being applied a second time.
     */
    private AMap aMap;
    //0未展开 1展开
    private int panelExpanded = 0;
    //电话权限请求码
    public static final int CALL_PERMISSION_REQUEST_CODE = 10111;

    /**
     * 加载单位信息
     */
    private void loadDepartments() {
        // The runner and its callback are built on the first call only and then reused; later
        // calls just execute the same runner again.
        if (departmentTask == null) {
            departmentTask = new GenericTaskRunner<>(
                    new LoadCallback<ResData>() {
                        @Override
                        public ResData load() {
                            // The request is narrowed to the logged-in user's org id when the
                            // cached user has one; otherwise that filter is left unset.
                            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
                            UserVO loginVo = userCacheHelper.getUser();
                            DepartmentsParams params = new DepartmentsParams(1, 10000);
                            if (loginVo != null && loginVo.getOrgId() != null) {
                                params.setRmOrgId(loginVo.getOrgId());
                            }
                            params.setAreaSid("");
                            // On success the data is parsed into DepartmentsVo items and attached
                            // to the ResData, because that object is all onResult receives.
                            ResData resData = HttpClientUtil.getAuthWithParams(getContext(), "http://api.example/rmaw/departments", params.toString());
                            if (resData.getCode() == ResData.CODE_SUCCESS) {
                                resData.setTransSparams(MapIndexFragment.this.parseList(resData.getData(), DepartmentsVo.class));
                            }
                            // The ResData returned here is the one onResult checks; on failure no
                            // parsed list is attached to it.
                            return resData;
                        }

                        @Override
                        public void onResult(ResData result) {
                            if (result.getCode() == ResData.CODE_SUCCESS) {
                                // The fetched list replaces departmentList; if it is null or
                                // empty, nothing else happens and existing markers and search
                                // entries stay as they were.
                                departmentList = (List<DepartmentsVo>) result.getTransSparams();
                                if (departmentList != null && departmentList.size() > 0) {
                                    List<Marker> Markerlist = new ArrayList<>();
                                    DepartmentsVo vo;
                                    Marker departmentMarker;
                                    LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                                    LatLng latLng = null;
                                    for (int i = 0; i < departmentList.size(); i++) {
                                        vo = departmentList.get(i);
                                        latLng = null;
                                        // Positions are "lng,lat" strings: for "116.4,39.9",
                                        // position[1]=39.9 becomes the latitude and
                                        // position[0]=116.4 the longitude. A blank string, fewer
                                        // than two parts or a number that does not parse leaves
                                        // latLng null.
                                        if (!StringUtils.isBlank(vo.getPosition())) {
                                            String[] position = vo.getPosition().split(",");
                                            if (position != null && position.length >= 2) {
                                                try {
                                                    latLng = new LatLng(Double.parseDouble(position[1]), Double.parseDouble(position[0]));
                                                } catch (NumberFormatException e) {
                                                    latLng = null;
                                                }
                                            }
                                        }
                                        // Organizations without a usable position get no marker
                                        // and so are also left out of the search suggestions.
                                        if (latLng == null) {
                                            continue;
                                        }
                                        // Organization markers are created non-flat; getInfoWindow
                                        // and onMarkerClick rely on isFlat() returning false to
                                        // treat them as organizations.
                                        departmentMarker = aMap.addMarker(new MarkerOptions()
                                                .position(latLng)
                                                .setFlat(false)
                                                .title(vo.getName())
                                                .draggable(false)
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.icon_position_blue)));
                                        // The marker carries its DepartmentsVo, so taps and search
                                        // picks can recover the organization from the marker
                                        // alone.
                                        departmentMarker.setObject(vo);
                                        bounds.include(departmentMarker.getPosition());
                                        Markerlist.add(departmentMarker);
                                        // A size of 1 means this is the first organization with a
                                        // valid position, not necessarily index 0; it becomes the
                                        // selection, fills the panel, shows its info window and
                                        // centers the camera.
                                        if (Markerlist.size() == 1) {
                                            selectedDepartment = vo;
                                            // 详情面板数据
                                            refreshOrgInfo();
                                            //默认显示第一个
                                            if (departmentMarker.getPosition() != null) {
                                                departmentMarker.showInfoWindow();
                                            }
                                            //设置中心点
                                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                                        }
                                        // 加载工单统计
                                        loadSurveyStats();
                                    }
                                    // The search adapter holds markers rather than value objects,
                                    // so choosing a suggestion can replay onMarkerClick on the
                                    // real map marker.
                                    departmentSearchAdapter.clearAndAppendData(Markerlist);
                                }

                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
        departmentTask.execute();
    }

    private void loadUsersPositions() {
        // Built lazily on the first call and reused, like the organization runner.
        if (usersPositionTask == null) {
            usersPositionTask = new GenericTaskRunner<>(
                    new LoadCallback<ResData>() {
                        @Override
                        public ResData load() {
                            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
                            UserVO loginVo = userCacheHelper.getUser();
                            Base2Params params = new Base2Params();
                            if (loginVo != null && loginVo.getOrgId() != null) {
                                params.setOrgId(loginVo.getOrgId());
                            }
                            // Only the login user's org id filters this request; on success the
                            // data is parsed into UsersPositionVo items.
                            ResData resData = HttpClientUtil.getAuthWithParams(getContext(), "http://api.example/rmaw/users/repair/position", params.toString());
                            if (resData.getCode() == ResData.CODE_SUCCESS) {
                                resData.setTransSparams(MapIndexFragment.this.parseList(resData.getData(), UsersPositionVo.class));
                            }
                            return resData;
                        }

                        @Override
                        public void onResult(ResData result) {
                            if (result.getCode() == ResData.CODE_SUCCESS) {
                                usersPositionList = (List<UsersPositionVo>) result.getTransSparams();
                                if (usersPositionList != null && usersPositionList.size() > 0) {
                                    List<Marker> Markerlist = new ArrayList<>();
                                    UsersPositionVo usersPositionVo;
                                    Marker usersMarker;
                                    LatLng latLng;
                                    for (int i = 0; i < usersPositionList.size(); i++) {
                                        usersPositionVo = usersPositionList.get(i);
                                        latLng = null;
                                        // Uses the same "lng,lat" order as organization positions,
                                        // with position[1] as the latitude.
                                        if (!StringUtils.isBlank(usersPositionVo.getPosition())) {
                                            String[] position = usersPositionVo.getPosition().split(",");
                                            if (position != null && position.length >= 2) {
                                                latLng = new LatLng(Double.parseDouble(position[1]), Double.parseDouble(position[0]));
                                            }
                                        }
                                        // Staff markers are created flat, and that flag is the
                                        // only thing that later tells them apart from organization
                                        // markers. The title joins name and phone with a comma so
                                        // getInfoWindow can split them again.
                                        usersMarker = aMap
                                                .addMarker(new MarkerOptions()
                                                        .position(latLng)
                                                        .setFlat(true)
                                                        .title(usersPositionVo.getName() + "," + usersPositionVo.getPhone())
                                                        .draggable(false)
                                                        .icon(BitmapDescriptorFactory
                                                                .fromResource(R.drawable.icon_msg_dingwei_nor)));
                                        // Stores the UsersPositionVo so a tap or search pick can
                                        // set selectedUser from the marker.
                                        usersMarker.setObject(usersPositionVo);
                                        Markerlist.add(usersMarker);
                                    }
                                    // Unlike the organization loader, every entry in the list gets
                                    // a marker and a search entry here.
                                    userSearchAdapter.clearAndAppendData(Markerlist);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
        usersPositionTask.execute();
    }

    /**
     * Starts both requests one after the other; nothing here orders their results relative to each
     * other.
     */
    private void loadMapData() {
        //加载单位信息
        loadDepartments();
        //加载用户信息
        loadUsersPositions();
    }

    /**
     * The request reads selectedDepartment when load runs, so the counts follow whichever
     * organization is selected at that moment.
     */
    private void loadSurveyStats() {
        if (surveyTask == null) {
            surveyTask = new GenericTaskRunner<>(
                    new LoadCallback<ResData>() {
                        @Override
                        public ResData load() {
                            SurveyParams params = new SurveyParams();
                            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
                            UserVO vo = userCacheHelper.getUser();
                            // ownerOrgId is the selected organization and handleOrgId is the
                            // logged-in user's organization; either one is left unset when
                            // missing.
                            if (selectedDepartment != null && StringUtils.isNotBlank(selectedDepartment.getOrgId().toString())) {
                                params.setOwnerOrgId(selectedDepartment.getOrgId().toString());
                            }
                            if (vo != null && vo.getOrgId() != null && StringUtils.isNotBlank(vo.getOrgId().toString())) {
                                params.setHandleOrgId(vo.getOrgId().toString());// 登录用户单位orgId
                            }
                            // The raw ResData is returned unparsed; onResult reads its data as a
                            // JSON object.
                            return HttpClientUtil.getAuthWithParams(getContext(), "http://api.example/rmaw/work_order/work_survey", params.toString());
                        }

                        @Override
                        public void onResult(ResData result) {
                            if (result.getCode() == ResData.CODE_SUCCESS) {
                                // The keys "all", "overdue" and "0" to "3" match the key_tab_id
                                // values that onClick passes to the work-order screen for the same
                                // six counters.
                                JSONObject json = JSON.parseObject(result.getData());
                                String all = json.getString("all");
                                String overdue = json.getString("overdue");
                                String zero = json.getString("0");
                                String one = json.getString("1");
                                String two = json.getString("2");
                                String three = json.getString("3");

                                // A counter is only overwritten when its value is non-blank, so a
                                // missing key keeps the count shown for the previous organization.
                                if (StringUtils.isNotBlank(all)) {
                                    totalOrdersView.setText(all);
                                }
                                if (StringUtils.isNotBlank(overdue)) {
                                    overdueOrdersView.setText(overdue);
                                }
                                if (StringUtils.isNotBlank(zero)) {
                                    pendingReceiveView.setText(zero);
                                }
                                if (StringUtils.isNotBlank(one)) {
                                    pendingHandleView.setText(one);
                                }
                                if (StringUtils.isNotBlank(two)) {
                                    processingView.setText(two);
                                }
                                if (StringUtils.isNotBlank(three)) {
                                    pendingReviewView.setText(three);
                                }

                            } else {
                                // On failure the server message is shown and all counters keep
                                // their old values.
                                showToast(result.getMessage());
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
        surveyTask.execute();
    }

    /**
     * 刷新选中单位信息
     */
    private void refreshOrgInfo() {
        // Only selectedDepartment feeds this panel, so choosing a staff member does not change
        // what it shows.
        if (selectedDepartment != null) {
            orgInfoLayout.setVisibility(View.VISIBLE);
            orgNameView.setText(selectedDepartment.getName());
            orgAddressView.setText(selectedDepartment.getAddress());
        } else {
            orgInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 打开选中详情
     */
    private void openSelectedDetails() {
        // markerMode picks the branch: 0 opens the organization detail screen and any other value
        // opens the personal one. Each branch returns without effect when its selection is null.
        if (markerMode == 0) {
            if (selectedDepartment == null) {
                return;
            }
            // The cache row is keyed by the stored account name plus a cache type, so each account
            // keeps its own selection.
            String userName = getPrefs().getString("accName", "");
            CacheDao dao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
            UserCacheVo vo = dao.findCache(userName, UserCacheType.SELECTEDDEPARTMENT);
            // An existing row is updated only if its stored value parses back into a
            // DepartmentsVo; otherwise a new row is inserted. The value written is
            // selectedDepartment.toString().
            if ((vo != null ? parseObject(vo.getValue(), DepartmentsVo.class) : null) != null) {
                dao.updateCache(userName, UserCacheType.SELECTEDDEPARTMENT, selectedDepartment.toString());
            } else {
                dao.insertCache(userName, UserCacheType.SELECTEDDEPARTMENT, selectedDepartment.toString());
            }
            // The intent carries no extras; the selection is handed over only through the cache
            // row written above.
            startActivity(new Intent(getContext(), CompanyDetailsActivity.class));
        } else {
            if (selectedUser == null) {
                return;
            }
            String userName = getPrefs().getString("accName", "");
            CacheDao dao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
            UserCacheVo vo = dao.findCache(userName, UserCacheType.SELECTEDUSER);
            // Same update-or-insert rule for staff members, under the SELECTEDUSER cache type and
            // parsed as UsersPositionVo.
            if ((vo != null ? parseObject(vo.getValue(), UsersPositionVo.class) : null) != null) {
                dao.updateCache(userName, UserCacheType.SELECTEDUSER, selectedUser.toString());
            } else {
                dao.insertCache(userName, UserCacheType.SELECTEDUSER, selectedUser.toString());
            }
            startActivity(new Intent(getContext(), PersonalDetailsActivity.class));
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here leaves the custom view from getInfoWindow as the whole info window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        //自定义信息窗口布局
        View infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.pop_index_marker, null);
        TextView textView = infoWindow.findViewById(R.id.tvTitle);
        // Drawing an info window also sets markerMode from the marker's flat flag, so the mode
        // follows the marker whose window was drawn last, separately from onMarkerClick.
        if (marker.isFlat()) {
            markerMode = 1;
        } else {
            markerMode = 0;
        }
        if (markerMode == 1) {
            // Staff windows get a phone icon to the right of the name.
            Drawable img_left = getResources().getDrawable(R.drawable.icon_user_phone);
            img_left.setBounds(0, 0, img_left.getMinimumWidth(), img_left.getMinimumHeight());//此处必须设置width、height
            textView.setCompoundDrawables(null, null, img_left, null);
            // A title without a comma leaves the text view unset and attaches no click handler.
            if (marker.getTitle().contains(",")) {
                // The limit -1 keeps trailing empty parts: "A,123" gives ["A","123"] and "A,"
                // gives ["A",""]. phoneParts is a field, so callPhone later dials whatever this
                // last split produced.
                phoneParts = marker.getTitle().split(",", -1);
                textView.setText(phoneParts[0]);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // markerMode is checked again at click time because another window may
                        // have switched it to organization mode since this one was built.
                        if (markerMode == 1) {
                            requestCallPermission();
                        }
                    }
                });
            }
        } else {
            // Organization windows show the plain title and clear any drawable left over from a
            // staff window.
            textView.setText(marker.getTitle());
            textView.setCompoundDrawables(null, null, null, null);
        }
        return infoWindow;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMapDetails:
                openSelectedDetails();
                break;
            case R.id.ivOpen:
                // panelExpanded switches the extra panel: the up arrow shows while it is collapsed
                // and the down arrow while it is expanded.
                if (panelExpanded == 1) {
                    expandToggleView.setImageResource(R.drawable.ic_keyboard_arrow_up_black_40dp);
                    panelExpanded = 0;
                    moreLayout.setVisibility(View.GONE);
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                    panelExpanded = 1;
                    expandToggleView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_40dp);
                    // Opening the panel refreshes the counters, but only when an organization is
                    // selected, since the request is scoped to it.
                    if (selectedDepartment != null) {
                        loadSurveyStats();
                    }
                }
                break;
            case R.id.llProject:// 项目
                // These five shortcuts do nothing until an organization is selected;
                // selectionDeparentment caches it before starting the screen.
                selectionDeparentment(new Intent(getContext(), ProjectBaseInfoActivity.class));
                break;
            case R.id.llShiShiJianCe:// 设备实时监测
                selectionDeparentment(new Intent(getContext(), MonitorActivity.class));
                break;
            case R.id.llShiPin:// 视频
                selectionDeparentment(new Intent(getContext(), VideoActivity.class));
                break;
            case R.id.llZhuangZhi:// 设备
                selectionDeparentment(new Intent(getContext(), PartActivity.class));
                break;
            case R.id.llBuWei:// 部位
                selectionDeparentment(new Intent(getContext(), ImPartManagerActivity.class));
                break;
            case R.id.llToatal:// 全部
                // Each work-order entry passes a filter label, a tab key, the selected
                // organization (which may still be null) and "index" as the source type.
                Intent data = new Intent(getContext(), WorkOrderOverviewActivity.class);
                data.putExtra("extra_type", "不限");
                data.putExtra("key_tab_id", "all");
                data.putExtra("extra_data", selectedDepartment);
                data.putExtra("key_type", "index");
                startActivity(data);
                break;
            case R.id.llChao:// 超期工单
                Intent chao = new Intent(getContext(), WorkOrderOverviewActivity.class);
                chao.putExtra("extra_type", "超期数");
                chao.putExtra("key_tab_id", "overdue");
                chao.putExtra("extra_data", selectedDepartment);
                chao.putExtra("key_type", "index");
                startActivity(chao);
                break;
            case R.id.llDai:// 待接单
                // Tab keys "0" to "3" reuse the numeric status keys of the survey response, in the
                // same order that loadSurveyStats fills the counters.
                Intent dai = new Intent(getContext(), WorkOrderOverviewActivity.class);
                dai.putExtra("extra_type", "待接单");
                dai.putExtra("key_tab_id", "0");
                dai.putExtra("extra_data", selectedDepartment);
                dai.putExtra("key_type", "index");
                startActivity(dai);
                break;
            case R.id.llchu:// 待处理
                Intent chu = new Intent(getContext(), WorkOrderOverviewActivity.class);
                chu.putExtra("extra_type", "待处理");
                chu.putExtra("key_tab_id", "1");
                chu.putExtra("extra_data", selectedDepartment);
                chu.putExtra("key_type", "index");
                startActivity(chu);
                break;
            case R.id.llchulizhong:// 处理中
                Intent chulizhong = new Intent(getContext(), WorkOrderOverviewActivity.class);
                chulizhong.putExtra("extra_type", "处理中");
                chulizhong.putExtra("key_tab_id", "2");
                chulizhong.putExtra("extra_data", selectedDepartment);
                chulizhong.putExtra("key_type", "index");
                startActivity(chulizhong);
                break;
            case R.id.llShen:// 待审核
                Intent shen = new Intent(getContext(), WorkOrderOverviewActivity.class);
                shen.putExtra("extra_type", "待审核");
                shen.putExtra("key_tab_id", "3");
                shen.putExtra("extra_data", selectedDepartment);
                shen.putExtra("key_type", "index");
                startActivity(shen);
                break;
        }
    }

    /**
     * 已选择单位时缓存选中单位并打开页面
     */
    private void selectionDeparentment(Intent intent) {
        // With no organization selected nothing starts; otherwise it is stored the same way as in
        // openSelectedDetails before the given intent is started.
        if (selectedDepartment == null) {
            return;
        }
        String userName = getPrefs().getString("accName", "");
        CacheDao dao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        UserCacheVo vo = dao.findCache(userName, UserCacheType.SELECTEDDEPARTMENT);
        // Whether the row is updated or inserted depends only on whether the current cached value
        // parses as a DepartmentsVo.
        if ((vo != null ? parseObject(vo.getValue(), DepartmentsVo.class) : null) != null) {
            dao.updateCache(userName, UserCacheType.SELECTEDDEPARTMENT, selectedDepartment.toString());
        } else {
            dao.insertCache(userName, UserCacheType.SELECTEDDEPARTMENT, selectedDepartment.toString());
        }

        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated, wired and loaded only once per fragment instance; later calls
        // reuse it, so markers and selections survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_index, container, false);
            initViews(savedInstanceState);
            loadMapData();
        }
        // A reused root may still be attached to its old container; detaching it avoids the
        // framework error for adding a view that already has a parent.
        ViewGroup root = (ViewGroup) rootView.getParent();
        if (root != null) {
            root.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Counts are reloaded whenever the fragment becomes visible again with an organization
        // selected.
        if (rootView != null && !hidden) { //not hidden
            if (selectedDepartment != null) {
                loadSurveyStats();
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Flat markers are staff and non-flat ones are organizations, matching how the two loaders
        // create them.
        if (marker.isFlat()) {
            markerMode = 1;
            // Selecting a staff member leaves selectedDepartment in place, so the bottom panel
            // keeps showing the last organization.
            selectedUser = (UsersPositionVo) marker.getObject();
        } else {
            markerMode = 0;
            selectedDepartment = (DepartmentsVo) marker.getObject();
            // Only organization picks refresh the work-order counts.
            loadSurveyStats();
        }
        refreshOrgInfo();
        //显示信息窗口
        if (marker.getPosition() != null) {
            marker.showInfoWindow();
            //设置中心点
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        }
        // Returning false leaves the event unconsumed, so the map's default marker handling still
        // runs afterwards.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Map view lifecycle calls are forwarded so the map pauses and resumes along with the
        // fragment.
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions makes it call back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view add its own state to the bundle that is later handed to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    /**
     * Dials phoneParts[1], the part after the comma in the last staff title split by
     * getInfoWindow. ACTION_CALL places the call directly and needs the CALL_PHONE permission.
     */
    public void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneParts[1]);
        intent.setData(data);
        startActivity(intent);
    }

    public void requestCallPermission() {
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        // Runtime permission checks apply from API 23; on older versions the permission is granted
        // at install, so the call is placed at once.
        if (Build.VERSION.SDK_INT > 22) {
            if (EasyPermissions.hasPermissions(getContext(), permissions)) {
                callPhone();
            } else {
                // When the permission is not yet granted, EasyPermissions asks for it and reports
                // back through onPermissionsGranted or onPermissionsDenied with this request code.
                EasyPermissions.requestPermissions(this, "需要获取电话权限,以保证拍照功能正常使用", CALL_PERMISSION_REQUEST_CODE, permissions);
            }
        } else {
            callPhone();
        }
    }

    private void initMap(Bundle savedInstanceState) {
        // This must run after rootView is inflated; the saved bundle goes to mapView.onCreate
        // before the map is read.
        mapView = rootView.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            // Turns the compass and scale bar on and the zoom buttons and my-location button off.
            // This fragment handles marker taps and builds the info windows.
            UiSettings settings = aMap.getUiSettings();
            //设置指南针
            settings.setCompassEnabled(true);
            //设置控制调整比例尺控件
            settings.setScaleControlsEnabled(true);
            //缩放按钮是否显示
            settings.setZoomControlsEnabled(false);
            //设置点击事件监听者
            aMap.setOnMarkerClickListener(this);
            //设置信息窗口适配器
            aMap.setInfoWindowAdapter(this);
            //设置定位源
            aMap.setLocationSource(this);
            //清除地图点击监听
            aMap.setOnMapClickListener(null);
            //隐藏定位按钮
            settings.setMyLocationButtonEnabled(false);
        }
    }

    /**
     * Binds every widget, sets this fragment as click listener, wires both search boxes and sets
     * up the map last, so aMap exists before loadMapData adds markers.
     */
    private void initViews(Bundle savedInstanceState) {
        //底部地图控件
        mapDetailsButton = rootView.findViewById(R.id.btnMapDetails);
        mapDetailsButton.setOnClickListener(this);
        typeSelectLayout = rootView.findViewById(R.id.llSelectType);
        typeSelectLayout.setOnClickListener(this);
        typeSelectView = rootView.findViewById(R.id.tvSelectType);
        mapDetailsLayout = rootView.findViewById(R.id.viewMapDetails);
        companyLabelView = rootView.findViewById(R.id.tvCompany);
        companyNameView = rootView.findViewById(R.id.tvCompanyName);
        addressLabelView = rootView.findViewById(R.id.tvAddress);
        addressNameView = rootView.findViewById(R.id.tvAddressName);
        //部门搜索
        departmentSearchView = rootView.findViewById(R.id.searchText);
        //用户搜索
        userSearchView = rootView.findViewById(R.id.searchUserText);
        //设置部门搜索适配器
        departmentSearchAdapter = new DepartmentSearchAdapter(this.getContext());
        // Suggestions come from the adapter's data, which loadDepartments fills with markers once
        // its request succeeds.
        departmentSearchView.setAdapter(departmentSearchAdapter);
        //设置用户搜索适配器
        userSearchAdapter = new UserPositionSearchAdapter(this.getContext());
        userSearchView.setAdapter(userSearchAdapter);
        //部门搜索设置输入事件监听
        departmentSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every text change reruns the adapter's filter with the full current text.
                MapIndexFragment.this.departmentSearchAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //部门搜索设置点击事件
        departmentSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //隐藏软键盘
                focusSearchInput(departmentSearchView);
                // Items are Marker objects, so a pick is handled exactly like tapping that marker
                // on the map.
                Marker marker = (Marker) adapterView.getAdapter().getItem(i);
                if (marker != null) {
                    onMarkerClick(marker);
                    // After the replayed tap, the box text becomes the organization name, which
                    // refilters the suggestions through the text watcher above.
                    if (marker.getObject() == null) {
                        return;
                    }
                    DepartmentsVo departmentsVo = (DepartmentsVo) marker.getObject();
                    departmentSearchView.setText(departmentsVo.getName());
                }
            }
        });
        //用户搜索设置数据变化事件监听
        userSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                userSearchAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //用户搜索设置点击事件
        userSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //隐藏软键盘
                focusSearchInput(userSearchView);
                // Same flow for staff: onMarkerClick sees a flat marker and sets selectedUser.
                Marker marker = (Marker) adapterView.getAdapter().getItem(i);
                if (marker != null) {
                    onMarkerClick(marker);
                    if (marker.getObject() == null) {
                        return;
                    }
                    UsersPositionVo usersPositionVo = (UsersPositionVo) marker.getObject();
                    userSearchView.setText(usersPositionVo.getName());
                }
            }
        });
        //底部单位信息控件
        orgInfoLayout = rootView.findViewById(R.id.llOrgInfo);
        // This arrow opens and closes the extra panel of counters and shortcuts through onClick.
        expandToggleView = rootView.findViewById(R.id.ivOpen);
        expandToggleView.setOnClickListener(this);
        orgNameView = rootView.findViewById(R.id.tvOrgName);
        orgAddressView = rootView.findViewById(R.id.tvOrgAddress);
        //项目控件
        projectLayout = rootView.findViewById(R.id.llProject);
        projectLayout.setOnClickListener(this);
        //实时检测控件
        realtimeMonitorLayout = rootView.findViewById(R.id.llShiShiJianCe);
        realtimeMonitorLayout.setOnClickListener(this);
        //设备控件
        equipmentLayout = rootView.findViewById(R.id.llZhuangZhi);
        equipmentLayout.setOnClickListener(this);
        //视频控件
        videoLayout = rootView.findViewById(R.id.llShiPin);
        videoLayout.setOnClickListener(this);
        //部位管理控件
        partManagerLayout = rootView.findViewById(R.id.llBuWei);
        partManagerLayout.setOnClickListener(this);
        //更多打开控件
        moreLayout = rootView.findViewById(R.id.llMore);
        //单位详情控件
        departmentInfoLayout = rootView.findViewById(R.id.llDepInfo);
        departmentInfoLayout.setOnClickListener(this);
        //工单统计控件
        totalOrdersView = rootView.findViewById(R.id.tvOrderTotal);
        overdueOrdersView = rootView.findViewById(R.id.tvChaoQi);
        pendingReceiveView = rootView.findViewById(R.id.tvDaiJieDan);
        pendingHandleView = rootView.findViewById(R.id.tvDaiChuLi);
        processingView = rootView.findViewById(R.id.tvChuLiZhong);
        pendingReviewView = rootView.findViewById(R.id.tvDaiShenHe);
        //工单统计图标控件
        totalOrdersIcon = rootView.findViewById(R.id.ivOrderTotal);
        overdueOrdersIcon = rootView.findViewById(R.id.ivChaoQi);
        pendingReceiveIcon = rootView.findViewById(R.id.ivDaiJieDan);
        pendingHandleIcon = rootView.findViewById(R.id.ivDaiChuLi);
        processingIcon = rootView.findViewById(R.id.ivChuLiZhong);
        pendingReviewIcon = rootView.findViewById(R.id.ivDaiShenHe);
        //工单工单统计布局
        totalOrdersLayout = rootView.findViewById(R.id.llToatal);
        overdueOrdersLayout = rootView.findViewById(R.id.llChao);
        pendingReceiveLayout = rootView.findViewById(R.id.llDai);
        pendingHandleLayout = rootView.findViewById(R.id.llchu);
        processingLayout = rootView.findViewById(R.id.llchulizhong);
        pendingReviewLayout = rootView.findViewById(R.id.llShen);

        // All six counter rows route to onClick, which maps each id to a tab key.
        totalOrdersLayout.setOnClickListener(this);
        overdueOrdersLayout.setOnClickListener(this);
        pendingReceiveLayout.setOnClickListener(this);
        pendingHandleLayout.setOnClickListener(this);
        processingLayout.setOnClickListener(this);
        pendingReviewLayout.setOnClickListener(this);
        //初始化地图
        initMap(savedInstanceState);
    }

    //隐藏软键盘
    private void focusSearchInput(View view) {
        // Forces the keyboard up for the view and then hides it from the view's window, so it ends
        // up closed after a suggestion is picked.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // 权限已授予
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the call request code leads to dialing.
        if (requestCode == CALL_PERMISSION_REQUEST_CODE) {
            callPhone();
        }
    }

    // 权限被拒绝
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // rationale stays null for any other request code, which leaves the settings dialog
        // without a title.
        String rationale = null;
        if (requestCode == CALL_PERMISSION_REQUEST_CODE) {
            rationale = "电话权限已经被您拒绝";
        }
        // 如果用户选择了始终拒绝,那么需要引导用户自行去设置页面中打开权限
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // A permanent denial can only be undone in system settings, so this dialog sends the
            // user there, carrying the same request code.
            new AppSettingsDialog.Builder(this)
                    .setTitle(rationale)
                    .setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限")
                    .setRequestCode(requestCode)
                    .build()
                    .show();
        } else {
            // An ordinary denial shows a reminder dialog instead.
            showPermissionRationaleDialog(requestCode);
        }
    }

    /**
     * 显示权限理由对话框
     */
    private void showPermissionRationaleDialog(int requestCode) {
        // setCancelable(false) makes the user press one of the two buttons.
        new AlertDialog.Builder(getContext())
                .setTitle("提醒")
                .setMessage("拒绝该项权限，电话功能将不能使用")
                .setNegativeButton("取消", (dialog, which) -> {
                    // The negative button asks for the permission again after dismissing; the
                    // positive button only dismisses.
                    dialog.dismiss();
                    //再次请求权限
                    if (requestCode == CALL_PERMISSION_REQUEST_CODE) {
                        requestCallPermission();
                    }
                })
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .setCancelable(false).create().show();
    }
}
