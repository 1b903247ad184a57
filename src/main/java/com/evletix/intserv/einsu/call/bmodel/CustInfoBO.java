/*
 * Serializable set of answers used to check a customer's identity during a call-back: mobile,
 * account bank, animal, message code and birthday, all null until set.
 */
package com.evletix.intserv.einsu.call.bmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * 回访身份核实信息BO
 */
public class CustInfoBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mobile;
	private String accBank;
	private String animal;
	/**
	 * Kept as a String, so any leading zeros stay as given.
	 */
	private String msgCode;
	/**
	 * Mutable Date returned by reference, so copy it before changing it.
	 */
	private Date birthday;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAccBank() {
		return accBank;
	}

	public void setAccBank(String accBank) {
		this.accBank = accBank;
	}

	public String getAnimal() {
		return animal;
	}

	public void setAnimal(String animal) {
		this.animal = animal;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
}
