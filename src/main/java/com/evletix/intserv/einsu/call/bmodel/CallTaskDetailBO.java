/*
 * Serializable verification details for a call-back task: a verify pattern, applicant and agent
 * mobiles, the account bank and the list of BillTypeBO document types.
 */
package com.evletix.intserv.einsu.call.bmodel;

import java.io.Serializable;
import java.util.List;

/**
 * 回访任务明细BO
 */
public class CallTaskDetailBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String verifyPattern;
	private String applyMp;
	private String agentMp;
	private String accBank;
	/**
	 * Stored and returned as the same list object, so null and empty mean different things, and a
	 * caller who adds to the returned list changes this object.
	 */
	private List<BillTypeBO> billTypeList;

	public String getVerifyPattern() {
		return verifyPattern;
	}

	public void setVerifyPattern(String verifyPattern) {
		this.verifyPattern = verifyPattern;
	}

	public String getApplyMp() {
		return applyMp;
	}

	public void setApplyMp(String applyMp) {
		this.applyMp = applyMp;
	}

	public String getAgentMp() {
		return agentMp;
	}

	public void setAgentMp(String agentMp) {
		this.agentMp = agentMp;
	}

	public String getAccBank() {
		return accBank;
	}

	public void setAccBank(String accBank) {
		this.accBank = accBank;
	}

	public List<BillTypeBO> getBillTypeList() {
		return billTypeList;
	}

	public void setBillTypeList(List<BillTypeBO> billTypeList) {
		this.billTypeList = billTypeList;
	}
}
