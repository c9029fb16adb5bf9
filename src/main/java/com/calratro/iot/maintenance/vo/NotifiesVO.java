/*
 * Carries one notification record, filled from JSON or through setters, and adds display and
 * sorting behaviour on top of the raw fields. Several getters put a value in place of a null
 * field: getCtime falls back to createTime, getTime formats ctime, and the three name getters
 * return empty strings. Callers, and the JSON output of toString, therefore see these substitutes
 * rather than nulls. The search keys pinyin and shortPinyin do not follow content automatically,
 * so buildPinyin has to be called after content is set and again whenever it changes. compareTo
 * orders records newest first, and getItemType gives one view type for the multi-item list
 * adapter.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.jpinyin.PinyinFormat;
import com.calratro.iot.maintenance.util.jpinyin.PinyinConverter;

import java.io.Serializable;
import java.util.Date;

/**
 * Because the class is Serializable, every field, including the nested AggDetails, must itself be
 * serializable for Java serialization of a record to succeed.
 */
public class NotifiesVO implements Serializable, Comparable<NotifiesVO>,MultiItemEntity {
    /**
     * These are distinct int codes, 0 through 9, one for each named kind of message, while the
     * record's own type field is a String.
     */
    public static final int MSG_FIRE_ALARM = 0;
    public static final int MSG_ALARM = 1;
    public static final int MSG_WARN = 2;
    public static final int MSG_FAULT = 3;
    public static final int MSG_OUTLINE = 4; ///< 离线消息
    public static final int MSG_REMIND = 5;  ///< 提示消息
    public static final int MSG_NOTICE = 6;  ///< 通知消息
    public static final int MSG_ACTION = 7;          // 填写整改措施消息
    public static final int MSG_VIOLATION = 8;      //填写违规对象
    public static final int MSG_HIDDEN_HAZARD = 9;//隐患排查
    private Long acceptTime;                        //作业计划受理时间
    private boolean checked;
    private Long createTime;                    //创建时间
    private String createUserName;                //创建人名称
    /**
     * This is the main timestamp for sorting and display. When it is null, getCtime substitutes
     * createTime, but getTime formats this field as it stands.
     */
    private Long ctime;            //            创建时间
    private String dataSources;
    private String depId;                        //组织id
    private String depName;                        //部门名称
    private String deviceId;
    private String deviceName;
    private String doneId;                        //完成工单Id
    private Long effectiveDate;                    //有效日期
    private String endTime;                        //作业计划结束时间
    private Long htime;        //                      隐患时间
    private String id;
    private Long invalidDate;                    //失效日期
    private String msgConfirm;
    private String assignorName;                //处理人/经办人/审批人
    private int blockState;                //最后下达待接受任务工单的阻塞状态
    private String contact;                        //联系人
    private Long typeCode;
    private String typeName;
    private String formulateUserTel;            //制定人电话信息
    private String workOrderId;                    //工单Id
    private String imgPath;                        //图片路径
    private String content;                        //消息详细内容
    private String msgTypeFlag;
    private String orgId;
    private String orgName;
    private String partId;
    private String partName;
    private String pointName;
    private String position;
    private String sendTime;                    //消息创建时间
    private String source;
    private String startTime;                    //作业计划开始时间
    private String state;
    private String title;
    /**
     * When null, getTime builds the text from ctime instead, and a value set here or by the
     * four-argument constructor always takes precedence.
     */
    private String time;//显示用的时间文本
    private String transitionState;
    private String type;
    private Double value;
    private String promptMsgType;                //提示消息类型
    private String hlsAddr;                        //视频流地址
    private String remind;                        //事件描述/作业时间描述/调用接口的状态值
    private String workState;                    //工单状态
    private String stateContent;                    //工单状态(写报告,写巡更报告.作业计划完成)
    private Date formulateTime;            //作业计划制订时间
    private String formulateUser;                    //制定人
    private String fileName;                    //作业计划文件名
    private String remark;                //工单巡更点备注
    private String file;                    //附件名
    private String sourceType;                    // 来源类型
    private String deviceIdFlag;                //设备ID标识
    private String unit;
    private Long measurePointId;
    /**
     * It is normally derived by setFile rather than set directly, and holds the last dot of the
     * attachment name plus everything after it.
     */
    private String suffix;//文件后缀
    private String deviceTypeSid;//设备类型
    private String deviceTypeName;//设备类型名称

    private boolean readed;
    private Long aggCount;//该事件有多少条监测值未查看
    private Integer count;//该事件有多少条监测值
    /**
     * The nested ids are Long values, unlike the String deviceId of the outer record.
     */
    private AggDetails aggDetails;
    /**
     * 视频展开
     */
    private boolean videoExpand;
    /**
     * 地图展开
     */
    private boolean positionExpand;
    /**
     * 图表展开
     */
    private boolean graphExpand;

