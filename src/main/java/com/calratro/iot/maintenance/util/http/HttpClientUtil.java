/*
 * Sends the app's HTTP calls through one shared OkHttp client and turns server replies into
 * ResData objects. The public auth methods read the saved login name and password and build a
 * per-request pwdHash from the password and a fresh randVal. They then add the caller's
 * URL-encoded data and hand the map to a private sender for GET (with an optional cache), POST/PUT
 * form, PATCH JSON or DELETE form. Each result method maps network failures, empty bodies and
 * unparsable JSON to fixed error ResData, and normalises a reply code of 200 to CODE_SUCCESS.
 * Every request runs synchronously, so callers must stay off Android's main thread.
 */
package com.calratro.iot.maintenance.util.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.DebugUtil;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.util.AppHelper;
import com.calratro.iot.maintenance.util.CryptoUtil;
import com.calratro.iot.maintenance.util.DeviceId;
import com.calratro.iot.maintenance.util.RandomUtil;
import com.calratro.iot.maintenance.vo.ResData;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP客户端工具类.
 */
public class HttpClientUtil {

    /**
     * Charset name passed to URLEncoder for every commitData and params value.
     */
    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * One client is shared by all calls, so they share its connection pool; both connect and read
     * wait up to 100 seconds before failing with an IOException.
     */
    private static OkHttpClient client = new OkHttpClient()
            .newBuilder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .build();

    /**
     * Body type for patchJson, whose body is the form map serialised by fastjson.
     */
    private static final MediaType JSON_TYPE = MediaType
            .parse("application/json; charset=utf-8");

    /**
     * Body type for the POST, PUT and DELETE form bodies, whose text is built by hand as key=value
     * pairs.
     */
    private static final MediaType FORM_TYPE = MediaType
            .parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Asynchronous send: OkHttp runs the call on its own threads and reports to the callback, not
     * to the caller's thread.
     */
    public static void enqueueRequest(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    /**
     * Blocking send used by every helper below; Android throws NetworkOnMainThreadException if
     * this runs on the main thread.
     */
    public static Response executeRequest(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /**
     * Fire-and-forget send: both callback methods are empty, so neither the outcome nor any
     * failure reaches the caller.
     */
    public static void enqueueQuietly(Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
    }

    /**
     * Common headers for the form and PATCH requests: keep-alive, a fixed platform value, the
     * device model and OS release from Build, and a fixed app version string.
     */
    private static Request.Builder requestBuilder() {
        return new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "2")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("appVersion", "3.2.0");
    }

    public static String get(String url) throws IOException {
        // Built without requestBuilder, so GET requests carry none of the device headers; the only
        // credentials are in the query string.
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = executeRequest(request);
        // Any non-2xx status becomes an IOException whose text includes the response line, which
        // the callers treat as a network failure.
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            throw new IOException("Unexpected code " + response);
        }
    }

