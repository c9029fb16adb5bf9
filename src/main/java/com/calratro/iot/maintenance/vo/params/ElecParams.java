/*
 * Holds the filters of a paged electricity-data query for a device or point, on top of the
 * inherited paging values. Every field is a plain bean property with no validation. Apart from
 * importantPartType, a nullable Long, all are strings, including the plural pointIds and
 * deviceTypeSids, which are stored as single strings. dateType is kept as given and is not applied
 * to date or dateTime here.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * 设备电量信息ElectricityInfo查询
 */
public class ElecParams extends PaginationParams {
    /**
     * 日期
     */
    private String date;
    /**
     * 日期+时间
     */
    private String dateTime;
    /**
     * 设置移动日期的：+、-
     */
    private String dateType;
    /**
     * deviceId and pointId are independent; nothing here requires one or the other to be set.
     */
    private String deviceId;
    private String deviceTypeSid;
    private String deviceTypeSids;
    private String importantName;
    /**
     * Boxed, so an unset part type is null rather than 0.
     */
    private Long importantPartType;
    private String name;
    private String pointId;
    private String pointIds;
    private String temperatureType;
    /**
     * 电量周期
     */
    private String type;

    public ElecParams() {
    }

    public String getDate() {
        return date;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDateType() {
        return dateType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public String getDeviceTypeSids() {
        return deviceTypeSids;
    }

    public String getImportantName() {
        return importantName;
    }

    public Long getImportantPartType() {
        return importantPartType;
    }

    public String getName() {
        return name;
    }

    public String getPointId() {
        return pointId;
    }

    public String getPointIds() {
        return pointIds;
    }

    public String getTemperatureType() {
        return temperatureType;
    }

    public String getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Accepts any string; nothing in this class checks it against the sign values named in the
     * field comment.
     */
    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public void setDeviceTypeSids(String deviceTypeSids) {
        this.deviceTypeSids = deviceTypeSids;
    }

    public void setImportantName(String importantName) {
        this.importantName = importantName;
    }

    public void setImportantPartType(Long importantPartType) {
        this.importantPartType = importantPartType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPointIds(String pointIds) {
        this.pointIds = pointIds;
    }

    public void setTemperatureType(String temperatureType) {
        this.temperatureType = temperatureType;
    }

    public void setType(String type) {
        this.type = type;
    }
    /**
     * Delegates paging to the superclass constructor and leaves every query field null.
     */
    public ElecParams(int currentPage, int pageSize) {
		super(currentPage, pageSize);
	}
}
