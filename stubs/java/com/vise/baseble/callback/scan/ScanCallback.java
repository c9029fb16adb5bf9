/* Stand-in for ViseBle (com.vise.baseble, not served by any registry): only the members this app calls. */
package com.vise.baseble.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.ViseBle;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

/**
 * 一次 BLE 扫描：通过系统 BluetoothAdapter 扫描，每发现设备就（在主线程）报告 onDeviceFound，
 * 超时（默认 10 秒）后停止并报告 onScanTimeout。没有可用的蓝牙适配器时立即报告超时（什么也没发现）。
 */
public class ScanCallback implements BluetoothAdapter.LeScanCallback {
    /** 默认扫描时长，单位毫秒 */
    private static final int DEFAULT_SCAN_TIMEOUT = 10000;

    protected final IScanCallback scanCallback;
    protected BluetoothLeDeviceStore bluetoothLeDeviceStore = new BluetoothLeDeviceStore();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private boolean isScan;
    private boolean scanning;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                stop();
                scanCallback.onScanTimeout();
            }
        }
    };

    public ScanCallback(IScanCallback scanCallback) {
        if (scanCallback == null) {
            throw new NullPointerException("this scanCallback is null!");
        }
        this.scanCallback = scanCallback;
    }

    /**
     * 设置下一次 scan() 是开始（true）还是停止（false）扫描。
     */
    public ScanCallback setScan(boolean scan) {
        this.isScan = scan;
        return this;
    }

    /**
     * 按 setScan 的设置开始或停止扫描。开始时若没有可用（已打开）的蓝牙适配器，
     * 报告什么也没发现（onScanTimeout）。
     */
    public void scan() {
        if (isScan) {
            start();
        } else {
            stop();
        }
    }

    private void start() {
        if (scanning) {
            return;
        }
        BluetoothAdapter bluetoothAdapter = ViseBle.getInstance().getBluetoothAdapter();
        boolean started = false;
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            try {
                started = bluetoothAdapter.startLeScan(this);
            } catch (SecurityException e) {
                started = false;
            }
        }
        if (!started) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scanCallback.onScanTimeout();
                }
            });
            return;
        }
        adapter = bluetoothAdapter;
        bluetoothLeDeviceStore = new BluetoothLeDeviceStore();
        scanning = true;
        // The scan length is fixed here at ten seconds; in ViseBle it comes from the library's
        // shared configuration and can be changed there.
        handler.postDelayed(timeoutTask, DEFAULT_SCAN_TIMEOUT);
    }

    private void stop() {
        handler.removeCallbacks(timeoutTask);
        if (!scanning) {
            return;
        }
        scanning = false;
        try {
            adapter.stopLeScan(this);
        } catch (SecurityException e) {
            // 已失去扫描权限，扫描也已停止
        }
    }

    /**
     * 系统扫描回调（可能在后台线程）：转到主线程处理。
     */
    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        if (device == null) {
            return;
        }
        final long timestamp = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning) {
                    return;
                }
                BluetoothLeDevice bluetoothLeDevice = new BluetoothLeDevice(device, rssi, scanRecord, timestamp);
                if (accept(bluetoothLeDevice)) {
                    bluetoothLeDeviceStore.addDevice(bluetoothLeDevice);
                    onFound(bluetoothLeDevice);
                }
            }
        });
    }

    /**
     * 是否收下这台设备；默认全部收下。
     */
    protected boolean accept(BluetoothLeDevice device) {
        return true;
    }

    /**
     * 收下设备后的处理；默认报告 onDeviceFound。
     */
    protected void onFound(BluetoothLeDevice device) {
        scanCallback.onDeviceFound(bluetoothLeDeviceStore);
    }
}
