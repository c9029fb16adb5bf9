/*
 * Gives the three to-do kinds, repair, upkeep and check, the integer codes 1 to 3, and resolves a
 * code back to its constant.
 */
package com.calratro.iot.maintenance.vo.enums;

/**
 * @Description 待办类型枚举类
 */
public enum TodoType {

    /**
     * 维修
     */
    REPAIR(1),
    /**
     * 保养
     */
    UPKEEP(2),
    /**
     * 巡检
     */
    CHECK(3);

    private int type;

    private TodoType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据参数取出待办类型
     */
    public static TodoType getType(int paramType) {
        // Checks REPAIR, UPKEEP and CHECK in that order, so getType(2) yields UPKEEP. A code with
        // no match throws IllegalArgumentException.
        if (paramType == REPAIR.type)
            return REPAIR;
        else if (paramType == UPKEEP.type)
            return UPKEEP;
        else if (paramType == CHECK.type)
            return CHECK;
        else
            throw new IllegalArgumentException("参数类型不存在！");
    }

}
