/*
 * Adapts XUpdate's IUpdateHttpService to OkHttpUtils request builders: GET, POST, file download
 * with progress, and cancellation. Each method builds one request, runs it asynchronously and
 * forwards the outcome from the OkHttpUtils callback to the matching XUpdate callback. The
 * jsonBody flag, fixed at construction, chooses how POST sends its params. Downloads are tagged
 * with their URL, so cancelDownload given that same URL string cancels them.
 */
package com.calratro.iot.maintenance.service;

import androidx.annotation.NonNull;

import com.ezviz.stream.JsonUtils;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 摘 要：okhttp请求更新实现<br>
 */

public class OkHttpUpdateClient implements IUpdateHttpService {
    /**
     * When true, POST sends the whole params map as one JSON body. When false, it sends them as
     * form fields, as GET does.
     */
    private boolean jsonBody;

    /**
     * 构造方法
     */
    public OkHttpUpdateClient(){
        this(false);
    }
    /**
     * @param jsonBody boolean 是否使用json方式传递参数
     */
    public OkHttpUpdateClient(boolean jsonBody){
        this.jsonBody=jsonBody;
    }

    /**
     * 异步GET请求
     *
     * @param url 请求url
     * @param params 请求参数
     * @param callBack 请求结果回调
     */
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, Object> params, @NonNull IUpdateHttpService.Callback callBack) {
        // Params go through convertParams, so every value is sent as its toString text.
        OkHttpUtils.get().url(url).params(convertParams(params)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        callBack.onSuccess(s);
                    }
                });
    }

    /**
     * 异步POST请求
     *
     * @param url 请求url
     * @param params 请求参数
     * @param callBack 请求结果回调
     */
    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, Object> params, @NonNull IUpdateHttpService.Callback callBack) {
        (jsonBody?OkHttpUtils.postString().url(url).content(JsonUtils.toJson(params)).mediaType(MediaType.parse("application/json; charset=utf-8")).build():OkHttpUtils.post().url(url).params(convertParams(params)).build())
                .execute(new StringCallback() {
            // With jsonBody true the map is serialized by JsonUtils with a UTF-8 JSON media type.
            // Otherwise the params are converted to form strings. Failures of either form reach
            // callBack.onError.
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(String s, int i) {
                callBack.onSuccess(s);
            }
        });
    }

    /**
     * 异步下载文件
     *
     * @param url              请求url,也有可能是文件 下载路径
     * @param path             文件存储文件夹路径
     * @param fileName         文件名称
     * @param callback         文件下载回调
     */
    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull IUpdateHttpService.DownloadCallback callback) {
        // The URL doubles as the request tag, and cancelDownload relies on this.
        OkHttpUtils.get().url(url)
                .tag((Object) url)
                .build().execute(new FileCallBack(path, fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e);
            }

            @Override
            public void onResponse(File file, int id) {
                callback.onSuccess(file);
            }

            @Override
            public void onBefore(Request request, int id) {
                // The library's own setup runs first, and only then is XUpdate told the download
                // started.
                super.onBefore(request, id);
                callback.onStart();
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // Progress and total are passed on unchanged.
                callback.onProgress(progress, total);
            }
        });
    }

    /**
     * 取消请求
     * @param tag 请求标记
     */
    @Override
    public void cancelDownload(@NonNull String tag) {
        // Cancels every request carrying this tag, which for downloads is their URL.
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * The TreeMap orders keys: {"b":2,"a":"x"} becomes {"a":"x","b":"2"}. A null value throws a
     * NullPointerException at toString.
     */
    private Map<String, String> convertParams(Map<String, Object> params) {
        Map<String, String> convertParams = new TreeMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            convertParams.put(entry.getKey(), entry.getValue().toString());
        }
        return convertParams;
    }
}
