/*
 * Holds the detail record of one fire unit as plain fields, each with a getter and setter that
 * store and return values unchanged, with no validation, no derived values and no toString
 * override. Primitive int and long fields read 0 until set, so an unset value cannot be told apart
 * from a real zero. Unlike DepartmentsVo it does not implement Serializable. It carries ids,
 * certificate, legal person, maintenance and postal fields that the list VO lacks, and it has none
 * of that VO's monitoring-point counts.
 */
package com.calratro.iot.maintenance.vo;

public class DepartmentDetailVo {

	/** 单位地址 */
	private String address;

	/**
	 * Primitive int, so it reads 0 when the source supplies no area; areaName is a separate field
	 * and is not looked up from this id.
	 */
	private int areaId;

	/** 区域名称 */
	private String areaName;

	/**
	 * Kept as a string alongside the numeric areaId; the two are set independently.
	 */
	private String areaSid;

	/** 证件号码 */
	private String certificateNum;

	/** 证件类型代码 */
	private String certificateTypeCode;

	/** 创建时间 */
	private long createTime;

	/** 消防主管id */
	private String custodianId;

	/** 消防主管名称 */
	private String custodianName;

	/** 消防主管电话 */
	private String custodianPhone;

	/** 删除标志 */
	private int delFlag;

	/** 消防负责人id */
	private String fireCustodianId;

	/** 消防负责人名称 */
	private String fireCustodianName;

	/** 消防负责人电话 */
	private String fireCustodianPhone;

	/** 固定资产 */
	private int fixedAssets;

	/** 建筑面积 */
	private int floorSpace;

	/** 成立时间 */
	private long foundingTime;

	/** 消防单位ID */
	private int id;

	/** 行业类别 */
	private String industryCategory;

	/** 行业类别名称 */
	private String industryCategoryName;

	/** 单位负责人 */
	private String leader;

	/** 单位负责人id */
	private String leaderId;

	/**
	 * Phone paired with leader and leaderId; stored as text, so leading zeros and separators
	 * survive.
	 */
	private String leaderPhone;

	/** 法人身份证 */
	private String legalPersonId;

	/** 法人姓名 */
	private String legalPersonName;

	/** 法定代表人电话 */
	private String legalPersonPhone;

	/** 维保id */
	private String maintenanceId;

	/** 维保公司名称 */
	private String maintenanceName;

	/** 维保电话 */
	private String maintenancePhone;

	/** 消防单位名称 */
	private String name;

	/** 在线状态 */
	private int onlineState;

	/**
	 * Primitive int, whereas DepartmentsVo declares orgId as a Long, so moving a value from there
	 * needs a null check and the value must fit the int range.
	 */
	private int orgId;

	/** 占地总面积 */
	private int overallFloorage;

	/** 平面布置图：json数据 */
	private String planFile;

	/** 单位经度纬度 */
	private String position;

	/** 邮编 */
	private String postalCode;

	/** 上级单位ID */
	private int superiorDepId;

	/** 上级消防单位名称 */
	private String superiorDepName;

	/** 监管级别代码 */
	private String supervisionLevelCode;

	/** 监管级别名称 */
	private String supervisionLevelName;

	/** 更新时间 */
	private long updateTime;

	public String getAddress() {
		return this.address;
	}

	public int getAreaId() {
		return this.areaId;
	}

	public String getAreaName() {
		return this.areaName;
	}

	public String getAreaSid() {
		return this.areaSid;
	}

	public String getCertificateNum() {
		return this.certificateNum;
	}

	public String getCertificateTypeCode() {
		return this.certificateTypeCode;
	}

	/**
	 * createTime, foundingTime and updateTime are longs with no unit or time zone fixed by this
	 * class, and they are returned exactly as set.
	 */
	public long getCreateTime() {
		return this.createTime;
	}

	public String getCustodianId() {
		return this.custodianId;
	}

	public String getCustodianName() {
		return this.custodianName;
	}

	public String getCustodianPhone() {
		return this.custodianPhone;
	}

	/**
	 * Returns the raw flag value; this class neither filters on it nor hides deleted records.
	 */
	public int getDelFlag() {
		return this.delFlag;
	}

	public String getFireCustodianId() {
		return this.fireCustodianId;
	}

	public String getFireCustodianName() {
		return this.fireCustodianName;
	}

	public String getFireCustodianPhone() {
		return this.fireCustodianPhone;
	}

