/*
 * Holds three integer counts, notmore, between and pass, as a plain bean; each reads 0 until set,
 * and no method relates or sums them.
 */
package com.calratro.iot.maintenance.vo;

public class RepairUseTimeVo {

    private int notmore;
    private int between;
    private int pass;

    public int getBetween() {
        return between;
    }

    public int getNotmore() {
        return notmore;
    }

    public int getPass() {
        return pass;
    }

    public void setBetween(int between) {
        this.between = between;
    }

    public void setNotmore(int notmore) {
        this.notmore = notmore;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }
}
