/*
 * Serializable reservation for a call-back on one policy. It holds the policy code, names,
 * customer id and accept date, along with the reservation mode, time, preference and type. It can
 * also carry a list of further TaskReserveBO entries, so one object can hold others of its own
 * type.
 */
package com.evletix.intserv.einsu.call.bmodel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 回访预约BO
 */
public class TaskReserveBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String policyCode;
	private String applyName;
	private String insuredName;
	private String productName;
	private String customerId;
	/**
	 * Mutable Date returned by reference, so copy it before changing it.
	 */
	private Date acceptDate;
	/**
	 * Boxed codes, here and in preferType and type, which are null until set and unchecked for
	 * range.
	 */
	private Integer reserveMode;
	/**
	 * Kept as a String, unlike acceptDate, so no date parsing or check happens here and its format
	 * is whatever the caller writes.
	 */
	private String reserveTime;
	private Integer preferType;
	private Integer type;
	/**
	 * Self-typed list stored by reference and null until set; each entry can in turn hold its own
	 * bos list.
	 */
	private List<TaskReserveBO> bos;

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

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public Date getAcceptDate() {
		return acceptDate;
	}

	public void setAcceptDate(Date acceptDate) {
		this.acceptDate = acceptDate;
	}

	public Integer getReserveMode() {
		return reserveMode;
	}

	public void setReserveMode(Integer reserveMode) {
		this.reserveMode = reserveMode;
	}

	public String getReserveTime() {
		return reserveTime;
	}

	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}

	public Integer getPreferType() {
		return preferType;
	}

	public void setPreferType(Integer preferType) {
		this.preferType = preferType;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public List<TaskReserveBO> getBos() {
		return bos;
	}

	public void setBos(List<TaskReserveBO> bos) {
		this.bos = bos;
	}
}
