/*
 * Models every server reply as a code, a message, a total count and raw data text. It also lets a
 * background task attach its parsed objects and a list position before handing the reply to a
 * callback. Callers compare getCode with CODE_SUCCESS before parsing getData.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端统一返回结构 {code, message, data, totalCount}。
 * <p>
 * data is kept as JSON text whatever the server sent (object, array, string or number), so callers
 * parse it with JSON.parseObject/parseArray into their own types. 201 is the success code.
 * transParam, transSparams and position only carry parsed results between a background task and
 * its callback; they are neither serialised nor read from JSON.
 */
public class ResData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 成功返回码 */
    public static final int CODE_SUCCESS = 201;

    /**
     * Stays 0 after the no-argument constructor, so a reply whose JSON lacks code never equals
     * CODE_SUCCESS.
     */
    private int code;

    private String message;

    private String data;

    /**
     * Stays 0 when the reply carries no totalCount.
     */
    private int totalCount;

    /**
     * The transient keyword keeps these three fields out of Java serialisation, so a deserialised
     * ResData has them null or 0.
     */
    private transient Object transParam;

    @SuppressWarnings("rawtypes")
    private transient List transSparams;

    /**
     * Defaults to 0 when never set, which is also a valid list position.
     */
    private transient int position;

    public ResData() {
    }

    /**
     * A result with the given code and message and no data.
     */
    public ResData(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * A successful result (code 201) that carries the given data text.
     */
    public ResData(String data) {
        this.code = CODE_SUCCESS;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The server's data value as JSON text; a plain string value comes back unquoted.
     */
    public String getData() {
        return data;
    }

    /**
     * fastjson hands a non-string data value (object, array, number) to this String setter as its
     * JSON text.
     */
    public void setData(String data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The annotation sits on both accessors because fastjson finds properties through getters and
     * setters, not through the transient field.
     */
    @JSONField(serialize = false, deserialize = false)
    public Object getTransParam() {
        return transParam;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setTransParam(Object transParam) {
        this.transParam = transParam;
    }

    @SuppressWarnings("rawtypes")
    @JSONField(serialize = false, deserialize = false)
    public List getTransSparams() {
        return transSparams;
    }

    @SuppressWarnings("rawtypes")
    @JSONField(serialize = false, deserialize = false)
    public void setTransSparams(List transSparams) {
        this.transSparams = transSparams;
    }

    @JSONField(serialize = false, deserialize = false)
    public int getPosition() {
        return position;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // data is printed as it is, without quotes, so JSON text appears inline.
        return "ResData{code=" + code + ", message='" + message + "', totalCount=" + totalCount
                + ", data=" + data + "}";
    }
}
