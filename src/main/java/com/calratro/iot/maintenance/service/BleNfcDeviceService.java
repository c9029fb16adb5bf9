package com.calratro.iot.maintenance.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dk.bleNfc.device.BleNfcDevice;
import com.dk.bleNfc.device.NfcConnectionListener;

/**
 * 蓝牙 NFC 读卡器服务：持有读卡器对象，供绑定的页面连接与寻卡。
 */
public class BleNfcDeviceService extends Service {

    /** 读卡器；服务创建时生成，销毁时断开 */
    public BleNfcDevice bleNfcDevice;

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BleNfcDeviceService getService() {
            return BleNfcDeviceService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bleNfcDevice = new BleNfcDevice(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 设置读卡器的连接与寻卡回调
     */
    public void setDeviceCallback(NfcConnectionListener callback) {
        if (bleNfcDevice != null) {
            bleNfcDevice.setCallBack(callback);
        }
    }

    @Override
    public void onDestroy() {
        if (bleNfcDevice != null) {
            bleNfcDevice.setCallBack(null);
            bleNfcDevice.disconnect();
        }
        super.onDestroy();
    }
}
