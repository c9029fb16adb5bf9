/*
 * Maps codes 1 and 2 onto two constants and back.
 */
package com.calratro.iot.maintenance.vo.enums;

/**
 * 消防设施类型
 *
 */
public enum FireType {

    MALFUNCTION(1),// 故障
    SHIELD(2);// 屏蔽

    private FireType(int type) {
        this.type = type;
    }

    private int type;

    public int getType() {
        return this.type;
    }

    /**
     * Only 1 and 2 are accepted; every other code throws IllegalArgumentException rather than
     * returning a default.
     */
    public static FireType getType(int type) {
        if (type == MALFUNCTION.type) {
            return MALFUNCTION;
        } else if (type == SHIELD.type) {
            return SHIELD;
        } else {
            throw new IllegalArgumentException("参数类型不存在！");
        }
    }
}
