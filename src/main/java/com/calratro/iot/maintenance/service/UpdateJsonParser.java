/*
 * Turns the update-check response JSON into XUpdate's UpdateEntity. Parsing is synchronous, since
 * isAsyncParser returns false, and both parseJson entry points share buildUpdateEntity. The text
 * is first read into UpdateVO2, and its data block is then copied field by field into the entity.
 */
package com.calratro.iot.maintenance.service;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.vo.UpdateVO2;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.utils.UpdateUtils;

/**
 * 摘 要：xupdate 更新json 解析器<br>
 */

public class UpdateJsonParser implements IUpdateParser {

    private UpdateEntity buildUpdateEntity(String json){
        UpdateVO2 updateVO2=parseObject(json,UpdateVO2.class);
        // Without a data block the result is null.
        if(updateVO2.getData()!=null){
            // Any value other than "0", including null, counts as true: "1" and null both give
            // true, and only "0" gives false.
            boolean isIgnoreable=!"0".equals(updateVO2.getData().getIsIgnoreUpdate());
            boolean isForceUpdate=!"0".equals(updateVO2.getData().getIsForceUpdate());
            // An update exists only when the installed version code is lower than the server's:
            // installed 10 against 12 gives true, while 12 against 12 gives false.
            boolean hasNewUpdate=UpdateUtils.getVersionCode(XUpdate.getContext())<updateVO2.getData().getVersionCode();
            UpdateEntity updateEntity=new UpdateEntity()
                    .setHasUpdate(hasNewUpdate)
                            .setForce(isForceUpdate)
                            .setIsIgnorable(isIgnoreable)
                            .setVersionCode(updateVO2.getData().getVersionCode())
                            .setVersionName(updateVO2.getData().getVersion())
                            .setUpdateContent(updateVO2.getData().getUpgradeContents())
                            .setDownloadUrl(updateVO2.getData().getPackagePath())
                            .setSize(updateVO2.getData().getPackageSize())
              ;
            return updateEntity;
        }
        return null;
    }
    /**
     * 以同步的方式解析json数据
     *
     * @param json 请求接口成功返回的json数据
     * @return 新版本信息
     * @throws Exception 抛出解析过程中的异常，不处理
     */
    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        return buildUpdateEntity(json);
    }

    /**
     * 以异步的方式解析json数据
     *
     * @param json     请求接口成功返回的json数据
     * @param callBack 解析结果回调
     * @throws Exception 抛出解析过程中的异常，不处理
     */
    @Override
    public void parseJson(String json, @NonNull com.xuexiang.xupdate.listener.IUpdateParseCallback callBack) throws Exception {
        callBack.onParseResult(buildUpdateEntity(json));
    }

    @Override
    public boolean isAsyncParser() { return false; }

    /**
     * 解析Json字符串，生成对象
     */
    protected <T> T parseObject(String json, Class<T> clazz) {
        // Blank text and parse exceptions both give null, and the exception is only printed.
        if(StringUtils.isBlank(json))
            return null;
        T t=null;
        try {
            t = JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

}
