/* Stand-in for the DeepKing BLE-NFC reader SDK (com.dk.bleNfc, vendor jar, not served by any registry): only the members this app calls. */
package com.dk.bleNfc.card;

/**
 * 读卡器找到的一张卡。
 */
public class Card {
    private final String uid;

    public Card(String uid) {
        this.uid = uid;
    }

    /** 卡号（UID） */
    public String getUid() {
        return uid;
    }
}
