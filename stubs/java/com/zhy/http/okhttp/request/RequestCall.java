/* Stand-in for okhttputils (com.zhy.http.okhttp, not served by any registry): only the members this app calls, implemented on okhttp3. */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 构建好的请求。execute 异步执行：先调用 onBefore，然后在后台线程解析响应，
 * 结果（onResponse）或失败（onError，含被取消和非 2xx 响应）投递到主线程。
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(Callback callback) {
        run((Callback<?>) callback);
    }

    private <T> void run(final Callback<T> callback) {
        // Every call reports id 0 here, whereas okhttputils passes along the id that was set on
        // the request builder.
        final int id = 0;
        final Executor delivery = OkHttpUtils.getInstance().getDelivery();
        if (callback != null) {
            callback.onBefore(request, id);
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (callback != null) {
                    delivery.execute(() -> callback.onError(call, e, id));
                }
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (callback == null) {
                        return;
                    }
                    if (call.isCanceled()) {
                        delivery.execute(() -> callback.onError(call, new IOException("Canceled!"), id));
                        return;
                    }
                    // A callback cannot change this status check here, while okhttputils asks the
                    // callback to validate the response, which by default also means isSuccessful.
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("request failed, response's code is : " + response.code());
                        delivery.execute(() -> callback.onError(call, e, id));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    delivery.execute(() -> callback.onResponse(result, id));
                } catch (final Exception e) {
                    delivery.execute(() -> callback.onError(call, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
