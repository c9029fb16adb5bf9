/*
 * Shows the running environment of one important part: a camera carousel, four sensor carousels,
 * live temperature and humidity readings, and one-day charts of both. onCreate reads the intent
 * extras, takes the caller's org id from the cached user, then starts the monitor, device and
 * camera requests for the part id passed as "id". Each request pairs a LoadCallback inner class
 * with a GenericTaskRunner that is created once and reused. The callback's load issues an
 * authenticated HTTP call built from its fields, and its onResult updates the binding. The device
 * result fills the spinner, choosing a part loads its live values and chart, and picking a date
 * reloads only the chart. The activity's fields are the shared state: the current org id, the
 * selected part id, and each task's parameters, which are set just before execute.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.CameraMonitorHolder;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.ImportantPartsAdapter;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.MonitorBannerViewHolder;
import com.calratro.iot.maintenance.activity.monitor.EZRealPlayActivity;
import com.calratro.iot.maintenance.bindings.RunningEnvironmentBinding;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.mpchat.ChartHelper;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;
import com.calratro.iot.maintenance.vo.CameraMonitorVO;
import com.calratro.iot.maintenance.vo.ImportantPartsVO;
import com.calratro.iot.maintenance.vo.MonitorNewVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.RuntimeRecordVO;
import com.calratro.iot.maintenance.vo.RuntimeRelVO;
import com.calratro.iot.maintenance.vo.params.ImpPartParams;
import com.calratro.iot.maintenance.vo.params.MonitorParams;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.Window;

/**
 * Acts as its own OnClickListener, so one onClick switch serves the date row and both full-screen
 * icons registered in initToolbar.
 */