    /**
     * This lets JSON libraries and reflection create an empty instance and fill it through
     * setters, with every field starting as null, false or 0.
     */
    public NotifiesVO() {
    }

    /**
     * Fills pinyin and shortPinyin from content, and content that is null or blank yields empty
     * strings for both.
     */
    public void buildPinyin() {
        if (StringUtils.isNotBlank(this.content)) {
            // Each conversion has its own try block, so a failure in the full form still lets the
            // short form be computed. The one that failed is set to an empty string rather than
            // keeping an earlier value.
            try {
                // The full form uses an empty separator and no tone marks.
                this.setPinyin(PinyinConverter.toPinyin(this.content, "", PinyinFormat.WITHOUT_TONE));
            } catch (Exception e) {
                e.printStackTrace();
                this.setPinyin("");
            }
            try {
                this.setShortPinyin(PinyinConverter.getShortPinyin(this.content));
            } catch (Exception e) {
                e.printStackTrace();
                this.setShortPinyin("");
            }
        }else {
            // Clearing both keys here means keys left from earlier content are not kept once the
            // content becomes blank.
            this.setPinyin("");
            this.setShortPinyin("");
        }
    }
    public Long getAcceptTime() {
        return acceptTime;
    }

    public Long getAggCount() {
        return aggCount;
    }

    public AggDetails getAggDetails() {
        return aggDetails;
    }

    public String getAssignorName() {
        return assignorName;
    }

    public int getBlockState() {
        return blockState;
    }

    public String getContact() {
        return contact;
    }

    public String getContent() {
        return content;
    }

