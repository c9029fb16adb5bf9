/*
 * Describes one patrol standard: its name, its normal and abnormal conditions and expressions, its
 * standard and unit types, its unit and value, and the allowed upload mode in quantify. Five
 * string constants hold point type codes and are marked so that fastjson skips them when
 * serializing. Apart from the accessors, the class implements compareTo so that lists of standards
 * can be sorted by patrolStandardType, with blank types placed first.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.third.util.StringUtils;

/**
 * @description 巡检标准
 */
public class PatrolStandardVO extends BaseFields implements Comparable<PatrolStandardVO> {

    @JSONField(serialize = false)
    public static final String POINT_TYPE_TEMP = "1";
    @JSONField(serialize = false)
    public static final String POINT_TYPE_SPEED = "2";
    @JSONField(serialize = false)
    public static final String POINT_TYPE_ACCELERATION = "3";
    @JSONField(serialize = false)
    public static final String POINT_TYPE_HIGH_FREQUENCY_ACCELERATION = "4";
    @JSONField(serialize = false)
    public static final String POINT_TYPE_DISPLACEMENT = "5";

    /**
     * Must stay unchanged for previously serialized standards to deserialize.
     */
    private static final long serialVersionUID = 4989558639489322626L;

    /**
     * 异常条件
     */
    private String abnormalCondition;
    /**
     * 异常表达式
     */
    private String abnormalExprs;
    /**
     * 名称
     */
    private String name;
    /**
     * 正常条件
     */
    private String normalCondition;
    /**
     * 正常表达式
     */
    private String normalExprs;
    /**
     * 标准类型
     */
    private String patrolStandardType;
    /**
     * 定量类型
     */
    private String patrolUnitType;
    /**
     * 定量充许的上传方式
     */
    private Integer quantify;
    /**
     * 备注
     */
    private String remark;
    /**
     * 指标单位
     */
    private String unit;
    /**
     * 值
     */
    private String value;

    public String getAbnormalCondition() {
        return abnormalCondition;
    }

    public String getAbnormalExprs() {
        return abnormalExprs;
    }

    public String getName() {
        return name;
    }

    public String getNormalCondition() {
        return normalCondition;
    }

    public String getNormalExprs() {
        return normalExprs;
    }

    public String getPatrolStandardType() {
        return patrolStandardType;
    }

    public String getPatrolUnitType() {
        return patrolUnitType;
    }

    public Integer getQuantify() {
        return quantify;
    }

    public String getRemark() {
        return remark;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setAbnormalCondition(String abnormalCondition) {
        this.abnormalCondition = abnormalCondition;
    }

    public void setAbnormalExprs(String abnormalExprs) {
        this.abnormalExprs = abnormalExprs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalCondition(String normalCondition) {
        this.normalCondition = normalCondition;
    }

    public void setNormalExprs(String normalExprs) {
        this.normalExprs = normalExprs;
    }

    public void setPatrolStandardType(String patrolStandardType) {
        this.patrolStandardType = patrolStandardType;
    }

    public void setPatrolUnitType(String patrolUnitType) {
        this.patrolUnitType = patrolUnitType;
    }

    public void setQuantify(Integer quantify) {
        this.quantify = quantify;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // 按标准类型排序，类型为空的排在最前，两者皆空时视为相等
    @Override
    public int compareTo(PatrolStandardVO o) {
        // Blankness is decided by StringUtils.isBlank. When both types are blank the result is 0,
        // so a stable sort such as Collections.sort keeps those entries in their original order.
        if (StringUtils.isBlank(this.getPatrolStandardType())) {
            return StringUtils.isBlank(o.getPatrolStandardType()) ? 0 : -1;
        }
        // Reached only when this type is present, so an item with a blank type on the other side
        // sorts ahead of this one.
        if (StringUtils.isBlank(o.getPatrolStandardType())) {
            return 1;
        }

        // Strings are ordered character by character, not as numbers: "2" compared with "10" gives
        // a positive result, so type 10 sorts before type 2.
        return this.getPatrolStandardType().compareTo(o.getPatrolStandardType());
    }

}
