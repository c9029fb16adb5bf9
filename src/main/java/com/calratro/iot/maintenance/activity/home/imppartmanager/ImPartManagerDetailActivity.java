/*
 * Shows the fields of one important part. The part's id comes from the extra_ids string extra that
 * the list screen sets. onCreate binds the seven text views in initToolbar before initData reads
 * the id and starts loading, so the views exist by the time showDetail fills them. The load goes
 * through one reused GenericTaskRunner with a PartLoader that fetches the part by id and parses it
 * into partVo.
 */
package com.calratro.iot.maintenance.activity.home.imppartmanager;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.view.Window;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.ImportantPartVo;
import com.calratro.iot.maintenance.vo.ResData;

import java.text.MessageFormat;

public class ImPartManagerDetailActivity extends BaseCompatActivity {
    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("extra_ids")) {
            // The id stays a string as received, and it is used only to build the request path.
            partId = intent.getStringExtra("extra_ids");
        }
        loadData();
    }

    private String partId;
    private GenericTaskRunner loadTask;
    private PartLoader loader;
    private void loadData() {
        if(loader == null) {
            loader = new PartLoader();
        }else if(loadTask != null && !loadTask.isIdle()) {
            return;
        }
        if(loadTask == null) {
            loadTask = new GenericTaskRunner<>(loader);
        }
        loadTask.execute();
    }

    class PartLoader implements LoadCallback<ResData> {
        public PartLoader() {
        }

        @Override
        public ResData load() {
            // Because partId is a String, MessageFormat inserts it unchanged into {0}, without the
            // digit grouping it applies to numeric arguments.
            return HttpClientUtil.getAuth(ImPartManagerDetailActivity.this,
                    MessageFormat.format("http://api.example/rmaw/important_parts/{0}", partId));
        }

        @Override
        public void onResult(ResData resData) {
            // On failure only a toast is shown, and the text views keep whatever they held before.
            if(resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                return;
            }
            // If parsing yields null, showDetail returns without touching the views.
            partVo = parseObject(resData.getData(), ImportantPartVo.class);
            showDetail();
        }

        @Override
        public void onFinish() {

        }
    }
    private void showDetail() {
        if(partVo == null) {
            return;
        }
        nameView.setText(partVo.getName());
        typeView.setText(partVo.getImportantPartTypeName());
        positionView.setText(partVo.getPosition());
        belongsView.setText(partVo.getBelongsName());
        voltageView.setText(partVo.getVoltageLevelName());
        incomingLineView.setText(partVo.getIncomingLineNum());
        circuitView.setText(partVo.getDistributionCircuitNum());
    }

    /**
     * These are assigned in initToolbar and written only by showDetail.
     */
    private TextView nameView, typeView, positionView, belongsView, voltageView, incomingLineView, circuitView;
    private ImportantPartVo partVo;
    @Override
    protected void initToolbar(boolean isBack) {
        super.initToolbar(isBack);
        this.setTitle("部位详情");
        nameView = findViewById(R.id.tvName);
        typeView = findViewById(R.id.tvImportantPartTypeName);
        positionView = findViewById(R.id.tvPosition);
        belongsView = findViewById(R.id.tvBelongsName);
        voltageView = findViewById(R.id.tvVoltageLevel);
        incomingLineView = findViewById(R.id.tvIncomingLineNum);
        circuitView = findViewById(R.id.tvDistributionCircuitNum);
    }
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imppart_manager_detail);
        // Views must be bound before initData starts the load that fills them.
        initToolbar(true);

        initData();
    }
}
