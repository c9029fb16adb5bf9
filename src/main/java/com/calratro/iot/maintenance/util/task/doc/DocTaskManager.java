/*
 * Runs one paginated document-list fetch at a time on an AsyncTask and reports through a
 * DocCallback. startFetch is ignored while a task sits on the stack; the task is added after it
 * starts and removed in onPostExecute or onCancelled. The background step checks the network and
 * builds pagination parameters with the cached user's org id. It picks an endpoint by archive
 * type, parses the JSON into DeviceDocsVO items and fills in url, size, file name and directory.
 * Items already present in the download directory are marked 100 finished. setCallback and
 * setValue are refused while busy.
 */
package com.calratro.iot.maintenance.util.task.doc;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DeviceDocsVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.params.DidPaginationParams;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 获取文档列表任务管理器
 */
public class DocTaskManager {
    /**
     * The stack serves only as the set of active tasks; isIdle depends on its size alone.
     */
    private Stack<DocFetchTask> tasks = null;
    /**
     * Caller-owned values keyed by int, with key 0 used by the default accessors; the fetch itself
     * never reads them.
     */
    private SparseArray<Object> values;
    private Context context;
    private DocCallback callback;

    public DocTaskManager(Context context, DocCallback callback) {
        this.context = context;
        this.callback = callback;
        tasks = new Stack<>();
        values = new SparseArray<>();
    }

    public boolean isIdle() {
        return tasks.size() == 0;
    }

    /**
     * Each task keeps the callback it was built with, so the change could not reach a running
     * fetch and is refused until idle.
     */
    public void setCallback(DocCallback callback) {
        if (!isIdle()) {
            return;
        }
        this.callback = callback;
    }

    public Object getDefaultValue() {
        return getValue(0);
    }

    public void setDefaultValue(Object value) {
        setValue(0, value);
    }

    public void setValue(int key, Object value) {
        if (!isIdle()) {
            return;
        }
        values.put(key, value);
    }

    public Object getValue(int key) {
        return values.get(key);
    }

    public void startFetch(ArchivesType type, String deviceKey, int page, int pageSize) {
        if (!isIdle()) {
            //当前有任务在执行
            return;
        }

        synchronized (this) {
            int sdkVersion = Build.VERSION.SDK_INT;
            DocFetchTask task = new DocFetchTask(deviceKey, type, page, pageSize, callback);
            // From Honeycomb on, the thread-pool executor lets this fetch run alongside other
            // AsyncTasks instead of queuing behind them.
            if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // onPostExecute is posted to the main thread, so when startFetch runs there, the task
            // is on the stack before it is removed.
            tasks.add(task);
        }
    }

