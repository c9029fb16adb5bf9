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
import com.dk.bleNfc.card.Card;
import com.dk.bleNfc.card.NfcCardType1;
import com.dk.bleNfc.card.NfcCardType2;
import com.dk.bleNfc.card.NfcCardType3;
import com.dk.bleNfc.card.NfcCardType4;
import com.dk.bleNfc.card.NfcCardType5;
import com.dk.bleNfc.card.NfcCardType6;

/**
 * 蓝牙 NFC 读卡器。连接走系统蓝牙（GATT），连上或断开时通知回调；
 * 没有可用的蓝牙适配器时报告连接失败。本替身没有读卡器硬件：寻卡、蜂鸣等命令总是成功，
 * 卡由 putCard（测试或启动命令调用）放到读卡器上，已连接且在自动寻卡时即被寻到，经回调 onCardFound 报告。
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

    private volatile boolean autoSearch;
    /** 放在读卡器上、还没被寻到的卡及其类型 */
    private Card presentedCard;
    private int presentedFlag;
    /** 最近一次寻到的卡 */
    private volatile Card card;

    /**
     * 替身专用：把一张卡放到读卡器上。flag 为卡的类型（1..6），uid 为卡号。
     * 读卡器已连接且在自动寻卡时立即寻到，否则等下一次开始自动寻卡。
     */
    public void putCard(int flag, String uid) {
        Card found;
        switch (flag) {
            case 1: found = new NfcCardType1(uid); break;
            case 2: found = new NfcCardType2(uid); break;
            case 3: found = new NfcCardType3(uid); break;
            case 4: found = new NfcCardType4(uid); break;
            case 5: found = new NfcCardType5(uid); break;
            case 6: found = new NfcCardType6(uid); break;
            default: throw new IllegalArgumentException("card type " + flag);
        }
        synchronized (this) {
            presentedCard = found;
            presentedFlag = flag;
        }
        searchCard();
    }

    /** 是否处于自动寻卡中 */
    public boolean isAutoSearch() {
        return autoSearch;
    }

    /** 开始自动寻卡；读卡器上已有卡时立即寻到 */
    public boolean startAutoSearch(byte delay, byte bytCardType) throws DeviceNoResponseException {
        // Only sets a flag and checks for a card left by putCard, returning true even when no
        // reader is connected; the SDK instead sends the search command to the reader and throws
        // DeviceNoResponseException when it gets no answer.
        autoSearch = true;
        searchCard();
        return true;
    }

    public boolean stopAutoSearch() throws DeviceNoResponseException {
        // Clears the flag locally and always returns true; no stop command reaches any reader.
        autoSearch = false;
        return true;
    }

    public boolean endSearch() throws DeviceNoResponseException {
        autoSearch = false;
        return true;
    }

    public boolean beep(int onDelayMs, int offDelayMs, int n) throws DeviceNoResponseException {
        // Ignores all three arguments and always returns true without making a sound, unlike the
        // SDK, which sends a beep command and can fail when the reader does not respond.
        return true;
    }

    /** 最近一次寻到的卡；从未寻到卡时为 null */
    public Object getCard() {
        return card;
    }

    /** 已连接且在自动寻卡时，寻到读卡器上的卡并报告一次 */
    private void searchCard() {
        Card found;
        int flag;
        synchronized (this) {
            if (!autoSearch || getConnectionState() != STATE_CONNECTED || presentedCard == null) {
                return;
            }
            found = presentedCard;
            flag = presentedFlag;
            presentedCard = null;
        }
        card = found;
        NfcConnectionListener callBack = getCallBack();
        if (callBack != null) {
            callBack.onCardFound(true, flag, uidBytes(found.getUid()), null);
        }
    }

    private static byte[] uidBytes(String uid) {
        byte[] bytes = new byte[uid.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(uid.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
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
