/*
 * Describes one device and derives text used to search and sort devices by their Chinese names.
 * buildPinyin fills pinyin (full, toneless, unseparated) and shortPinyin from name, and
 * buildSortKey stores a key produced by getPinYin. Neither method runs on its own, so callers must
 * invoke them after the name is set and again after it changes. compareTo orders devices by
 * sortKey when both have one, falling back to name and then position. setDeviceName and getName
 * keep name and deviceName linked, and getUseStateName turns the use-state code into a Chinese
 * label when no label was supplied.
 */
package com.calratro.iot.maintenance.vo;

import android.text.TextUtils;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.util.jpinyin.PinyinFormat;
import com.calratro.iot.maintenance.util.jpinyin.PinyinConverter;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements Comparable through compareTo below, so sorting a list of devices uses the sortKey,
 * name and position tiers defined there.
 */
public class DeviceVO extends BaseEntity implements Comparable<DeviceVO>, Serializable {
    /**
     * 所属单位ID
     */
    private Long belongsId;
    /**
     * 所属单位名称
     */
    private String belongsName;
    private Date buyTime;
    private String buyWayName;
    /**
     * 所属部门ID
     */
    private Long depId;
    /**
     * 所属部门名称
     */
    private String depName;
    /**
     * Alternate name source. setDeviceName copies it into name while name is blank, and getName
     * falls back to it while name is empty.
     */
    private String deviceName;
    private String deviceSid;
    private String deviceTypeName;
    /**
     * 资产分类
     */
    private String deviceTypeSid;
    /**
     * 楼层
     */
    private Integer floor;
    /**
     * 状态：1表示正常，0表示不正常
     */
    private Integer indexUseState;
    /**
     * 安装地点
     */
    private String installPlace;
    /**
     * 生产厂商
     */
    private String manufacturer;
    /**
     * 型号
     */
    private String model;
    /**
     * 设备名称
     */
    private String name;
    /**
     * 管理机构ID
     */
    private Long orgId;
    /**
     * 管理机构名称
     */
    private String orgName;
    /**
     * 父级ID
     */
    private Long parentId;
    /**
     * 父级名称
     */
    private String parentName;
    /**
     * 拼音
     */
    private String pinyin;
    /**
     * 经度,纬度
     */
    private String position;
    /**
     * 资产原值(元)
     */
    private Integer price;
    /**
     * 购置方式
     */
    private String purchaseWayType;
    private String riskPointTypeName;
    /**
     * 设备处于管养阶段的状态
     * 0:建档 1:接管 2:交接 3:竣工验收
     */
    private Integer serviceStateCode;
    /**
     * 管养时间
     */
    private Date serviceTime;
    /**
     * 首字母缩写
     */
    private String shortPinyin;
    /**
     * 设备主键,uuid
     */
    private String sid;
    /**
     * 状态变化时间
     */
    private Date stateChangeTime;
    /**
     * 供应商
     */
    private String supplier;
    /**
     * 任务名称
     */
    private String taskName;
    /**
     * 使用状态 1:库存中 2:运行中 3:生产中 4:已停用 5:已废弃
     */
    private String useStateCode;
    /**
     * 使用状态
     */
    private String useStateName;
    /**
     * 根据名称生成的拼音用于设备排序
     */
    private String sortKey;

