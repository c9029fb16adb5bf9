/*
 * Maps integer codes 0 to 12 one to one onto constants, with a lookup that falls back to UNKNOWN.
 */
package com.calratro.iot.maintenance.vo.enums;

public enum DevicesNaviType {
    UNKNOWN(0),
    MAINTAIN(1),
    SUPPLYDISTRIBUTION(2),
    WATER(3),
    HAVC(4),
    ELEVATORMONITOR(5),
    LIGHT(6),
    DEVICESPECIAL(7),
    DEVICEOTHER(8),
    SMARTFIRE(9),
    DEVICEARCHIVES(10),
    PRESSURE_BEARING(11),
    ELECTROMECHANICAL(12);

    private DevicesNaviType(int type) {
        this.type = type;
    }

    private int type;

    /**
     * This instance getType() returns the code, while the static getType(int) below does the
     * reverse lookup; the two share a name but differ in arguments.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Each of codes 1 to 12 returns the constant declared with it. Code 0, negatives and anything
     * above 12 return UNKNOWN, so a new constant also needs its own branch here or it will read
     * back as UNKNOWN.
     */
    public static DevicesNaviType getType(int type) {
        if (type == MAINTAIN.type) {
            return MAINTAIN;
        } else if (type == SUPPLYDISTRIBUTION.type) {
            return SUPPLYDISTRIBUTION;
        } else if (type == WATER.type) {
            return WATER;
        } else if (type == HAVC.type) {
            return HAVC;
        } else if (type == ELEVATORMONITOR.type) {
            return ELEVATORMONITOR;
        } else if (type == LIGHT.type) {
            return LIGHT;
        } else if (type == DEVICESPECIAL.type) {
            return DEVICESPECIAL;
        } else if (type == DEVICEOTHER.type) {
            return DEVICEOTHER;
        } else if (type == SMARTFIRE.type) {
            return SMARTFIRE;
        } else if (type == DEVICEARCHIVES.type) {
            return DEVICEARCHIVES;
        } else if (type == PRESSURE_BEARING.type) {
            return PRESSURE_BEARING;
        } else if (type == ELECTROMECHANICAL.type) {
            return ELECTROMECHANICAL;
        } else {
            return UNKNOWN;
        }
    }
}
