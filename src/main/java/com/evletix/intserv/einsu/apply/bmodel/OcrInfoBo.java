/*
 * Serializable carrier of one ID-card record within an application. It records the owner (apply
 * id, customer type, order and customer id), the OCR kind and business it serves, and the identity
 * fields themselves. The class has no logic, so every field is null until a caller sets it, and
 * readers must allow for that.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * 证件识别信息BO: the text read from an ID card photo (dataType 1) and the text the agent
 * entered (dataType 2). Gender is "M" or "F".
 */
public class OcrInfoBo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a missing id is null, and unboxing it without a check throws NullPointerException.
	 */
	private Long appOcrId;
	/**
	 * Held as a String here, while PayPremBO keeps applyId as a Long, so moving a value between
	 * them needs a conversion.
	 */
	private String applyId;
	private String ocrType;
	private String bizType;
	private String custType;
	private String custOrder;
	private String customerId;
	/**
	 * Boxed; a null means neither source is set, and auto-unboxing it to int throws.
	 */
	private Integer dataType;
	private String username;
	/**
	 * Stored as given with no check, so values other than the two named in the class comment pass
	 * through unchanged.
	 */
	private String gender;
	/**
	 * java.util.Date is mutable and the getter returns the stored reference, so a caller who
	 * changes it changes this object too; the same holds for idValiddate.
	 */
	private Date birthday;
	/**
	 * A String here, while CustomerBO and PayCustInfoBO keep the ID type as a number.
	 */
	private String idType;
	private String idNo;
	private Date idValiddate;

	public Long getAppOcrId() {
		return appOcrId;
	}

	public void setAppOcrId(Long appOcrId) {
		this.appOcrId = appOcrId;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getOcrType() {
		return ocrType;
	}

	public void setOcrType(String ocrType) {
		this.ocrType = ocrType;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getCustType() {
		return custType;
	}

	public void setCustType(String custType) {
		this.custType = custType;
	}

	public String getCustOrder() {
		return custOrder;
	}

	public void setCustOrder(String custOrder) {
		this.custOrder = custOrder;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public Integer getDataType() {
		return dataType;
	}

	public void setDataType(Integer dataType) {
		this.dataType = dataType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public Date getIdValiddate() {
		return idValiddate;
	}

	public void setIdValiddate(Date idValiddate) {
		this.idValiddate = idValiddate;
	}
}
