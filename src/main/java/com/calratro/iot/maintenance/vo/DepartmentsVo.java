/*
 * Holds one fire unit as shown in a list, combining its profile fields with counts of monitoring
 * points by status, and toString renders it as JSON through fastjson. The top-level int fields
 * carry the pending counts (unhandled, undetected, unmaintained, unrepaired) plus alarm, warn,
 * fault and misinformation counts. The nested FlagBean held in flag carries detected, maintained
 * and repaired counts, along with its own alarm, warn, fault, misinformation and unhandled counts.
 * Nothing here derives one set from the other or checks that they agree; every value is stored as
 * set.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * <p>名称：DepartmentsVo.java</p>
 * <p>描述：消防单位VO</p>
 */
public class DepartmentsVo implements Serializable {
	/** 单位地址 */
	private String address;

	/** 报警监测点个数 */
	private int alarmCount;

	/**
	 * Primitive int that reads 0 when unset, unlike orgId, which is a Long and can be null.
	 */
	private int areaId;

	/** 区域名称 */
	private String areaName;

	/** 建立时间 */
	private long createTime;

	/** 消防主管名称 */
	private String custodianName;

	/** 消防主管电话 */
	private String custodianPhone;

	/** 故障监测点个数 */
	private int faultCount;

	/** 消防负责人名称 */
	private String fireCustodianName;

	/** 消防负责人电话 */
	private String fireCustodianPhone;

	/** 监测点统计 */
	private FlagBean flag;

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

	/** 单位负责人电话 */
	private String leaderPhone;

	/** 误报监测点个数 */
	private int misinformationCount;

	/** 消防单位名称 */
	private String name;

	/** 在线状态 */
	private int onlineState;

	/** 组织机构ID */
	private Long orgId;

	/** 单位占地面积 */
	private int overallFloorage;

	/** 所属组织机构ID */
	private String ownerOrgId;

	/** 平面布置图json数据 */
	private String planFile;

	/** 单位坐标 */
	private String position;

	/** 上级单位名称 */
	private String superiorDepName;

	/** 监管级别代码 */
	private String supervisionLevelCode;

	/** 监管级别名称 */
	private String supervisionLevelName;

	/** 未检测监测点个数 */
	private int unDetectedCount;

	/** 未维修监测点个数 */
	private int unMaintainedCount;

	/** 未修复测点个数 */
	private int unRepairedCount;

	/** 未处理监测点个数 */
	private int unhandledCount;

	/** 预警监测点个数 */
	private int warnCount;

	public String getAddress() {
		return this.address;
	}

	public int getAlarmCount() {
		return this.alarmCount;
	}

	public int getAreaId() {
		return this.areaId;
	}

	public String getAreaName() {
		return this.areaName;
	}

	public long getCreateTime() {
		return this.createTime;
	}

	public String getCustodianName() {
		return this.custodianName;
	}

	public String getCustodianPhone() {
		return this.custodianPhone;
	}

	public int getFaultCount() {
		return this.faultCount;
	}

	public String getFireCustodianName() {
		return this.fireCustodianName;
	}

	public String getFireCustodianPhone() {
		return this.fireCustodianPhone;
	}

	/**
	 * Returns null until setFlag is called; the nested counts exist only once a FlagBean has been
	 * supplied.
	 */
	public FlagBean getFlag() {
		return this.flag;
	}

	public int getFloorSpace() {
		return this.floorSpace;
	}

	/**
	 * createTime and foundingTime are longs whose unit this class does not fix.
	 */
	public long getFoundingTime() {
		return this.foundingTime;
	}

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

	public String getLeaderPhone() {
		return this.leaderPhone;
	}

	public int getMisinformationCount() {
		return this.misinformationCount;
	}

	public String getName() {
		return this.name;
	}

	public int getOnlineState() {
		return this.onlineState;
	}

	/**
	 * Boxed Long, so callers unboxing it must handle null; ownerOrgId is a separate String and is
	 * not derived from it.
	 */
	public Long getOrgId() {
		return this.orgId;
	}

	public int getOverallFloorage() {
		return this.overallFloorage;
	}

	public String getOwnerOrgId() {
		return this.ownerOrgId;
	}

	/**
	 * The layout plan is held as a raw JSON string, so toString emits it as a string value rather
	 * than as a nested object.
	 */
	public String getPlanFile() {
		return this.planFile;
	}

