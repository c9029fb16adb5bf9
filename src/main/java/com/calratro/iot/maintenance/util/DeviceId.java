package com.calratro.iot.maintenance.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：优先用 Settings.Secure.ANDROID_ID；取不到时生成一个随机 UUID 保存在 SharedPreferences 中，
 * 以后一直用这一个。
 */
public class DeviceId {

    private static final String PREFS_NAME = "device_id";
    private static final String KEY_UUID = "key_device_uuid";

    private final Context context;

    public DeviceId(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @return 稳定的设备标识，不为 null
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(androidId.trim())) {
            return androidId;
        }
        synchronized (DeviceId.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String uuid = prefs.getString(KEY_UUID, null);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_UUID, uuid).commit();
            }
            return uuid;
        }
    }
}
