/* Stand-in for XUpdate (com.xuexiang.xupdate, not served by any registry): only the members this app calls; the update check fetches and parses for real. */
package com.xuexiang.xupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次版本检查：GET 请求 updateUrl，用 IUpdateParser 解析返回的 json，
 * 有新版本时在主线程弹框提示；"升级"用浏览器打开下载地址，强制更新时不能取消。
 * 网络或解析失败只记日志。
 */
public class UpdateManager {
    private static final String TAG = "XUpdate";

    private final Context mContext;
    private final String mUpdateUrl;
    private final IUpdateParser mUpdateParser;

    private UpdateManager(Builder builder) {
        mContext = builder.context;
        mUpdateUrl = builder.updateUrl;
        mUpdateParser = builder.updateParser;
    }

    private void update() {
        if (TextUtils.isEmpty(mUpdateUrl) || mUpdateParser == null) {
            Log.e(TAG, "updateUrl 或 updateParser 未设置，不检查更新");
            return;
        }
        Request request = new Request.Builder().url(mUpdateUrl).get().build();
        // Fetches with a fresh OkHttpClient; XUpdate instead sends the check through the
        // IUpdateHttpService configured at init, which this stub never uses.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged here; XUpdate passes them to its update-failure
                // listener.
                Log.e(TAG, "检查更新失败: " + mUpdateUrl, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        Log.e(TAG, "检查更新失败, http " + response.code());
                        return;
                    }
                    parse(response.body().string());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void parse(String json) {
        try {
            if (mUpdateParser.isAsyncParser()) {
                mUpdateParser.parseJson(json, this::onParsed);
            } else {
                onParsed(mUpdateParser.parseJson(json));
            }
        } catch (Exception e) {
            Log.e(TAG, "解析版本信息失败", e);
        }
    }

    private void onParsed(final UpdateEntity entity) {
        if (entity == null || !entity.isHasUpdate()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> showUpdateDialog(entity));
    }

    private void showUpdateDialog(final UpdateEntity entity) {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            Log.i(TAG, "发现新版本 " + entity.getVersionName() + "，但没有可显示对话框的界面");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("是否升级到" + (entity.getVersionName() == null ? "最新" : entity.getVersionName()) + "版本？")
                .setMessage(entity.getUpdateContent())
                .setCancelable(!entity.isForce())
                .setPositiveButton("升级", (dialog, which) -> {
                    if (!TextUtils.isEmpty(entity.getDownloadUrl())) {
                        // Hands the download URL to the browser; XUpdate itself downloads the APK
                        // through its IUpdateHttpService and prompts installation.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getDownloadUrl()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
        if (!entity.isForce()) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private IUpdateParser updateParser;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(IUpdateParser updateParser) {
            this.updateParser = updateParser;
            return this;
        }

        /** 异步检查更新 */
        public void update() {
            new UpdateManager(this).update();
        }
    }
}
