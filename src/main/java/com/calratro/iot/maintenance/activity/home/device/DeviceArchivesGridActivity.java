/*
 * Shows a grid of archive categories for one device, opens the matching screen when a tile is
 * tapped, and uses pull-to-refresh to fetch the device's CV index into a header line. onCreate
 * sets the layout. initToolbar then wires the views and creates the adapter, and initData reads
 * the intent extras and fills the grid. Finally autoRefresh drives onRefresh into loadData. The
 * device id, archive type, ids string and device object taken from the intent are the shared state
 * handed to each child screen, and they are saved and restored across instance-state changes.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.device.adapter.IconTitleAdapter;
import com.calratro.iot.maintenance.activity.home.device.callback.DeviceCallback;
import com.calratro.iot.maintenance.activity.home.repair.RepairHistoryActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.ArchivesNavigator;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DeviceVO;
import com.calratro.iot.maintenance.vo.IconTitleVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.params.DidPaginationParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.hfgridview.HeaderFooterGridView;

import java.util.Locale;

/**
 * 设备档案
 */
public class DeviceArchivesGridActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Header text for the CV index. It is created in initToolbar and made visible only after a
     * load that passes the check in onResult.
     */
    private TextView cvIndexView;
    private ImprovedSwipeLayout swipeLayout;
    private HeaderFooterGridView gridView;
    /**
     * Created in initToolbar, so initData, which appends the tiles, must run after it.
     */
    private IconTitleAdapter adapter;
    private String title;
    private DeviceVO device;
    private String deviceId;
    /**
     * Stays 0 when the intent carries no archive type, and 0 is also the value onSaveInstanceState
     * leaves out.
     */
    private int archivesType;
    /**
     * Built on the first refresh and reused by every later refresh.
     */
    private GenericTaskRunner loader;
    /**
     * Passed through unchanged to the record screens opened from the grid.
     */
    private String ids;

    /**
     * Reads each extra only when its key is present, so a missing key leaves the field at its
     * default; a blank title falls back to the fixed default title. It then appends eleven tiles
     * in a fixed order that sets their grid positions, and the two colour strings swap places from
     * each tile to the next so neighbouring tiles alternate.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("key_title")) {
            title = intent.getStringExtra("key_title");
        }
        if (StringUtils.isNotBlank(title)) {
            setTitle(title);
        } else {
            setTitle("资料");
        }

        if (intent.hasExtra("extra_data")) {
            device = (DeviceVO) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("extra_deviceid")) {
            deviceId = intent.getStringExtra("extra_deviceid");
        }
        if (intent.hasExtra("extra_archivestype")) {
            archivesType = intent.getIntExtra("extra_archivestype", 0);
        }
        if (intent.hasExtra("extra_ids")) {
            ids = intent.getStringExtra("extra_ids");
        }
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_basic_info, getString(R.string.list_item_alarm_archives_basic_info), "#ff770d", "#FFFFFF"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_repair_record_orange, getString(R.string.list_item_alarm_archives_repair_record), "#FFFFFF", "#ff770d"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_main_parts, getString(R.string.list_item_alarm_archives_main_parts), "#ff770d", "#FFFFFF"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_check_record_orange, getString(R.string.list_item_alarm_archives_check_record), "#FFFFFF", "#ff770d"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_upkeep_record, getString(R.string.list_item_alarm_archives_upkeep_record), "#ff770d", "#FFFFFF"));
        // These two tiles use literal labels rather than string resources, and the click handler
        // matches them by the same literals, so changing the text here means changing it there
        // too.
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_check_record_orange, "检查记录", "#FFFFFF", "#ff770d"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_upkeep_record, "巡查记录", "#ff770d", "#FFFFFF"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_alarm_record_orange, getString(R.string.list_item_alarm_archives_alarm_record), "#FFFFFF", "#ff770d"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_install_position, getString(R.string.list_item_alarm_archives_install_position), "#ff770d", "#FFFFFF"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_basic_info, getString(R.string.list_item_alarm_archives_device_doc), "#FFFFFF", "#ff770d"));
        adapter.appendData(new IconTitleVo(R.drawable.ic_alarm_archives_upkeep_record, getString(R.string.list_item_alarm_archives_patrol_record), "#ff770d", "#FFFFFF"));
    }

    /**
     * load() issues an authenticated GET through HttpClientUtil.getAuth with this activity and the
     * device URI, onResult updates the header, and onFinish stops the swipe spinner.
     */
    private void loadData() {
        if (loader == null) {
            loader = new GenericTaskRunner<ResData>(new LoadCallback<ResData>() {
                @Override
                public void onFinish() {
                    swipeLayout.setRefreshing(false);
                }

                @Override
                public ResData load() {
                    DidPaginationParams p = new DidPaginationParams();
                    // deviceId is formatted into the path as is; with %s a null id becomes the
                    // text "null".
                    String uri = String.format(Locale.CHINA, "http://api.example/maintenance/devices/safety_index/%1$s", deviceId);
                    HttpClientUtil httpClient = new HttpClientUtil();
                    return HttpClientUtil.getAuth(DeviceArchivesGridActivity.this, uri);
                }

                @Override
                public void onResult(ResData result) {
                    int code = result.getCode();
                    // Only a 201 code with non-blank data changes the header, and any other result
                    // leaves it as it was, including hidden if no load has succeeded yet. For
                    // example, title "Pump 3" and data "87" give "Pump 3", the CV-index label,
                    // then "87".
                    if (code == 201 && StringUtils.isNotBlank(result.getData()) && !"".equals(result.getData())) {
                        if (StringUtils.isNotBlank(title)) {
                            cvIndexView.setText(title + "当前的CV指数为：" + result.getData());
                        } else {
                            cvIndexView.setText("当前的CV指数为：" + result.getData());
                        }
                        cvIndexView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        loader.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_archives_grid);
        // initToolbar must come before initData because it creates the adapter and views that
        // initData and loadData use, and autoRefresh comes last so the first load starts with
        // deviceId already read from the intent.
        initToolbar(true);
        initData();
        swipeLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only keys that were written, so anything skipped on save (blank title or id,
        // type 0, null device or ids) keeps the value initData took from the intent.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("key_title")) {
            title = savedInstanceState.getString("key_title");
        }
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if (savedInstanceState.containsKey("extra_archivestype")) {
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
        if (savedInstanceState.containsKey("extra_data")) {
            device = (DeviceVO) savedInstanceState.getSerializable("extra_data");
        }
        if (savedInstanceState.containsKey("extra_ids")) {
            ids = savedInstanceState.getString("extra_ids");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each field is written only when it holds a value, which pairs with the containsKey
        // checks in onRestoreInstanceState.
        if (StringUtils.isNotBlank(title)) {
            outState.putString("key_title", title);
        }
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        if (archivesType != 0) {
            outState.putInt("extra_archivestype", archivesType);
        }
        if (device != null) {
            outState.putSerializable("extra_data", device);
        }
        if (ids != null) {
            outState.putString("extra_ids", ids);
        }

    }

    @Override
    protected void initToolbar(boolean backable) {
        super.initToolbar(backable);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, then attached above the grid.
        cvIndexView = (TextView) inflater.inflate(R.layout.grid_item_safety_index, null);
        // The CV-index view is then added to the swipe layout's parent at index 1, i.e. as its
        // second child, so where it shows depends on what the layout places first in that parent.
        swipeLayout = findViewById(R.id.swipeLayout);
        ((ViewGroup) swipeLayout.getParent()).addView(cvIndexView, 1);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        adapter = new IconTitleAdapter(this);
        gridView = findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        // Each tap fetches the tapped item and routes by comparing its title with the label
        // strings in the order written, so the first match wins and a null title does nothing.
        // Every branch passes deviceId, and most also pass archivesType or ids as the target
        // screen expects.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IconTitleVo vo = (IconTitleVo) parent.getItemAtPosition(position);
                String title = vo.getTitle();
                if (title == null) return;
                if (title.equals(getString(R.string.list_item_alarm_archives_basic_info))) {// 基本信息
                    Intent intent = new Intent(context, BasicInfoActivity.class);
                    intent.putExtra("extra_deviceid", deviceId);
                    if (device != null) {
                        intent.putExtra("extra_data", device);
                    }
                    intent.putExtra("extra_archivestype", archivesType);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.list_item_alarm_archives_device_doc))) {// 设备文档
                    Intent intent = new Intent(context, DeviceDocActivity.class);
                    intent.putExtra("extra_deviceid", deviceId);
                    intent.putExtra("extra_archivestype", archivesType);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.list_item_alarm_archives_main_parts))) {// 主要部件
                    Intent intent = new Intent(context, MainPartsListActivity.class);
                    intent.putExtra("extra_deviceid", deviceId);
                    intent.putExtra("extra_archivestype", archivesType);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.list_item_alarm_archives_repair_record))) {// 维修记录
                    Intent intent = new Intent(context, RepairHistoryActivity.class);
                    intent.putExtra("extra_deviceid", deviceId);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.list_item_alarm_archives_upkeep_record))) {// 保养记录
                    // Four tiles share UpkeepRecordActivity and differ only in key_type: 0 for the
                    // upkeep tile, 1 for the check-record resource tile, 2 for the literal patrol
                    // tile and 3 for the literal check tile.
                    Intent intent = new Intent(context, UpkeepRecordActivity.class);
                    intent.putExtra("key_type", 0);
                    intent.putExtra("extra_deviceid", deviceId);
                    intent.putExtra("extra_ids", ids);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.list_item_alarm_archives_check_record))) {// 检查记录
                    Intent intent = new Intent(context, UpkeepRecordActivity.class);
                    intent.putExtra("key_type", 1);
                    intent.putExtra("extra_ids", ids);
                    intent.putExtra("extra_deviceid", deviceId);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.list_item_alarm_archives_patrol_record))) {// 巡查记录
                    // The patrol-record resource tile opens PatrolRecordActivity while the literal
                    // patrol tile below opens UpkeepRecordActivity; the two are told apart only by
                    // their label text.
                    Intent intent = new Intent(context, PatrolRecordActivity.class);
                    intent.putExtra("extra_deviceid", deviceId);
                    intent.putExtra("extra_archivestype", archivesType);
                    startActivity(intent);
                } else if (title.equals("巡查记录")) {// 巡查记录
                    Intent intent = new Intent(context, UpkeepRecordActivity.class);
                    intent.putExtra("key_type", 2);
                    intent.putExtra("extra_deviceid", deviceId);
                    intent.putExtra("extra_ids", ids);
                    startActivity(intent);
                } else if (title.equals("检查记录")) {
                    Intent intent = new Intent(context, UpkeepRecordActivity.class);
                    intent.putExtra("key_type", 3);
                    intent.putExtra("extra_deviceid", deviceId);
                    intent.putExtra("extra_ids", ids);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.list_item_alarm_archives_alarm_record))) {// 报警记录
                    Intent intent = new Intent(context, NewAlarmRecordActivity.class);
                    intent.putExtra("extra_deviceid", deviceId);
                    intent.putExtra("extra_archivestype", archivesType);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.list_item_alarm_archives_install_position))) {// 安装位置
                    // Install position opens no screen here; ArchivesNavigator gets the device id,
                    // a null second argument and the point record type derived from archivesType,
                    // and the callback shows a loading dialog, dismisses it on finish and toasts
                    // the success message.
                    ArchivesNavigator.loadInstallPosition(DeviceArchivesGridActivity.this, deviceId, null, ArchivesType.getPointRecType(archivesType),
                            new DeviceCallback() {
                                @Override
                                public void onStart() {
                                    showLoading("加载中···");
                                }

                                @Override
                                public void onFinish() {
                                    dismissProgress();
                                }

                                @Override
                                public void onSuccess(String msg) {
                                    showToast(msg);
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture and by autoRefresh in onCreate, and each call runs the same
        // loader again.
        loadData();
    }

}
