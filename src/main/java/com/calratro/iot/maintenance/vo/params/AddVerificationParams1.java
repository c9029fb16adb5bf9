/*
 * Carries the request fields for a first acceptance check: the record id, the review result and
 * the reviewing user, all as strings. It adds these to the shared fields and the JSON toString
 * inherited from BaseParams.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * @Description 添加首次验收
 */
public class AddVerificationParams1 extends BaseParams {

    private String id;
    private String reviewResult;
    private String reviewUser;


    public String getId() {
        return id;
    }

    public String getReviewResult() {
        return reviewResult;
    }

    public String getReviewUser() {
        return reviewUser;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReviewResult(String reviewResult) {
        this.reviewResult = reviewResult;
    }

    public void setReviewUser(String reviewUser) {
        this.reviewUser = reviewUser;
    }
}
