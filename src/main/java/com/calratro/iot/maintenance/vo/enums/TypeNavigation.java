/*
 * Codes the three navigation modes, walk, bike and drive, as 1, 2 and 3. getTypeInt reads a mode's
 * code, and getType does the reverse lookup.
 */
package com.calratro.iot.maintenance.vo.enums;

/**
 * 导航类型枚举
 */

public enum TypeNavigation {
    WALK(1), BIKE(2), DRIVE(3);

    private int type;

    private TypeNavigation(int type) {
        this.type = type;
    }

    /**
     * getType(3) returns DRIVE. A code with no match, such as 0, throws IllegalArgumentException.
     */
    public static TypeNavigation getType(int paramType) {
        if (paramType == WALK.type)
            return WALK;
        else if (paramType == BIKE.type)
            return BIKE;
        else if (paramType == DRIVE.type)
            return DRIVE;
        else
            throw new IllegalArgumentException("参数类型不存在！");
    }

    public int getTypeInt() {
        return this.type;
    }

}
