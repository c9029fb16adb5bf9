package com.calratro.iot.maintenance.start;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.database.sql.AbstractBaseDao;
import com.calratro.iot.maintenance.R;
import com.android.third.util.PreferUtil;
import com.calratro.iot.maintenance.database.DataDbHelper;
import com.calratro.iot.maintenance.util.AppHelper;
import com.videogo.openapi.EZOpenSDK;
import com.vise.baseble.ViseBle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：记录已打开的页面，初始化偏好设置、本地数据库、蓝牙与萤石云 SDK
 */
public class SystemApplication extends Application {

    private static SystemApplication instance;

    /** 已创建、尚未销毁的页面 */
    private final List<Activity> activities = new ArrayList<>();

    public static SystemApplication getInstance() {
        return instance;
    }

    public static EZOpenSDK getEzvizSdk() {
        return EZOpenSDK.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferUtil.init(this);
        BFactoryHelper.init();
        AbstractBaseDao.init(new DataDbHelper(this));
        AppHelper.init(this);
        ViseBle.getInstance().init(this);
        EZOpenSDK.initLib(this, getString(R.string.ezviz_app_key));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** 关闭所有已打开的页面 */
    public void clearActivitiesFromStack() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