    /**
     * PATCH with a JSON object body, e.g. {"loginName":"...","commitData":"..."}; the values
     * arrive already URL-encoded, so they sit percent-encoded inside the JSON.
     */
    private static String patchJson(String url, Map<String, String> formMap) throws IOException {
        try {
            RequestBody body = RequestBody.create(JSON_TYPE,
                    JSON.toJSONString(formMap));
            Request request = requestBuilder()
                    .url(url)
                    .patch(body)
                    .build();
            Response response = executeRequest(request);
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                throw new IOException("Unexpected code " + response);
            }
        } catch (Exception e) {
            // Every failure is logged and rethrown as an IOException carrying only the text of the
            // original exception, so callers see one exception type.
            Logger.t("requestForm").e(e.toString());
            throw new IOException(e.toString());
        }
    }

    /**
     * DELETE with a form-encoded body; a null formMap makes the loop throw, and that error is
     * rethrown as an IOException.
     */
    private static String deleteForm(String url, Map<String, String> formMap) throws IOException {
        try {
            // Keys and values are joined as given, with no encoding and a trailing '&'; e.g. {a=1,
            // b=2} gives "a=1&b=2&", with the pair order set by the HashMap.
            StringBuilder sb = new StringBuilder();
            for (String key : formMap.keySet()) {
                sb.append(key).append("=").append(formMap.get(key)).append("&");
            }
            Logger.d((Object) (url + "<==>" + sb.toString()));
            RequestBody body = RequestBody.create(FORM_TYPE, sb.toString());
            Request request = requestBuilder()
                    .url(url)
                    .delete(body)
                    .build();
            Response response = executeRequest(request);
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                throw new IOException("Unexpected code " + response);
            }
        } catch (Exception e) {
            Logger.t("requestForm").e(e.toString());
            throw new IOException(e.toString());
        }
    }

    /**
     * POST when isPost is true, otherwise PUT; the body is built the same way as in deleteForm, so
     * values must be URL-encoded beforehand.
     */
    private static String sendForm(String url, Map<String, String> formMap, boolean isPost) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (String key : formMap.keySet()) {
                sb.append(key).append("=").append(formMap.get(key)).append("&");
            }
            Logger.d((Object) (url + "<==>" + sb.toString()));
            RequestBody body = RequestBody.create(FORM_TYPE, sb.toString());
            // Only the HTTP method differs between the two branches; headers, URL and body are the
            // same.
            Request request = isPost ? requestBuilder()
                    .url(url)
                    .post(body)
                    .build() : requestBuilder()
                    .url(url)
                    .put(body)
                    .build();
            Response response = executeRequest(request);
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                throw new IOException("Unexpected code " + response);
            }
        } catch (Exception e) {
            // Logs through android.util.Log rather than Logger, then wraps the failure as an
            // IOException as the other senders do.
            Log.e("requestForm", e.toString());
            throw new IOException(e.toString());
        }
    }

    /**
     * The query is appended right after url, so url should not already hold a '?'; e.g. "/list"
     * with {id=5} gives "/list?id=5".
     */
    public static String appendQuery(String url, Map<String, String> params) {
        return url + buildQuery(params);
    }

    /**
     * Builds a single-pair query with no encoding; e.g. ("/list", "id", "5") gives "/list?id=5".
     */
    public static String buildUrl(String baseUrl, String key, String value) {
        return baseUrl + "?" + key + "=" + value;
    }

    /**
     * Returns "" for a null or empty map, otherwise "?" and the pairs joined by '&' in the map's
     * iteration order, with values appended as-is; a null value appears as the text "null".
     */
    private static String buildQuery(Map<String, String> params) {

        StringBuffer sb;
        if (params != null) {

            sb = null;

            for (String key : params.keySet()) {
                String value = params.get(key);
                // sb stays null until the first key, so the first pair gets '?' and every later
                // one gets '&'.
                if (sb == null) {

                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }


                sb.append(key);
                sb.append("=");
                sb.append(value);
            }

            // 空参数表时不追加查询串
            if (sb == null) {
                return "";
            }

            return new String(sb);
        }

        return "";
    }

    /**
     * 发送三参数数据到指定请求路径
     * @param appContext    上下文
     * @param requestUrl    请求路径
     * @param commitData    要传递的数据
     * @param params        要传递的数据
     * @param isPost        使用post方法；否则使用put
     * @return  返回封装了响应数据的数据对象
     */
    public static ResData sendAuthTwoParams(Context appContext, String requestUrl, String commitData, String params, boolean isPost) {
        // Credentials are read from preferences on every call; a blank name or password returns
        // code 10007 before any device or network work.
        PreferUtil preferUtil= BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String accName = preferUtil.getString("accName","");
        String accPassword = preferUtil.getString("accPassword","");

        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            Logger.e("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }

        DeviceId deviceId = new DeviceId(appContext);
        String deviceKey = deviceId.getDeviceId().toString();
        // randVal is the device id text plus 5 random characters, so it changes with each request
        // and is sent along with pwdHash, which is hashed from it.
        String randVal = deviceKey + RandomUtil.randomString(5);

        String pwdSecret = CryptoUtil.encrypt(accPassword);
        if (StringUtils.isBlank(pwdSecret)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        // pwdHash = hash(encrypt(password) + randVal); a blank result from either step stops the
        // request with code 10004.
        String pwdHash = CryptoUtil.hash(pwdSecret + randVal);
        if (StringUtils.isBlank(pwdHash)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        // 组装数据

        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("loginName", accName);
        formMap.put("appCode", "ipsRepairMaintainApp");
        formMap.put("pwdHash", pwdHash);
        formMap.put("randVal", randVal);

        try {
            // Only null is tested here, so an empty commitData or params is still sent as an empty
            // value, unlike the other auth methods, which skip blanks.
            if (commitData != null) {
                formMap.put("commitData", URLEncoder.encode(commitData, CHARSET_UTF8));
            }
            if (params != null) {
                formMap.put("params", URLEncoder.encode(params, CHARSET_UTF8));
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the raw values go into the map instead, so the request is still
            // sent.
            e.printStackTrace();
            if (commitData != null) {
                formMap.put("commitData", commitData);
            }
            if (params != null) {
                formMap.put("params", params);
            }
        }

        // Always a form POST or PUT; the reply goes through the shared result mapping in
        // sendFormResult.
        return sendFormResult(requestUrl, formMap, isPost);
    }

    /**
     * 发送两参数数据到指定请求路径
     * @param appContext    上下文
     * @param requestUrl    请求路径
     * @param commitData    要传递的数据
     * @param isPost        使用post方法；否则使用put
     * @return  返回封装了响应数据的数据对象
     */
    public static ResData sendAuthForm(Context appContext, String requestUrl, String commitData, boolean isPost) {
        // Same credential, randVal and pwdHash steps as sendAuthTwoParams, but with only the
        // optional commitData field.
        PreferUtil preferUtil= BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String accName = preferUtil.getString("accName","");
        String accPassword = preferUtil.getString("accPassword","");

        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            Logger.e("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }

        DeviceId deviceId = new DeviceId(appContext);
        String deviceKey = deviceId.getDeviceId().toString();
        String randVal = deviceKey + RandomUtil.randomString(5);

        String pwdSecret = CryptoUtil.encrypt(accPassword);
        if (StringUtils.isBlank(pwdSecret)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        String pwdHash = CryptoUtil.hash(pwdSecret + randVal);
        if (StringUtils.isBlank(pwdHash)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        // 组装数据


        Map<String, String> formMap = new HashMap<>();
        formMap.put("loginName", accName);
        formMap.put("appCode", "ipsRepairMaintainApp");
        formMap.put("pwdHash", pwdHash);
        formMap.put("randVal", randVal);
        // Blank commitData is left out of the form altogether rather than sent empty.
        if (StringUtils.isNotBlank(commitData)) {
            Logger.d((Object) commitData);
            try {
                formMap.put("commitData", URLEncoder.encode(commitData, CHARSET_UTF8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                formMap.put("commitData", commitData);
            }
        }

        return sendFormResult(requestUrl, formMap, isPost);

    }

    /**
     * 发送自定义参数数据到指定请求路径
     * @param requestUrl    请求路径
     * @param params        自定义参数名、参数值
     * @return  返回封装了响应数据的数据对象
     */
    public static ResData postSigned(String requestUrl, Map<String, String> params) {
        // Sends the caller's map as a POST with no credential fields added, so the caller supplies
        // any signing and must URL-encode the values.
        return sendFormResult(requestUrl, params, true);
    }

    /**
     * 向指定请求路径提交发送数据，并返回封装了响应数据的数据对象
     * @param requestUrl    请求路径
     * @param formMap       请求参数名、参数值；其中参数值需经过URLEncoder编码
     * @param isPost        使用post提交方式；否则使用put提交方式
     * @return  返回封装了响应数据的数据对象
     */
    private static ResData sendFormResult(String requestUrl, Map<String, String> formMap, boolean isPost) {
        // Turns one form call into a ResData: an IOException gives -9, a blank body gives -7, and
        // otherwise the body is parsed as ResData JSON.
        String result = null;
        try {
            result = HttpClientUtil.sendForm(requestUrl, formMap, isPost);
        } catch (IOException e) {
            e.printStackTrace();
            return new ResData(-9, "网络异常，请稍后重试！");
        }

        // An empty or whitespace-only body counts as a failed request and is not parsed.
        if (StringUtils.isBlank(result)) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        Logger.d((Object) ("<==>" + requestUrl));
        Logger.d(result);
        ResData resData = null;
        try {
            // A parse exception is logged and leaves resData null, which the next check turns into
            // the same -7 result as an empty body.
            resData = JSON.parseObject(result, ResData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resData == null) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        } else {
            // A reply code of 200 is rewritten to ResData.CODE_SUCCESS, so callers test one
            // success code whatever the server sent.
            if (resData.getCode() == 200) {
                resData.setCode(ResData.CODE_SUCCESS);
            }

            // A failure code with no message gets the generic text with the code added, e.g. code
            // 500 gives "...请稍后重试！[500]".
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                if (StringUtils.isBlank(resData.getMessage())) {
                    resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！[" + resData.getCode() + "]");
                }
            }
        }

        return resData;
    }

    /**
     * 向指定请求路径提交发送数据，并返回封装了响应数据的数据对象
     * @param requestUrl    请求路径
     * @param formMap       请求参数名、参数值；其中参数值需经过URLEncoder编码
     * @return  返回封装了响应数据的数据对象
     */
    private static ResData patchResult(String requestUrl, Map<String, String> formMap) {
        // Same result mapping as sendFormResult, fed by patchJson, so its -9, -7 and 200 handling
        // match.
        String result = null;
        try {
            result = patchJson(requestUrl, formMap);
        } catch (IOException e) {
            e.printStackTrace();
            return new ResData(-9, "网络异常，请稍后重试！");
        }

        if (StringUtils.isBlank(result)) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        Logger.d((Object) requestUrl);
        Logger.d(result);
        ResData resData = null;
        try {
            resData = JSON.parseObject(result, ResData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resData == null) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        } else {
            if (resData.getCode() == 200) {
                resData.setCode(ResData.CODE_SUCCESS);
            }

            if (resData.getCode() != ResData.CODE_SUCCESS) {
                if (StringUtils.isBlank(resData.getMessage())) {
                    resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！[" + resData.getCode() + "]");
                }
            }
        }

        return resData;
    }

    /**
     * 向指定请求路径提交发送数据，并返回封装了响应数据的数据对象
     * @param requestUrl    请求路径
     * @param formMap       请求参数名、参数值；其中参数值需经过URLEncoder编码
     * @return  返回封装了响应数据的数据对象
     */
    private static ResData deleteResult(String requestUrl, Map<String, String> formMap) {
        // Same result mapping as sendFormResult, fed by deleteForm.
        String result = null;
        try {
            result = deleteForm(requestUrl, formMap);
        } catch (IOException e) {
            e.printStackTrace();
            return new ResData(-9, "网络异常，请稍后重试！");
        }

        if (StringUtils.isBlank(result)) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        Logger.d((Object) requestUrl);
        Logger.d(result);
        ResData resData = null;
        try {
            resData = JSON.parseObject(result, ResData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resData == null) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        } else {
            if (resData.getCode() == 200) {
                resData.setCode(ResData.CODE_SUCCESS);
            }

            if (resData.getCode() != ResData.CODE_SUCCESS) {
                if (StringUtils.isBlank(resData.getMessage())) {
                    resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！[" + resData.getCode() + "]");
                }
            }
        }

        return resData;

    }

    /**
     * 向指定请求路径发送GET请求（可使用缓存），并返回封装了响应数据的数据对象
     * @param requestUrl    请求路径
     * @param cacheKey      缓存键
     * @param cacheTime     缓存时间；不大于0时不使用缓存
     * @return  返回封装了响应数据的数据对象
     */
    private static ResData getCachedResult(String requestUrl, String cacheKey, long cacheTime) {
        String result = null;

        // The cache helper is looked up on every call, even when cacheTime leaves the cache
        // unused.
        AppHelper appHelper = BFactoryHelper.getBFactory().getBean(AppHelper.class);

        try {
            // With a positive cacheTime, a non-blank cached body is returned without a network
            // call; otherwise the GET runs and its result fills the cache.
            if (cacheTime > 0) {
                result = appHelper.getCache(cacheKey);
                if (StringUtils.isBlank(result)) {
                    result = get(requestUrl);

                    if (StringUtils.isNotBlank(result)) {
                        // The raw body is stored before parsing, so whatever non-blank body came
                        // back is served until cacheTime runs out, even if its code means failure.
                        appHelper.putCache(cacheKey,result,cacheTime);
                    }
                }
            } else {
                // A cacheTime of zero or less skips both reading and writing the cache.
                result = get(requestUrl);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(e.getMessage() + "<==>" + requestUrl);
            return new ResData(-9, "网络异常，请稍后重试！");
        }

        if (StringUtils.isBlank(result)) {
            Logger.d((Object) ("空" + "<==>" + requestUrl));
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        }
        Logger.d((Object) ("<==>" + requestUrl));
        Logger.d(result);
        ResData resData = null;
        try {
            resData = JSON.parseObject(result, ResData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resData == null) {
            return new ResData(-7, "抱歉，网络异常请求失败了，请稍后重试！");
        } else {
            if (resData.getCode() == 200) {
                resData.setCode(ResData.CODE_SUCCESS);
            }

            if (resData.getCode() != ResData.CODE_SUCCESS) {
                if (StringUtils.isBlank(resData.getMessage())) {
                    resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！[" + resData.getCode() + "]");
                }
            }
        }

        return resData;
    }

    /**
     * Convenience chain: getAuth and getAuthWithParams both end in getAuthCachedWithParams with
     * cacheTime 0, so they always hit the network.
     */
    public static ResData getAuth(Context appContext, String requestUrl) {
        return getAuthWithParams(appContext, requestUrl, null);
    }

    public static ResData getAuthWithParams(Context appContext, String requestUrl, String params) {
        return getAuthCachedWithParams(appContext, requestUrl, params, 0);
    }

    public static ResData getAuthCached(Context appContext, String requestUrl, long cacheTime) {
        return getAuthCachedWithParams(appContext, requestUrl, null, cacheTime);
    }

    public static ResData getAuthCachedWithParams(Context appContext, String requestUrl, String params, long cacheTime) {

        // Same credential check, randVal and pwdHash steps as the form methods, but the fields go
        // into the query string instead of a body.
        PreferUtil preferUtil= BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String accName = preferUtil.getString("accName","");
        String accPassword = preferUtil.getString("accPassword","");

        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            Logger.e("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }

        DeviceId deviceId = new DeviceId(appContext);
        String deviceKey = deviceId.getDeviceId().toString();
        String randVal = deviceKey + RandomUtil.randomString(5);

        String pwdSecret = CryptoUtil.encrypt(accPassword);
        if (StringUtils.isBlank(pwdSecret)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        String pwdHash = CryptoUtil.hash(pwdSecret + randVal);
        if (StringUtils.isBlank(pwdHash)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        // 组装数据

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("loginName", accName);
        paramMap.put("appCode", "ipsRepairMaintainApp");
        paramMap.put("pwdHash", pwdHash);
        paramMap.put("randVal", randVal);

        // Only params is encoded; loginName, pwdHash and randVal are appended to the URL as they
        // are.
        if (StringUtils.isNotBlank(params)) {
            try {
                paramMap.put("params", URLEncoder.encode(params, CHARSET_UTF8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                paramMap.put("params", params);
            }
        }

        // The key is built from the raw params and the login name, so different users or params
        // never share a cached body; null params gives an empty last part, e.g. "/list#bob#".
        String cacheKey = requestUrl + "#" + accName + "#" + (params == null ? "" : params);
        // The URL passed on already includes the changing randVal and pwdHash, which is why the
        // cache uses cacheKey rather than the URL.
        return getCachedResult(appendQuery(requestUrl, paramMap), cacheKey, cacheTime);
    }

    /**
     * Shortcut for a PATCH with only the credential fields.
     */
    public static ResData patchAuth(Context appContext, String requestUrl) {
        return patchAuthWithData(appContext, requestUrl, null);
    }

    /**
     * Builds the credential map, adds the encoded commitData if it is not blank, and sends it as
     * JSON through patchResult.
     */
    public static ResData patchAuthWithData(Context appContext, String requestUrl, String commitData) {
        PreferUtil preferUtil= BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String accName = preferUtil.getString("accName","");
        String accPassword = preferUtil.getString("accPassword","");

        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            Logger.e("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }

        DeviceId deviceId = new DeviceId(appContext);
        String deviceKey = deviceId.getDeviceId().toString();
        String randVal = deviceKey + RandomUtil.randomString(5);

        String pwdSecret = CryptoUtil.encrypt(accPassword);
        if (StringUtils.isBlank(pwdSecret)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        String pwdHash = CryptoUtil.hash(pwdSecret + randVal);
        if (StringUtils.isBlank(pwdHash)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        // 组装数据
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("loginName", accName);
        formMap.put("appCode", "ipsRepairMaintainApp");
        formMap.put("pwdHash", pwdHash);
        formMap.put("randVal", randVal);
        if (StringUtils.isNotBlank(commitData)) {
            try {
                formMap.put("commitData", URLEncoder.encode(commitData, CHARSET_UTF8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                formMap.put("commitData", commitData);
            }
        }

        return patchResult(requestUrl, formMap);

    }

    /**
     * 发送两参数数据到指定请求路径
     * @param appContext    上下文
     * @param requestUrl    请求路径
     * @param commitData    要传递的数据
     * @param isPost        使用post方法；否则使用put
     * @return  返回封装了响应数据的数据对象
     */
    private static ResData authRequest(Context appContext, String requestUrl, String commitData, boolean isPost) {
        // Shared by postAuthCommit and putAuthParams; the isPost flag selects both the HTTP method
        // and the form field name used for the data.
        PreferUtil preferUtil= BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String accName = preferUtil.getString("accName","");
        String accPassword = preferUtil.getString("accPassword","");

        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            Logger.e("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }

        DeviceId deviceId = new DeviceId(appContext);
        String deviceKey = deviceId.getDeviceId().toString();
        String randVal = deviceKey + RandomUtil.randomString(5);

        String pwdSecret = CryptoUtil.encrypt(accPassword);

        if (StringUtils.isBlank(pwdSecret)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        String pwdHash = CryptoUtil.hash(pwdSecret + randVal);
        if (StringUtils.isBlank(pwdHash)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        // 组装数据


        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("loginName", accName);
        formMap.put("appCode", "ipsRepairMaintainApp");
        formMap.put("pwdHash", pwdHash);
        formMap.put("randVal", randVal);

        if (StringUtils.isNotBlank(commitData)) {
            Logger.d((Object) commitData);
            try {
                // A POST carries the data as commitData, while a PUT carries the same text under
                // params.
                if (isPost) {
                    formMap.put("commitData", URLEncoder.encode(commitData, CHARSET_UTF8));
                } else {
                    formMap.put("params", URLEncoder.encode(commitData, CHARSET_UTF8));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (isPost) {
                    formMap.put("commitData", commitData);
                } else {
                    formMap.put("params", commitData);
                }
            }
        }

        return sendFormResult(requestUrl, formMap, isPost);
    }

    /**
     * POST form: the data goes out as commitData.
     */
    public static ResData postAuthCommit(Context appContext, String requestUrl, String commitData) {
        return authRequest(appContext, requestUrl, commitData, true);
    }

    /**
     * PUT form: despite the parameter name, the data goes out as params.
     */
    public static ResData putAuthParams(Context appContext, String requestUrl, String commitData) {
        return authRequest(appContext, requestUrl, commitData, false);
    }

    public static ResData deleteAuth(Context appContext, String requestUrl) {
        return deleteAuthWithParams(appContext, requestUrl, null);
    }

    /**
     * DELETE with the credential fields and optional encoded params in a form body, mapped through
     * deleteResult.
     */
    public static ResData deleteAuthWithParams(Context appContext, String requestUrl, String params) {

        PreferUtil preferUtil= BFactoryHelper.getBFactory().getBean(PreferUtil.class);
        String accName = preferUtil.getString("accName","");
        String accPassword = preferUtil.getString("accPassword","");

        if (StringUtils.isBlank(accName) || StringUtils.isBlank(accPassword)) {
            Logger.e("<==>您还未登录！");
            return new ResData(10007, "您还未登录！");
        }

        DeviceId deviceId = new DeviceId(appContext);
        String deviceKey = deviceId.getDeviceId().toString();
        String randVal = deviceKey + RandomUtil.randomString(5);

        String pwdSecret = CryptoUtil.encrypt(accPassword);
        if (StringUtils.isBlank(pwdSecret)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        String pwdHash = CryptoUtil.hash(pwdSecret + randVal);
        if (StringUtils.isBlank(pwdHash)) {
            Logger.e("<==>数据加密异常！");
            return new ResData(10004, "数据加密异常！");
        }
        // 组装数据
        Logger.d((Object) ("params：" + params));

        // Same four credential fields as every other auth call, so the server-side check is the
        // same for each method.
        Map<String, String> map = new HashMap<String, String>();
        map.put("loginName", accName);
        map.put("appCode", "ipsRepairMaintainApp");
        map.put("pwdHash", pwdHash);
        map.put("randVal", randVal);


        if (StringUtils.isNotBlank(params)) {
            try {
                map.put("params", URLEncoder.encode(params, CHARSET_UTF8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                map.put("params", params);
            }
        }

        // A null or blank params sends only the credential fields.
        return deleteResult(requestUrl, map);
    }

    /**
     * A null throwable or blank crash text returns at once; otherwise the text from
     * DebugUtil.getCrashInfo is passed to logMessage under the given tag.
     */
    public static void logCrash(String tag, Throwable ex) {
        if (ex == null) {
            return;
        }

        String message = DebugUtil.getCrashInfo(ex);
        if (StringUtils.isBlank(message)){
            return;
        }

        logMessage(tag, message);
    }

    public static void logMessage(String tag, String message) {
    }
}
