/*
 * Files a fault report for one device. The device comes from the "extra_data" DeviceVO, or, when
 * none is passed, from a CustomRushPopupView selection delivered to onSingleSelected. The
 * description and photo paths are edited in separate screens and come back through
 * onActivityResult. submit first checks that a device and a description exist. Its background load
 * then uploads each photo with an HTTP PUT and sends the repair form only if every upload
 * succeeds; any upload failure returns code -7 and no form is sent.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.MediaUtils;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.DeviceVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.RushCommonVO;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.FeedbackType;
import com.calratro.iot.maintenance.vo.params.ConentUrlsDeviceIdParams;
import com.calratro.iot.maintenance.widget.popup.CustomRushPopupView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 设备故障反馈（报修）：巡查、保养、检测中发现的设备故障，或工作台的设备质保反馈。
 * 故障描述与现场照片分别在 CommRemarksActivity、CommTakePhotosActivity 中填写。
 */
public class DeviceFeedbackUploadActivity extends BaseCompatActivity implements View.OnClickListener, CustomRushPopupView.RushSelectListener {

    /**
     * Request codes that tell the description result and the photo result apart in
     * onActivityResult.
     */
    private static final int REQUEST_REMARK = 101;
    private static final int REQUEST_PHOTOS = 102;

    private TextView deviceNameView;
    private TextView remarkView;
    private TextView photoCountView;

    /** 反馈来源，见 FeedbackType；从工作台进入时没有 */
    private int feedbackType = -1;
    private String deviceId;
    private String deviceName;
    private String remark;
    private ArrayList<String> photoPaths = new ArrayList<>();

