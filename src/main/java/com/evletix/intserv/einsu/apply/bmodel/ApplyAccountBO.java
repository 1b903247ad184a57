/*
 * Groups an application's payment settings with two BankAccountBO references, one for charging and
 * one for drawing. It is a plain bean, and nothing in it ties the fields together.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * 投保账户信息BO: the paying (charge) and receiving (draw) bank accounts of an application.
 */
public class ApplyAccountBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long appAcctId;
	private Integer payWay;	// 支付方式
	private Integer payNext;	// 续期缴费方式
	/**
	 * Setting drawIsCharge to 1 does not copy chargeAccount into drawAccount. drawAccount keeps
	 * whatever was set, so readers decide which one to use.
	 */
	private Integer drawIsCharge;	// 1: 领取账户同缴费账户
	/**
	 * The Date is stored and returned by reference, so changing the caller's Date object after the
	 * set also changes this field.
	 */
	private Date appointTransDate;	// 预约转账日期
	/**
	 * chargeAccount and drawAccount may be the same object. If both are set to one BankAccountBO,
	 * a change made through either getter shows in both.
	 */
	private BankAccountBO chargeAccount;	// 缴费账户
	private BankAccountBO drawAccount;	// 领取账户

	public Long getAppAcctId() {
		return appAcctId;
	}

	public void setAppAcctId(Long appAcctId) {
		this.appAcctId = appAcctId;
	}

	public Integer getPayWay() {
		return payWay;
	}

	public void setPayWay(Integer payWay) {
		this.payWay = payWay;
	}

	public Integer getPayNext() {
		return payNext;
	}

	public void setPayNext(Integer payNext) {
		this.payNext = payNext;
	}

	public Integer getDrawIsCharge() {
		return drawIsCharge;
	}

	public void setDrawIsCharge(Integer drawIsCharge) {
		this.drawIsCharge = drawIsCharge;
	}

	public Date getAppointTransDate() {
		return appointTransDate;
	}

	public void setAppointTransDate(Date appointTransDate) {
		this.appointTransDate = appointTransDate;
	}

	public BankAccountBO getChargeAccount() {
		return chargeAccount;
	}

	public void setChargeAccount(BankAccountBO chargeAccount) {
		this.chargeAccount = chargeAccount;
	}

	public BankAccountBO getDrawAccount() {
		return drawAccount;
	}

	public void setDrawAccount(BankAccountBO drawAccount) {
		this.drawAccount = drawAccount;
	}
}
