/*
 * Reads and writes per-account cached values through CacheDao, taken from BFactoryHelper. Each
 * value is keyed by the "accName" preference string and a UserCacheType. Stored values are JSON
 * strings that parseCache turns into objects with fastjson. getMessageSetting never returns null
 * and falls back to a new default setting. The department and user getters return null when no
 * DAO, no row, or no usable JSON is found.
 */
package com.calratro.iot.maintenance.util;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.vo.MessageSettingCacheVo;
import com.calratro.iot.maintenance.vo.OwnerDepartmentVO;
import com.calratro.iot.maintenance.vo.UserVO;

/**
 * 当前账号的缓存：消息铃声设置、所属单位和用户信息
 */
public class UserCacheHelper extends PreferUtil {

    public MessageSettingCacheVo getMessageSetting() {
        CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        UserCacheVo cacheVo = cacheDao.findCache(getString("accName", ""),
            UserCacheType.RINGTONE);
        if (cacheVo == null) {
            return new MessageSettingCacheVo();
        }
        // A row holding blank or malformed JSON also yields the default setting.
        MessageSettingCacheVo cacheSetting = parseCache(cacheVo.getValue(), MessageSettingCacheVo.class);
        if (cacheSetting == null) {
            return new MessageSettingCacheVo();
        }
        return cacheSetting;
    }

    public OwnerDepartmentVO getOwnerDepartment() {
        CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        if (cacheDao == null) {
            return null;
        }
        UserCacheVo userCacheVo = cacheDao.findCache(getString("accName", ""), UserCacheType.COMPANY);
        if (userCacheVo != null) {
            return parseCache(userCacheVo.getValue(), OwnerDepartmentVO.class);
        }
        return null;
    }

    public UserVO getUser() {
        CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        if (cacheDao == null) {
            return null;
        }
        UserCacheVo userCacheVo = cacheDao.findCache(getString("accName", ""), UserCacheType.USERS);
        if (userCacheVo != null) {
            return parseCache(userCacheVo.getValue(), UserVO.class);
        }
        return null;
    }

    public void saveMessageSetting(MessageSettingCacheVo cacheVo) {
        CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        if (cacheVo != null) {
            // The value stored is cacheVo.toString(), which getMessageSetting later parses as
            // JSON, so the two must keep the same format. A null cacheVo writes nothing.
            cacheDao.saveCache(getString("accName", ""), UserCacheType.RINGTONE, cacheVo.toString());
        }
    }

    /**
     * A blank string returns null, and a parse exception is caught and also gives null.
     */
    private <T> T parseCache(String jsonCache, Class<T> c) {
        if (StringUtils.isBlank(jsonCache)) {
            return null;
        }
        T tCache = null;
        try {
            tCache = JSON.parseObject(jsonCache, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tCache;
    }
}
