/* Stand-in for okhttputils (com.zhy.http.okhttp, not served by any registry): only the members this app calls, implemented on okhttp3. */
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 以文字形式返回响应体。
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
