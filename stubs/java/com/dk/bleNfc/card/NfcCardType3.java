/* Stand-in for the DeepKing BLE-NFC reader SDK (com.dk.bleNfc, vendor jar, not served by any registry): only the members this app calls. */
package com.dk.bleNfc.card;

/**
 * 第 3 类卡（寻卡结果 flag = 3）。
 */
public class NfcCardType3 extends Card {
    public NfcCardType3(String uid) {
        super(uid);
    }
}
