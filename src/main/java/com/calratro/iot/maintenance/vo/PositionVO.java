/*
 * Holds a device position's name, organisation and contact details as Serializable properties. The
 * two custodian getters prefer custodianName and custodianPhone and return contacts or phone
 * instead when StringUtils.isBlank reports the preferred field blank, so callers read one accessor
 * regardless of which pair was filled.
 */
package com.calratro.iot.maintenance.vo;

import com.android.third.util.StringUtils;

import java.io.Serializable;

public class PositionVO implements Serializable {
	/** 设备点位名称 */
	private String position;
	/** 机构单位 */
	private String orgName;
	/** 设备点位联系人 */
	private String contacts;
	/** 设备点位联系人手机 */
	private String phone;

	/** filed返回的设备点位名称 */
	private String positionName;
	/** filed返回的设备所属单位名称 */
	private String custodianName;
	/** filed返回的设备所属单位联系人 */
	private String custodianPhone;

	public String getContacts() {
		return contacts;
	}

	/**
	 * When custodianName is blank this returns contacts unchanged, even if contacts is blank too;
	 * only the getter falls back, the stored custodianName stays as set.
	 */
	public String getCustodianName() {
		return StringUtils.isBlank(custodianName) ? contacts : custodianName;
	}

	/**
	 * Same fallback as getCustodianName, from custodianPhone to phone.
	 */
	public String getCustodianPhone() {
		return StringUtils.isBlank(custodianPhone) ? phone : custodianPhone;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getPhone() {
		return phone;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * No fallback here: unlike the custodian getters, getPositionName never falls back to
	 * position.
	 */
	public String getPositionName() {
		return positionName;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public void setCustodianName(String custodianName) {
		this.custodianName = custodianName;
	}

	public void setCustodianPhone(String custodianPhone) {
		this.custodianPhone = custodianPhone;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
}
