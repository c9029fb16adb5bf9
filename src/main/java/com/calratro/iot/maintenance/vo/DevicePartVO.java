/*
 * Describes a spare part record on top of BaseEntity. It covers identity, specification, type,
 * replacement interval, stock, supplier and manufacturer, purchase time and price, plus links to a
 * device, org and department with their names. Most accessors store and return values unchanged.
 * The setters for manufacturerCode, partsTypeCode, specification and supplierCode trim their input
 * and keep null. getManufacturerCode falls back to supplier when no manufacturer code is set.
 */
package com.calratro.iot.maintenance.vo;

import java.util.Date;

/**
 * 配件 entity.
 */
public class DevicePartVO extends BaseEntity {

    /**
     * A fixed UID keeps earlier serialized instances readable after compatible member changes.
     */
    private static final long serialVersionUID = 7574280086096712733L;

    /**
     * 配件sid.
     */
    private String sid;

    /**
     * 配件名称.
     */
    private String name;

    /**
     * 配件规格.
     */
    private String specification;

    /**
     * 配件类型code.
     */
    private String partsTypeCode;

    /**
     * 计划更换间隔.
     */
    private Integer changeInterval;

    /**
     * 库存数量.
     */
    private Long inventory;

    /**
     * 厂家.
     */
    private String supplier;

    /**
     * 厂家sid.
     */
    private String supplierCode;

    /**
     * 厂家代码.
     */
    private String manufacturerCode;

    /**
     * 配件购买时间.
     */
    private Date buyTime;

    /**
     * 配件价格.
     */
    private Integer price;

    /**
     * deviceId, orgId and depId are numeric links. Their matching name fields are set separately,
     * and nothing keeps each name in step with its id.
     */
    private Long deviceId;

    private Long orgId;

    private Long depId;

    private String deviceName;

    private String orgName;

    private String depName;

    private String stateName;

    /**
     * Null when unset, so callers should check it before unboxing.
     */
    private Long used;

    /**
     * Returns the stored Date object itself, so changing the returned Date changes this record's
     * purchase time.
     */
    public Date getBuyTime() {
        return buyTime;
    }

    public Integer getChangeInterval() {
        return changeInterval;
    }

    public Long getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Long getInventory() {
        return inventory;
    }

    public String getManufacturerCode() {
        // Falls back to supplier only when manufacturerCode is null. After setManufacturerCode("
        // "), trimming stores "", so "" is returned instead of the supplier.
        return manufacturerCode == null ? supplier : manufacturerCode;
    }

    public String getName() {
        return name;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPartsTypeCode() {
        return partsTypeCode;
    }

    /**
     * Integer price, so only whole amounts can be held, and null means unset.
     */
    public Integer getPrice() {
        return price;
    }

    public String getSid() {
        return sid;
    }

    public String getSpecification() {
        return specification;
    }

    public String getStateName() {
        return stateName;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public Long getUsed() {
        return used;
    }

    public void setBuyTime(Date buyTime) {
        this.buyTime = buyTime;
    }

    public void setChangeInterval(Integer changeInterval) {
        this.changeInterval = changeInterval;
    }

    public void setDepId(Long depId) {
        this.depId = depId;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setInventory(Long inventory) {
        this.inventory = inventory;
    }

    public void setManufacturerCode(String manufacturerCode) {
        // Trims input, so " M01 " is stored as "M01". Whitespace-only input becomes "", which then
        // blocks the fallback to supplier in getManufacturerCode.
        this.manufacturerCode = manufacturerCode == null ? null : manufacturerCode.trim();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPartsTypeCode(String partsTypeCode) {
        // Trims input, and null stays null.
        this.partsTypeCode = partsTypeCode == null ? null : partsTypeCode.trim();
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSpecification(String specification) {
        // Trims input, and null stays null.
        this.specification = specification == null ? null : specification.trim();
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setSupplier(String supplier) {
        // Not trimmed, so any spaces here also reach callers through the manufacturer-code
        // fallback.
        this.supplier = supplier;
    }

    public void setSupplierCode(String supplierCode) {
        // Trims input, and null stays null.
        this.supplierCode = supplierCode == null ? null : supplierCode.trim();
    }

    public void setUsed(Long used) {
        this.used = used;
    }
}