public class RunningEnvironmentActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Generated binding for activity_running_environment. It is assigned in onCreate before
     * initToolbar, which dereferences it, so that order matters.
     */
    private RunningEnvironmentBinding binding;
    /**
     * Built once in initToolbar. onClick shows it seeded with the date label's text, and its
     * callback both relabels and reloads the chart.
     */
    private DatePickerDialog datePicker;

    /**
     * Camera request runner, created together with its listener on the first loadCameras call.
     */
    private ResDataTaskRunner cameraLoader;
    /**
     * Each runner wraps one long-lived task object. The load methods change that task's fields and
     * then call execute on the same runner.
     */
    private GenericTaskRunner monitorNewLoader;
    private GenericTaskRunner recordLoader;

    /**
     * Reused for every monitor request; its impPartId is overwritten before each run.
     */
    private MonitorNewTask monitorNewTask;
    private RuntimeRecordTask recordTask;

    /**
     * Kept between results: when a later response is null or "{}", the previous list stays and is
     * rendered again.
     */
    List<MonitorNewVO> monitorList;
    List<ImportantPartsVO> importantPartsList;

    ImportantPartsVO firstPart;
    /**
     * Last temperature and humidity series received, replaced on every record result.
     */
    List<RuntimeRecordVO.TempBean> tempRecords;
    List<RuntimeRecordVO.TempBean> humRecords;

    /**
     * Org id of the cached user, sent with every runtime and parts request. It differs from orgId,
     * which comes from the intent and only goes into the camera query.
     */
    private String currentOrgId;
    /**
     * Part chosen in the spinner. It is 0, the int default, until the first selection. That 0
     * blocks date-driven reloads and is what the full-screen screens receive before then.
     */
    private int selectedPartId;

    ImportantPartsAdapter partAdapter;

    private String orgId, deviceId;

    /**
     * Raw "id" extra. It is parsed to int for the first part load and passed as text to the camera
     * query.
     */
    private String importId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        // The binding must exist before initToolbar, which attaches listeners and the adapter to
        // its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_running_environment);
        initToolbar(true);
        // Appending "" makes the org id a String whatever its type. It is set before initData so
        // the first requests already carry it.
        currentOrgId = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser().getOrgId() + "";
        // Runs after initToolbar because loadCameras reads orgId, which initToolbar fills from the
        // intent.
        initData();
    }

    private void initData() {
        importId = getIntent().getStringExtra("id");
        // Integer.valueOf throws NumberFormatException when the "id" extra is missing or not
        // numeric, so callers must pass it as a numeric string. For "15", monitor and device data
        // are requested for part 15.
        loadPartData(Integer.valueOf(importId));
        loadCameras();
    }

    @Override
    protected void onDestroy() {
        // Runners are made lazily, so each may still be null if its load method never ran. This
        // cancels the camera, monitor and parts runners that were created.
        if (cameraLoader != null) {
            cameraLoader.cancelAll();
        }
        if (monitorNewLoader != null) {
            monitorNewLoader.cancelAll();
        }
        if (this.partsLoader != null) {
            this.partsLoader.cancelAll();
        }
        super.onDestroy();
    }

    private void loadCameras() {
        // The listener is bound once; later calls only rebuild the query and re-execute the same
        // runner.
        if (cameraLoader == null) {
            cameraLoader = new ResDataTaskRunner(context, new ResultListener() {
                @Override
                public void onResult(ResData data) {
                    // A failed response shows the server message and leaves the carousel as it
                    // was.
                    if (data.getCode() != ResData.CODE_SUCCESS) {
                        showToast(data.getMessage());
                        return;
                    }
                    List<CameraMonitorVO> notifyList = parseArray(data.getData(), CameraMonitorVO.class);
                    // Looping is switched on only for two or more cameras, so a single camera
                    // shows as one fixed page.
                    binding.vpCameraLayout.setCanLoop(notifyList.size() > 1);
                    binding.vpCameraLayout
                            .setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                                @Override
                                public com.bigkoo.convenientbanner.holder.Holder createHolder(View itemView) {
                                    // Every holder gets its own click listener, and the clicked
                                    // camera's VO decides which player opens.
                                    CameraMonitorHolder ui = new CameraMonitorHolder(itemView);
                                    ui.setOnCameraClickListener(new CameraMonitorHolder.OnCameraClickListener() {
                                        @Override
                                        public void onCameraClick(View view, CameraMonitorVO data) {
                                            // Addresses whose getHlsAddr contains "ezopen" open
                                            // EZRealPlayActivity, with getHlsHdAddr as the URL
                                            // extra. All others open PorotectionShiPinInfoActivity
                                            // with the whole VO under "extra_data".
                                            if (data.getHlsAddr().contains("ezopen")) {
                                                Intent intent = new Intent(RunningEnvironmentActivity.this, EZRealPlayActivity.class);
                                                intent.putExtra("com.videogo.EXTRA_RTSP_URL", data.getHlsHdAddr());
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(RunningEnvironmentActivity.this, PorotectionShiPinInfoActivity.class);
                                                intent.putExtra("extra_data", data);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    return ui;
                                }

                                @Override
                                public int getLayoutId() {
                                    return R.layout.vp_camera_item_layout;
                                }
                            }, notifyList)
                            // 设置指示器(page indicator)
                            .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                }

                @Override
                public void onFinish() {
                }
            });
        }
        // Fixed constructor arguments. orgId and importId are added only when non-blank, so a
        // missing intent value leaves that filter out of params.toString().
        MonitorParams params = new MonitorParams(1, 5000);
        UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        userCacheHelper.getUser();
        if (StringUtils.isNotBlank(orgId)) {
            params.setOrgId(orgId);
        }
        if (StringUtils.isNotBlank(importId)) {
            params.setImportId(importId);
        }
        cameraLoader.execute("http://iot-service.example/api/cameras/imp_cameras", params.toString());
    }

    @Override
    protected void initToolbar(boolean showHome) {
        super.initToolbar(showHome);

        // Intent extras are read here rather than in initData, so orgId is ready before
        // loadCameras runs.
        String name = getIntent().getStringExtra("name");
        deviceId = getIntent().getStringExtra("deviceId");
        orgId = getIntent().getStringExtra("orgId");
        // A blank or missing name keeps whatever title the base toolbar set.
        if (StringUtils.isNotBlank(name)) {
            setTitle(name);
        }
        binding.ivFullHumm.setOnClickListener(this);
        binding.ivFullTemp.setOnClickListener(this);
        binding.tvWenDuShu.setOnClickListener(this);
        binding.tvWenDuTu.setOnClickListener(this);

        binding.llWenduDate.setOnClickListener(this);

        // The spinner starts with an empty adapter; RuntimeDeviceTask fills it once the device
        // list arrives.
        partAdapter = new ImportantPartsAdapter(this);
        binding.spinnerRun.setAdapter(partAdapter);
        binding.spinnerRun.setSelection(0, true);
        binding.spinnerRun
                // 设置条目单击事件
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Selecting a part records its id and requests both its live reading and
                        // its chart. The chart request always uses DateUtil.currentDate(), not the
                        // text in the date label.
                        ImportantPartsVO part = (ImportantPartsVO) parent.getItemAtPosition(position);
                        // A null item at the position leaves selectedPartId and both displays
                        // unchanged.
                        if (part != null) {
                            selectedPartId = part.getId();
                            RunningEnvironmentActivity.this.loadRealData((long) part.getId());
                            RunningEnvironmentActivity.this.loadRecordData((long) part.getId(), DateUtil.currentDate());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // The picker's range is bounded by these two fixed dates.
        long startMillis = com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils.parseToMillis("2009-05-01", false);
        long endMillis = DatePickerUtils.parseToMillis("2100-05-01", false);
        // The label starts at today's date in DateUtil's format. onClick hands the same text to
        // the picker and to the full-screen screens.
        binding.tvWenduDate.setText(DateUtil.currentDate());

        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long startTimeMillis) {
                // The picked millis are formatted once for the label and again for the request, so
                // both carry the same text.
                binding.tvWenduDate.setText(DatePickerUtils.formatMillis(startTimeMillis, false));
                // Before any part is selected, selectedPartId is 0, so picking a date only changes
                // the label. Example: with part 7 selected, choosing a date sends a record request
                // for part 7 with the formatted date.
                if (selectedPartId > 0) {
                    RunningEnvironmentActivity.this.loadRecordData((long) selectedPartId, DatePickerUtils.formatMillis(startTimeMillis, false));
                }

            }
        }, startMillis, endMillis);

        // Options are applied after construction and before the first show in onClick.
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);
        datePicker.setCanShowPreciseTime(false);

    }

    /**
     * The device, live and parts loaders follow the same lazy task-plus-runner pairing as the
     * fields above.
     */
    RuntimeDeviceTask deviceTask;
    private GenericTaskRunner deviceLoader;

    RuntimeRealTask realTask;
    private GenericTaskRunner realLoader;

    ImportantPartsTask partsTask;
    private GenericTaskRunner partsLoader;

    /**
     * Loads the parts listed for a part id and org. Its result fills the spinner and starts the
     * chart for the first entry.
     */
    class RuntimeDeviceTask implements LoadCallback<ResData> {

        long impPartId;

        public RuntimeDeviceTask() {
        }

        public void setImpPartId(long impPartId) {
            this.impPartId = impPartId;
        }

        @Override
        public ResData load() {
            // Parameters are sent as a Gson-built JSON string, so impPartId must be set before the
            // runner executes.
            String url = "http://iot-service.example/api/runtime/device";
            Map<String, Object> map2 = new HashMap<>();
            map2.put("impPartId", impPartId);
            map2.put("orgId", currentOrgId);
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            return HttpClientUtil.getAuthWithParams(RunningEnvironmentActivity.this, url, new Gson().toJson(map2));
        }

        @Override
        public void onResult(ResData data) {
            // A failed response shows the server message and leaves the spinner untouched.
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                return;
            }
            // A JSONException, from a non-array body or a missing "partName" or "id" key, abandons
            // the whole list, so the spinner keeps its old contents.
            try {
                List<ImportantPartsVO> retList = new ArrayList<>();
                JSONArray jsonArry = new JSONArray(data.getData());
                int len = jsonArry.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jObj = jsonArry.getJSONObject(i);
                    ImportantPartsVO item = new ImportantPartsVO();
                    item.setName(jObj.getString("partName"));
                    item.setId(jObj.getInt("id"));

                    retList.add(item);
                }
                // An empty list changes nothing. Otherwise the first id replaces impPartId and
                // today's chart for it is requested before the adapter is refilled. For example,
                // ids [4, 9] load records for part 4. selectedPartId is not touched here.
                if (retList.size() > 0) {
                    impPartId = retList.get(0).getId();
                    loadRecordData(impPartId, DateUtil.currentDate());
                    partAdapter.clearAndAppendData(retList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Fetches the current temperature and humidity of one part and writes them to the four
     * environment text views.
     */
    class RuntimeRealTask implements LoadCallback<ResData> {

        long partId;

        public RuntimeRealTask() {
        }

        public void setPartId(long partId) {
            this.partId = partId;
        }

        @Override
        public ResData load() {
            String url = "http://iot-service.example/api/runtime/real";
            Map<String, Object> map2 = new HashMap<>();
            map2.put("partId", partId);
            // Sent with the caller's org id from the user cache, not the intent's orgId.
            map2.put("orgId", currentOrgId);
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            return HttpClientUtil.getAuthWithParams(RunningEnvironmentActivity.this, url, new Gson().toJson(map2));
        }

        @Override
        public void onResult(ResData data) {
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                return;
            }
            //周围环境数据
            RuntimeRelVO todayData = (RuntimeRelVO) parseObject(data.getData(), RuntimeRelVO.class);
            // The update runs only when the parsed object and its humidity block exist; otherwise
            // the previous readings stay on screen.
            if (todayData != null && todayData.getHum() != null) {
                binding.tvEnvTempUnit.setText(todayData.getTem().getUnit());
                binding.tvEnvTemp.setText(todayData.getTem().getValue() + "");
                binding.tvEnvHumidityUnit.setText(todayData.getHum().getUnit());
                binding.tvEnvHumidity.setText(todayData.getHum().getValue() + "");
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Loads four sensor groups for a part and shows each group as its own carousel.
     */
    class MonitorNewTask implements LoadCallback<ResData> {

        long impPartId;

        public MonitorNewTask() {
        }

        public void setImpPartId(long impPartId) {
            this.impPartId = impPartId;
        }

        @Override
        public ResData load() {
            // Uses ImpPartParams' own toString as the request body, instead of a Gson map like the
            // other tasks.
            ImpPartParams params = new ImpPartParams();
            params.setImpPartId(impPartId);
            params.setOrgId(currentOrgId);

            HttpClientUtil httpClientUtil = new HttpClientUtil();
            return HttpClientUtil.getAuthWithParams(RunningEnvironmentActivity.this, "http://iot-service.example/api/runtime/monitor_new", params.toString());
        }

        @Override
        public void onResult(ResData data) {
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                return;
            }
            //水浸,烟感,门磁,红外
            if (data.getData() != null && !data.getData().equals("{}")) {
                monitorList = parseArray(data.getData(), MonitorNewVO.class);
            }

            // Fewer than four groups skips rendering entirely. Group order is fixed: index 0 goes
            // to vpWaterLayout, 1 to vpSmokeLayout, 2 to vpMenLayout and 3 to vpInfraRedLayout.
            if (monitorList != null && monitorList.size() >= 4) {
                // The group name is copied onto the first item of each non-empty group, so each
                // carousel's first page carries it. The isEmpty checks keep get(0) off empty
                // lists.
                if (!monitorList.get(0).getData().isEmpty()) monitorList.get(0).getData().get(0).setName(monitorList.get(0).getName());
                if (!monitorList.get(1).getData().isEmpty()) monitorList.get(1).getData().get(0).setName(monitorList.get(1).getName());
                if (!monitorList.get(2).getData().isEmpty()) monitorList.get(2).getData().get(0).setName(monitorList.get(2).getName());
                if (!monitorList.get(3).getData().isEmpty()) monitorList.get(3).getData().get(0).setName(monitorList.get(3).getName());

                // Each carousel loops only when its group has more than one item. All four share
                // the same holder class, item layout and indicator drawables.
                binding.vpWaterLayout.setCanLoop(monitorList.get(0).getData().size() > 1);
                binding.vpWaterLayout
                        .setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                            @Override
                            public com.bigkoo.convenientbanner.holder.Holder createHolder(View itemView) {
                                return new MonitorBannerViewHolder(itemView);
                            }

                            @Override
                            public int getLayoutId() {
                                return R.layout.vp_layout_running_env_item;
                            }
                        }, monitorList.get(0).getData())
                        // 设置指示器(page indicator)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

                binding.vpSmokeLayout.setCanLoop(monitorList.get(1).getData().size() > 1);
                binding.vpSmokeLayout
                        .setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                            @Override
                            public com.bigkoo.convenientbanner.holder.Holder createHolder(View itemView) {
                                return new MonitorBannerViewHolder(itemView);
                            }

                            @Override
                            public int getLayoutId() {
                                return R.layout.vp_layout_running_env_item;
                            }
                        }, monitorList.get(1).getData())
                        // 设置指示器(page indicator)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

                binding.vpMenLayout.setCanLoop(monitorList.get(2).getData().size() > 1);
                binding.vpMenLayout
                        .setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                            @Override
                            public com.bigkoo.convenientbanner.holder.Holder createHolder(View itemView) {
                                return new MonitorBannerViewHolder(itemView);
                            }

                            @Override
                            public int getLayoutId() {
                                return R.layout.vp_layout_running_env_item;
                            }
                        }, monitorList.get(2).getData())
                        // 设置指示器(page indicator)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

                binding.vpInfraRedLayout.setCanLoop(monitorList.get(3).getData().size() > 1);
                binding.vpInfraRedLayout
                        .setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                            @Override
                            public com.bigkoo.convenientbanner.holder.Holder createHolder(View itemView) {
                                return new MonitorBannerViewHolder(itemView);
                            }

                            @Override
                            public int getLayoutId() {
                                return R.layout.vp_layout_running_env_item;
                            }
                        }, monitorList.get(3).getData())
                        // 设置指示器(page indicator)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Requests the org's important parts with fixed paging and type values.
     */
    class ImportantPartsTask implements LoadCallback<ResData> {

        public ImportantPartsTask() {
        }

        @Override
        public ResData load() {
            String url = "http://iot-service.example/api/important_parts";
            Map<String, Object> map2 = new HashMap<>();
            map2.put("pageStart", "1");
            map2.put("pageSize", "50");
            map2.put("importantPartType", 12);
            map2.put("orgId", currentOrgId);
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            return HttpClientUtil.getAuthWithParams(RunningEnvironmentActivity.this, url, new Gson().toJson(map2));
        }

        @Override
        public void onResult(ResData data) {
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                return;
            }
            // 部位
            importantPartsList = parseArray(data.getData(), ImportantPartsVO.class);
            if (importantPartsList != null && importantPartsList.size() > 0) {
                firstPart = importantPartsList.get(0);
                loadPartData(importantPartsList.get(2).getId());
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Starts the monitor and device requests together. They run through separate runners, so
     * neither waits for the other.
     */
    private void loadPartData(int impPartId) {
        this.loadMonitorData(impPartId);
        this.loadDeviceData(impPartId);
    }

    /**
     * The first call makes the task. Later calls return early while the runner's isIdle is false,
     * so a request made during one in flight is dropped, not queued. Example: while part 3 is
     * loading, a request for part 7 is ignored and part 3's result is shown.
     */
    private void loadMonitorData(long impPartId) {
        if (monitorNewTask == null) {
            monitorNewTask = new RunningEnvironmentActivity.MonitorNewTask();
        } else if (monitorNewLoader != null && !monitorNewLoader.isIdle()) {
            return;
        }
        monitorNewTask.setImpPartId(impPartId);
        if (monitorNewLoader == null) {
            // The runner wraps the single task, so setImpPartId above must precede execute.
            monitorNewLoader = new GenericTaskRunner<>(monitorNewTask);
        }
        monitorNewLoader.execute();
    }

    /**
     * Same drop-while-busy rule as loadMonitorData, applied to the device list.
     */
    private void loadDeviceData(long impPartId) {
        if (deviceTask == null) {
            deviceTask = new RunningEnvironmentActivity.RuntimeDeviceTask();
        } else if (deviceLoader != null && !deviceLoader.isIdle()) {
            return;
        }
        deviceTask.setImpPartId(impPartId);
        if (deviceLoader == null) {
            deviceLoader = new GenericTaskRunner<>(deviceTask);
        }
        deviceLoader.execute();
    }

    /**
     * Same pattern for the live reading: spinner changes made while it is busy are ignored.
     */
    private void loadRealData(long partId) {
        if (realTask == null) {
            realTask = new RunningEnvironmentActivity.RuntimeRealTask();
        } else if (realLoader != null && !realLoader.isIdle()) {
            return;
        }
        realTask.setPartId(partId);
        if (realLoader == null) {
            realLoader = new GenericTaskRunner<>(realTask);
        }
        realLoader.execute();
    }

    /**
     * Fetches one day of temperature and humidity samples for a part and draws them as two line
     * charts.
     */
    class RuntimeRecordTask implements LoadCallback<ResData> {

        long partId;

        String date;

        public RuntimeRecordTask() {
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setPartId(long partId) {
            this.partId = partId;
        }

        @Override
        public ResData load() {
            String url = "http://iot-service.example/api/runtime/record";
            Map<String, Object> map2 = new HashMap<>();
            map2.put("partId", partId);
            map2.put("orgId", currentOrgId);
            map2.put("date", date);
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            return HttpClientUtil.getAuthWithParams(RunningEnvironmentActivity.this, url, new Gson().toJson(map2));
        }

        @Override
        public void onResult(ResData data) {
            if (data.getCode() != ResData.CODE_SUCCESS) {
                showToast(data.getMessage());
                // On failure the existing charts are left in place.
                onRecordLoadFailed();
                return;
            }
            RuntimeRecordVO todayData = (RuntimeRecordVO) parseObject(data.getData(), RuntimeRecordVO.class);

            // Each chart takes a list of series; here the outer list wraps exactly one.
            List<List<Float>> seriesList = new ArrayList<>();
            List<String> xArray = new ArrayList<>();
            List<Float> yArray = new ArrayList<>();

            List<List<Float>> lineListHumidity = new ArrayList<>();
            List<String> xHumidity = new ArrayList<>();
            List<Float> yHumidity = new ArrayList<>();
            if (todayData != null) {

                tempRecords = todayData.getTemp();
                if (tempRecords != null && tempRecords.size() > 0) {
                    for (int i = 0; i < tempRecords.size(); i++) {
                        RuntimeRecordVO.TempBean item = tempRecords.get(i);
                        // X labels come from DateUtil.formatTime of each sample's time. A value
                        // Float.parseFloat cannot read becomes 0, so ["21.5","abc","22"] plots
                        // 21.5, 0, 22.
                        xArray.add(com.calratro.iot.maintenance.util.DateUtil.formatTime(item.getTime()));
                        try {
                            yArray.add(Float.parseFloat(item.getValue()));
                        } catch (Exception e) {
                            yArray.add(0f);
                        }
                    }
                } else {
                    // An empty or missing temperature series is replaced by ten zero points
                    // labelled "00:00".
                    for (int i = 0; i < 10; i++) {
                        xArray.add("00:00");
                        yArray.add(0f);
                    }
                }
                seriesList.add(yArray);
                // One legend entry matches the single series, and the same list is reused for the
                // humidity chart.
                List<String> legendColors = new ArrayList<>();
                legendColors.add("");

                // A fresh chart is built each time, and removeAllViews clears the old one first,
                // so repeated loads replace charts rather than stack them.
                LineChart wenduChart = new LineChart(RunningEnvironmentActivity.this);
                wenduChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                binding.llWenduData.removeAllViews();
                binding.llWenduData.addView(wenduChart);

                ChartHelper.setupLineChart(wenduChart, xArray, seriesList, legendColors, null, false);

                // Humidity follows the same rules as temperature: unreadable values become 0, and
                // an empty series becomes ten zero points.
                humRecords = todayData.getHum();
                if (humRecords != null && humRecords.size() > 0) {
                    for (int i = 0; i < humRecords.size(); i++) {
                        RuntimeRecordVO.TempBean item = humRecords.get(i);
                        xHumidity.add(com.calratro.iot.maintenance.util.DateUtil.formatTime(item.getTime()));
                        try {
                            yHumidity.add(Float.parseFloat(item.getValue()));
                        } catch (Exception e) {
                            yHumidity.add(0f);
                        }
                    }
                } else {
                    for (int i = 0; i < 10; i++) {
                        xHumidity.add("00:00");
                        yHumidity.add(0f);
                    }
                }
                lineListHumidity.add(yHumidity);
                new ArrayList<String>().add("");

                LineChart shdChart = new LineChart(RunningEnvironmentActivity.this);
                shdChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                binding.llShiduData.removeAllViews();
                binding.llShiduData.addView(shdChart);

                ChartHelper.setupLineChart(shdChart, xHumidity, lineListHumidity, legendColors, null, false);
            } else {
                //无数据时
                for (int i = 0; i < 10; i++) {
                    xArray.add("00:00");
                    yArray.add(0f);
                }
                seriesList.add(yArray);
                List<String> legendColors = new ArrayList<>();
                legendColors.add("");

                LineChart wenduChart = new LineChart(RunningEnvironmentActivity.this);
                wenduChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                binding.llWenduData.removeAllViews();
                binding.llWenduData.addView(wenduChart);

                ChartHelper.setupLineChart(wenduChart, xArray, seriesList, legendColors, null, false);

                for (int i = 0; i < 10; i++) {
                    xHumidity.add("00:00");
                    yHumidity.add(0f);
                }
                lineListHumidity.add(yHumidity);
                new ArrayList<String>().add("");

                LineChart shdChart = new LineChart(RunningEnvironmentActivity.this);
                shdChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                binding.llShiduData.removeAllViews();
                binding.llShiduData.addView(shdChart);

                ChartHelper.setupLineChart(shdChart, xHumidity, lineListHumidity, legendColors, null, false);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Unlike the other load methods, this one has no early return while busy. It always updates
     * part and date on the shared task and calls execute.
     */
    private void loadRecordData(long partId, String date) {
        if (recordTask == null) {
            recordTask = new RunningEnvironmentActivity.RuntimeRecordTask();
        } else if (recordLoader != null) {
            recordLoader.isIdle();
        }
        recordTask.setPartId(partId);
        recordTask.setDate(date);
        if (recordLoader == null) {
            recordLoader = new GenericTaskRunner<>(recordTask);
        }
        recordLoader.execute();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the two full-screen branches differ only in extra_type.
        switch (v.getId()) {
            case R.id.llWenduDate:
                // Opens the picker on the date currently shown in the label.
                datePicker.show(binding.tvWenduDate.getText().toString());
                break;
            case R.id.iv_full_temp:
                Intent intent = new Intent(context, ElecMonitorCircuitsGraphFullScreenActivity.class);
                intent.putExtra("extra_type", "temp");
                intent.putExtra("orgId", currentOrgId);
                // selectedPartId is an int and stays 0 until the spinner fires; the date sent is
                // the label's text.
                intent.putExtra("partId", selectedPartId);
                intent.putExtra("extra_date", binding.tvWenduDate.getText().toString());
                startActivity(intent);
                // The zoom transition is set right after startActivity so it applies to this
                // launch.
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;
            case R.id.iv_full_humm:
                Intent intent2 = new Intent(context, ElecMonitorCircuitsGraphFullScreenActivity.class);
                intent2.putExtra("extra_type", "humidity");
                intent2.putExtra("orgId", currentOrgId);
                intent2.putExtra("partId", selectedPartId);
                intent2.putExtra("extra_date", binding.tvWenduDate.getText().toString());
                startActivity(intent2);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;

        }
    }

    /**
     * Called only from RuntimeRecordTask when the record request fails, after the toast is shown.
     */
    private void onRecordLoadFailed() {
    }
}
