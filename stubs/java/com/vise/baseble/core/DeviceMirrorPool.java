/* Stand-in for ViseBle (com.vise.baseble, not served by any registry): only the members this app calls. */
package com.vise.baseble.core;

import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已连接设备的镜像池，按设备地址索引。
 */
public class DeviceMirrorPool {
    private final Map<String, DeviceMirror> mirrors = new LinkedHashMap<>();

    public synchronized DeviceMirror getDeviceMirror(BluetoothLeDevice device) {
        if (device == null) {
            return null;
        }
        return mirrors.get(device.getAddress());
    }

    public synchronized List<DeviceMirror> getDeviceMirrorList() {
        return new ArrayList<>(mirrors.values());
    }
}
