/*
 * Carries a set of status counts, a total, and a text percentage for each status, all exposed
 * through plain getters and setters. The class computes nothing. Whoever fills it must set the
 * total and every percentage string itself. Nothing keeps the counts summing to the total or the
 * percentages in step with the counts.
 */
package com.calratro.iot.maintenance.vo;

public class UserRepairVo {

	/**
	 * Primitive int counts start at 0, so a status that is never set reads as zero rather than
	 * missing, while each paired percentage String starts as null.
	 */
	private int complete;
	/**
	 * Percentages are Strings, so any formatting, such as decimal places or a percent sign, is
	 * chosen by the caller that sets them.
	 */
	private String completePercentage;
	private int pending;
	private String pendingPercentage;
	private int processing;
	private String processingPercentage;
	/**
	 * Set independently of the status counts; changing a count through its setter does not update
	 * this value.
	 */
	private int total;
	private int waitDispatch;
	private String waitDispatchPercentage;
	private int waitEvaluated;
	private String waitEvaluatedPercentage;
	private int waitReviewed;
	private String waitReviewedPercentage;
	private int waitVerification;
	private String waitVerificationPercentage;

	public int getComplete() {
		return complete;
	}

	public String getCompletePercentage() {
		return completePercentage;
	}

	public int getPending() {
		return pending;
	}

	public String getPendingPercentage() {
		return pendingPercentage;
	}

	public int getProcessing() {
		return processing;
	}

	public String getProcessingPercentage() {
		return processingPercentage;
	}

	public int getTotal() {
		return total;
	}

	public int getWaitDispatch() {
		return waitDispatch;
	}

	public String getWaitDispatchPercentage() {
		return waitDispatchPercentage;
	}

	public int getWaitEvaluated() {
		return waitEvaluated;
	}

	public String getWaitEvaluatedPercentage() {
		return waitEvaluatedPercentage;
	}

	public int getWaitReviewed() {
		return waitReviewed;
	}

	public String getWaitReviewedPercentage() {
		return waitReviewedPercentage;
	}

	public int getWaitVerification() {
		return waitVerification;
	}

	public String getWaitVerificationPercentage() {
		return waitVerificationPercentage;
	}

	/**
	 * Setters store the given value unchecked, so negative counts or any string format for a
	 * percentage are accepted as is.
	 */
	public void setComplete(int complete) {
		this.complete = complete;
	}

	public void setCompletePercentage(String completePercentage) {
		this.completePercentage = completePercentage;
	}

	public void setPending(int pending) {
		this.pending = pending;
	}

	public void setPendingPercentage(String pendingPercentage) {
		this.pendingPercentage = pendingPercentage;
	}

	public void setProcessing(int processing) {
		this.processing = processing;
	}

	public void setProcessingPercentage(String processingPercentage) {
		this.processingPercentage = processingPercentage;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setWaitDispatch(int waitDispatch) {
		this.waitDispatch = waitDispatch;
	}

	public void setWaitDispatchPercentage(String waitDispatchPercentage) {
		this.waitDispatchPercentage = waitDispatchPercentage;
	}

	public void setWaitEvaluated(int waitEvaluated) {
		this.waitEvaluated = waitEvaluated;
	}

	public void setWaitEvaluatedPercentage(String waitEvaluatedPercentage) {
		this.waitEvaluatedPercentage = waitEvaluatedPercentage;
	}

	public void setWaitReviewed(int waitReviewed) {
		this.waitReviewed = waitReviewed;
	}

	public void setWaitReviewedPercentage(String waitReviewedPercentage) {
		this.waitReviewedPercentage = waitReviewedPercentage;
	}

	public void setWaitVerification(int waitVerification) {
		this.waitVerification = waitVerification;
	}

	public void setWaitVerificationPercentage(String waitVerificationPercentage) {
		this.waitVerificationPercentage = waitVerificationPercentage;
	}

}