	public int getFixedAssets() {
		return this.fixedAssets;
	}

	public int getFloorSpace() {
		return this.floorSpace;
	}

	public long getFoundingTime() {
		return this.foundingTime;
	}

	/**
	 * Held as an int, so ids beyond Integer.MAX_VALUE cannot be stored here.
	 */
	public int getId() {
		return this.id;
	}

	public String getIndustryCategory() {
		return this.industryCategory;
	}

	public String getIndustryCategoryName() {
		return this.industryCategoryName;
	}

	public String getLeader() {
		return this.leader;
	}

	public String getLeaderId() {
		return this.leaderId;
	}

	public String getLeaderPhone() {
		return this.leaderPhone;
	}

	public String getLegalPersonId() {
		return this.legalPersonId;
	}

	public String getLegalPersonName() {
		return this.legalPersonName;
	}

	public String getLegalPersonPhone() {
		return this.legalPersonPhone;
	}

	public String getMaintenanceId() {
		return this.maintenanceId;
	}

	public String getMaintenanceName() {
		return this.maintenanceName;
	}

	public String getMaintenancePhone() {
		return this.maintenancePhone;
	}

	public String getName() {
		return this.name;
	}

	public int getOnlineState() {
		return this.onlineState;
	}

	public int getOrgId() {
		return this.orgId;
	}

	public int getOverallFloorage() {
		return this.overallFloorage;
	}

	/**
	 * Returns the layout plan JSON as an unparsed string, which callers must parse themselves,
	 * allowing for null.
	 */
	public String getPlanFile() {
		return this.planFile;
	}

	/**
	 * Longitude and latitude travel together in one string, and this class does not split or
	 * validate them.
	 */
	public String getPosition() {
		return this.position;
	}

	public String getPostalCode() {
		return this.postalCode;
	}

	/**
	 * Reads 0 when no superior unit was set, the same value a unit whose superior id really is 0
	 * would give.
	 */
	public int getSuperiorDepId() {
		return this.superiorDepId;
	}

	public String getSuperiorDepName() {
		return this.superiorDepName;
	}

	public String getSupervisionLevelCode() {
		return this.supervisionLevelCode;
	}

	public String getSupervisionLevelName() {
		return this.supervisionLevelName;
	}

	public long getUpdateTime() {
		return this.updateTime;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAreaId(int areaId) {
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

	public void setCertificateTypeCode(String certificateTypeCode) {
		this.certificateTypeCode = certificateTypeCode;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCustodianId(String custodianId) {
		this.custodianId = custodianId;
	}

	public void setCustodianName(String custodianName) {
		this.custodianName = custodianName;
	}

	public void setCustodianPhone(String custodianPhone) {
		this.custodianPhone = custodianPhone;
	}

	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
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

	/**
	 * Area and asset figures are whole ints, so fractional values must be rounded before they are
	 * set.
	 */
	public void setFixedAssets(int fixedAssets) {
		this.fixedAssets = fixedAssets;
	}

	public void setFloorSpace(int floorSpace) {
		this.floorSpace = floorSpace;
	}

	public void setFoundingTime(long foundingTime) {
		this.foundingTime = foundingTime;
	}

	public void setId(int id) {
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

	public void setLegalPersonId(String legalPersonId) {
		this.legalPersonId = legalPersonId;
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

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Any int is accepted; no online state codes are defined in this class.
	 */
	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public void setOverallFloorage(int overallFloorage) {
		this.overallFloorage = overallFloorage;
	}

	/**
	 * Accepts any string; nothing checks that it is well-formed JSON.
	 */
	public void setPlanFile(String planFile) {
		this.planFile = planFile;
	}

	/**
	 * Stored verbatim; the coordinate order inside the string is whatever the caller supplies.
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setSuperiorDepId(int superiorDepId) {
		this.superiorDepId = superiorDepId;
	}

	public void setSuperiorDepName(String superiorDepName) {
		this.superiorDepName = superiorDepName;
	}

	public void setSupervisionLevelCode(String supervisionLevelCode) {
		this.supervisionLevelCode = supervisionLevelCode;
	}

	public void setSupervisionLevelName(String supervisionLevelName) {
		this.supervisionLevelName = supervisionLevelName;
	}

	/**
	 * No other setter touches this field, so callers must set it themselves when other fields
	 * change.
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
