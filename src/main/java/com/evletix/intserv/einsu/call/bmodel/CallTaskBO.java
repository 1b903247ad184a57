/*
 * Serializable summary of one call-back task. It holds the ids, status, policy code, applicant
 * name and mobile, insured and product names and accept date, plus a nested CallTaskDetailBO with
 * the verification data. The summary and the detail are separate objects, so the detail stays null
 * until a caller sets it, and readers must check for that before using it.
 */
package com.evletix.intserv.einsu.call.bmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * 回访任务BO
 */
public class CallTaskBO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long ids, here and in rcptId, which are null until set.
	 */
	private Long taskId;
	private Long rcptId;
	/**
	 * Boxed status code with no range check here.
	 */
	private Integer callStatus;
	private String policyCode;
	private String applyName;
	private String applyMobile;
	private String insuredName;
	private String productName;
	/**
	 * Mutable Date returned by reference, so copy it before changing it.
	 */
	private Date acceptDate;
	/**
	 * Held by reference, so the getter returns the same CallTaskDetailBO and edits made through it
	 * show up here.
	 */
	private CallTaskDetailBO callTaskDetail;

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public Long getRcptId() {
		return rcptId;
	}

	public void setRcptId(Long rcptId) {
		this.rcptId = rcptId;
	}

	public Integer getCallStatus() {
		return callStatus;
	}

	public void setCallStatus(Integer callStatus) {
		this.callStatus = callStatus;
	}

	public String getPolicyCode() {
		return policyCode;
	}

	public void setPolicyCode(String policyCode) {
		this.policyCode = policyCode;
	}

	public String getApplyName() {
		return applyName;
	}

	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}

	public String getApplyMobile() {
		return applyMobile;
	}

	public void setApplyMobile(String applyMobile) {
		this.applyMobile = applyMobile;
	}

	public String getInsuredName() {
		return insuredName;
	}

	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Date getAcceptDate() {
		return acceptDate;
	}

	public void setAcceptDate(Date acceptDate) {
		this.acceptDate = acceptDate;
	}

	public CallTaskDetailBO getCallTaskDetail() {
		return callTaskDetail;
	}

	public void setCallTaskDetail(CallTaskDetailBO callTaskDetail) {
		this.callTaskDetail = callTaskDetail;
	}
}
