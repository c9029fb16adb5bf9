/*
 * Holds the conditions of a paged block request or query: what to block (device, point, part,
 * message type and code), the block flag, type and way, an end date and a user id. It also carries
 * a NotifiesVO.AggDetails object and a Long tid, and every other value is a String. Page number
 * and size come from PaginationParams. Nothing here validates or combines the values, so callers
 * receive exactly what was set.
 */
package com.calratro.iot.maintenance.vo.params;

import com.calratro.iot.maintenance.vo.NotifiesVO;

public class NoPushParams extends PaginationParams {

	// 维护详情
	private NotifiesVO.AggDetails aggDetails;
	// 屏蔽标记
	private String blockFlag;
	// 屏蔽类型
	private String blockType;
	// 屏蔽方式
	private String blockWay;
	// 注册编号
	private String deviceId;
	// 日期结束
	private String endTime;
	// 点位部件
	private String partId;
	// 点位编号
	private String pointId;
	// id
	private Long tid;
	// 消息类型
	private String type;
	/**
	 * Set and read only through its accessors, and nothing in this class derives it from type or
	 * checks one against the other.
	 */
	private String typeCode;
	// 用户id
	private String userId;

	/**
	 * Leaves aggDetails, tid, every string filter and the inherited paging null until the setters
	 * fill them.
	 */
	public NoPushParams() {}

	public NotifiesVO.AggDetails getAggDetails() {
		return this.aggDetails;
	}

	public String getBlockFlag() {
		return this.blockFlag;
	}

	public String getBlockType() {
		return this.blockType;
	}

	public String getBlockWay() {
		return this.blockWay;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public String getPartId() {
		return this.partId;
	}

	public String getPointId() {
		return this.pointId;
	}

	public Long getTid() {
		return this.tid;
	}

	public String getType() {
		return this.type;
	}

	public String getTypeCode() {
		return this.typeCode;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setAggDetails(NotifiesVO.AggDetails aggDetails) {
		this.aggDetails = aggDetails;
	}

	public void setBlockFlag(String blockFlag) {
		this.blockFlag = blockFlag;
	}

	public void setBlockType(String blockType) {
		this.blockType = blockType;
	}

	public void setBlockWay(String blockWay) {
		this.blockWay = blockWay;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public void setTid(Long tid) {
		this.tid = tid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Delegates to PaginationParams, which turns the two ints into strings, for example (1, 10)
	 * into "1" and "10". aggDetails, tid and all filters start null.
	 */
	public NoPushParams(int currentPage, int pageSize) {
		super(currentPage, pageSize);
	}

}
