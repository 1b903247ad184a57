/*
 * Serializable customer entry for a payment: customer type, name, ID type and code, and birthday;
 * PayPremBO keeps a list of these.
 */
package com.evletix.intserv.einsu.pay.bmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * 缴费客户BO; custType 1 is the applicant, 2 the insured.
 * idType is an int, as callers compare two of them with ==.
 */
public class PayCustInfoBO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike idType, this is boxed, so it can be null and unboxing it throws.
	 */
	private Integer custType;
	private String name;
	/**
	 * Primitive, so an unset ID type reads as 0 rather than null.
	 */
	private int idType;
	private String idCode;
	/**
	 * Mutable Date returned by reference, so copy it before changing it.
	 */
	private Date birthday;

	public Integer getCustType() {
		return custType;
	}

	public void setCustType(Integer custType) {
		this.custType = custType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIdType() {
		return idType;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
}
