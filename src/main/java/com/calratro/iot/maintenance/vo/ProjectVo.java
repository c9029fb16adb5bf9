/*
 * Holds one organisation or project profile: identity and area, industry and supervision level,
 * legal, maintenance and fire-safety contacts, timestamps, deletion and online flags, and
 * descriptive figures such as areas and staff counts. Every field uses a wrapper or String type,
 * so any value never set reads as null rather than 0 or false, and callers unboxing an Integer,
 * Long or Boolean must check for null first. Getters and setters pass values straight through with
 * no validation, conversion or cross-field logic.
 */
package com.calratro.iot.maintenance.vo;

public class ProjectVo {

    /**
     * 机构id
     */
    private Integer id;

    /**
     * Separate from id; the class never copies one into the other, so code needing an organisation
     * id must know which of the two its data source fills.
     */
    private Integer orgId;

    /**
     * 机构名称
     */
    private String name;

    /**
     * 地址
     */
    private String address;

    /**
     * 机构类别
     */
    private String orgCategoryName;

    /**
     * 机构下级类别
     */
    private String orgDetailTypeName;

    /**
     * 所在区县标识
     */
    private Integer areaId;

    /**
     * Display name paired with areaId; the two are set independently and never checked against
     * each other.
     */
    private String areaName;

    /**
     * Held alongside areaName with no link between them; no area path is built from the two.
     */
    private String parentAreaName;

    /**
     *
     * 所在区域标识
     */
    private String areaSid;

    /**
     * 行业类别
     */
    private String industryCategoryName;

    /**
     * Raw category value beside industryCategoryName; both are Strings and neither is derived from
     * the other.
     */
    private String industryCategory;

    /**
     * 法人姓名
     */
    private String legalPersonName;

    /**
     * 法人电话
     */
    private String legalPersonPhone;

    /**
     * 安全责任时间
     */
    private Long safeTime;

    /**
     * Integer id paired with superiorDepName; either may be null while the other is set.
     */
    private Integer superiorDepId;
    /**
     * 监管级别
     */
    private String supervisionLevelName;

    /**
     * 所属机构
     */
    private String superiorDepName;

    /**
     * 维保单位id
     */
    private String maintenanceId;

    /**
     * 维保单位名称
     */
    private String maintenanceName;

    /**
     * 维保单位电话
     */
    private String maintenancePhone;

    /**
     * 维保联系人
     */
    private String leader;
    /**
     * String id for the leader held in leader; the id, name and leaderPhone are stored separately
     * and may disagree.
     */
    private String leaderId;

    /**
     * 维保人电话
     */
    private String leaderPhone;

    /**
     * 创建时间
     */
    private Long createTime;

    /**
     * 修改时间
     */
    private Long updateTime;

    /**
     * 删除标识
     */
    private Integer delFlag;

    /**
     * 注册标识
     */
    private Boolean pushLoginFlag;

    /**
     *
     * 删除状态
     */
    private Integer delState;

    /**
     * 总楼层面积
     */
    private String overallFloorage;
    /**
     * Free text like the other figures here; no number or currency format is enforced.
     */
    private String fixedAssets;

    /**
     * 机构证件号
     */
    private String certificateNum;

    /**
     * 员工数
     */
    private String employeeAmount;

    /**
     * 占地面积
     */
    private String floorSpace;

    /**
     * 成立时间
     */
    private Long foundingTime;

    /**
     * 经济类型名称
     */
    private String economicOwnershipTypeName;

    /**
     * 邮编
     */
    private String postalCode;

    /**
     * 消防监管人员名称
     */
    private String fireCustodianName;

    /**
     * 消防监管人ID
     */
    private String fireCustodianId;

    /**
     * 消防监管人电话
     */
    private String fireCustodianPhone;

