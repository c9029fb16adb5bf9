/*
 * Maps a transformer record from JSON with fastjson: every field is public and tagged with an
 * @JSONField name equal to the field name, and there are no accessors, so callers read and write
 * fields directly. Typed fields use boxed Integer and Long so a missing or null JSON value stays
 * null instead of becoming 0. Many fields are declared as Object and so hold whatever value
 * fastjson produces for that key.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TransformerMeasureVo implements Serializable{

    /**
     * Object fields such as areaNum accept any JSON shape, so code reading them must check the
     * runtime type before casting; a cast to the wrong type throws ClassCastException.
     */
    @JSONField(name = "areaNum")
    public Object areaNum;
    @JSONField(name = "belongsId")
    public Integer belongsId;
    @JSONField(name = "belongsName")
    public String belongsName;
    @JSONField(name = "cabinetNumber")
    public Object cabinetNumber;
    @JSONField(name = "circuitManufacturer")
    public Object circuitManufacturer;
    @JSONField(name = "circuitNum")
    public Integer circuitNum;
    @JSONField(name = "createTime")
    public Object createTime;
    @JSONField(name = "dataType")
    public Integer dataType;
    @JSONField(name = "dataTypeName")
    public Object dataTypeName;
    @JSONField(name = "delFlag")
    public Object delFlag;
    /**
     * deliveryTime and serviceTime are Long while createTime, installTime and updateTime are
     * Object, so only the first two can be read as numbers without a type check.
     */
    @JSONField(name = "deliveryTime")
    public Long deliveryTime;
    @JSONField(name = "deviceId")
    public String deviceId;
    @JSONField(name = "deviceTypeCode")
    public Object deviceTypeCode;
    @JSONField(name = "deviceTypeName")
    public String deviceTypeName;
    @JSONField(name = "deviceTypeSid")
    public String deviceTypeSid;
    /**
     * id and orgId are Long while belongsId and parentId are Integer; unboxing any of them while
     * null throws NullPointerException.
     */
    @JSONField(name = "id")
    public Long id;
    @JSONField(name = "impPositionId")
    public Object impPositionId;
    @JSONField(name = "impPositionName")
    public Object impPositionName;
    @JSONField(name = "installPlace")
    public String installPlace;
    @JSONField(name = "installTime")
    public Object installTime;
    @JSONField(name = "lastMaintenanceTime")
    public Object lastMaintenanceTime;
    @JSONField(name = "leading")
    public String leading;
    @JSONField(name = "level")
    public Object level;
    @JSONField(name = "maintenance")
    public Object maintenance;
    @JSONField(name = "maintenanceCharge")
    public Object maintenanceCharge;
    @JSONField(name = "maintenanceId")
    public Object maintenanceId;
    @JSONField(name = "manufacturer")
    public String manufacturer;
    @JSONField(name = "manufacturerId")
    public Object manufacturerId;
    @JSONField(name = "model")
    public String model;
    /**
     * The JSON key comes from the annotation text, so renaming a Java field keeps the mapping as
     * long as that text is left unchanged.
     */
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "num")
    public String num;
    @JSONField(name = "orgId")
    public Long orgId;
    @JSONField(name = "orgName")
    public String orgName;
    @JSONField(name = "parentId")
    public Integer parentId;
    @JSONField(name = "position")
    public String position;
    @JSONField(name = "powerBoxType")
    public Object powerBoxType;
    @JSONField(name = "ratedCapacity")
    public Integer ratedCapacity;
    @JSONField(name = "ratedCurrent")
    public Object ratedCurrent;
    @JSONField(name = "serviceTime")
    public Long serviceTime;
    @JSONField(name = "sid")
    public String sid;
    @JSONField(name = "specifications")
    public String specifications;
    @JSONField(name = "systemForm")
    public String systemForm;
    @JSONField(name = "systemFormName")
    public String systemFormName;
    @JSONField(name = "transformationRatio")
    public String transformationRatio;
    /**
     * An Integer code with no meanings defined here; it may be null when the key is absent.
     */
    @JSONField(name = "transformerState")
    public Integer transformerState;
    @JSONField(name = "updateTime")
    public Object updateTime;
    @JSONField(name = "voltageLevel")
    public String voltageLevel;
    @JSONField(name = "voltageType")
    public Object voltageType;
}
