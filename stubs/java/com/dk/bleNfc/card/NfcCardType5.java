/* Stand-in for the DeepKing BLE-NFC reader SDK (com.dk.bleNfc, vendor jar, not served by any registry): only the members this app calls. */
package com.dk.bleNfc.card;

/**
 * 第 5 类卡（寻卡结果 flag = 5）。
 */
public class NfcCardType5 extends Card {
    public NfcCardType5(String uid) {
        super(uid);
    }
}