	/**
	 * Coordinates are kept in one string and are not split or validated here.
	 */
	public String getPosition() {
		return this.position;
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

	/**
	 * Pending counts exist only at top level and no total is stored, so nothing here can confirm
	 * that pending plus done adds up.
	 */
	public int getUnDetectedCount() {
		return this.unDetectedCount;
	}

	public int getUnMaintainedCount() {
		return this.unMaintainedCount;
	}

	public int getUnRepairedCount() {
		return this.unRepairedCount;
	}

	public int getUnhandledCount() {
		return this.unhandledCount;
	}

	public int getWarnCount() {
		return this.warnCount;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAlarmCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCustodianName(String custodianName) {
		this.custodianName = custodianName;
	}

	public void setCustodianPhone(String custodianPhone) {
		this.custodianPhone = custodianPhone;
	}

	public void setFaultCount(int faultCount) {
		this.faultCount = faultCount;
	}

	public void setFireCustodianName(String fireCustodianName) {
		this.fireCustodianName = fireCustodianName;
	}

	public void setFireCustodianPhone(String fireCustodianPhone) {
		this.fireCustodianPhone = fireCustodianPhone;
	}

	/**
	 * Keeps the caller's FlagBean itself, so later changes to that object show through this VO and
	 * in toString.
	 */
	public void setFlag(FlagBean flag) {
		this.flag = flag;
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

	public void setLeaderPhone(String leaderPhone) {
		this.leaderPhone = leaderPhone;
	}

	public void setMisinformationCount(int misinformationCount) {
		this.misinformationCount = misinformationCount;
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

	/**
	 * Accepts null; DepartmentDetailVo holds the same kind of id as a primitive int.
	 */
	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public void setOverallFloorage(int overallFloorage) {
		this.overallFloorage = overallFloorage;
	}

	public void setOwnerOrgId(String ownerOrgId) {
		this.ownerOrgId = ownerOrgId;
	}

	public void setPlanFile(String planFile) {
		this.planFile = planFile;
	}

	public void setPosition(String position) {
		this.position = position;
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

	public void setUnDetectedCount(int unDetectedCount) {
		this.unDetectedCount = unDetectedCount;
	}

	public void setUnMaintainedCount(int unMaintainedCount) {
		this.unMaintainedCount = unMaintainedCount;
	}

	public void setUnRepairedCount(int unRepairedCount) {
		this.unRepairedCount = unRepairedCount;
	}

	public void setUnhandledCount(int unhandledCount) {
		this.unhandledCount = unhandledCount;
	}

	public void setWarnCount(int warnCount) {
		this.warnCount = warnCount;
	}

	/**
	 * fastjson serializes through the getters, so flag appears as a nested JSON object. Fields
	 * left null, such as an unset flag or orgId, are omitted under fastjson's default settings.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

	/**
	 * Static nested holder for the per-status counts. It is Serializable so it can be serialized
	 * with its Serializable outer object, and all eight counts read 0 until set.
	 */
	public static class FlagBean implements Serializable {
		/** 报警监测点个数 */
		private int alarmCount;

		/** 已检测监测点个数 */
		private int detectedCount;

		/** 故障监测点个数 */
		private int faultCount;

		/** 已维修监测点个数 */
		private int maintainedCount;

		/** 误报监测点个数 */
		private int misinformationCount;

		/** 已修复测点个数 */
		private int repairedCount;

		/** 未处理监测点个数 */
		private int unhandledCount;

		/** 预警监测点个数 */
		private int warnCount;

		/**
		 * The alarm, fault, misinformation, warn and unhandled counts here share names with outer
		 * fields but are not linked to them, so the two may differ.
		 */
		public int getAlarmCount() {
			return this.alarmCount;
		}

		public int getDetectedCount() {
			return this.detectedCount;
		}

		public int getFaultCount() {
			return this.faultCount;
		}

		public int getMaintainedCount() {
			return this.maintainedCount;
		}

		public int getMisinformationCount() {
			return this.misinformationCount;
		}

		public int getRepairedCount() {
			return this.repairedCount;
		}

		public int getUnhandledCount() {
			return this.unhandledCount;
		}

		public int getWarnCount() {
			return this.warnCount;
		}

		public void setAlarmCount(int alarmCount) {
			this.alarmCount = alarmCount;
		}

		/**
		 * Any int is accepted, including negatives, and the value is kept as given.
		 */
		public void setDetectedCount(int detectedCount) {
			this.detectedCount = detectedCount;
		}

		public void setFaultCount(int faultCount) {
			this.faultCount = faultCount;
		}

		public void setMaintainedCount(int maintainedCount) {
			this.maintainedCount = maintainedCount;
		}

		public void setMisinformationCount(int misinformationCount) {
			this.misinformationCount = misinformationCount;
		}

		public void setRepairedCount(int repairedCount) {
			this.repairedCount = repairedCount;
		}

		public void setUnhandledCount(int unhandledCount) {
			this.unhandledCount = unhandledCount;
		}

		/**
		 * Like every setter here, it changes only its own field and recomputes no other count.
		 */
		public void setWarnCount(int warnCount) {
			this.warnCount = warnCount;
		}
	}
}
