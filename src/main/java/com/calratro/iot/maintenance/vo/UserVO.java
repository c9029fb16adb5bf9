/*
 * Holds a user's profile, login and organisation fields on top of BaseEntity, with one getter and
 * one setter per field and no logic of its own. Values go in and out only through these accessors.
 * Nothing validates, derives or links fields, so a caller that sets orgId must also set orgName
 * itself if the two are to agree.
 */
package com.calratro.iot.maintenance.vo;

import java.util.Date;

/**
 * 用户信息
 * 
 */

public class UserVO extends BaseEntity {

	/**
	 * Java serialization compares this fixed id with the one recorded in a stream; changing it
	 * makes previously serialized instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6478027052379208402L;

	private String userId;// 用户主键id

	private String name;// 姓名

	/**
	 * phone and userPhone are separate fields with separate accessors; setting one never fills the
	 * other.
	 */
	private String phone;// 手机号

	private String userPhone;// 电话

	/**
	 * Boxed types such as this Integer can be null, meaning unset, whereas the primitive admin
	 * field below cannot and defaults to false.
	 */
	private Integer sex;// 人员性别

	private String email;

	private String certificateNum;// 证件号码

	private String certificateTypeCodeName;// 证件类型

	private String level;// 专职等级

	private String workType;// 工作类型

	private String address;// 地址

	private String pushTag;// 标签cid

	private String appCode;// 移动端应用

	private String logoOssPath;// 头像

	// 用户名密码
	private String userName;// 用户名
	/**
	 * Returned by getPassword exactly as it was set; this class does not transform the value.
	 */
	private String password;// 密码
	private String educationDegree; // 学历

	private boolean admin;// 是否是超管

	private String agreementFlag;// 协议签署情况

	private Long orgId;// 用户所属ordId

	private String orgName;// 用户所属机构名

	private Integer state;// 用户状态

	/**
	 * The setter keeps the caller's Date reference and the getter returns it, so mutating that
	 * Date object elsewhere changes this field too.
	 */
	private Date birthday;

	/**
	 * Kept as a raw Long, unlike birthday, which is a Date, so callers convert it themselves.
	 */
	private Long issueDate;

	private String roleType;

	private Integer trainingFlag;

	/**
	 * Like issueDate, a raw Long with no conversion here.
	 */
	private Long trainingTime;

	private Integer evacuationGuide;

	public String getAddress() {
		return address;
	}

	public String getAgreementFlag() {
		return agreementFlag;
	}

	public String getAppCode() {
		return appCode;
	}

	public Date getBirthday() {
		return birthday;
	}

	public String getCertificateNum() {
		return certificateNum;
	}

	public String getCertificateTypeCodeName() {
		return certificateTypeCodeName;
	}

	public String getEducationDegree() {

		return educationDegree;
	}

	public String getEmail() {
		return email;
	}

	public Integer getEvacuationGuide() {
		return evacuationGuide;
	}

	public Long getIssueDate() {
		return issueDate;
	}

	public String getLevel() {
		return level;
	}

	public String getLogoOssPath() {
		return logoOssPath;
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

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getPushTag() {
		return pushTag;
	}

	public String getRoleType() {
		return roleType;
	}

	public Integer getSex() {
		return sex;
	}

	public Integer getState() {
		return state;
	}

	public Integer getTrainingFlag() {
		return trainingFlag;
	}

	public Long getTrainingTime() {
		return trainingTime;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getWorkType() {
		return workType;
	}

	/**
	 * The is prefix for a primitive boolean makes JavaBeans tools and property mappers see this as
	 * the property admin.
	 */
	public boolean isAdmin() {
		return admin;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public void setAgreementFlag(String agreementFlag) {
		this.agreementFlag = agreementFlag;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setCertificateNum(String certificateNum) {
		this.certificateNum = certificateNum;
	}

	public void setCertificateTypeCodeName(String certificateTypeCodeName) {
		this.certificateTypeCodeName = certificateTypeCodeName;
	}

	public void setEducationDegree(String educationDegree) {
		this.educationDegree = educationDegree;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEvacuationGuide(Integer evacuationGuide) {
		this.evacuationGuide = evacuationGuide;
	}

	public void setIssueDate(Long issueDate) {
		this.issueDate = issueDate;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLogoOssPath(String logoOssPath) {
		this.logoOssPath = logoOssPath;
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

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPushTag(String pushTag) {
		this.pushTag = pushTag;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setTrainingFlag(Integer trainingFlag) {
		this.trainingFlag = trainingFlag;
	}

	public void setTrainingTime(Long trainingTime) {
		this.trainingTime = trainingTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

}
