/*
 * Runs a login request in a background AsyncTask that is tracked by the inherited task stack, so
 * each loader has at most one login in flight. login registers and starts a LoginTask, which
 * checks the network, builds a salted password hash and posts the credentials. On success it
 * caches the user profile and the home banner data. Completion removes the task from the stack and
 * reports to the ResultCallback: onResult then onFinish after normal completion, only onFinish
 * after cancellation.
 */
package com.calratro.iot.maintenance.util.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.util.CryptoUtil;
import com.calratro.iot.maintenance.util.DeviceId;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.util.RandomUtil;
import com.calratro.iot.maintenance.util.async.store.TaskStack;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.BannerVO;
import com.calratro.iot.maintenance.vo.LoginVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录负载加载
 */

public class LoginLoader extends TaskStack {

    private Context context;
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public LoginLoader(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void login(String loginName, String password) {
        // A task still in the stack means a login is running, so this call is dropped rather than
        // queued.
        if (!this.isEmpty()) {
            return;
        }
        // 同一个Loader可能会出现多个线程同时取同样的数据
        synchronized (this) {
            int currentapiVersion = Build.VERSION.SDK_INT;
            AsyncTask<Void, Integer, ResData> getTask = new LoginTask(context, loginName, password, callback);
            // The task is registered before it starts, so an immediate second call already sees a
            // non-empty stack; the task removes itself in onPostExecute or onCancelled.
            this.addTask(getTask);
            // Below API 11 plain execute is used; from 11 on, the shared thread pool executor is
            // requested explicitly instead of the default executor.
            if (currentapiVersion < 11) {
                getTask.execute();
            } else {
                getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Behaves like the two-argument login but forwards params; after a successful response that
     * task returns null without saving or caching anything, so onResult receives null.
     */
    public void login(String loginName, String password, String params) {
        if (!this.isEmpty()) {
            return;
        }
        // 同一个Loader可能会出现多个线程同时取同样的数据
        synchronized (this) {
            int currentapiVersion = Build.VERSION.SDK_INT;
            AsyncTask<Void, Integer, ResData> getTask = new LoginTask(context, loginName, password, params, callback);
            this.addTask(getTask);
            if (currentapiVersion < 11) {
                getTask.execute();
            } else {
                getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Each task keeps its own context, credentials and callback, so calling setCallback after
     * login has started does not affect a running task; params stays null with the four-argument
     * constructor.
     */
    private class LoginTask extends AsyncTask<Void, Integer, ResData> {
        private Context context;
        private String loginName;
        private String password;
        private ResultCallback callback;
        private String params;

        public LoginTask(Context context, String loginName, String password, ResultCallback callback) {
            this.context = context;
            this.loginName = loginName;
            this.password = password;
            this.callback = callback;
        }

        public LoginTask(Context context, String loginName, String password, String params, ResultCallback callback) {
            this.context = context;
            this.loginName = loginName;
            this.password = password;
            this.callback = callback;
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ResData doInBackground(Void... params) {
            // Fails fast with code 10001 when offline, before any hashing or HTTP work.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return new ResData(10001, "没有检测到可用网络，请检查网络是否开启！");
            }

            DeviceId deviceId = new DeviceId(context);
            // randVal is the device id followed by 5 random characters; it is mixed into the hash
            // and also sent as its own field, so the hash differs on every attempt even for the
            // same password.
            String randVal = deviceId.getDeviceId().toString() + RandomUtil.randomString(5);
            String encrySrc = CryptoUtil.encrypt(password);
            if (StringUtils.isBlank(encrySrc)) {
                return new ResData(10004, "密码加密异常！");
            }
            // The hash covers the encrypted password concatenated with randVal; a blank result
            // from either step ends the task with code 10004.
            String pwdHash = CryptoUtil.hash(encrySrc + randVal);
            if (StringUtils.isBlank(pwdHash)) {
                return new ResData(10004, "密码加密异常！");
            }
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("loginName", loginName);
            paramsMap.put("appCode", "ipsRepairMaintainApp");
            paramsMap.put("pwdHash", pwdHash);
            paramsMap.put("randVal", randVal);
            // params is URL-encoded as UTF-8, and is sent unencoded if that encoding throws.
            if (StringUtils.isNotBlank(this.params)) {
                try {
                    paramsMap.put("params", URLEncoder.encode(this.params, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    paramsMap.put("params", this.params);
                }
            }
            ResData resData = HttpClientUtil.postSigned("https://maintenance.example/api/users/login",
                    paramsMap);
            // Codes 401, 403 and 405 are reworded to a wrong-credentials message; any other
            // failure code is returned with the message it already has.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                if (resData.getCode() == 401
                        || resData.getCode() == 403
                        || resData.getCode() == 405) {
                    resData.setMessage("用户名或密码错误！");
                }
                return resData;
            }

            // Calls that carry params stop here with null, so nothing after this point runs for
            // them.
            if (StringUtils.isNotBlank(this.params)) {
                return null;
            }
            getPrefs().saveString("accName", loginName);
            getPrefs().saveString("accPassword", password);

            // If the login response already carries depInfo, it is checked as a UserVO and cached
            // directly; otherwise a second request fetches the profile.
            LoginVO loginVO = parseObject(resData.getData(), LoginVO.class);
            if (loginVO != null && loginVO.getDepInfo() != null) {
                UserVO userVO = parseObject(loginVO.getDepInfo(), UserVO.class);
                // An unparsable depInfo turns the result into code -7 with a retry message, which
                // the final return then carries; nothing is cached in that case.
                if (userVO == null) {
                    resData.setCode(-7);
                    resData.setMessage("抱歉，网络异常请求失败了，请稍后重试！");
                } else {
                    BFactoryHelper.getBFactory().getBean(CacheDao.class)
                            .saveCache(loginName, UserCacheType.USERS, loginVO.getDepInfo());
                    cacheBanner(loginName);
                }
            } else {
                // 获取个人信息
                ResData userData = HttpClientUtil.getAuthCached(
                        context,
                        "http://maintenance.example/api/users/login_user_info", 2 * ApiUrls.MINUTE_IN_SECONDS);
                // The profile comes from a cached GET with a lifetime of 2 ×
                // ApiUrls.MINUTE_IN_SECONDS; its failure, a blank body or an unparsable UserVO is
                // returned in place of the login result.
                if (userData.getCode() != ResData.CODE_SUCCESS) {
                    return userData;
                }
                if (StringUtils.isBlank(userData.getData())) {
                    userData.setCode(-7);
                    userData.setMessage("抱歉，网络异常请求失败了，请稍后重试！");
                    return userData;
                }
                UserVO userVO = parseObject(userData.getData(), UserVO.class);
                if (userVO == null) {
                    userData.setCode(-7);
                    userData.setMessage("抱歉，网络异常请求失败了，请稍后重试！");
                    return userData;
                }
                // The raw profile JSON is stored under the login name as USERS, the same entry the
                // depInfo branch writes.
                BFactoryHelper.getBFactory().getBean(CacheDao.class)
                        .saveCache(loginName, UserCacheType.USERS, userData.getData());
                cacheBanner(loginName);
            }
            // Only the success paths reach this line, returning the original login response.
            return resData;
        }

        /**
         * 缓存首页轮播图，无数据时清除缓存
         */
        private void cacheBanner(String loginName) {
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            ResData homeImgResData = HttpClientUtil.getAuth(
                    context,
                    "http://maintenance.example/api/home_page/image_banner/1");
            // A -9 result gets exactly one repeat of the same request; any other non-success
            // result leaves the banner cache as it was.
            if (homeImgResData.getCode() == -9) {
                httpClientUtil = new HttpClientUtil();
                homeImgResData = HttpClientUtil.getAuth(
                        context,
                        "http://maintenance.example/api/home_page/image_banner/1");
            }
            if (homeImgResData.getCode() == ResData.CODE_SUCCESS) {
                List<BannerVO> bannerVOs = parseArray(homeImgResData.getData(), BannerVO.class);
                CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
                // A successful response whose list is empty or unparsable deletes the INDEX_BANNER
                // entry instead of keeping the old banners.
                if (bannerVOs != null && bannerVOs.size() > 0) {
                    cacheDao.saveCache(loginName, UserCacheType.INDEX_BANNER, homeImgResData.getData());
                } else {
                    cacheDao.deleteCache(loginName, UserCacheType.INDEX_BANNER);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Removing the task lets login run again; after cancellation onFinish is called
            // without onResult.
            LoginLoader.this.removeTask(this);
            callback.onFinish();
        }

        @Override
        protected void onPostExecute(ResData resData) {
            // The task is removed before the callback runs, so onResult or onFinish may start a
            // new login without being ignored.
            LoginLoader.this.removeTask(this);
            callback.onResult(resData);
            callback.onFinish();
        }
    }
}
