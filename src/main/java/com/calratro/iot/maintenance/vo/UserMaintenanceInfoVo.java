/*
 * Holds one organisation's maintenance progress, a complete count, a total and a percent string,
 * as a list item for BaseRecyclerViewAdapterHelper's multi-type adapters. Those adapters read
 * getItemType to choose a layout; this class always reports 2, distinct from the 1 and 0 returned
 * by UserPatrolInfoVo and UserRepairInfoListVo.
 */
package com.calratro.iot.maintenance.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserMaintenanceInfoVo implements MultiItemEntity {

    private Long orgId
            ;
    private int complete;
    private String orgName;
    /**
     * Kept as given text; it is not computed from complete and total here.
     */
    private String percent;
    private int total;

    public int getComplete() {
        return complete;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPercent() {
        return percent;
    }

    public int getTotal() {
        return total;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int getItemType() {
        // Fixed constant, the same for every instance.
        return 2;
    }
}
