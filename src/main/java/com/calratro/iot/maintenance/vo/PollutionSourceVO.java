/*
 * Carries the settings of one pollution source, that is its name, number, address, managing unit,
 * rated power and several time and electricity limits, as Serializable getter and setter pairs
 * with no behaviour of their own. Every numeric field is a primitive int or long, so an unset
 * value reads as 0 rather than null. Nothing checks ranges or the relations between the limits;
 * each value is stored and returned as given.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

public class PollutionSourceVO implements Serializable {

    // 管理单位id
    private int depId;
    // 污染源名称
    private String name;
    // 污染源地址
    private String address;
    //	排污口总功率
    private int conRatedPower;

    /**
     * createTime and updateTime are plain longs; neither is filled automatically, so both stay 0
     * until their setters are called.
     */
    private long createTime;
    //ID
    private int id;

    /**
     * Held as an int, so only whole numbers can be stored; no scaling is applied here.
     */
    private int limitElectricCoefficient;
    //	超限最长时间
    private int limitMaxTime;

    /**
     * Kept as free text; the class does not parse or split it.
     */
    private String pollutionFactor;
    //	污染源类型
    private String pollutionType;
    //	超时，超负荷，有功电量为0需要关闭的时间
    private int stopElectricMaxTime;
    // 有功电量为0的最大时间
    private int stopMaxElectric;
    //	超负荷最大时间
    private int stopMaxPower;
    //		超时最大时间 分钟
    private int stopRatedMaxTime;

    private long updateTime;

    /**
     * Kept as a String, so leading zeros and non-digit characters survive exactly as given.
     */
    private String number;

    public String getAddress() {
        return address;
    }

    public int getConRatedPower() {
        return conRatedPower;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDepId() {
        return depId;
    }

    public int getId() {
        return id;
    }

    public int getLimitElectricCoefficient() {
        return limitElectricCoefficient;
    }

    public int getLimitMaxTime() {
        return limitMaxTime;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPollutionFactor() {
        return pollutionFactor;
    }

    public String getPollutionType() {
        return pollutionType;
    }

    /**
     * Returns the stored int unchanged; no unit conversion happens in any getter or setter of this
     * class.
     */
    public int getStopElectricMaxTime() {
        return stopElectricMaxTime;
    }

    public int getStopMaxElectric() {
        return stopMaxElectric;
    }

    public int getStopMaxPower() {
        return stopMaxPower;
    }

    public int getStopRatedMaxTime() {
        return stopRatedMaxTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConRatedPower(int conRatedPower) {
        this.conRatedPower = conRatedPower;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLimitElectricCoefficient(int limitElectricCoefficient) {
        this.limitElectricCoefficient = limitElectricCoefficient;
    }

    public void setLimitMaxTime(int limitMaxTime) {
        this.limitMaxTime = limitMaxTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPollutionFactor(String pollutionFactor) {
        this.pollutionFactor = pollutionFactor;
    }

    public void setPollutionType(String pollutionType) {
        this.pollutionType = pollutionType;
    }

    public void setStopElectricMaxTime(int stopElectricMaxTime) {
        this.stopElectricMaxTime = stopElectricMaxTime;
    }

    public void setStopMaxElectric(int stopMaxElectric) {
        this.stopMaxElectric = stopMaxElectric;
    }

    public void setStopMaxPower(int stopMaxPower) {
        this.stopMaxPower = stopMaxPower;
    }

    /**
     * Stores the int as passed; since the field is documented in minutes and no conversion occurs,
     * callers must pass minutes.
     */
    public void setStopRatedMaxTime(int stopRatedMaxTime) {
        this.stopRatedMaxTime = stopRatedMaxTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
