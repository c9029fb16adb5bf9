/* Stand-in for the EZVIZ Open SDK (com.videogo, not served by any registry): only the members this app calls. */
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 萤石开放平台 SDK 入口（单例，由 initLib 创建）。没有萤石云服务：
 * 它保存 appKey 与 accessToken；查询设备列表时答复此账号下的设备：此处的账号没有添加设备，是空的一页；
 * 播放器见 EZPlayer。
 */
public class EZOpenSDK {
    private static EZOpenSDK instance;

    private final Application application;
    private final String appKey;
    private String accessToken;

    private EZOpenSDK(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
    }

    /**
     * 初始化 SDK；应在 Application.onCreate 中调用一次。
     */
    public static synchronized boolean initLib(Application application, String appKey) {
        if (instance == null) {
            instance = new EZOpenSDK(application, appKey);
        }
        return true;
    }

    /**
     * 返回 initLib 创建的实例；initLib 之前为 null。
     */
    public static synchronized EZOpenSDK getInstance() {
        return instance;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * 此账号下第 pageIndex 页的设备（每页 pageSize 台）。
     */
    public synchronized List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        // Always an empty list in this stub; the real SDK fetches this page of the account's
        // devices from the cloud service.
        return new ArrayList<>();
    }

    public EZPlayer createPlayerWithUrl(String url) {
        return new EZPlayer(url);
    }
}
