/* Stand-in for the DeepKing BLE-NFC reader SDK (com.dk.bleNfc, vendor jar, not served by any registry): only the members this app calls. */
package com.dk.bleNfc.card;

/**
 * 第 6 类卡（寻卡结果 flag = 6）。
 */
public class NfcCardType6 extends Card {
    public NfcCardType6(String uid) {
        super(uid);
    }
}
