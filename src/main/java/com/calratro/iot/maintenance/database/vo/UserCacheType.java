/*
 * Lists the kinds of per-user cached data, each tied to a fixed integer code that getType maps
 * back to its constant.
 */
package com.calratro.iot.maintenance.database.vo;

public enum UserCacheType {
    RINGTONE(1),//选择的铃声信息
    INDEX_BANNER(2),//轮播图
    COMPANY(5),//所属企业
    USERS(6),//获取可用用户
    INDEX_ALARM(8),//最新的报警记录
    TAB_SHISHIJIANCE(9),
    SERVICERENEWAL(10),
    TAB_SHISHIJIANCE_PRESSURE(11),
    TAB_SHISHIJIANCE_ELECTROMECHANICAL(12),
    TAB_DEVICE_TREES(13),
    TAB_DEVICE_ENVIRONMENT(14),
    SELECTEDDEPARTMENT(15),
    SELECTEDUSER(16);

    /**
     * Code stored for this kind; codes skip values, so ordinal() cannot stand in for it.
     */
    private int type;

    UserCacheType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Compares the code against the constants one by one and returns the match; an unmatched code
     * such as 3, 4 or 7 throws IllegalArgumentException instead of returning null.
     */
    public static UserCacheType getType(int type) {
        if (type == RINGTONE.type) {
            return RINGTONE;
        } else if (type == INDEX_BANNER.type) {
            return INDEX_BANNER;
        } else if (type == USERS.type) {
            return USERS;
        } else if (type == INDEX_ALARM.type) {
            return INDEX_ALARM;
        } else if (type == TAB_SHISHIJIANCE.type) {
            return TAB_SHISHIJIANCE;
        } else if (type == SERVICERENEWAL.type) {
            return SERVICERENEWAL;
        }else if (type == TAB_SHISHIJIANCE_PRESSURE.type) {
            return TAB_SHISHIJIANCE_PRESSURE;
        }else if (type == TAB_SHISHIJIANCE_ELECTROMECHANICAL.type) {
            return TAB_SHISHIJIANCE_ELECTROMECHANICAL;
        }else if (type == TAB_DEVICE_TREES.type) {
            return TAB_DEVICE_TREES;
        }else if (type == TAB_DEVICE_ENVIRONMENT.type) {
            return TAB_DEVICE_ENVIRONMENT;
        }else if (type == SELECTEDDEPARTMENT.type) {
            return SELECTEDDEPARTMENT;
        }else if (type == SELECTEDUSER.type) {
            return SELECTEDUSER;
        }
        throw new IllegalArgumentException("参数类型不存在！");
    }
}