    /**
     * 在线状态：0离线、1在线、2部分在线
     */
    private Integer onlineState;
    /**
     * 计划附件
     */
    private String planFile;
    /**
     * 位置
     */
    private String position;
    /**
     * 系统名称
     */
    private String systemName;
    /**
     * 监控类型
     */
    private String monitorTypeName;
    public String getAddress() {
        return address;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * A String, unlike the Integer areaId, so it can carry any identifier format.
     */
    public String getAreaSid() {
        return areaSid;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    /**
     * Boxed Long, so null means unset; the class fixes no time unit, and createTime is not filled
     * automatically.
     */
    public Long getCreateTime() {
        return createTime;
    }

    /**
     * delFlag and delState are two separate Integers with no relation defined here; setting one
     * leaves the other unchanged.
     */
    public Integer getDelFlag() {
        return delFlag;
    }

    public Integer getDelState() {
        return delState;
    }

    public String getEconomicOwnershipTypeName() {
        return economicOwnershipTypeName;
    }

    /**
     * Returned as the stored String, so a staff count must be parsed before any arithmetic, and
     * parsing can fail on text.
     */
    public String getEmployeeAmount() {
        return employeeAmount;
    }

    public String getFireCustodianId() {
        return fireCustodianId;
    }

    public String getFireCustodianName() {
        return fireCustodianName;
    }

    public String getFireCustodianPhone() {
        return fireCustodianPhone;
    }

    public String getFixedAssets() {
        return fixedAssets;
    }

    public String getFloorSpace() {
        return floorSpace;
    }

    /**
     * Boxed Long like the other time fields; returns null when never set.
     */
    public Long getFoundingTime() {
        return foundingTime;
    }

    public Integer getId() {
        return id;
    }

    public String getIndustryCategory() {
        return industryCategory;
    }

    public String getIndustryCategoryName() {
        return industryCategoryName;
    }

    public String getLeader() {
        return leader;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public String getLegalPersonPhone() {
        return legalPersonPhone;
    }

    /**
     * A String, whereas most ids here are Integer, so comparing it with a numeric id requires
     * parsing first.
     */
    public String getMaintenanceId() {
        return maintenanceId;
    }

    public String getMaintenanceName() {
        return maintenanceName;
    }

    public String getMaintenancePhone() {
        return maintenancePhone;
    }

    public String getMonitorTypeName() {
        return monitorTypeName;
    }

    public String getName() {
        return name;
    }

    /**
     * Only 0, 1 and 2 are described on the field, yet any Integer or null is accepted; compare
     * with equals or unbox after a null check, since == on Integer compares references outside the
     * small cached range.
     */
    public Integer getOnlineState() {
        return onlineState;
    }

    public String getOrgCategoryName() {
        return orgCategoryName;
    }

    public String getOrgDetailTypeName() {
        return orgDetailTypeName;
    }

    public Integer getOrgId() {
        return orgId;
    }

    /**
     * overallFloorage, floorSpace and employeeAmount are Strings, so they keep whatever formatting
     * or units the source used.
     */
    public String getOverallFloorage() {
        return overallFloorage;
    }

    public String getParentAreaName() {
        return parentAreaName;
    }

    public String getPlanFile() {
        return planFile;
    }

    public String getPosition() {
        return position;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Boolean wrapper with three states, true, false and null when unset; using the result
     * directly in a condition throws NullPointerException on null.
     */
    public Boolean getPushLoginFlag() {
        return pushLoginFlag;
    }

    public Long getSafeTime() {
        return safeTime;
    }

    public Integer getSuperiorDepId() {
        return superiorDepId;
    }

    public String getSuperiorDepName() {
        return superiorDepName;
    }

    public String getSupervisionLevelName() {
        return supervisionLevelName;
    }

    public String getSystemName() {
        return systemName;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaSid(String areaSid) {
        this.areaSid = areaSid;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public void setDelState(Integer delState) {
        this.delState = delState;
    }

    public void setEconomicOwnershipTypeName(String economicOwnershipTypeName) {
        this.economicOwnershipTypeName = economicOwnershipTypeName;
    }

    public void setEmployeeAmount(String employeeAmount) {
        this.employeeAmount = employeeAmount;
    }

    public void setFireCustodianId(String fireCustodianId) {
        this.fireCustodianId = fireCustodianId;
    }

    public void setFireCustodianName(String fireCustodianName) {
        this.fireCustodianName = fireCustodianName;
    }

    public void setFireCustodianPhone(String fireCustodianPhone) {
        this.fireCustodianPhone = fireCustodianPhone;
    }

    public void setFixedAssets(String fixedAssets) {
        this.fixedAssets = fixedAssets;
    }

    public void setFloorSpace(String floorSpace) {
        this.floorSpace = floorSpace;
    }

    public void setFoundingTime(Long foundingTime) {
        this.foundingTime = foundingTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIndustryCategory(String industryCategory) {
        this.industryCategory = industryCategory;
    }

    public void setIndustryCategoryName(String industryCategoryName) {
        this.industryCategoryName = industryCategoryName;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public void setLeaderPhone(String leaderPhone) {
        this.leaderPhone = leaderPhone;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public void setLegalPersonPhone(String legalPersonPhone) {
        this.legalPersonPhone = legalPersonPhone;
    }

    public void setMaintenanceId(String maintenanceId) {
        this.maintenanceId = maintenanceId;
    }

    public void setMaintenanceName(String maintenanceName) {
        this.maintenanceName = maintenanceName;
    }

    public void setMaintenancePhone(String maintenancePhone) {
        this.maintenancePhone = maintenancePhone;
    }

    public void setMonitorTypeName(String monitorTypeName) {
        this.monitorTypeName = monitorTypeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineState(Integer onlineState) {
        this.onlineState = onlineState;
    }

    public void setOrgCategoryName(String orgCategoryName) {
        this.orgCategoryName = orgCategoryName;
    }

    public void setOrgDetailTypeName(String orgDetailTypeName) {
        this.orgDetailTypeName = orgDetailTypeName;
    }

    /**
     * Does not touch id; the two identifiers are maintained separately.
     */
    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public void setOverallFloorage(String overallFloorage) {
        this.overallFloorage = overallFloorage;
    }

    public void setParentAreaName(String parentAreaName) {
        this.parentAreaName = parentAreaName;
    }

    public void setPlanFile(String planFile) {
        this.planFile = planFile;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPushLoginFlag(Boolean pushLoginFlag) {
        this.pushLoginFlag = pushLoginFlag;
    }

    public void setSafeTime(Long safeTime) {
        this.safeTime = safeTime;
    }

    public void setSuperiorDepId(Integer superiorDepId) {
        this.superiorDepId = superiorDepId;
    }

    public void setSuperiorDepName(String superiorDepName) {
        this.superiorDepName = superiorDepName;
    }

    public void setSupervisionLevelName(String supervisionLevelName) {
        this.supervisionLevelName = supervisionLevelName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * Stores the value as given; no other setter refreshes updateTime, so it changes only through
     * this call.
     */
    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
