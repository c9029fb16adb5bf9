/*
 * Shows one maintenance, detection or patrol record. onCreate reads key_type and extra_deviceid in
 * initToolbar, then loadData runs one DetailTask on a GenericTaskRunner. DetailTask.load picks the
 * endpoint by contentType and returns the response. onResult parses its data into a
 * RecordDetailVo, and showDetail spreads that over the device name, the item list, the remark and
 * a two-column image grid. contentType and deviceId are shared by the toolbar setup and the task,
 * so initToolbar has to run before the first load.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.plan.adapter.MaintenanceContentAdapter;
import com.calratro.iot.maintenance.activity.home.repair.adapter.RepairImagesAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.RecordDetailVo;
import com.calratro.iot.maintenance.vo.RecordsValuesVo;
import com.calratro.iot.maintenance.vo.ResData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 保养内容
 */
public class MaintenanceContentActivity extends BaseCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView imageRecyclerView;
    private MaintenanceContentAdapter contentAdapter;
    private RepairImagesAdapter imagesAdapter;
    private TextView typeLabel;//保养项、检测项等
    private TextView remarkView;
    private TextView nameView;
    private String deviceId;
    /**
     * Taken from the key_type extra; it selects the title, the item label, the adapter mode and
     * the endpoint, and a value outside 0 to 3 leaves the layout's default title and label in
     * place.
     */
    private int contentType = 0;//内容类型：0-保养；1-检测；2-巡查；3-检查
    private DetailTask task;
    private GenericTaskRunner loader;

    @Override
    protected void initToolbar(boolean includeHomeUp) {
        super.initToolbar(includeHomeUp);
        contentType = getIntent().getIntExtra("key_type", 0);
        // Holds whatever id the caller put under extra_deviceid; MaintenanceRecordsActivity puts
        // the record id there, and it becomes the last path segment of the request URL.
        deviceId = getIntent().getStringExtra("extra_deviceid");
        typeLabel = findViewById(R.id.tvMaintenanceType);
        remarkView = findViewById(R.id.tvRemark);
        nameView = findViewById(R.id.tvDeviceName);
        if (contentType == 0) {
            setTitle("保养内容");
            typeLabel.setText("保养项");
        } else if (contentType == 1) {
            setTitle("检测内容");
            typeLabel.setText("检测项");
        } else if (contentType == 2) {
            setTitle("巡查内容");
            typeLabel.setText("巡查项");
        } else if (contentType == 3) {
            setTitle("检查内容");
            typeLabel.setText("检查项");
        }
        recyclerView = findViewById(R.id.contentRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        contentAdapter = new MaintenanceContentAdapter(contentType);
        recyclerView.setAdapter(contentAdapter);

        imageRecyclerView = findViewById(R.id.imageRecyclerView);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        imagesAdapter = new RepairImagesAdapter(this);
        imageRecyclerView.setAdapter(imagesAdapter);
    }

    private void initData() {
        loadData();
    }

    /**
     * The task and its runner are created once and reused; only the first call always proceeds,
     * and a later call while the runner is not idle returns without starting a second request.
     */
    private void loadData() {
        if (task == null) {
            task = new DetailTask();
        } else {
            if (loader != null && !loader.isIdle()) {
                return;
            }
        }
        if (loader == null) {
            loader = new GenericTaskRunner(task);
        }
        loader.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_maintenance_content);
        initToolbar(true);
        // Must follow initToolbar, because load() reads contentType and deviceId set there and
        // onResult writes into the views found there.
        initData();
    }

    class DetailTask implements LoadCallback<ResData> {
        @Override
        public ResData load() {
            // Stays null when contentType is outside 0 to 3, since no branch matches.
            ResData resData = null;
            if (contentType == 0) {
                HttpClientUtil httpClientUtil = new HttpClientUtil();
                // MessageFormat puts deviceId in as the only path segment, so id "42" gives
                // .../maintenance_records/42, and a null id becomes the text "null".
                resData = HttpClientUtil.getAuth(MaintenanceContentActivity.this, MessageFormat.format("https://maintenance.example/api/maintenance_records/{0}", deviceId));
            } else if (contentType == 1) {
                HttpClientUtil httpClientUtil = new HttpClientUtil();
                resData = HttpClientUtil.getAuth(MaintenanceContentActivity.this, MessageFormat.format("https://maintenance.example/api/detection_records/{0}", deviceId));
            } else if (contentType == 2) {
                HttpClientUtil httpClientUtil = new HttpClientUtil();
                resData = HttpClientUtil.getAuth(MaintenanceContentActivity.this, MessageFormat.format("https://maintenance.example/api/patrol_records/{0}", deviceId));
            } else if (contentType == 3) {
                HttpClientUtil httpClientUtil = new HttpClientUtil();
                resData = HttpClientUtil.getAuth(MaintenanceContentActivity.this, MessageFormat.format("https://maintenance.example/api/patrol_records/{0}", deviceId));
            }
            return resData;
        }

        @Override
        public void onResult(ResData resData) {
            // A non-success code shows the server message and leaves the screen as it was.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                return;
            }
            RecordDetailVo vo = parseObject(resData.getData(), RecordDetailVo.class);
            showDetail(vo);
        }

        @Override
        public void onFinish() {

        }
    }

    private void showDetail(RecordDetailVo vo) {
        // parseObject's result can be null; then nothing on screen changes.
        if (vo == null) {
            return;
        }
        nameView.setText(vo.getDeviceName());
        List<RecordsValuesVo> dataList = vo.getLstStandardVal();
        //item数据填充
        if (dataList != null) {
            contentAdapter.replaceData(dataList);
        } else {
            final List<RecordsValuesVo> emptyDataList = new ArrayList<>();
            contentAdapter.replaceData(emptyDataList);
        }
        remarkView.setText(vo.getRemark());
        // Images are replaced only when filePath has text; an empty path leaves the grid as it
        // was. The path is comma separated, so "a.jpg,b.jpg" gives two grid cells; String.split
        // drops trailing empty pieces but keeps inner ones.
        if (!TextUtils.isEmpty(vo.getFilePath())) {
            String[] files = vo.getFilePath().split(",");
            if (files != null) {
                List<String> sList = Arrays.asList(files);
                imagesAdapter.replaceData(sList);
            }
        }
    }
}
