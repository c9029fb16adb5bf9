/* Stand-in for the EZVIZ Open SDK (com.videogo, not served by any registry): only the members this app calls. */
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * 萤石开放平台 SDK 入口（单例，由 initLib 创建）。没有萤石云服务：
 * 它保存 appKey 与 accessToken；查询设备列表时报告网络异常；播放器不能取流。
 */
public class EZOpenSDK {
    /** 网络异常的错误码 */
    private static final int ERROR_NETWORK = 400031;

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
     * 没有萤石云服务可查询：总是抛出网络异常（400031）。
     */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        throw new BaseException("no EZVIZ cloud service available", ERROR_NETWORK);
    }

    public EZPlayer createPlayerWithUrl(String url) {
        return new EZPlayer(url);
    }
}
