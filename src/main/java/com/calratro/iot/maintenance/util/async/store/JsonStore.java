/*
 * Base for stores that read shared preferences and turn JSON text into objects or lists with
 * fastjson. The preference helper is fetched from the bean factory once, at construction, and is
 * exposed through getPrefs. Each parse helper returns null both for blank input and for any parse
 * failure, so a caller cannot tell missing data from malformed data.
 */
package com.calratro.iot.maintenance.util.async.store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.android.third.util.StringUtils;

import java.util.List;

public class JsonStore {
    private PreferUtil prefs;

    public PreferUtil getPrefs() {
        return prefs;
    }

    public JsonStore() {
        prefs = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
    }

    protected <T> List<T> parseArray(String jsonString, Class<T> tClass) {
        // Input that StringUtils.isBlank rejects returns null without calling fastjson.
        if (StringUtils.isBlank(jsonString)) {
            return null;
        }

        try {
            return JSON.parseArray(jsonString, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected <T> T parseObject(String jsonString, Class<T> tClass) {
        if (StringUtils.isBlank(jsonString)) {
            return null;
        }

        try {
            return JSON.parseObject(jsonString, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The TypeReference form keeps generic arguments, such as Map<String, List<Foo>>, which a
     * Class token cannot express.
     */
    protected <T> T parseObject(String jsonString, TypeReference<T> typeReference) {
        if (StringUtils.isBlank(jsonString)) {
            return null;
        }

        try {
            return JSON.parseObject(jsonString, typeReference);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