    /**
     * Builds a sort key, normally the short pinyin of val. When that conversion throws, the first
     * character decides the key instead. Any other failure returns val as it stands at that point.
     */
    private String getPinYin(String val) {
        try {
            // val keeps this space-stripped form, so the outer catch returns it without spaces. A
            // null val throws here, and the outer catch then returns null.
            val = val.replaceAll(" ", "");
            // A lone @ is returned untouched, before any pinyin conversion is tried.
            if ("@".equals(val)) {
                return val;
            }
            // The short pinyin is the normal result. The character checks below run only when this
            // call throws.
            try {
                return PinyinConverter.getShortPinyin(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fallback on the first character. For "7号楼" the first char 7 is a digit and "7" is
            // returned; for "Pump" the letter check matches P and "p" is returned. An empty val
            // makes chars[0] throw, and the outer catch returns the empty string.
            char[] chars = val.toCharArray();
            if ("0123456789".contains(String.valueOf(chars[0]))) {
                return String.valueOf(chars[0]);
            }
            // (?i) makes the class match ASCII letters of either case; it is tested only against
            // the first character.
            String regEx = "(?i)[a-z]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher("" + chars[0]);
            if (m.find()) {
                return String.valueOf(chars[0]).toLowerCase(Locale.CHINA);
            }
            // First characters that are neither digits nor ASCII letters get the toneless pinyin
            // of the whole string, with syllables joined by commas.
            return PinyinConverter.toPinyin(val, ",", PinyinFormat.WITHOUT_TONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Reads the name field, not getName(), so a blank name yields empty strings even when
     * deviceName is set. setDeviceName copies into a blank name, so this case arises when name is
     * blanked after that call.
     */
    public void buildPinyin() {
        if (StringUtils.isNotBlank(name)) {
            // Each conversion has its own try, so a failure in one keeps the other's result. The
            // failed field becomes empty rather than keeping an old value.
            try {
                this.setPinyin(PinyinConverter.toPinyin(name, "", PinyinFormat.WITHOUT_TONE));
            } catch (Exception e) {
                e.printStackTrace();
                this.setPinyin("");
            }
            try {
                this.setShortPinyin(PinyinConverter.getShortPinyin(name));
            } catch (Exception e) {
                e.printStackTrace();
                this.setShortPinyin("");
            }
        } else {
            this.setPinyin("");
            this.setShortPinyin("");
        }
    }

    /**
     * Must be called explicitly; until then sortKey is null and compareTo skips to the name tier.
     * The raw name field is passed, so a null name gives a null key through getPinYin's outer
     * catch.
     */
    public void buildSortKey() {
        sortKey = getPinYin(name);
    }

    public Long getBelongsId() {
        return belongsId;
    }

    public String getBelongsName() {
        return belongsName;
    }

    public Date getBuyTime() {
        return buyTime;
    }

    public String getBuyWayName() {
        return buyWayName;
    }

    public Long getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSid() {
        return deviceSid;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public Integer getFloor() {
        return floor;
    }

    public Integer getIndexUseState() {
        return indexUseState;
    }

    public String getInstallPlace() {
        return installPlace;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    /**
     * An empty name falls back to deviceName, so the result is still null or empty when both are
     * unset.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? deviceName : name;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPosition() {
        return position;
    }

    public Integer getPrice() {
        return price;
    }

    public String getPurchaseWayType() {
        return purchaseWayType;
    }

    public String getRiskPointTypeName() {
        return riskPointTypeName;
    }

    public Integer getServiceStateCode() {
        return serviceStateCode;
    }

    public Date getServiceTime() {
        return serviceTime;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public String getSid() {
        return notNull(sid);
    }

    public String getSortKey() {
        return sortKey;
    }

    public Date getStateChangeTime() {
        return stateChangeTime;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getUseStateCode() {
        return useStateCode;
    }

    /**
     * A stored label wins. Otherwise codes 1 to 5 map to fixed labels; for example, code "2" with
     * no label gives 运行中. A null code gives "", while an unknown code such as "9" falls through
     * and returns the stored label, which is null or empty.
     */
    public String getUseStateName() {
        if (TextUtils.isEmpty(useStateName)) {
            if (this.useStateCode == null) {
                return "";
            }
            if ("1".equals(this.useStateCode)) {
                return "库存中";
            } else if ("2".equals(this.useStateCode)) {
                return "运行中";
            } else if ("3".equals(this.useStateCode)) {
                return "生产中";
            } else if ("4".equals(this.useStateCode)) {
                return "已停用";
            } else if ("5".equals(this.useStateCode)) {
                return "已废弃";
            }
        }
        return useStateName;
    }

    public void setBelongsId(Long belongsId) {
        this.belongsId = belongsId;
    }

    public void setBelongsName(String belongsName) {
        this.belongsName = belongsName;
    }

    public void setBuyTime(Date buyTime) {
        this.buyTime = buyTime;
    }

    public void setBuyWayName(String buyWayName) {
        this.buyWayName = buyWayName;
    }

    public void setDepId(Long depId) {
        this.depId = depId;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    /**
     * Also fills name while it is blank. Calling setName after this overrides it, but calling
     * setDeviceName after a non-blank setName leaves name as it was. pinyin and sortKey are not
     * rebuilt here.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        if (StringUtils.isBlank(this.name)) {
            this.name = deviceName;
        }
    }

    public void setDeviceSid(String deviceSid) {
        this.deviceSid = deviceSid;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public void setIndexUseState(Integer indexUseState) {
        this.indexUseState = indexUseState;
    }

    public void setInstallPlace(String installPlace) {
        this.installPlace = installPlace;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Does not refresh pinyin, shortPinyin or sortKey; call buildPinyin and buildSortKey
     * afterwards to keep them in line with the new name.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setPurchaseWayType(String purchaseWayType) {
        this.purchaseWayType = purchaseWayType;
    }

    public void setRiskPointTypeName(String riskPointTypeName) {
        this.riskPointTypeName = riskPointTypeName;
    }

    public void setServiceStateCode(Integer serviceStateCode) {
        this.serviceStateCode = serviceStateCode;
    }

    public void setServiceTime(Date serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStateChangeTime(Date stateChangeTime) {
        this.stateChangeTime = stateChangeTime;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setUseStateCode(String useStateCode) {
        this.useStateCode = useStateCode;
    }

    public void setUseStateName(String useStateName) {
        this.useStateName = useStateName;
    }

    /**
     * Three tiers, each used only when both devices have a non-blank value: sortKey, then name,
     * then position. If no tier applies, the devices compare as 0.
     */
    @Override
    public int compareTo(DeviceVO another) {
        if (StringUtils.isNotBlank(sortKey) && StringUtils.isNotBlank(another.getSortKey())) {
            // Keys are upper-cased with Locale.CHINA and trimmed before comparing, so "ab" and
            // "AC" become "AB" and "AC". The first characters tie, and String.compareTo returns a
            // negative value, placing ab first.
            String leftVal = sortKey.toUpperCase(Locale.CHINA).trim();
            String rightVal = another.getSortKey().toUpperCase(Locale.CHINA).trim();
            if (rightVal.charAt(0) > rightVal.charAt(0)) return 1;
            if (leftVal.charAt(0) < rightVal.charAt(0)) return -1;
            return leftVal.compareTo(rightVal);
        }
        // This side reads the name field, while the other side uses getName(), which falls back to
        // deviceName. The comparison is plain case-sensitive String order.
        if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(another.getName())) {
            return name.compareTo(another.getName());
        }
        // Position, the longitude and latitude text, is compared as raw characters, so devices
        // order lexically rather than by location.
        if (StringUtils.isNotBlank(position) && StringUtils.isNotBlank(another.getPosition())) {
            return position.compareTo(another.getPosition());
        }
        // Devices with no comparable value compare as equal. A stable sort such as
        // Collections.sort keeps them in their input order.
        return 0;
    }
}
