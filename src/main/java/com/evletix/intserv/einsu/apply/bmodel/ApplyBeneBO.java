/*
 * Carries one beneficiary of an application: identity and ID document, relation to the insured,
 * benefit order and rate, live and corporate addresses, job, nationality and contact fields. It
 * has no logic. Getters return the stored objects themselves, so changing a returned Date or
 * AddressBO changes this beneficiary too. Related fields such as insuRelaId and insuRelaDesc are
 * set separately and nothing keeps them consistent.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 受益人BO
 */
public class ApplyBeneBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long appBeneId;
	private String name;
	/**
	 * gender is an Integer, so an unset value is null; nothing here restricts it to the values the
	 * comment lists.
	 */
	private Integer gender;	// 1-男，2-女
	private Date birthday;
	private Integer idType;
	private String idNo;
	/**
	 * idValidate keeps the caller's Date object, so later changes to that object show here.
	 */
	private Date idValidate;
	private Integer insuRelaId;	// 与被保人关系
	private String insuRelaDesc;
	/**
	 * beneOrder is an Integer, while custOrder further down is a String; nothing converts between
	 * them.
	 */
	private Integer beneOrder;	// 受益顺序
	/**
	 * beneRate is a BigDecimal, which keeps the share exact. Compare rates with compareTo, not
	 * equals: equals treats 0.5 and 0.50 as different because their scales differ.
	 */
	private BigDecimal beneRate;	// 受益比例
	/**
	 * Both addresses may be null. Setting them to one shared AddressBO makes a change through
	 * either getter show in both.
	 */
	private AddressBO liveAddress;
	private AddressBO corpAddress;
	private String corpName;
	private String countryCode;
	private String jobCode;
	private String jobName;
	/**
	 * mp and tel2 are free text, and nothing here checks their format.
	 */
	private String mp;	// 手机号
	private String tel2;	// 工作电话
	private String custOrder;

	public Long getAppBeneId() {
		return appBeneId;
	}

	public void setAppBeneId(Long appBeneId) {
		this.appBeneId = appBeneId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Integer getIdType() {
		return idType;
	}

	public void setIdType(Integer idType) {
		this.idType = idType;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public Date getIdValidate() {
		return idValidate;
	}

	public void setIdValidate(Date idValidate) {
		this.idValidate = idValidate;
	}

	public Integer getInsuRelaId() {
		return insuRelaId;
	}

	public void setInsuRelaId(Integer insuRelaId) {
		this.insuRelaId = insuRelaId;
	}

	public String getInsuRelaDesc() {
		return insuRelaDesc;
	}

	public void setInsuRelaDesc(String insuRelaDesc) {
		this.insuRelaDesc = insuRelaDesc;
	}

	public Integer getBeneOrder() {
		return beneOrder;
	}

	public void setBeneOrder(Integer beneOrder) {
		this.beneOrder = beneOrder;
	}

	public BigDecimal getBeneRate() {
		return beneRate;
	}

	public void setBeneRate(BigDecimal beneRate) {
		this.beneRate = beneRate;
	}

	public AddressBO getLiveAddress() {
		return liveAddress;
	}

	public void setLiveAddress(AddressBO liveAddress) {
		this.liveAddress = liveAddress;
	}

	public AddressBO getCorpAddress() {
		return corpAddress;
	}

	public void setCorpAddress(AddressBO corpAddress) {
		this.corpAddress = corpAddress;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getMp() {
		return mp;
	}

	public void setMp(String mp) {
		this.mp = mp;
	}

	public String getTel2() {
		return tel2;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public String getCustOrder() {
		return custOrder;
	}

	public void setCustOrder(String custOrder) {
		this.custOrder = custOrder;
	}
}
