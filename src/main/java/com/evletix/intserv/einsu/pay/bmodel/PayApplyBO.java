/*
 * Serializable record of one payment application. It describes how the premium is paid (pay way,
 * account type, bank and account details, holder's certificate) and the amount due. It also
 * carries status fields for the application, payment, authorisation, verification and gift, the
 * device type, and the apply, appointment and due dates. PayPremBO keeps a list of these in
 * applyList. Every field is boxed and null until set, except mqException, a primitive boolean that
 * starts false.
 */
package com.evletix.intserv.einsu.pay.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 支付申请BO
 */
public class PayApplyBO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long id, null until set.
	 */
	private Long payApplyId;
	private Integer payWay;	// 支付方式
	private Integer accType;	// 账户类型
	/**
	 * accBank, accBankCode and accBankName are three independent strings; nothing here derives one
	 * from another, so a caller must set each of them.
	 */
	private String accBank;
	private String accBankCode;
	private String accBankName;
	private String accCode;	// 账户编号
	private String accName;	// 账户名称
	/**
	 * An Integer here, whereas PayCustInfoBO keeps its ID type as a primitive int; comparing the
	 * two unboxes this one and throws if it is null.
	 */
	private Integer certiType;	// 账户持有人证件类型
	private String certiCode;	// 账户持有人证件号码
	private String mobile;
	/**
	 * BigDecimal, so compare amounts with compareTo, because equals also compares scale: 100.0 and
	 * 100.00 are not equal under equals.
	 */
	private BigDecimal amount;	// 应付金额
	private Integer appStatus;
	private Integer payStatus;	// 支付状态
	/**
	 * Free-text result string with no format check here.
	 */
	private String payResult;
	/**
	 * Boxed flags and codes, here through deviceType, with no range check and null until set.
	 */
	private Integer payAuth;
	private Integer verifyResult;
	private Integer nextIsApply;
	private Integer giftResult;
	private Integer deviceType;
	/**
	 * Mutable Dates, here and in appointDate and dueTime, returned by reference, so copy them
	 * before changing them.
	 */
	private Date applyTime;
	private Date appointDate;
	private Date dueTime;	// 截止支付日
	/**
	 * Primitive boolean, so it is false until set and can never be null; following the bean rule
	 * for boolean, its getter is isMqException.
	 */
	private boolean mqException;

	public Long getPayApplyId() {
		return payApplyId;
	}

	public void setPayApplyId(Long payApplyId) {
		this.payApplyId = payApplyId;
	}

	public Integer getPayWay() {
		return payWay;
	}

	public void setPayWay(Integer payWay) {
		this.payWay = payWay;
	}

	public Integer getAccType() {
		return accType;
	}

	public void setAccType(Integer accType) {
		this.accType = accType;
	}

	public String getAccBank() {
		return accBank;
	}

	public void setAccBank(String accBank) {
		this.accBank = accBank;
	}

	public String getAccBankCode() {
		return accBankCode;
	}

	public void setAccBankCode(String accBankCode) {
		this.accBankCode = accBankCode;
	}

	public String getAccBankName() {
		return accBankName;
	}

	public void setAccBankName(String accBankName) {
		this.accBankName = accBankName;
	}

	public String getAccCode() {
		return accCode;
	}

	public void setAccCode(String accCode) {
		this.accCode = accCode;
	}

	public String getAccName() {
		return accName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public Integer getCertiType() {
		return certiType;
	}

	public void setCertiType(Integer certiType) {
		this.certiType = certiType;
	}

	public String getCertiCode() {
		return certiCode;
	}

	public void setCertiCode(String certiCode) {
		this.certiCode = certiCode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Integer getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(Integer appStatus) {
		this.appStatus = appStatus;
	}

	public Integer getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(Integer payStatus) {
		this.payStatus = payStatus;
	}

	public String getPayResult() {
		return payResult;
	}

	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}

	public Integer getPayAuth() {
		return payAuth;
	}

	public void setPayAuth(Integer payAuth) {
		this.payAuth = payAuth;
	}

	public Integer getVerifyResult() {
		return verifyResult;
	}

	public void setVerifyResult(Integer verifyResult) {
		this.verifyResult = verifyResult;
	}

	public Integer getNextIsApply() {
		return nextIsApply;
	}

	public void setNextIsApply(Integer nextIsApply) {
		this.nextIsApply = nextIsApply;
	}

	public Integer getGiftResult() {
		return giftResult;
	}

	public void setGiftResult(Integer giftResult) {
		this.giftResult = giftResult;
	}

	public Integer getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	public Date getAppointDate() {
		return appointDate;
	}

	public void setAppointDate(Date appointDate) {
		this.appointDate = appointDate;
	}

	public Date getDueTime() {
		return dueTime;
	}

	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	public boolean isMqException() {
		return mqException;
	}

	public void setMqException(boolean mqException) {
		this.mqException = mqException;
	}
}
