/* Stand-in for the DeepKing BLE-NFC reader SDK (com.dk.bleNfc, vendor jar, not served by any registry): only the members this app calls. */
package com.dk.bleNfc.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dk.bleNfc.Exception.DeviceNoResponseException;

/**
 * 蓝牙 NFC 读卡器。连接走系统蓝牙（GATT），连上或断开时通知回调；
 * 没有可用的蓝牙适配器时报告连接失败。本替身不实现读卡器的命令协议：
 * 寻卡、蜂鸣等命令得不到应答（抛出 DeviceNoResponseException），也就找不到卡。
 */
public class BleNfcDevice extends DeviceManager {
    private final Context context;
    private BluetoothGatt bluetoothGatt;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setConnectionState(STATE_CONNECTED);
                NfcConnectionListener callBack = getCallBack();
                if (callBack != null) {
                    callBack.onConnected(true);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                int previous = getConnectionState();
                closeGatt(gatt);
                NfcConnectionListener callBack = getCallBack();
                if (callBack == null) {
                    return;
                }
                if (previous == STATE_CONNECTED) {
                    callBack.onDisconnected(true);
                } else if (previous == STATE_CONNECTING) {
                    callBack.onConnected(false);
                }
            }
        }
    };

    public BleNfcDevice(Context context) {
        this.context = context;
    }

    /**
     * 连接指定地址的读卡器；地址格式不对时抛出 IllegalArgumentException。
     */
    public void connect(String mac) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            throw new IllegalArgumentException(mac + " is not a valid Bluetooth address");
        }
        if (getConnectionState() != STATE_DISCONNECTED) {
            return;
        }
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            connectFailed();
            return;
        }
        setConnectionState(STATE_CONNECTING);
        try {
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            BluetoothGatt gatt = device.connectGatt(context, false, gattCallback);
            synchronized (this) {
                bluetoothGatt = gatt;
            }
            if (gatt == null) {
                connectFailed();
            }
        } catch (SecurityException e) {
            connectFailed();
        }
    }

    /**
     * 断开连接；结果通过回调报告。
     */
    public void disconnect() {
        BluetoothGatt gatt;
        synchronized (this) {
            gatt = bluetoothGatt;
        }
        if (gatt == null) {
            setConnectionState(STATE_DISCONNECTED);
            return;
        }
        try {
            gatt.disconnect();
        } catch (SecurityException e) {
            closeGatt(gatt);
        }
    }

    /** 是否处于自动寻卡中（从未开始自动寻卡） */
    public boolean isAutoSearch() {
        return false;
    }

    /** 开始自动寻卡：读卡器命令协议未实现，没有应答 */
    public boolean startAutoSearch(byte delay, byte bytCardType) throws DeviceNoResponseException {
        throw noResponse();
    }

    public boolean stopAutoSearch() throws DeviceNoResponseException {
        throw noResponse();
    }

    public boolean endSearch() throws DeviceNoResponseException {
        throw noResponse();
    }

    public boolean beep(int onDelayMs, int offDelayMs, int n) throws DeviceNoResponseException {
        throw noResponse();
    }

    /** 最近一次寻到的卡；从未寻到卡时为 null */
    public Object getCard() {
        return null;
    }

    private DeviceNoResponseException noResponse() {
        return new DeviceNoResponseException("the reader did not answer: its command protocol is not available");
    }

    private void connectFailed() {
        setConnectionState(STATE_DISCONNECTED);
        NfcConnectionListener callBack = getCallBack();
        if (callBack != null) {
            callBack.onConnected(false);
        }
    }

    private void closeGatt(BluetoothGatt gatt) {
        synchronized (this) {
            if (bluetoothGatt == gatt) {
                bluetoothGatt = null;
            }
        }
        setConnectionState(STATE_DISCONNECTED);
        try {
            gatt.close();
        } catch (SecurityException e) {
            // 连接已不可用
        }
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
