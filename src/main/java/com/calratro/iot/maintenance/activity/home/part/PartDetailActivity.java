/*
 * Shows one device part's name, device name, number and state, fetched by id when the screen
 * opens. onCreate sets the layout, finds the views in initToolbar, and only then calls initData.
 * initData reads the id extra and starts a single load. DetailCallback requests the part by id,
 * and onResult stores it and fills the views.
 */
package com.calratro.iot.maintenance.activity.home.part;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.view.Window;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DevicePart2VO;
import com.calratro.iot.maintenance.vo.ResData;

import java.text.MessageFormat;

/**
 * 装置详情界面
 * 该模块用于装置的详细信息
 */
public class PartDetailActivity extends BaseCompatActivity {

	private String partIds;
	private DevicePart2VO part;
	private TextView deviceNameView, partNameView, stateView, deviceNumView;
	private GenericTaskRunner<ResData> loadTask;
	private DetailCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowMode(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_part_detail);
		initToolbar(true);
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// partIds stays null when the extra is missing, and the load still runs.
		if (intent.hasExtra("extra_ids")) {
			partIds = intent.getStringExtra("extra_ids");
		}
		loadData();
	}

	private void loadData() {
		// Only the first call creates the callback; a later call returns early while a request is
		// still running.
		if (callback == null) {
			callback = new DetailCallback();
		} else {
			if (loadTask != null && !loadTask.isIdle()) {
				//正在执行数据获取中，不允许重复执行
				return;
			}
		}
		if (loadTask == null) {
			loadTask = new GenericTaskRunner<>(callback);
		}
		loadTask.execute();
	}

	private void showDetail() {
		// Returns without changes until a part has been parsed.
		if (part == null) return;
		partNameView.setText(part.getName());
		deviceNameView.setText(part.getDeviceName());
		deviceNumView.setText(part.getSid());
		stateView.setText(part.getStateName());
	}


	/**
	 * Find the Views in the layout
	 */
	@Override
	protected void initToolbar(boolean useFindById) {
		super.initToolbar(useFindById);
		this.setTitle("装置详情");
		partNameView = findViewById(R.id.tvPartName);
		deviceNameView = findViewById(R.id.tvDeviceName);
		deviceNumView = findViewById(R.id.tvDeviceNum);

		stateView = findViewById(R.id.tvStateName);
	}

	class DetailCallback implements LoadCallback<ResData> {
		@Override
		public void onFinish() {
		}

		@Override
		public ResData load() {
			// partIds is a string, so MessageFormat inserts it unchanged; a numeric argument would
			// be grouped, for example 12345 becoming 12,345.
			return HttpClientUtil.getAuth(PartDetailActivity.this,
					MessageFormat.format("http://iot.example/api/device_parts/{0}", partIds));
		}

		@Override
		public void onResult(ResData data) {
			// On an error code the message is toasted and the views keep their current text.
			if (data.getCode() != ResData.CODE_SUCCESS) {
				showToast(data.getMessage());
				return;
			}
			// If parsing yields null, showDetail leaves the views as they were.
			part = parseObject(data.getData(), DevicePart2VO.class);
			showDetail();
		}

	}

}
