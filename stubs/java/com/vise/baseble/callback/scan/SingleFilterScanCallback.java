/* Stand-in for ViseBle (com.vise.baseble, not served by any registry): only the members this app calls. */
package com.vise.baseble.callback.scan;

import com.vise.baseble.model.BluetoothLeDevice;

/**
 * 只找一台指定地址的设备：找到即停止扫描并报告 onScanFinish；超时未找到报告 onScanTimeout。
 */
public class SingleFilterScanCallback extends ScanCallback {
    private String deviceMac;

    public SingleFilterScanCallback(IScanCallback scanCallback) {
        super(scanCallback);
    }

    public SingleFilterScanCallback setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
        return this;
    }

    @Override
    protected boolean accept(BluetoothLeDevice device) {
        return deviceMac != null && deviceMac.equalsIgnoreCase(device.getAddress());
    }

    @Override
    protected void onFound(BluetoothLeDevice device) {
        setScan(false).scan();
        scanCallback.onDeviceFound(bluetoothLeDeviceStore);
        scanCallback.onScanFinish(bluetoothLeDeviceStore);
    }
}
