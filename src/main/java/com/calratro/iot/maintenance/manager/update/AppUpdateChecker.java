/*
 * Downloads an APK to external storage behind a modal progress dialog, then launches the system
 * installer. The constructor builds the dialog and starts a background thread at once. That thread
 * streams the HTTP body to a file and posts progress, done or error messages to UpdateHandler,
 * which updates the views and calls UpdateListener. The cancelled flag is shared by the dialog
 * buttons, the download loop and the handler. Static helpers format version details and compare a
 * file's MD5 with a server value.
 */
package com.calratro.iot.maintenance.manager.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.util.MediaUtils;
import com.calratro.iot.maintenance.util.toast.ToastUtils;
import com.calratro.iot.maintenance.vo.AppVersionVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUpdateChecker {
    /**
     * Request code passed to startActivityForResult when the installer is launched, so the caller
     * can recognise that result.
     */
    public final static int REQUEST_CODE_INSTALL = 10001;
    private final String logTag = "AppCheckUpdate";
    public final static String PREF_LAST_CHECK_TIME = "app_lastcheck_time";
    public final static String PREF_LAST_CHECK_VER = "app_lastcheck_ver";
    /** 下载进度值 **/
    private int progress = 0;
    /**
     * Message codes for UpdateHandler. The handler also takes literal 11 when the response has no
     * content stream, and 12 on protocol or I/O errors.
     */
    private final static int MSG_PROGRESS = 6;
    private final static int MSG_DONE = 8;
    /* 下载apk路径 **/
    private String downloadUrl;
    private Activity activity;
    /** 下载进度条 **/
    private ProgressBar progressBar;
    private TextView progressText;
    private Dialog dialog;
    /**
     * Size supplied by the caller. It is used as the expected file length only when the response
     * header gives none.
     */
    private long contentLength;
    /**
     * Optional. When blank, resolveFileName derives it from the last path segment of downloadUrl
     * and caches it here.
     */
    private String fileName;
    private UpdateListener listener;
    /**
     * Bound to the Looper of the thread that constructs the checker, so messages from the download
     * thread are handled there. UI updates need that thread to be the main thread.
     */
    Handler handler = new UpdateHandler(this);
    /**
     * Set by either cancel path and by MSG_DONE. The download loop checks it after each written
     * chunk and stops when it is set.
     */
    private boolean cancelled = false;

    public AppUpdateChecker(Activity activity, String downloadUrl, long contentLength, String fileName, UpdateListener listener) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.contentLength = contentLength;
        this.fileName = fileName;
        this.listener = listener;
        cancelled = false;
        buildDialog();
        // Order matters: startDownload shows the dialog, so buildDialog must run first.
        startDownload();
    }

    /**
     * 取消下载dialog
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogLightTheme);
        builder.setTitle("正在下载请稍候...");
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade_apk, null);
        progressText = view.findViewById(R.id.progressCount_text);
        progressText.setText("进度：0");
        progressBar = view.findViewById(R.id.progressbar);
        progressBar.setIndeterminate(false);
        builder.setView(view);
        builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                /* 标记临时文件在退出时删除 **/
                File tempFile = new File(Environment.getExternalStorageDirectory(), resolveFileName(downloadUrl));
                // deleteOnExit only marks the partial file for removal when the VM exits, so the
                // file stays on disk until then.
                tempFile.deleteOnExit();
                /* 通知取消事件 **/
                cancelled = true;
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Mirrors the cancel button, but does not mark the partial file for deletion.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                /* 通知取消事件 **/
                cancelled = true;
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog = builder.create();
        // The back key and outside touches cannot dismiss the dialog, so the cancel button is the
        // way to stop the download.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 执行应用的安装
     */
    void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (listener != null) {
            /* 通知事件 **/
            listener.onInstall();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Points the installer at the same path the download thread wrote, because both use
        // resolveFileName(downloadUrl).
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), resolveFileName(downloadUrl))), "application/vnd.android.package-archive");
        // startActivityForResult returns immediately, so onFinish below fires as soon as the
        // installer is launched, not when installation completes.
        activity.startActivityForResult(intent, REQUEST_CODE_INSTALL);
        /* 通知完成事件 **/
        if (listener != null) {
            listener.onFinish();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** 更新事件监听接口 **/
    public interface UpdateListener {
        void onError();
        void onInstall();
        void onCancel();
        void onFinish();
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 开始下载
     */
    void startDownload() {
        dialog.show();
        // Looks up the platform title divider by resource name. If it doesn't exist, getIdentifier
        // returns 0, findViewById returns null, and the null check skips the recolouring.
        int divierId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        }
        // 启动线程开始下载
        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient(); /* 实例化一个传输客户端 **/
                HttpGet get = new HttpGet(downloadUrl);  /* 请求对象 **/
                HttpResponse response = null; /* 消息返回对象 **/

                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long size = entity.getContentLength(); /* 获取文件大小 **/
                    // 如果从消息头中未获取文件大小值，那么以接口返回值为准
                    if (contentLength > 0 && size < 1) {
                        size = contentLength;
                    }
                    File apkFile = new File(Environment.getExternalStorageDirectory(), resolveFileName(downloadUrl));
                    // A file already on disk with exactly the expected length counts as complete,
                    // so the download is skipped and installation starts.
                    if (apkFile.exists() && apkFile.length() == size) { /* 如果目标文件存在且已下载完成 **/
                        handler.sendEmptyMessage(MSG_DONE); /* 通知完成事件 **/
                        return;
                    }
                    InputStream is = entity.getContent();
                    FileOutputStream fos = null;
                    if (is != null) {
                        // FileOutputStream truncates any existing file, so an interrupted download
                        // restarts from byte zero.
                        fos = new FileOutputStream(apkFile);
                        byte[] buf = new byte[1024];
                        int count = 0;
                        do {
                            int ch = is.read(buf);
                            count += ch;
                            // Percentage of size: after 512 of 2048 bytes, (512/2048)*100 = 25. It
                            // is written here and read by UpdateHandler on the handler thread.
                            progress = (int) (((float) count / size) * 100);
                            handler.sendEmptyMessage(MSG_PROGRESS); /* 通知 更改进度值 **/
                            // read returns -1 at end of stream, which queues MSG_DONE and ends the
                            // loop.
                            if (ch <= 0) { /* 下载完成 **/
                                handler.sendEmptyMessage(MSG_DONE); /* 通知完成事件 **/
                                break;
                            }
                            fos.write(buf, 0, ch);
                        } while (!cancelled); /* 如果取消下载则停止 **/
                    } else {
                        // Code 11 means the entity had no content stream.
                        handler.sendEmptyMessage(11);
                    }

                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (ClientProtocolException e) {
                    Log.e(logTag, e.getMessage(), e);
                    // Both exception types post code 12, which the handler reports as a connection
                    // failure.
                    handler.sendEmptyMessage(12);
                } catch (IOException e) {
                    Log.e(logTag, e.getMessage(), e);
                    handler.sendEmptyMessage(12);
                }
            }
        }.start();
    }

    /**
     * The result is cached in fileName, so later calls ignore url. For example, a url ending in
     * /app-release becomes app-release.apk, and a given name already ending in .apk is kept as is.
     */
    private String resolveFileName(String url) {
        if (StringUtils.isBlank(fileName)) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        if (!fileName.endsWith(".apk")) {
            fileName += ".apk";
        }
        return fileName;
    }

    /**
     * Holds the checker weakly, so queued messages do not keep it alive on their own.
     */
    static class UpdateHandler extends Handler {
        WeakReference<AppUpdateChecker> activity;

        UpdateHandler(AppUpdateChecker activity) {
            this.activity = new WeakReference<AppUpdateChecker>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            AppUpdateChecker checker = activity.get();
            switch (message.what) {
                case MSG_PROGRESS: /* 更改进度值 **/
                    checker.progressBar.setProgress(checker.progress);
                    checker.progressText.setText("进度：" + checker.progress + "%");
                    break;
                case MSG_DONE: /* 完成事件 **/
                    // Marks the run finished so the loop stops at its next check, then closes the
                    // dialog and starts installation.
                    checker.cancelled = true;
                    checker.dismissDialog();
                    checker.installApk();
                    break;
                // Literal codes 11 and 12 match the values posted by the download thread.
                case 11: /* 没有找到resource **/
                    checker.dismissDialog();
                    ToastUtils.showToast(checker.activity, "没有找到资源，下载失败");
                    if (checker.listener != null) {
                        checker.listener.onError();
                    }
                    break;
                case 12: /* ClientProtocolException | IOException **/
                    checker.dismissDialog();
                    ToastUtils.showToast(checker.activity, "服务器连接异常，下载失败");
                    if (checker.listener != null) {
                        checker.listener.onError();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds three lines: version, size and update log. If formatting the size throws
     * NumberFormatException, the raw size value is shown instead.
     */
    public static String describeVersion(AppVersionVO appVersionVO) {
        String fileSize = null;
        try {
            /* 通过MediaUtils工具类把字节转换成大小 **/
            fileSize = MediaUtils.formatFileSize(appVersionVO.getSize().longValue());
        } catch (NumberFormatException error) {
            error.printStackTrace();
            fileSize = String.valueOf(appVersionVO.getSize()); /* 如果没有转换成功则直接使用原始值 **/
        }
        return new StringBuffer().append("版本号：" + appVersionVO.getVersion() + "\n")
                .append("文件大小：" + fileSize + "\n")
                .append("更新日志：" + "\n" + appVersionVO.getUpdateLog()).toString();
    }

    /**
     * 移动端校验方法
     *
     * @param filepath  文件路径
     * @param serverMd5 文件Md5
     */
    public static boolean verifyMd5(String filepath, String serverMd5) {
        // Hashes the file in 4096-byte chunks until its recorded length has been read or the
        // thread is interrupted. It then compares the lowercase hex digest with the lowercased
        // server value. Any exception, including a missing file or a null serverMd5, returns
        // false.
        InputStream in = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");

            File file = new File(filepath);
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len = 0;
            long readed = 0, total = file.length();
            // Thread.interrupted clears the interrupt flag as it checks it. An interrupted check
            // hashes only part of the file.
            while (readed < total && !Thread.interrupted()) {
                len = in.read(buffer);
                readed += len;
                messagedigest.update(buffer, 0, len);
            }
            String apkMd5 = toHex(messagedigest.digest()).toLowerCase(Locale.CHINA);
            return apkMd5.equals(serverMd5.toLowerCase(Locale.CHINA));
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 字节数组转16进制字符串
     */
    public static String toHex(byte[] src) {
        // Each byte becomes two lowercase hex digits, high nibble first. Masking with 0x0F after
        // the shift keeps negative bytes right, so (byte)0xA5 gives "a5". Null or empty input
        // returns null, not an empty string.
        StringBuilder sb = new StringBuilder("");
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                sb.append(Integer.toHexString(src[i] >> 4 & 0x0F));
                sb.append(Integer.toHexString(src[i] & 0x0F));
            }
            return sb.toString();
        }
        return null;
    }
}
