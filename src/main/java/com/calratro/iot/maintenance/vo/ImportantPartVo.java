/*
 * Describes one important part for part management: a Long id, display strings for name, type,
 * location, area and voltage level, and two counts. Every field is filled only through its setter.
 * The class has no constructor besides the implicit no-argument one, so a new instance starts with
 * all fields null.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 重点部位（部位管理）。
 */
public class ImportantPartVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Long rather than long, so a missing id stays null, and unboxing it into a long throws
     * NullPointerException.
     */
    private Long id; // 部位id
    private String name; // 部位名称
    private String importantPartTypeName; // 部位类型
    private String position; // 安装位置
    private String belongsName; // 所属区域
    private String voltageLevelName; // 电压等级
    /**
     * Both counts are held as strings, so any arithmetic on them needs parsing first and must
     * handle null or non-numeric text.
     */
    private String incomingLineNum; // 进线数
    private String distributionCircuitNum; // 配电回路数

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImportantPartTypeName() {
        return importantPartTypeName;
    }

    public void setImportantPartTypeName(String importantPartTypeName) {
        this.importantPartTypeName = importantPartTypeName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBelongsName() {
        return belongsName;
    }

    public void setBelongsName(String belongsName) {
        this.belongsName = belongsName;
    }

    public String getVoltageLevelName() {
        return voltageLevelName;
    }

    public void setVoltageLevelName(String voltageLevelName) {
        this.voltageLevelName = voltageLevelName;
    }

    public String getIncomingLineNum() {
        return incomingLineNum;
    }

    public void setIncomingLineNum(String incomingLineNum) {
        this.incomingLineNum = incomingLineNum;
    }

    public String getDistributionCircuitNum() {
        return distributionCircuitNum;
    }

    public void setDistributionCircuitNum(String distributionCircuitNum) {
        this.distributionCircuitNum = distributionCircuitNum;
    }
}
