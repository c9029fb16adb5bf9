package com.calratro.iot.maintenance.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.calratro.iot.maintenance.event.TextItem;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * 摘 要：定位服务<br>
 * 每次启动取一次手机位置（android.location.LocationManager，GPS 与网络定位），转换成高德地图使用的 GCJ-02 坐标，
 * 以 "经度,纬度" 的文字放在 EventBus 事件 {@link TextItem} 中发出；MainActivity 收到后上传位置并停止本服务。
 * 两分钟内的最近一次定位直接使用。没有定位权限或没有可用的定位方式时本服务直接停止。
 */
public class LocationService extends Service implements LocationListener {

    private static final String TAG = "LocationService";

    /** 最近一次定位在这个时间（毫秒）内视为当前位置 */
    private static final long LAST_FIX_MAX_AGE = 2 * 60 * 1000L;

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationManager locationManager;
    private boolean listening;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!listening) {
            startLocating();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopLocating();
        super.onDestroy();
    }

    private void startLocating() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "no location permission");
            stopSelf();
            return;
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null) {
            stopSelf();
            return;
        }
        try {
            Location last = null;
            for (String provider : PROVIDERS) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getElapsedRealtimeNanos() > last.getElapsedRealtimeNanos())) {
                    last = location;
                }
            }
            if (last != null && SystemClock.elapsedRealtimeNanos() - last.getElapsedRealtimeNanos() <= LAST_FIX_MAX_AGE * 1000000L) {
                publish(last);
                return;
            }
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
                    listening = true;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (!listening) {
            Log.w(TAG, "no location provider enabled");
            stopSelf();
        }
    }

    private void stopLocating() {
        if (listening && locationManager != null) {
            locationManager.removeUpdates(this);
        }
        listening = false;
    }

    /**
     * 发出位置并结束本次定位
     */
    private void publish(Location location) {
        stopLocating();
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        try {
            LatLng converted = new CoordinateConverter(getApplicationContext())
                    .from(CoordinateConverter.CoordType.GPS).coord(latLng).convert();
            if (converted != null) {
                latLng = converted;
            }
        } catch (Exception e) {
            // 转换失败时发送原始（WGS-84）坐标
            e.printStackTrace();
        }
        EventBus.getDefault().post(new TextItem(String.format(Locale.US, "%.6f,%.6f", latLng.longitude, latLng.latitude)));
        stopSelf();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && listening) {
            publish(location);
        }
    }

    // Android 10 以前这三个方法没有默认实现，必须写出

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