    public Integer getCount() {
        return count;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    /**
     * For example, ctime null with createTime 1000 gives 1000, and both null gives null.
     */
    public Long getCtime() {
        if(ctime == null) return createTime;
        return ctime;
    }

    public String getDataSources() {
        return dataSources;
    }

    public String getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIdFlag() {
        return deviceIdFlag;
    }

    /**
     * Returns an empty string instead of null, as getPartName and getPointName do, so text
     * concatenated from these never shows the word null.
     */
    public String getDeviceName() {
        if(deviceName == null) return "";
        return deviceName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public String getDoneId() {
        return doneId;
    }

    public Long getEffectiveDate() {
        return effectiveDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public Date getFormulateTime() {
        return formulateTime;
    }

    public String getFormulateUser() {
        return formulateUser;
    }

    public String getFormulateUserTel() {
        return formulateUserTel;
    }

    public String getHlsAddr() {
        return hlsAddr;
    }

    public Long getHtime() {
        return htime;
    }

    public String getId() {
        return id;
    }
    public String getImgPath() {
        return imgPath;
    }

    public Long getInvalidDate() {
        return invalidDate;
    }

    public Long getMeasurePointId() {
        return measurePointId;
    }

    public String getMsgConfirm() {
        return msgConfirm;
    }

    public String getMsgTypeFlag() {
        return msgTypeFlag;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPartId() {
        return partId;
    }

    public String getPartName() {
        if(partName == null) return "";
        return partName;
    }

    public String getPinyin() {
        return pinyin;
    }
    /**
     * These search keys come from content through buildPinyin and stay null until it or a setter
     * runs, because setContent does not refresh them.
     */
    private String pinyin;
    private String shortPinyin;

    public String getPointId() {
        return pointId;
    }

    public String getPointName() {
        if(pointName == null) return "";
        return pointName;
    }

    public String getPointValue() {
        return pointValue;
    }

    public String getPosition() {
        return position;
    }

    public String getPromptMsgType() {
        return promptMsgType;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemind() {
        return remind;
    }

    public String getResult() {
        return result;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public String getSource() {
        return source;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getState() {
        return state;
    }

    public String getStateContent() {
        return stateContent;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Reads the ctime field directly, so a record with only createTime set passes null to
     * DateUtil.formatDateTime instead of using the getCtime fallback.
     */
    public String getTime() {
        if(time == null)return DateUtil.formatDateTime(ctime);
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTransitionState() {
        return transitionState;
    }

    public String getType() {
        return type;
    }

    public Long getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Double getValue() {
        return value;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public String getWorkState() {
        return workState;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isGraphExpand() {
        return graphExpand;
    }

    public boolean isPositionExpand() {
        return positionExpand;
    }

    public boolean isReaded() {
        return readed;
    }

    public boolean isVideoExpand() {
        return videoExpand;
    }

    public void setAcceptTime(Long acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setAggCount(Long aggCount) {
        this.aggCount = aggCount;
    }

    public void setAggDetails(AggDetails aggDetails) {
        this.aggDetails = aggDetails;
    }

    public void setAssignorName(String assignorName) {
        this.assignorName = assignorName;
    }

    public void setBlockState(int blockState) {
        this.blockState = blockState;
    }

    @JSONField(serialize = false)
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }

    public void setDataSources(String dataSources) {
        this.dataSources = dataSources;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdFlag(String deviceIdFlag) {
        this.deviceIdFlag = deviceIdFlag;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public void setDoneId(String doneId) {
        this.doneId = doneId;
    }

    public void setEffectiveDate(Long effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Also derives suffix from the last dot onward, so report.v2.pdf gives .pdf. A name without a
     * dot, such as readme, becomes the whole suffix, and a null or blank file leaves suffix
     * unchanged.
     */
    public void setFile(String file) {
        this.file = file;
        if (StringUtils.isNotBlank(file)) {
            if (file.contains(".")) {
                setSuffix(file.substring(file.lastIndexOf(".")));
            } else {
                setSuffix(file);
            }
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFormulateTime(Date formulateTime) {
        this.formulateTime = formulateTime;
    }

    public void setFormulateUser(String formulateUser) {
        this.formulateUser = formulateUser;
    }

    public void setFormulateUserTel(String formulateUserTel) {
        this.formulateUserTel = formulateUserTel;
    }

    public void setGraphExpand(boolean graphExpand) {
        this.graphExpand = graphExpand;
    }

    public void setHlsAddr(String hlsAddr) {
        this.hlsAddr = hlsAddr;
    }

    public void setHtime(Long htime) {
        this.htime = htime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setInvalidDate(Long invalidDate) {
        this.invalidDate = invalidDate;
    }

    public void setMeasurePointId(Long measurePointId) {
        this.measurePointId = measurePointId;
    }

    public void setMsgConfirm(String msgConfirm) {
        this.msgConfirm = msgConfirm;
    }

    public void setMsgTypeFlag(String msgTypeFlag) {
        this.msgTypeFlag = msgTypeFlag;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPositionExpand(boolean positionExpand) {
        this.positionExpand = positionExpand;
    }

    public void setPromptMsgType(String promptMsgType) {
        this.promptMsgType = promptMsgType;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateContent(String stateContent) {
        this.stateContent = stateContent;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransitionState(String transitionState) {
        this.transitionState = transitionState;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeCode(Long typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public void setVideoExpand(boolean videoExpand) {
        this.videoExpand = videoExpand;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    /**
     * fastjson serializes through the getters, so the output shows the substituted values, such as
     * createTime under ctime or an empty deviceName. It leaves out itemType, whose getter is
     * marked serialize=false.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Sets only id, title, content and time, and ctime stays null. As a result, getTime returns
     * the given text and compareTo falls back to comparing ids. The pinyin keys are not built
     * here.
     */
    public NotifiesVO(String id, String title, String content, String time) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    private Long deviceAlarmFirstTime;                //火警初次首报时间
    private String result;                //核查结果
    private String userId;                //用户Id
    private String userName;            //用户姓名
    private String pointId;                //测点Id
    private String pointValue;            //测点值

    public Long getDeviceAlarmFirstTime() {
        return deviceAlarmFirstTime;
    }

    public void setDeviceAlarmFirstTime(Long deviceAlarmFirstTime) {
        this.deviceAlarmFirstTime = deviceAlarmFirstTime;
    }

    /**
     * The order is newer time first, then ids in reverse string order, and otherwise the two
     * records are equal.
     */
    @Override
    public int compareTo(NotifiesVO vo) {
        // Both sides go through getCtime, so createTime can stand in, and both must be positive.
        // For example, this ctime 2000 against another's 1000 gives a negative result, so this
        // item sorts first.
        Long mine = getCtime();
        Long other = vo.getCtime();
        if(mine != null&&mine>0 &&other != null&&other>0){
            return other.compareTo(mine);
        }else if(id != null && vo.getId() != null){
            return vo.getId().compareTo(id);
        }else{
            // With no usable times and at least one id missing, the two records count as equal, so
            // a stable sort keeps their input order.
            return 0;
        }
    }

    /**
     * Every record reports view type 1 to the multi-item adapter, so all of them share one layout.
     * The getter is excluded from JSON output.
     */
    @Override
    @JSONField(serialize = false)
    public int getItemType() {
        return 1;
    }

    /**
     * This is an inner class, not a static one, so each instance holds a reference to its
     * NotifiesVO. It must be created as outer.new AggDetails(), and Java serialization of it also
     * writes the enclosing record.
     */
    public class AggDetails implements Serializable {
        Long deviceId;
        Long tid;
        Long type;

        public Long getDeviceId() {
            return deviceId;
        }

        public Long getTid() {
            return tid;
        }

        public Long getType() {
            return type;
        }

        public void setDeviceId(Long deviceId) {
            this.deviceId = deviceId;
        }

        public void setTid(Long tid) {
            this.tid = tid;
        }

        public void setType(Long type) {
            this.type = type;
        }
    }
}
