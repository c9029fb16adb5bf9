/* Stand-in for ViseBle (com.vise.baseble, not served by any registry): only the members this app calls. */
package com.vise.baseble.callback.scan;

import com.vise.baseble.model.BluetoothLeDeviceStore;

public interface IScanCallback {
    /** 发现（新的）设备，store 为目前发现的全部设备 */
    void onDeviceFound(BluetoothLeDeviceStore bluetoothLeDeviceStore);

    /** 扫描结束（过滤扫描：已找到目标设备） */
    void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore);

    /** 扫描超时（过滤扫描：未找到目标设备） */
    void onScanTimeout();
}
