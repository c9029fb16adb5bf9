/* Stand-in for okhttputils (com.zhy.http.okhttp, not served by any registry): only the members this app calls, implemented on okhttp3. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST 一段文字（如 json）；未指定类型时按 text/plain。
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // A null content posts an empty body here, whereas okhttputils rejects null content with
        // an IllegalArgumentException.
        return new RequestCall(newRequestBuilder().post(RequestBody.create(mediaType, content == null ? "" : content)).build());
    }
}
