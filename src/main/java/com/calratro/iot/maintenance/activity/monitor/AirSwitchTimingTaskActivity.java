/*
 * Lists the air-switch devices of the cached user's organisation and the timing tasks of the
 * selected device, and lets the user add, edit and delete those tasks. loadDevices fetches the
 * devices through taskRequest. Its callback marks the device at selectedPosition, stores its id in
 * pointId and calls loadTasks, which fetches the task list through deleteRequest into
 * TaskListCallback. A device tap changes the selection and reloads the tasks. Adding or editing
 * opens AddTimingTaskActivity with request code 0, and an OK result reloads everything from the
 * devices down. A delete runs DeleteTaskCallback on asyncTask and reloads the devices when it
 * succeeds.
 */
package com.calratro.iot.maintenance.activity.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.monitor.adapter.AirTimingTaskAdapter;
import com.calratro.iot.maintenance.activity.monitor.adapter.FireFightingDeviceAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.AirTimingTasksVO;
import com.calratro.iot.maintenance.vo.FireFightingDeviceVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.AirSwitchDeviceParams;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AirSwitchTimingTaskActivity extends BaseCompatActivity {
    /**
     * Supplies the menu that holds action_add, which onOptionsItemSelected handles.
     */
    @Override
    protected int getMenuResId() {
        return R.menu.menu_add;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // Adding needs a loaded device list and a selected point id; the new task opens with
            // request code 0 so that onActivityResult reloads on return.
            if (deviceAdapter.getDatas() == null || deviceAdapter.getDatas().size() == 0) {
                showToast("设备列表没有数据");
            } else {
                if (StringUtils.isBlank(pointId)) {
                    showToast("缺少选中的设备");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_deviceid", pointId);
                    AddTimingTaskActivity.startForResult(context, AddTimingTaskActivity.class, bundle, 0);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ListView deviceListView;
    private ListView taskListView;
    private FireFightingDeviceAdapter deviceAdapter;
    private AirTimingTaskAdapter taskAdapter;
    private String modelId;
    /**
     * Id of the selected device, set by the device list result and by device taps; loadTasks falls
     * back to it when given a blank id.
     */
    public String pointId;

    /**
     * Despite their names, taskRequest loads the device list, deleteRequest loads the task list,
     * and asyncTask performs deletes.
     */
    private ResDataTaskRunner taskRequest;
    private ResDataTaskRunner deleteRequest;
    private TaskListCallback taskListCallback;
    private DeleteTaskCallback deleteCallback;
    private GenericTaskRunner asyncTask;

    private int loadCount = 0;
    /**
     * Replaced by each successful device load; selectedPosition indexes into it and is kept across
     * activity recreation.
     */
    private List<FireFightingDeviceVO> devices = new ArrayList<>();
    private int selectedPosition = 0;

    private void initData() {
        setTitle(R.string.title_activity_timing_task);
        Intent intent = getIntent();
        if (intent.hasExtra("key_model_id")) {
            modelId = intent.getStringExtra("key_model_id");
        }
        loadDevices();
    }

    /**
     * As in loadTasks, a request still running is cancelled and reissued, so the latest
     * call wins.
     */
    private void loadDevices() {
        if (taskRequest == null) {
            taskRequest = new ResDataTaskRunner(this.context, new ResultListener() {
                @Override
                public void onResult(ResData resultObj) {
                    if (resultObj.getCode() == ResData.CODE_SUCCESS) {
                        // parseArray may yield null, so an empty list is put in its place to keep
                        // the size check and the adapter working.
                        devices = parseArray(resultObj.getData(), FireFightingDeviceVO.class);
                        if (devices == null) {
                            devices = new ArrayList<>();
                        }
                    }
                    // After a failed load the previous list stays, so the old selection is applied
                    // again. If the list shrank below the saved position (position 3 with two
                    // devices), nothing is selected, pointId keeps its old value and no tasks are
                    // reloaded.
                    if (devices != null && devices.size() > selectedPosition) {
                        pointId = devices.get(selectedPosition).getId();
                        devices.get(selectedPosition).setSelect(true);
                        loadTasks(devices.get(selectedPosition).getId());
                    }
                    // The adapter gets the list after the select flag is set, so the chosen row is
                    // drawn highlighted.
                    deviceAdapter.clearAndAppendData(devices);
                }

                @Override
                public void onFinish() {

                }
            });
        } else if (!taskRequest.isIdle()) {
            taskRequest.cancelAll();
        }
        BaseParams params = new AirSwitchDeviceParams();
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        // The org id is sent only when a cached user with an org id exists; the system form value
        // is always sent.
        if (null != user && null != user.getOrgId()) {
            params.setOrgId(user.getOrgId().toString());
        }
        params.setSystemForm("22");
        taskRequest.execute("http://server.example/app/control/device_part/switch", params.toString());
    }


    /**
     * A delete is dropped while another is running. taskId is set on the shared callback before
     * execute because load reads it from there.
     */
    private void deleteTask(String taskId) {
        if (deleteCallback == null) {
            deleteCallback = new DeleteTaskCallback();
        } else if (asyncTask != null && !asyncTask.isIdle()) {
            return;
        }
        if (asyncTask == null) {
            asyncTask = new GenericTaskRunner<>(deleteCallback);
        }
        // The task id lives on the shared callback, so it must be set before execute, where load
        // reads it.
        deleteCallback.setTaskId(taskId);
        asyncTask.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both adding (menu) and editing (task tap) use request code 0. Reloading the devices
            // also reloads the tasks of the device at selectedPosition.
            if (requestCode == 0) {
                loadDevices();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_switch_timing_task);
        this.initToolbar(true);
        this.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any device load, task load or delete still pending when the screen goes away.
        if (taskRequest != null) {
            taskRequest.cancelAll();
        }
        if (deleteRequest != null) {
            deleteRequest.cancelAll();
        }
        if (asyncTask != null) {
            asyncTask.cancelAll();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            // A missing key gives null for the strings and 0 for the position, so a restore
            // without saved data falls back to the first device.
            modelId = savedInstanceState.getString("key_model_id");
            pointId = savedInstanceState.getString("key_pointid");
            selectedPosition = savedInstanceState.getInt("key_position");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blank ids are not saved, while the position is always written.
        if (outState != null && StringUtils.isNotBlank(modelId)) {
            outState.putString("key_model_id", modelId);
        }
        if (outState != null && StringUtils.isNotBlank(pointId)) {
            outState.putString("key_pointid", pointId);
        }
        if (outState != null) {
            outState.putInt("key_position", selectedPosition);
        }
    }

    /**
     * Loads the tasks of one device through deleteRequest. While that runner is busy, the running
     * request is cancelled and reissued, so the latest device tap wins.
     */
    public void loadTasks(String devId) {
        if (taskListCallback == null) {
            taskListCallback = new TaskListCallback();
        } else if (deleteRequest != null && !deleteRequest.isIdle()) {
            deleteRequest.cancelAll();
            // A cancelled runner stays busy until its task ends, so the reissue gets a new one.
            deleteRequest = null;
        }
        if (deleteRequest == null) {
            deleteRequest = new ResDataTaskRunner(this.context, taskListCallback);
        }
        AirTimingTasksVO params = new AirTimingTasksVO();
        // A blank devId falls back to the pointId already stored.
        if (StringUtils.isBlank(devId)) {
            params.setPointId(pointId);
        } else {
            params.setPointId(devId);
        }
        // Set before execute so the callback can tag the adapter with the device this request was
        // made for.
        taskListCallback.setDeviceId(params.getPointId());
        deleteRequest.execute("http://server.example/app/control/time_switch", params.toString());
    }

    @Override
    protected void initToolbar(boolean show) {
        super.initToolbar(show);
        deviceListView = this.findViewById(R.id.lvDevice);
        taskListView = this.findViewById(R.id.lvTask);

        deviceAdapter = new FireFightingDeviceAdapter(context);
        deviceListView.setAdapter(deviceAdapter);
        taskAdapter = new AirTimingTaskAdapter(context);
        taskListView.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(taskItemListener);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FireFightingDeviceVO device = (FireFightingDeviceVO) deviceAdapter.getItem(position);
                if (device == null) {
                    return;
                }

                // Clears every flag and then marks the tapped device. Writing it back at the same
                // index relies on the adapter holding the same list order as devices, which it
                // gets from clearAndAppendData(devices).
                selectedPosition = position;
                pointId = device.getId();
                for (int i = 0; i < devices.size(); i++) {
                    devices.get(i).setSelect(false);
                }
                device.setSelect(true);
                devices.set(position, device);
                deviceAdapter.notifyDataSetChanged();
                loadTasks(device.getId());
            }
        });
    }

    /**
     * <p>Title: startForResult</p>
     * <p>Description: 有返回值的跳转</p>
     *
     * @param context     上下文对象
     * @param clazz       页面
     * @param bundle      数据
     * @param requestCode 请求码
     */
    public static void startForResult(Context context, Class<?> clazz, Bundle bundle,
                                      int requestCode) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((BaseCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * A tap on the row body opens the task for editing, with the task under "timetask" and the
     * device under "extra_deviceid". A tap on the delete button starts the delete and closes the
     * swipe menu around the row.
     */
    AirTimingTaskAdapter.ItemClickListener taskItemListener = new AirTimingTaskAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, AirTimingTasksVO task) {
            switch (itemView.getId()) {
                case R.id.viewItem:
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_deviceid", pointId);
                    bundle.putSerializable("timetask", task);
                    AddTimingTaskActivity.startForResult(context, AddTimingTaskActivity.class, bundle, 0);
                    break;
                case R.id.tvDelete:
                    // The delete only starts while the adapter still has tasks.
                    if (taskAdapter.getDatas().size() > 0) {
                        deleteTask(task.getId());
                        ViewParent viewParent = itemView.getParent();
                        if (viewParent instanceof SwipeMenuLayout) {
                            ((SwipeMenuLayout) viewParent).quickClose();
                        }
                    }
                    break;
            }
        }
    };

    class TaskListCallback implements ResultListener {

        private String deviceId;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public void onResult(ResData resData) {
            // Here only the literal code 201 counts as success; any other code shows the server
            // message and leaves the task list as it was.
            if (201 != resData.getCode()) {
                showToast(resData.getMessage());
                return;
            }
            List<AirTimingTasksVO> tasks = parseArray(resData.getData(), AirTimingTasksVO.class);
            // An empty or unparsable list clears the adapter, so tasks of the previously selected
            // device do not stay on screen.
            if (tasks != null && tasks.size() > 0) {
                taskAdapter.setPointId(deviceId);
                taskAdapter.clearAndAppendData(tasks);
            } else {
                taskAdapter.clearDatas();
            }
        }

        @Override
        public void onFinish() {

        }
    }

    class DeleteTaskCallback implements LoadCallback<ResData> {
        String taskId;

        @Override
        public ResData load() {
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            // Sends an authenticated DELETE with the task id appended to the path; for example,
            // taskId "42" targets .../time_switch/42.
            return httpClientUtil.deleteAuth(context, String.format(Locale.CHINA, "http://server.example/app/control/time_switch/%s", taskId));
        }

        @Override
        public void onResult(ResData resData) {
            // A null response counts as a failure.
            if (resData != null && resData.getCode() == ResData.CODE_SUCCESS) {
                showToast("删除成功");
                // Reloads the device list, not just the tasks, so the selection is applied again
                // and its tasks are fetched afresh.
                loadDevices(); //刷新列表
            } else {
                showToast("删除失败");
            }
        }

        @Override
        public void onFinish() {

        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }
    }
}
