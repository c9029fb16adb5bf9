/*
 * Groups two lists of MeasurePointVO in a BaseEntity subclass. Each getter returns the stored list
 * itself and each setter keeps the caller's list, with no copy or null check.
 */
package com.calratro.iot.maintenance.vo;

import java.util.List;

/**
 * <p>名称：ControlValueVO.java</p>
 * <p>描述：控制值VO</p>
 */
public class ControlValueVO extends BaseEntity {
    /** 控制类 */
    private List<MeasurePointVO> kz;

    /** 开关类 */
    private List<MeasurePointVO> kg;

    public List<MeasurePointVO> getKg() {
        return this.kg;
    }

    public List<MeasurePointVO> getKz() {
        return this.kz;
    }

    public void setKg(List<MeasurePointVO> kg) {
        this.kg = kg;
    }

    public void setKz(List<MeasurePointVO> kz) {
        this.kz = kz;
    }
}
