/*
 * Carries the query for the overall to-do page and its detail pages: message details, message
 * types, organisation id and paging values. It stands alone rather than extending BaseParams. Its
 * toString uses msgType to decide how fastjson renders null properties. The constructors set
 * paging and, optionally, the organisation id.
 */
package com.calratro.iot.maintenance.vo.params;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calratro.iot.maintenance.vo.NotifiesVO;

/**
 * @Description 总待办页面及详情页面不同页面的传参对象
 */
public class DetailsParams {

    /**
     * 消息内容
     */
    private NotifiesVO.AggDetails aggDetails;



    /**
     * 页数
     */
    private String currentPage;

    /**
     * 消息类型 安全文明生产检查及隐患 对于历史待办数据 type == msgType
     *
     * @see NotifiesVO
     */
    private String msgType;

    /**
     * 消息类型
     */
    private String msgTypeFlag;

    /**
     * 机构ID
     */
    private  Long orgId;

    /**
     * 每页条数
     */
    private String pageSize;


    public DetailsParams() {
    }

    public NotifiesVO.AggDetails getAggDetails() {
        return aggDetails;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgTypeFlag() {
        return msgTypeFlag;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setAggDetails(NotifiesVO.AggDetails aggDetails){
        this.aggDetails = aggDetails;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setMsgTypeFlag(String msgTypeFlag) {
        this.msgTypeFlag = msgTypeFlag;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * When msgType is "hiddenHazard", null properties are omitted from the JSON. For any other
     * value, including null, WriteMapNullValue keeps them as explicit null entries.
     */
    @Override
    public String toString() {
        // The null check comes first so that equals is never called on a null msgType.
        if(this.msgType != null && this.msgType.equals("hiddenHazard")){

            return JSON.toJSONString(this);
        }

        return JSON.toJSONString(this, SerializerFeature.WriteMapNullValue);
    }

    /**
     * Stores paging as text, so (1, 10) gives "1" and "10". orgId, msgType and aggDetails stay
     * null, so toString prints them as explicit nulls.
     */
    public DetailsParams(int currentPage, int pageSize){

        this.currentPage = String.valueOf(currentPage);

        this.pageSize = String.valueOf(pageSize);
    }

    /**
     * Uses the same paging conversion and keeps the organisation id as a Long, which may be null.
     */
    public DetailsParams(int currentPage, int pageSize, Long orgId){

        this.currentPage = String.valueOf(currentPage);

        this.pageSize = String.valueOf(pageSize);

        this.orgId = orgId;
    }
}
