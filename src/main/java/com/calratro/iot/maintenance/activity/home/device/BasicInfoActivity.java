/*
 * Shows one device's basic archive details fetched from the server. onCreate sets the layout, then
 * initToolbar binds every field view and hides the content block, and only then initData reads the
 * intent extras and starts loadDetail with the device id, so the views exist before any result
 * arrives. The result listener either fills the fields through fillDeviceInfo, which reveals the
 * content block, or reports the error and usually closes the screen. The device id, archive type
 * and passed device survive recreation through the saved-state bundle, under the same keys the
 * intent uses.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DeviceVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;

/**
 * 基本信息Activity
 */
public class BasicInfoActivity extends BaseCompatActivity {

    /**
     * Wrapper around all detail fields; it is hidden in initToolbar and made visible only by
     * fillDeviceInfo, so a failed load never shows empty labels.
     */
    private View contentView;
    private TextView nameText;
    private TextView sidText;
    private TextView modelText;
    private TextView deviceTypeText;
    private TextView manufacturerText;
    private TextView supplierText;
    private TextView buyTimeText;
    private TextView purchaseWayText;
    private TextView priceText;
    private TextView belongsText;
    private TextView orgText;
    private TextView installPlaceText;
    private TextView positionText;
    private TextView useStateText;

    /**
     * Runner for the detail request, kept as a field so onDestroy can cancel it.
     */
    private ResDataTaskRunner dataRequest;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 设备实体
     */
    private DeviceVO device;
    /**
     * 档案类型
     */
    private int archivesType;

    /**
     * Without an intent there is no device id to request, so the screen closes. Each extra is read
     * only when present, and a missing one leaves the field at null or zero. The loading indicator
     * shown here is cleared in the listener's onFinish.
     */
    private void initData(){
        setTitle(R.string.list_item_alarm_archives_basic_info);
        Intent bundle = getIntent();
        if(bundle == null){
            finish();
            return;
        }
        if(bundle.hasExtra("extra_data")){
            device = (DeviceVO) bundle.getSerializableExtra("extra_data");
        }
        if(bundle.hasExtra("extra_deviceid")){
            deviceId = bundle.getStringExtra("extra_deviceid");
        }
        if(bundle.hasExtra("extra_archivestype")){
            archivesType = bundle.getIntExtra("extra_archivestype",0);
        }
        showLoading("加载中···");
        loadDetail(deviceId);
    }

    /**
     * Requests the device path with the id appended and handles the reply in the listener below.
     */
    private void loadDetail(String deviceId){
        dataRequest = new ResDataTaskRunner(this, new ResultListener() {

            @Override
            public void onResult(ResData result) {
                if(result.getCode() != ResData.CODE_SUCCESS){
                    // Code -7 for an archive type that maps to DEVICEPATROL is handled apart from
                    // other failures: the screen stays open and shows a dialog saying the card has
                    // no bound device. Every other failure shows the server message and finishes.
                    if(ArchivesType.getPointRecType(archivesType) == ArchivesType.DEVICEPATROL && result.getCode() == -7){
                        showAlertDialog(
                                "目标信息",
                                "该卡未绑定设备，请先进行设备-卡绑定操作。",
                                "绑定",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Only the confirm button closes the dialog; clicks from
                                        // any other view id are ignored.
                                        switch (v.getId()) {
                                            case R.id.btnConfirm:
                                                dismissAlertDialog();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                    }else{
                        showToast(result.getMessage());
                        finish();
                    }
                    return;
                }
                // A reply that parses to nothing, or to a device without an id, is treated as no
                // data and closes the screen.
                DeviceVO deviceDetail = (DeviceVO) parseObject(result.getData(), DeviceVO.class);
                if (deviceDetail == null || deviceDetail.getId() == null){
                    showToast("无详情数据！");
                    finish();
                    return;
                }
                fillDeviceInfo(deviceDetail);
            }

            @Override
            public void onFinish() {
                // Clears the progress indicator shown in initData.
                dismissProgress();
            }

        });
        dataRequest.execute("http://maintenance.example/app/devices/" + deviceId);
    }

    @Override
    protected void initToolbar(boolean showBackBtn) {
        super.initToolbar(showBackBtn);
        // Views are bound here because onCreate calls initToolbar right after setContentView and
        // before initData. Every field must be bound before loadDetail's listener can call
        // fillDeviceInfo.
        contentView = findViewById(R.id.viewContent);
        contentView.setVisibility(View.GONE);
        nameText =findViewById(R.id.tvName);
        sidText =findViewById(R.id.tvSid);
        modelText =findViewById(R.id.tvModelNum);
        deviceTypeText = findViewById(R.id.tvDeviceTypeName);
        manufacturerText = findViewById(R.id.tvManufacturer);
        supplierText =findViewById(R.id.tvSupplier);
        buyTimeText =findViewById(R.id.tvBuyTime);
        purchaseWayText =findViewById(R.id.tvPurchaseWayType);
        priceText =findViewById(R.id.tvPrice);
        belongsText =findViewById(R.id.tvBelongsName);
        orgText =findViewById(R.id.tvOrgName);
        installPlaceText =findViewById(R.id.tvInstallPlace);
        positionText =findViewById(R.id.tvPosition);
        useStateText =findViewById(R.id.tvUseStateName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_detail_base);
        initToolbar(true);
        initData();
    }

    @Override
    public void onDestroy() {
        if (dataRequest != null) {
            dataRequest.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only keys written by onSaveInstanceState are present, so each one is checked; an unsaved
        // value keeps whatever the field already holds.
        if(savedInstanceState.containsKey("extra_deviceid")){
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if(savedInstanceState.containsKey("extra_archivestype")){
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
        if(savedInstanceState.containsKey("extra_data")){
            device = (DeviceVO) savedInstanceState.getSerializable("extra_data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A blank id, a zero archive type and a null device are not written, so the restore side
        // finds no key for them.
        if(StringUtils.isNotBlank(deviceId)){
            outState.putString("extra_deviceid", deviceId);
        }
        if(archivesType != 0){
            outState.putInt("extra_archivestype", archivesType);
        }
        if(device != null){
            outState.putSerializable("extra_data", device);
        }
    }

    /**
     * Copies each display field from the parsed detail into its view and reveals the content
     * block.
     */
    private void fillDeviceInfo(DeviceVO device) {
        contentView.setVisibility(View.VISIBLE);
        nameText.setText(device.getName());
        sidText.setText(device.getSid());
        modelText.setText(device.getModel());
        deviceTypeText.setText(device.getDeviceTypeName());
        manufacturerText.setText(device.getManufacturer());
        supplierText.setText(device.getSupplier());
        // Any exception while formatting the purchase time leaves that field blank instead of
        // propagating out of the result callback.
        try {
            buyTimeText.setText(DateUtil.dayFormat.format(device.getBuyTime()));
        }catch (Exception e){
            e.printStackTrace();
            buyTimeText.setText("");
        }
        purchaseWayText.setText(device.getBuyWayName());
        // A missing price is shown as "0" rather than left empty.
        priceText.setText(device.getPrice() == null ? "0" : device.getPrice().toString());
        belongsText.setText(device.getBelongsName());
        orgText.setText(device.getDepName());
        installPlaceText.setText(device.getInstallPlace());
        positionText.setText(device.getPosition());
        useStateText.setText(device.getUseStateName());
    }

}
