/* Stand-in for the DeepKing BLE-NFC reader SDK (com.dk.bleNfc, vendor jar, not served by any registry): only the members this app calls. */
package com.dk.bleNfc.card;

/**
 * 第 2 类卡（寻卡结果 flag = 2）。
 */
public class NfcCardType2 extends Card {
    public NfcCardType2(String uid) {
        super(uid);
    }
}
