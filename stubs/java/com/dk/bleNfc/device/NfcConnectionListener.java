/* Stand-in for the DeepKing BLE-NFC reader SDK (com.dk.bleNfc, vendor jar, not served by any registry): only the members this app calls. */
package com.dk.bleNfc.device;

/**
 * 读卡器的连接与寻卡回调；各方法默认什么也不做，按需覆盖。
 */
public abstract class NfcConnectionListener {
    /** 连接结束：isSuccess 为是否连上 */
    public void onConnected(boolean isSuccess) {
    }

    /** 已连接的读卡器断开 */
    public void onDisconnected(boolean isActive) {
    }

    public void onStatusChanged(boolean isActive) {
    }

    /** 寻卡结果：flag 为卡的类型（1..6，0 表示无卡） */
    public void onCardFound(boolean isSuccess, int flag, byte[] serialNumber, byte[] data) {
    }
}
