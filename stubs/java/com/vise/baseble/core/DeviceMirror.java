/* Stand-in for ViseBle (com.vise.baseble, not served by any registry): only the members this app calls. */
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;

import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.model.BluetoothLeDevice;

/**
 * 一台已连接设备的镜像。本替身不建立 GATT 连接，所以镜像不处于连接状态，
 * 读、写与通知都没有可用的 GATT，什么也不做。
 */
public class DeviceMirror {
    private final BluetoothLeDevice bluetoothLeDevice;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattChannel channel;
    private IBleCallback bleCallback;

    public DeviceMirror(BluetoothLeDevice bluetoothLeDevice) {
        this.bluetoothLeDevice = bluetoothLeDevice;
    }

    public boolean isConnected() {
        return bluetoothGatt != null;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public void bindChannel(IBleCallback bleCallback, BluetoothGattChannel channel) {
        this.bleCallback = bleCallback;
        this.channel = channel;
    }

    /**
     * Empty here; in ViseBle this writes through the bound channel and reports to the bound
     * callback.
     */
    public void writeData(byte[] data) {
    }

    public void readData() {
    }

    public void registerNotify(boolean isIndication) {
    }
}
