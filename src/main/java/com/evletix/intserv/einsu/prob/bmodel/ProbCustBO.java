/*
 * Serializable customer of a problem case: id, customer type, relation to the holder, name, ID
 * code, mobile and address.
 */
package com.evletix.intserv.einsu.prob.bmodel;

import java.io.Serializable;

/**
 * 问题件客户BO; custType 1 is the applicant, 2 the insured.
 * probCustId is a String, as it is compared with ProbProdBO.insuCustId.
 */
public class ProbCustBO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Compare it with equals; a null here makes probCustId.equals(...) throw, so either call
	 * equals from the other side or check for null first.
	 */
	private String probCustId;
	private Integer custType;
	/**
	 * Boxed Integer, null until set.
	 */
	private Integer holdRelaId;
	private String name;
	/**
	 * The field starts with capitals, so the accessors are getIDCode and setIDCode, and bean
	 * introspection names the property IDCode, because decapitalize leaves names with two leading
	 * capitals unchanged.
	 */
	private String IDCode;
	private String mobile;
	private String address;

	public String getProbCustId() {
		return probCustId;
	}

	public void setProbCustId(String probCustId) {
		this.probCustId = probCustId;
	}

	public Integer getCustType() {
		return custType;
	}

	public void setCustType(Integer custType) {
		this.custType = custType;
	}

	public Integer getHoldRelaId() {
		return holdRelaId;
	}

	public void setHoldRelaId(Integer holdRelaId) {
		this.holdRelaId = holdRelaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIDCode() {
		return IDCode;
	}

	public void setIDCode(String IDCode) {
		this.IDCode = IDCode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
