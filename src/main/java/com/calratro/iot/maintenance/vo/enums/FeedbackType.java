/*
 * Maps codes 1 to 6 onto constants, with a strict reverse lookup and int or string forms of the
 * code.
 */
package com.calratro.iot.maintenance.vo.enums;

public enum FeedbackType {
    /**
     * 巡查
     */
    DEVICE_PATROL(1),

    /**
     * 维修
     */
    DEVICE_REPAIR(2),

    /**
     * 保养
     */
    DEVICE_UPKEEP(3),

    /**
     * 抽检
     */
    DEVICE_CHECK(4),

    DEVICE_MAINTENANCE(5),

    DEVICE_JINCHA(6);

    private int type;

    private FeedbackType(int type) {
        this.type = type;
    }

    /**
     * Codes 1 to 6 return their constant. Any other value, including 0, throws
     * IllegalArgumentException instead of falling back, so callers parsing outside input must
     * catch it or check the range first.
     */
    public static FeedbackType getFeedbackType(int type) {
        if (type == DEVICE_PATROL.type) {
            return DEVICE_PATROL;
        } else if (type == DEVICE_REPAIR.type) {
            return DEVICE_REPAIR;
        } else if (type == DEVICE_UPKEEP.type) {
            return DEVICE_UPKEEP;
        } else if (type == DEVICE_CHECK.type) {
            return DEVICE_CHECK;
        } else if (type == DEVICE_MAINTENANCE.type) {
            return DEVICE_MAINTENANCE;
        } else if (type == DEVICE_JINCHA.type) {
            return DEVICE_JINCHA;
        } else {
            throw new IllegalArgumentException("参数类型不存在！");
        }
    }

    public int getTypeInt() {
        return this.type;
    }

    /**
     * String.valueOf gives the decimal code, e.g. DEVICE_CHECK yields "4".
     */
    public String getTypeString() {
        return String.valueOf(this.type);
    }

}
