/* Stand-in for ViseBle (com.vise.baseble, not served by any registry): only the members this app calls. */
package com.vise.baseble.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次扫描发现的设备，按地址去重（同一地址保留最新一次的结果），按发现顺序排列。
 */
public class BluetoothLeDeviceStore {
    private final Map<String, BluetoothLeDevice> devices = new LinkedHashMap<>();

    public synchronized void addDevice(BluetoothLeDevice device) {
        if (device == null || device.getAddress() == null) {
            return;
        }
        devices.put(device.getAddress(), device);
    }

    public synchronized List<BluetoothLeDevice> getDeviceList() {
        return new ArrayList<>(devices.values());
    }
}
