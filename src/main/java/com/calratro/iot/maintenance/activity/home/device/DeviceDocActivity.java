/*
 * Shows a device's documents in a pull-to-refresh, paged list and opens or downloads each one when
 * tapped. onCreate builds the views in initToolbar and then calls checkPermissions. Once storage
 * access is settled, initData reads the device id and archive type from the intent and starts a
 * refresh. Refresh and load-more both go through loadData to one shared DocTaskManager. Its
 * DocLoadCallback fills the shared adapter and switches between the list, the empty view and the
 * load-more state. Taps pick a viewer from the file suffix and the adapter's download progress,
 * and a long press offers to download the file again.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.util.StringUtils;
import com.android.third.util.ViewUtil;
import com.artifex.mupdflib.MuPDFActivity;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.device.adapter.DeviceDocsAdapter;
import com.calratro.iot.maintenance.util.FileOpener;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.util.task.doc.DocCallback;
import com.calratro.iot.maintenance.util.task.doc.DocResData;
import com.calratro.iot.maintenance.util.task.doc.DocTaskManager;
import com.calratro.iot.maintenance.vo.DeviceDocsVO;
import com.calratro.iot.maintenance.vo.ThumbVo;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.io.File;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.calratro.iot.maintenance.vo.ResData;

public class DeviceDocActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to EasyPermissions. onPermissionsGranted and onPermissionsDenied match
     * on it.
     */
    private static final int REQUEST_CODE_STORAGE = 10000;
    private ImprovedSwipeLayout swipeLayout;
    private ListView listView;
    private View emptyView;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Created on the first loadData call and reused for every later fetch. onDestroy cancels its
     * work.
     */
    private DocTaskManager docLoadTask;
    /**
     * One instance serves every fetch. Each loadData call overwrites its loadType, so a result is
     * handled according to the most recent request's type.
     */
    private DocLoadCallback docLoadCallback;
    private String deviceId;
    /**
     * Is 0 when the intent has no archive-type extra. onSaveInstanceState does not store 0.
     */
    private int archivesType;
    /**
     * Created in initToolbar. Besides holding the rows, it supplies paging values and starts
     * downloads.
     */
    private DeviceDocsAdapter adapter = null;

    /**
     * Returns true on every path, so the press is always consumed, even when nothing is shown.
     */
    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Without a network the press is silently consumed; no toast is shown.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return true;
            }
            DeviceDocsVO deviceDocsVO = (DeviceDocsVO) parent.getItemAtPosition(position);
            if (deviceDocsVO == null) {
                return true;
            }
            // getSuffix must not be null here. The suffix is lowercased, so ".PDF" and ".pdf" are
            // treated alike.
            String lookLabel = deviceDocsVO.getSuffix().toLowerCase(Locale.CHINA);
            // Only downloaded files that are neither images nor text can be downloaded again
            if (!".jpg|.gif|.png|.bmp|.jpeg|".contains(lookLabel) && !".txt".equals(lookLabel)
                    && deviceDocsVO.getFinished() == 100) {
                String fileName = deviceDocsVO.getName();
                DeviceDocsAdapter.DocViewHolder holder = (DeviceDocsAdapter.DocViewHolder) view.getTag();
                DialogInterface.OnClickListener listener = new RedownloadListener(holder, fileName, deviceDocsVO);
                ViewUtil.showAlertWithCancel(DeviceDocActivity.this, listener, "文件有误，重新下载！");
            }
            return true;
        }

        // Carries the pressed row's document into the confirm dialog. Only the positive button
        // restarts the download, through the adapter.
        class RedownloadListener implements DialogInterface.OnClickListener {
            DeviceDocsAdapter.DocViewHolder holder;
            String fileName;
            DeviceDocsVO doc;

            RedownloadListener(DeviceDocsAdapter.DocViewHolder holder, String fileName, DeviceDocsVO doc) {
                this.holder = holder;
                this.fileName = fileName;
                this.doc = doc;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showToast("开始下载，请稍候...");
                    adapter.startDownload(doc);
                }
            }
        }
    };
    /**
     * A blank URL stops here with a toast before any suffix check. Otherwise the suffix selects
     * one of four routes: image, pdf, txt or any other type.
     */
    AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        DeviceDocsVO deviceDocsVO = (DeviceDocsVO) parent.getItemAtPosition(position);
        if (deviceDocsVO == null) {
            return;
        }
        if (StringUtils.isBlank(deviceDocsVO.getUrl())) {
            showToast("没有文件下载地址！");
            return;
        }
        // getFileName names the local copy in the download folder. getName is the display name
        // passed to the viewers.
        String fileName = deviceDocsVO.getFileName();
        String lookLabel = deviceDocsVO.getSuffix().toLowerCase(Locale.CHINA);
        Log.d("doc_suffix_lowerCase", lookLabel);
        // Images open from the remote URL, whatever the download progress.
        if (".jpg|.gif|.png|.bmp|.jpeg|".contains(lookLabel)) {
            Log.d("doc_url", deviceDocsVO.getUrl());
            Intent intent = new Intent(DeviceDocActivity.this,
                    PicMultiTouchActivity.class);
            intent.putExtra("extra_data", new ThumbVo(deviceDocsVO.getUrl()));
            startActivity(intent);
        } else if (".pdf".equals(lookLabel)) {
            // The progress value acts as a percentage. At 100 or more the local copy opens. From 1
            // to 99 only a toast is shown, so tapping at 45 starts nothing new. At 0 or below a
            // new download starts.
            if (deviceDocsVO.getFinished() >= 100) {
                // Uri.parse on a bare absolute path gives a Uri holding only that path, with no
                // scheme.
                Uri uri = Uri.parse(new File(NetworkUtils.getDownloadDir(DeviceDocActivity.this), fileName).getAbsolutePath());
                try {
                    Intent intent = new Intent(this, MuPDFActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.putExtra("password", "encrypted PDF password");
                    intent.putExtra("linkhighlight", true);
                    intent.putExtra("idleenabled", false);
                    intent.putExtra("horizontalscrolling", true);
                    intent.putExtra("docname", deviceDocsVO.getName());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    saveCrashInfo("Fragment_Device_Detail_Doc_OPEN PDF", e);
                    try {
                        startActivity(createPdfViewIntent(uri));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        showToast("系统不支持此类型文件，请下载相关软件！");
                        saveCrashInfo("Fragment_Device_Detail_Doc_OPEN PDF", e);
                    }
                }
            } else if (deviceDocsVO.getFinished() > 0) {
                // The network is checked only so the user gets a toast. This branch starts no
                // download, because one is already under way.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast("没有检测到可用网络，请检查网络是否开启！");
                    return;
                }
                showToast("正在下载，请稍候...");
            } else {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast("没有检测到可用网络，请检查网络是否开启！");
                    return;
                }
                showToast("开始下载，请稍候...");
                adapter.startDownload(deviceDocsVO);
            }
        } else if (lookLabel.equals(".txt")) {
            Intent intent = new Intent(DeviceDocActivity.this,
                    WebviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key_url", deviceDocsVO.getUrl());
            bundle.putString("key_title", deviceDocsVO.getName());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Uses the same three-way split on download progress as the PDF branch.
            if (deviceDocsVO.getFinished() >= 100) {
                // The local copy has the document's file name inside the download folder. FileOpener
                // picks the app, and any failure counts as an unsupported type.
                File file = new File(NetworkUtils.getDownloadDir(DeviceDocActivity.this), fileName);
                try {
                    FileOpener fileOpener = new FileOpener();
                    fileOpener.open(context, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("文件类型暂不支持！");
                }
            } else if (deviceDocsVO.getFinished() > 0) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast("没有检测到可用网络，请检查网络是否开启！");
                    return;
                }
                showToast("正在下载，请稍候...");
            } else {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast("没有检测到可用网络，请检查网络是否开启！");
                    return;
                }
                showToast("开始下载，请稍候...");
                adapter.startDownload(deviceDocsVO);
            }
        }

    };

    /**
     * A missing archive-type extra becomes 0. autoRefresh is the only first-load trigger here;
     * this activity is the swipe layout's refresh listener, so the first page comes through
     * onRefresh.
     */
    private void initData() {
        setTitle(R.string.list_item_alarm_archives_device_doc);
        deviceId = getIntent().getStringExtra("extra_deviceid");
        archivesType = getIntent().getIntExtra("extra_archivestype", 0);
        swipeLayout.autoRefresh();
    }

    /**
     * The dialog cannot be cancelled. The negative button asks for the permission again through
     * checkPermissions; the positive button closes the activity.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(context)
                .setTitle("提醒")
                .setMessage("拒绝该项权限，技术资料功能将不能使用")
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    checkPermissions();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Up to API 22 the permissions are granted at install time, so initData runs at once. On newer
     * versions it runs now only if both are already held; otherwise it waits for
     * onPermissionsGranted.
     */
    public void checkPermissions() {
        String[] permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (Build.VERSION.SDK_INT > 22) {
            if (EasyPermissions.hasPermissions(DeviceDocActivity.this, permission)) {
                initData();
            } else {
                EasyPermissions.requestPermissions(DeviceDocActivity.this, "安易云需要获取读写权限,以保证技术资料功能正常使用",
                        REQUEST_CODE_STORAGE, permission);
            }
        } else {
            initData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            String[] permission = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (EasyPermissions.hasPermissions(DeviceDocActivity.this, permission)) {
                initData();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comtbar_listview_divh1);
        // This must run before the permission check. It creates swipeLayout and the adapter, and
        // initData may call swipeLayout.autoRefresh() right away.
        initToolbar(true);
        //权限判断
        checkPermissions();
    }

    @Override
    public void onDestroy() {
        if (docLoadTask != null) {
            docLoadTask.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which in turn calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_deviceid")) {
            deviceId = savedInstanceState.getString("extra_deviceid");
        }
        if (savedInstanceState.containsKey("extra_archivestype")) {
            archivesType = savedInstanceState.getInt("extra_archivestype");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (StringUtils.isNotBlank(deviceId)) {
            outState.putString("extra_deviceid", deviceId);
        }
        // The default 0 is not written, so after a restore archivesType keeps its current value.
        if (archivesType != 0) {
            outState.putInt("extra_archivestype", archivesType);
        }
    }

    @Override
    protected void initToolbar(boolean isBack) {
        super.initToolbar(isBack);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
        //列表子控件
        emptyView = findViewById(R.id.viewDataNull);
        listView = findViewById(R.id.listView);
        adapter = new DeviceDocsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener((SwipeRefreshHelper.OnSwipeRefreshListener) () -> onRefresh());
        loadMoreHelper.setOnLoadMoreListener((OnLoadMoreListener) () -> {
            loadData(LoadDataType.LOADMORE);
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                initData();
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    /**
     * Fallback for PDFs, handled by whatever app accepts application/pdf. FLAG_ACTIVITY_NEW_TASK
     * is added to the view intent.
     */
    protected Intent createPdfViewIntent(Uri path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(path, "application/pdf");
        return intent;
    }

    /**
     * A refresh fetches the adapter's initial page with getOffset as the count. Load-more fetches
     * nextPage with getPageSize. Both map archivesType through ArchivesType.getPointRecType and
     * share one callback and one manager.
     */
    private void loadData(LoadDataType type) {
        if (docLoadCallback == null) {
            docLoadCallback = new DeviceDocActivity.DocLoadCallback();
        }
        docLoadCallback.setLoadType(type);
        if (docLoadTask == null) {
            docLoadTask = new DocTaskManager(this, docLoadCallback);
        }
        if (type == LoadDataType.LOADMORE) {
            docLoadTask.startFetch(ArchivesType.getPointRecType(archivesType),
                    deviceId, adapter.nextPage(), adapter.getPageSize());
        } else {
            docLoadTask.startFetch(ArchivesType.getPointRecType(archivesType),
                    deviceId, adapter.getInitialPage(), adapter.getOffset());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this)
                            .setTitle("读写权限已经被您拒绝")
                            .setRationale("如果不打开此权限则无法使用技术资料功能,点击确定去打开权限")
                            .build()
                            .show();
                } else {
                    showPermissionDeniedDialog();
                }
                break;
        }
    }

    // 文档加载
    class DocLoadCallback implements DocCallback {
        /**
         * Set by loadData before each fetch. It decides whether a result replaces the rows or is
         * appended to them.
         */
        LoadDataType loadType;

        public void setLoadType(LoadDataType loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        @Override
        public void onResult(DocResData res) {
            // A non-empty success shows the list. A refresh replaces the rows and a load-more
            // appends them. An empty refresh clears the adapter and shows the empty view; an empty
            // load-more changes nothing.
            if (res.getCode() == ResData.CODE_SUCCESS) {
                List<DeviceDocsVO> dataList = res.getDocs();
                if (dataList != null && dataList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.clearAndAppendData(dataList);
                    } else {
                        adapter.appendDatas(dataList);
                    }
                } else {
                    if (loadType == LoadDataType.REFRESH) {
                        adapter.clearDatas();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Load-more stays on only if a full batch came back. A refresh compares against
                // getOffset and a load-more against getPageSize. With a page size of 20, a
                // load-more returning 20 rows keeps it on, 12 rows turns it off, and a null list
                // always turns it off.
                if (loadType == LoadDataType.REFRESH) {
                    if (dataList != null && adapter.getOffset() <= dataList.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                } else {
                    if (dataList != null && adapter.getPageSize() <= dataList.size()) {
                        loadMoreHelper.setLoadMoreEnable(true);
                    } else {
                        loadMoreHelper.setLoadMoreEnable(false);
                    }
                }
            } else if (res.getCode() == -7) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadMoreHelper.setLoadMoreEnable(false);
            } else {
                // Any other code shows the server's message and stops paging. The current rows
                // stay visible.
                showToast(res.getMessage());
                loadMoreHelper.setLoadMoreEnable(false);
            }
        }
    }
}
