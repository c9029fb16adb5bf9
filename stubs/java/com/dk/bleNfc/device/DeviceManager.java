/* Stand-in for the DeepKing BLE-NFC reader SDK (com.dk.bleNfc, vendor jar, not served by any registry): only the members this app calls. */
package com.dk.bleNfc.device;

/**
 * 读卡器设备的基类：连接状态与回调。
 */
public class DeviceManager {
    static final int STATE_DISCONNECTED = 0;
    static final int STATE_CONNECTING = 1;
    static final int STATE_CONNECTED = 2;

    private volatile int connectionState = STATE_DISCONNECTED;
    private volatile NfcConnectionListener callBack;

    public void setCallBack(NfcConnectionListener callBack) {
        this.callBack = callBack;
    }

    /** 连接状态：0 未连接，1 连接中，2 已连接 */
    public int getConnectionState() {
        return connectionState;
    }

    void setConnectionState(int state) {
        connectionState = state;
    }

    NfcConnectionListener getCallBack() {
        return callBack;
    }
}
