/* Stand-in for the DeepKing BLE-NFC reader SDK (com.dk.bleNfc, vendor jar, not served by any registry): only the members this app calls. */
package com.dk.bleNfc.card;

/**
 * 第 1 类卡（寻卡结果 flag = 1）。
 */
public class NfcCardType1 extends Card {
    public NfcCardType1(String uid) {
        super(uid);
    }
}
