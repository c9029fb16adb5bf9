package com.calratro.iot.maintenance.activity.message;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.plan.adapter.MaintenanceContentAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.MessageVo;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.RecordDetailVo;
import com.calratro.iot.maintenance.vo.RecordsValuesVo;
import com.calratro.iot.maintenance.vo.ResData;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 保养/检测工单消息：显示消息与对应的保养（检测）记录内容
 * <p>
 * extra_data 为消息中心的 NotifiesVO 或旧消息页的 MessageVo；dataSources "2" 为检测，其余为保养。
 * 记录按消息 id 取：maintenance_records/{id} 或 detection_records/{id}。
 */
public class MaintainActivity extends BaseCompatActivity {

    private TextView deviceNameView;
    private TextView remarkView;
    private MaintenanceContentAdapter contentAdapter;
    private GenericTaskRunner<ResData> loadTask;
    private String recordId;
    /** 0 保养，1 检测 */
    private int contentType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(1);
        setContentView(R.layout.activity_maintain);
        Serializable extra = getIntent().getSerializableExtra("extra_data");
        String title = null;
        String deviceName = null;
        String content = null;
        String dataSources = null;
        if (extra instanceof NotifiesVO) {
            NotifiesVO msg = (NotifiesVO) extra;
            recordId = msg.getId();
            title = msg.getTitle();
            deviceName = msg.getDeviceName();
            content = msg.getContent();
            dataSources = msg.getDataSources();
        } else if (extra instanceof MessageVo) {
            MessageVo msg = (MessageVo) extra;
            // 旧消息页以 getId() + "" 传 id，这里同样转成文本
            String id = String.valueOf(msg.getId());
            recordId = "null".equals(id) ? null : id;
            title = msg.getTitle();
            deviceName = msg.getDeviceName();
            content = msg.getContent();
            dataSources = msg.getDataSources();
        }
        contentType = "2".equals(dataSources) ? 1 : 0;
        initToolbar(true);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvContent)).setText(content);
        deviceNameView.setText(deviceName);
        if (recordId == null) {
            showToast("没有找到工单信息");
            return;
        }
        loadRecord();
    }

    @Override
    protected void initToolbar(boolean showBack) {
        super.initToolbar(showBack);
        setTitle(contentType == 1 ? "检测工单" : "保养工单");
        ((TextView) findViewById(R.id.tvMaintenanceType)).setText(contentType == 1 ? "检测项" : "保养项");
        deviceNameView = findViewById(R.id.tvDeviceName);
        remarkView = findViewById(R.id.tvRemark);
        RecyclerView recyclerView = findViewById(R.id.contentRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        contentAdapter = new MaintenanceContentAdapter(contentType);
        recyclerView.setAdapter(contentAdapter);
    }

    private void loadRecord() {
        loadTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load2() {
                String url = contentType == 1 ? ApiUrls.DETECTION_RECORD_BY_ID_URL : ApiUrls.MAINTENANCE_RECORD_BY_ID_URL;
                return HttpClientUtil.getAuth(MaintainActivity.this, MessageFormat.format(url, recordId));
            }

            @Override
            public void onResult(ResData resData) {
                if (resData.getCode() != 201) {
                    showToast(resData.getMessage());
                    return;
                }
                RecordDetailVo vo = parseObject(resData.getData(), RecordDetailVo.class);
                if (vo == null) {
                    return;
                }
                if (vo.getDeviceName() != null) {
                    deviceNameView.setText(vo.getDeviceName());
                }
                List<RecordsValuesVo> values = vo.getLstStandardVal();
                contentAdapter.replaceData(values != null ? values : new ArrayList<RecordsValuesVo>());
                remarkView.setText(vo.getRemark());
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
        showLoading("加载中···");
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancelAll();
        }
        super.onDestroy();
    }
}
