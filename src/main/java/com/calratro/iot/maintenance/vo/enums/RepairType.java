/*
 * Maps the four repair stages to fixed integer codes 1 to 4 and back: the instance getType() gives
 * a constant's code, and the static getType(int) turns a code into its constant.
 */
package com.calratro.iot.maintenance.vo.enums;

/**
 * @Description 维修类型枚举类
 */
public enum RepairType {

    /**
     * 已收单
     */
    RECEIVED(1),
    /**
     * 提方案
     */
    REPAIR(2),
    /**
     * 维修中
     */
    REPAIRING(3),
    /**
     * 验收
     */
    VERIFICATION(4);

    private int type;

    private RepairType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据参数取出维修类型
     */
    public static RepairType getType(int paramType) {
        // Compares the argument with each constant's code in turn, so getType(3) returns
        // REPAIRING. A code outside 1 to 4, such as 0 or 5, throws IllegalArgumentException rather
        // than returning null.
        if (paramType == RECEIVED.type)
            return RECEIVED;
        else if (paramType == REPAIR.type)
            return REPAIR;
        else if (paramType == REPAIRING.type)
            return REPAIRING;
        else if (paramType == VERIFICATION.type)
            return VERIFICATION;
        else
            throw new IllegalArgumentException("参数类型不存在！");
    }

}