    private GenericTaskRunner<ResData> submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_feedback_upload);
        initToolbar(true);
        // readExtras fills deviceNameView, so it must run after initToolbar has found the views.
        readExtras();
    }

    @Override
    protected void initToolbar(boolean isBack) {
        super.initToolbar(isBack);
        deviceNameView = findViewById(R.id.tvDeviceName);
        remarkView = findViewById(R.id.tvRemark);
        photoCountView = findViewById(R.id.tvPhotoCount);
        findViewById(R.id.llDevice).setOnClickListener(this);
        findViewById(R.id.llRemark).setOnClickListener(this);
        findViewById(R.id.llPhotos).setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    private void readExtras() {
        Intent intent = getIntent();
        feedbackType = intent.getIntExtra("extra_feedbackType", -1);
        if (feedbackType == FeedbackType.DEVICE_PATROL.getTypeInt()) {
            setTitle("巡查故障反馈");
        } else if (feedbackType == FeedbackType.DEVICE_JINCHA.getTypeInt()) {
            setTitle("检查故障反馈");
        } else if (feedbackType == FeedbackType.DEVICE_UPKEEP.getTypeInt()) {
            setTitle("保养故障反馈");
        } else if (feedbackType == FeedbackType.DEVICE_CHECK.getTypeInt()) {
            setTitle("检测故障反馈");
        } else {
            setTitle("设备质保反馈");
        }
        DeviceVO device = (DeviceVO) intent.getSerializableExtra("extra_data");
        if (device != null) {
            deviceId = device.getId();
            // The display name prefers name and falls back to deviceName.
            deviceName = StringUtils.isNotBlank(device.getName()) ? device.getName() : device.getDeviceName();
            deviceNameView.setText(deviceName);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llDevice) {
            // 没有随页面传入设备时（工作台进入），从设备列表中选择
            if (getIntent().hasExtra("extra_data")) {
                // A device passed in with the screen is fixed, so tapping the row does nothing.
                return;
            }
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            String orgId = user != null && user.getOrgId() != null ? String.valueOf(user.getOrgId()) : null;
            // The popup is given the user's org id, or null when no cached user or org id is
            // known, together with the current device name.
            new CustomRushPopupView(this, this, R.id.rel2, orgId, this, 1, deviceName).show();
        } else if (id == R.id.llRemark) {
            Intent intent = new Intent(this, CommRemarksActivity.class);
            intent.putExtra("key_title", getString(R.string.sa_label_content));
            // The current description is passed in, so the editor opens with what was already
            // written.
            intent.putExtra("extra_content", remark);
            startActivityForResult(intent, REQUEST_REMARK);
        } else if (id == R.id.llPhotos) {
            Intent intent = new Intent(this, CommTakePhotosActivity.class);
            intent.putExtra("key_title", getString(R.string.sa_label_photos));
            // Passing the current paths lets the photo screen start from the earlier selection.
            intent.putStringArrayListExtra("extra_datas", photoPaths);
            startActivityForResult(intent, REQUEST_PHOTOS);
        } else if (id == R.id.tvSubmit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return or one without data keeps the previous description and photos
        // unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_REMARK) {
            remark = data.getStringExtra("extra_content");
            remarkView.setText(remark);
        } else if (requestCode == REQUEST_PHOTOS) {
            ArrayList<String> paths = data.getStringArrayListExtra("extra_datas");
            // A missing list resets to empty. The count label is blank for zero photos and reads
            // e.g. "3 张" for three.
            photoPaths = paths != null ? paths : new ArrayList<String>();
            photoCountView.setText(photoPaths.isEmpty() ? "" : photoPaths.size() + " 张");
        }
    }

    @Override
    public void onSingleSelected(RushCommonVO selected, int position) {
        // A null selection clears both the id and the name, so submit will ask for a device again.
        deviceId = selected == null ? null : selected.getId();
        deviceName = selected == null ? null : selected.getName();
        deviceNameView.setText(deviceName);
    }

    @Override
    public void onMultiSelected(List<RushCommonVO> selectedList, int position) {
    }

    private void submit() {
        if (StringUtils.isBlank(deviceId)) {
            showToast("请选择设备");
            return;
        }
        // Photos are optional; only the device and the description are required.
        if (StringUtils.isBlank(remark)) {
            showToast("请填写故障描述");
            return;
        }
        // A second tap while a submit is running is ignored.
        if (submitTask != null && !submitTask.isIdle()) {
            return;
        }
        submitTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load() {
                ConentUrlsDeviceIdParams params = new ConentUrlsDeviceIdParams(remark);
                params.setDeviceId(deviceId);
                // The detection type is sent only when a feedback type was passed in.
                if (feedbackType != -1) {
                    params.setDetectionType(String.valueOf(feedbackType));
                }
                UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
                if (user != null) {
                    params.setInitiator(user.getId());
                    params.setInitiatorPhone(user.getPhone());
                    if (user.getOrgId() != null) {
                        params.setOrgId(String.valueOf(user.getOrgId()));
                    }
                }
                for (String path : photoPaths) {
                    // Photos are handled one at a time in list order, and each file name is added
                    // to params before its upload. If getFilePath then reads "a,b,c", the text
                    // after the last comma, "c", is the address the file is PUT to as image/jpeg.
                    params.addUrl(MediaUtils.getFileName(path));
                    // 照片上传到 OSS：PUT 到报修单中记下的地址（即刚加入的最后一个）
                    String url = params.getFilePath().substring(params.getFilePath().lastIndexOf(',') + 1);
                    Request put = new Request.Builder().url(url).put(RequestBody.create(MediaType.parse("image/jpeg"), new File(path))).build();
                    // try-with-resources closes each response. A non-success status or an
                    // IOException ends load with code -7, so the form is never sent, while photos
                    // uploaded before it stay uploaded.
                    try (Response response = HttpClientUtil.executeRequest(put)) {
                        if (!response.isSuccessful()) {
                            return new ResData(-7, "照片上传失败，请稍后重试！");
                        }
                    } catch (IOException e) {
                        return new ResData(-7, "照片上传失败，请稍后重试！");
                    }
                }
                // Reached only after every photo upload has succeeded, or at once when there are
                // no photos.
                return HttpClientUtil.sendAuthForm(DeviceFeedbackUploadActivity.this, ApiUrls.DEVICE_REPAIR_ROOT_URL, params.toString(), true);
            }

            @Override
            public void onResult(ResData result) {
                if (result.getCode() != ResData.CODE_SUCCESS) {
                    showToast(result.getMessage());
                    return;
                }
                showToast("反馈已提交");
                // The screen closes only on success; on failure the description and photos stay
                // for another try.
                finish();
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
        showLoading("正在提交···");
        submitTask.execute();
    }
}