    /**
     * Only tasks still RUNNING are cancelled; each then reaches onCancelled, which calls onFinish
     * but never onResult.
     */
    public void cancelAll() {
        if (isIdle()) {
            return;
        }

        Iterator<DocFetchTask> it = tasks.iterator();
        while (it.hasNext()) {
            try {
                DocFetchTask task = it.next();
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class DocFetchTask extends AsyncTask<Void, Integer, DocResData> {

        private ArchivesType archivesType;
        private String deviceKey;
        private DocCallback callback;

        private int page;
        private int pageSize;

        public DocFetchTask(String deviceKey, ArchivesType archivesType, int page, int pageSize, DocCallback callback) {
            this.deviceKey = deviceKey;
            this.archivesType = archivesType;
            this.callback = callback;
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected DocResData doInBackground(Void... params) {
            // Without a network the request is skipped and a failure result with code 10001 is
            // returned.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return new DocResData(10001,
                        "\u6ca1\u6709\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u5f00\u542f\uff01");
            }

            //分页查询参数
            DidPaginationParams paramBean = new DidPaginationParams(page, pageSize);
            // The org id is added only when a cached user with a non-null org id exists.
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (user != null && user.getOrgId() != null) {
                paramBean.setOrgId(user.getOrgId().toString());
            }
            String url;
            // DEVICEPATROL sends deviceKey as the card id, PLANING sends no key and uses the plan
            // endpoint, and every other type sends it as the device id.
            if (archivesType == ArchivesType.DEVICEPATROL) {
                paramBean.setCardId(deviceKey);
                url = "http://api.example/service/device_docs";
            } else if (archivesType == ArchivesType.PLANING) {
                url = "http://api.example/service/reserve_plan";
            } else {
                paramBean.setDeviceId(deviceKey);
                url = "http://api.example/service/device_docs";
            }

            ResData result = null;
            if (archivesType == ArchivesType.PLANING) {
                result = HttpClientUtil.getAuthWithParams(context, url, paramBean.toString());
            } else {
                result = HttpClientUtil.getAuthWithParams(context, url, paramBean.toString());
            }

            // A non-success response keeps the server's code and message.
            if (result.getCode() != ResData.CODE_SUCCESS) {
                return new DocResData(result.getCode(), result.getMessage());
            }

            // A parse failure is logged and leaves dataList null, so it ends up as the -7 result
            // below.
            List<DeviceDocsVO> dataList = null;
            try {
                dataList = JSON.parseArray(result.getData(), DeviceDocsVO.class);
            } catch (Exception e) {
                e.printStackTrace();
                //打印错误日志
                HttpClientUtil.logCrash("GetRulesStandardsTask", e);
            }

            if (dataList == null || dataList.size() == 0) {
                return new DocResData(-7,
                        "\u6682\u65f6\u6ca1\u6709\u67e5\u8be2\u5230\u8bb0\u5f55\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }

            //刷新下载进度
            //获取所有缓存（已下载）的文件
            File downloadDir = new File(NetworkUtils.getDownloadDir(context));

            // Maps each cached file name to its length as a decimal string, for the completeness
            // check below.
            Map<String, String> downloadedFiles = new HashMap<>();
            if (downloadDir.exists() && downloadDir.isDirectory()) {
                //如果下载存放目录存在并且是个目录
                File[] files = downloadDir.listFiles();
                for (File file : files) {
                    downloadedFiles.put(file.getName(), String.valueOf(file.length()));
                    Log.d("GetDocumentTask", "file.getName():" + file.getName() + " -- file.length():" + file.length());
                }
            }


            // The download URL prefers filePath and falls back to file when filePath is blank.
            for (DeviceDocsVO item : dataList) {
                String name = item.getName();
                if (StringUtils.isBlank(item.getFilePath())) {
                    item.setUrl(item.getFile());
                } else {
                    item.setUrl(item.getFilePath());
                }
                item.setSize(item.getFileSize());
                // A file name without a dot is rebuilt as name plus suffix, for example "manual"
                // plus the suffix. A blank fileName takes name as-is only when name already
                // contains a dot.
                if (StringUtils.isBlank(item.getFileName())) {
                    if (!name.contains(".")) {
                        item.setFileName(name + item.getSuffix());
                    } else {
                        item.setFileName(name);
                    }
                } else {
                    if (!item.getFileName().contains(".")) {
                        item.setFileName(name + item.getSuffix());
                    }
                }
                item.setFileDir(NetworkUtils.getDownloadDir(context));
                // Looked up by the file name. A cached file at least as large as the expected
                // size counts as fully downloaded.
                String fileSize = downloadedFiles.get(item.getFileName());
                Log.d("GetDocumentTask", "fileName:" + item.getFileName() + " -- fileSize:" + fileSize);
                if (StringUtils.isNotBlank(fileSize) && Long.parseLong(fileSize) >= item.getSize()) {
                    //已经下载完成的
                    item.setFinished(100);
                }
            }


            return new DocResData(dataList);
        }


        /**
         * Removing the task makes the manager idle again, so a new fetch can be started.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            DocTaskManager.this.tasks.remove(this);
            callback.onFinish();
        }

        /**
         * The task is removed before either callback, so isIdle is already true inside them and
         * they may call startFetch or setCallback.
         */
        @Override
        protected void onPostExecute(DocResData result) {
            DocTaskManager.this.tasks.remove(this);
            callback.onResult(result);
            callback.onFinish();
        }
    }

}
