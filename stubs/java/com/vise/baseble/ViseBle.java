/* Stand-in for ViseBle (com.vise.baseble, not served by any registry): only the members this app calls. */
package com.vise.baseble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.core.DeviceMirrorPool;

/**
 * BLE 操作入口（单例）：扫描走系统 BluetoothAdapter；本替身不建立连接，镜像池为空。
 */
public class ViseBle {
    private static volatile ViseBle instance;

    private final DeviceMirrorPool deviceMirrorPool = new DeviceMirrorPool();
    private Context context;

    private ViseBle() {
    }

    public static ViseBle getInstance() {
        if (instance == null) {
            synchronized (ViseBle.class) {
                if (instance == null) {
                    instance = new ViseBle();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * 开始扫描；没有初始化或没有蓝牙适配器时，回调报告什么也没发现（onScanTimeout）。
     */
    public void startScan(ScanCallback scanCallback) {
        if (scanCallback == null) {
            throw new IllegalArgumentException("this ScanCallback is Null!");
        }
        scanCallback.setScan(true).scan();
    }

    public void stopScan(ScanCallback scanCallback) {
        if (scanCallback == null) {
            throw new IllegalArgumentException("this ScanCallback is Null!");
        }
        scanCallback.setScan(false).scan();
    }

    public DeviceMirrorPool getDeviceMirrorPool() {
        // Always the same empty pool in this stub, as nothing connects; ViseBle fills it with a
        // mirror per connected device.
        return deviceMirrorPool;
    }

    /**
     * 系统蓝牙适配器；未 init 或设备没有蓝牙时为 null。
     */
    public BluetoothAdapter getBluetoothAdapter() {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
