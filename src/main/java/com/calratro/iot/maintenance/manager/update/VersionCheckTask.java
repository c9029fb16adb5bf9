/*
 * Checks the server for a newer app version off the main thread and passes an AppVersionVO to
 * VersionCheckCallback. doInBackground returns early when there is no network. Otherwise
 * checkVersion fetches and parses the version record, compares its version code with the installed
 * one, and caches the remote code and download URL in PreferUtil. Errors come back as AppVersionVO
 * objects carrying a code and message rather than as exceptions. A separate path fetches a QR code
 * URL and caches the image in the app cache directory.
 */
package com.calratro.iot.maintenance.manager.update;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.AppVersionVO;
import com.calratro.iot.maintenance.vo.ResData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VersionCheckTask extends AsyncTask<Integer, Integer, AppVersionVO> {
    private VersionCheckCallback callback;
    /**
     * Polled by the QR download loop so it can stop early.
     */
    private boolean cancelled = false;
    private Context context;
    private PreferUtil prefs;

    public VersionCheckTask(Context context, VersionCheckCallback callback) {
        this.context = context;
        this.callback = callback;
        prefs = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
    }

    private void fetchQrCode() {
        HttpClientUtil client = new HttpClientUtil();
        ResData res = client.getAuth(context, "");
        // Any non-success response ends the method silently. Otherwise the data is parsed as a map
        // from integer keys to URLs, and the first value in the map's iteration order is used.
        if (res.getCode() != ResData.CODE_SUCCESS) {
            return;
        }
        Map<Integer, String> urls = null;
        try {
            urls = JSON.parseObject(res.getData(), new TypeReference<Map<Integer, String>>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = null;
        if (urls != null && urls.size() > 0) {
            try {
                String[] qrUrls = urls.values().toArray(new String[urls.size()]);
                url = qrUrls[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a non-blank URL is cached and downloaded. Parse failures leave url null, so the
            // method ends here.
            if (StringUtils.isNotBlank(url)) {
                /* 保存二维码地址 **/
                prefs.saveString("key_cache_app_qr_url", url);
                /* 下载二维码图片 **/
                downloadQrCode(url);
            }
        }
    }

    @Override
    protected AppVersionVO doInBackground(Integer... params) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Returns code 10001 with a message instead of failing, so onPostExecute still
            // delivers a result to the callback.
            return new AppVersionVO(10001, "没有检测到可用网络，请检查网络是否开启！");
        }
        /* 读取上次检查时间 **/
        prefs.getString(AppUpdateChecker.PREF_LAST_CHECK_TIME, "");

        return checkVersion();
    }

    /**
     * Runs instead of onPostExecute when the task is cancelled, so the callback gets onCancelled
     * and no result.
     */
    @Override
    protected void onCancelled() {
        if (callback != null) {
            callback.onCancelled();
        }
        cancelled = false;
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(AppVersionVO result) {
        super.onPostExecute(result);
        // With a null callback the result is simply dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /** 是否在已是最新版时给出提示 **/
    private boolean checkOnly;

    /**
     * The two-argument constructor leaves checkOnly false, so only this constructor can enable the
     * up-to-date message.
     */
    public VersionCheckTask(Context context, boolean checkOnly, VersionCheckCallback callback) {
        this.context = context;
        this.callback = callback;
        this.checkOnly = checkOnly;
        prefs = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
    }

    /**
     * Synchronized on the task instance, so concurrent calls on the same task run one at a time.
     */
    private synchronized AppVersionVO checkVersion() {
        /* 检查远程版本 **/
        ResData versionRes = HttpClientUtil.getAuth(context, "http://service.example/app/version/check");
        // Non-success responses pass their own code and message straight through. Blank data and
        // parse failures both become -7.
        if (versionRes.getCode() != ResData.CODE_SUCCESS) {
            return new AppVersionVO(versionRes.getCode(), versionRes.getMessage());
        }
        if (StringUtils.isBlank(versionRes.getData())) {
            return new AppVersionVO(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        AppVersionVO appVersion = null;
        /* 解析远程版本信息 **/
        try {
            appVersion = JSON.parseObject(versionRes.getData(), AppVersionVO.class);
        } catch (Exception e) {
            e.printStackTrace();
            HttpClientUtil.logCrash("checkVersion", e);
            return new AppVersionVO(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        if (appVersion != null) {
            int localVC = NetworkUtils.getVersionCode(context);
            // A missing remote version code is treated as 0. Example: remote 12 against local 11
            // sets code 201, and 11 against 11 sets 101.
            int remoteVC = appVersion.getVersionCode() == null ? 0 : appVersion.getVersionCode();
            /* 保存远程版本号 **/
            prefs.saveInt("key_cache_remote_versioncode", remoteVC);
            if (remoteVC > localVC) {
                appVersion.setCode(201);
            } else {
                appVersion.setCode(101);
                if (checkOnly) {
                    appVersion.setMessage("当前版本是最新版。");
                }
            }
            /* 保存下载地址 **/
            prefs.saveString("key_cache_app_download_url", appVersion.getDownloadUrl());
            // Returned with the remote version code and download URL already cached, whichever
            // code was set.
            return appVersion;
        }
        return new AppVersionVO(-7, "抱歉，网络异常请求失败了，请稍后重试！");
    }

    /**
     * Everything after the last slash. A URL with no slash is returned whole, because lastIndexOf
     * gives -1 and substring starts at 0.
     */
    private static String fileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * 下载二维码图片
     */
    private void downloadQrCode(String qrUrl) {
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(qrUrl);
        HttpResponse response;
        try {
            response = client.execute(get);
            HttpEntity entity = response.getEntity();
            long size = entity.getContentLength();
            String fileName = fileNameFromUrl(qrUrl);
            File jpgFile = new File(NetworkUtils.getCacheDirectory(context), fileName);
            // A cached file matching the reported size counts as downloaded, and only its name is
            // saved again. If the header gives no length (-1), this check never matches.
            if (jpgFile.exists() && jpgFile.length() == size) { /* 如果目标文件存在且已下载完成 **/
                /* 保存图片名称 **/
                prefs.saveString("key_cache_qrcode_name", fileName);
                return;
            }
            InputStream is = entity.getContent();
            FileOutputStream fos = null;
            if (is != null) {
                // Opening the stream overwrites any earlier partial file of the same name.
                fos = new FileOutputStream(jpgFile);
                byte[] buf = new byte[1024];
                do {
                    int ch = is.read(buf);
                    // The file name is saved only on end of stream, so a download stopped by
                    // cancelled leaves the name unsaved.
                    if (ch <= 0) { /* 下载完成 **/
                        /* 保存图片名称 **/
                        prefs.saveString("key_cache_qrcode_name", fileName);
                        break;
                    }
                    fos.write(buf, 0, ch);
                } while (!cancelled); /* 如果取消下载则停止 **/
            }
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        } catch (ClientProtocolException e) {
            // Errors are logged and reported to logCrash, and the method returns with nothing
            // cached.
            Log.e("DownLoadQRCode", e.getMessage(), e);
            (new HttpClientUtil()).logCrash("downLoadQRCode", e);
        } catch (IOException e) {
            Log.e("DownLoadQRCode", e.getMessage(), e);
            (new HttpClientUtil()).logCrash("downLoadQRCode", e);
        }
    }
}
