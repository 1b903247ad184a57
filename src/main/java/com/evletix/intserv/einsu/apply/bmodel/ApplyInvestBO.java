/*
 * Holds one investment allocation line of an application: a key, an account code, an operation
 * flag, and both a rate and an amount. The accessors only store and return values as given, so
 * nothing checks that rate and amount agree or that either one is set.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class ApplyInvestBO implements Serializable {

	private static final long serialVersionUID = -7871147224804709600L;

	/**
	 * Key of this allocation line; null until assigned through its setter.
	 */
	private Long appInvestId; 
	
	/**
	 * 账户代码
	 */
	
	private String accountCode;
	/**
	 * 操作类型
	 */

	private String optFlag; 
	/**
	 * 分配比率
	 */
	private BigDecimal assignRate;
	/**
	 * 分配金额
	 */
	private BigDecimal assignAmount;
	public Long getAppInvestId() {
		return appInvestId;
	}
	public void setAppInvestId(Long appInvestId) {
		this.appInvestId = appInvestId;
	}
	public String getAccountCode() {
		return accountCode;
	}
	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}
	public String getOptFlag() {
		return optFlag;
	}
	public void setOptFlag(String optFlag) {
		this.optFlag = optFlag;
	}
	public BigDecimal getAssignRate() {
		return assignRate;
	}
	public void setAssignRate(BigDecimal assignRate) {
		this.assignRate = assignRate;
	}
	public BigDecimal getAssignAmount() {
		return assignAmount;
	}
	public void setAssignAmount(BigDecimal assignAmount) {
		this.assignAmount = assignAmount;
	}
	
	
}
