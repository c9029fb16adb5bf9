/* Stand-in for the DeepKing BLE-NFC reader SDK (com.dk.bleNfc, vendor jar, not served by any registry): only the members this app calls. */
package com.dk.bleNfc.card;

/**
 * 第 4 类卡（寻卡结果 flag = 4）。
 */
public class NfcCardType4 extends Card {
    public NfcCardType4(String uid) {
        super(uid);
    }
}
