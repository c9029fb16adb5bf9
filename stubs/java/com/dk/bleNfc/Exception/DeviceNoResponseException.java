/* Stand-in for the DeepKing BLE-NFC reader SDK (com.dk.bleNfc, vendor jar, not served by any registry): only the members this app calls. */
package com.dk.bleNfc.Exception;

/**
 * 读卡器没有应答一条命令。
 */
public class DeviceNoResponseException extends Exception {
    public DeviceNoResponseException(String message) {
        super(message);
    }
}
