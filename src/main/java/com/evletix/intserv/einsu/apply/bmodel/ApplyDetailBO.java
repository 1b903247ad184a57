/*
 * Gathers one whole insurance application: an id, device data, total and discounted premiums,
 * invoice and declaration flags, one holder and a list of insured customers, plus product,
 * account, service, agent, repeal and marketing objects. There is no logic of its own, since each
 * method only stores or returns one field as given. Lists and nested objects are therefore shared
 * with callers rather than copied, and they stay null until set. ApplyCustomerBO.compareBasicInfo
 * is the comparison offered for checking the holder against entries of insuList.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ApplyDetailBO implements Serializable {

	/**
	 * Pins the serialized form's version; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = -6404545996351162912L;

	/**
	 * 投保主键
	 */
	private Long applyId;
	/**
	 * 设备标识
	 */
	private String deviceID;

	/**
	 * 关联投保单号
	 */
	private String assumpsit;

	/**
	 * 总(期)保费
	 */
	private BigDecimal periodPrem;

	/**
	 * 折扣后总(期)保费
	 */
	private BigDecimal discountPrem;

	/**
	 * 电子/纸质发票(电子/纸质发票。预留：未知和空)
	 */
	private Integer invoiceType;

	/**
	 * 投保声明
	 */
	private Integer healthFlag;

	/**
	 * 类型（0 非移动设备；1：移动展业设备）
	 */
	private Integer DEVICE_TYPE;

	/**
	 * 退保信息
	 */
	private ApplyRepealBo repealBo;

	/**
	 * 业务员信息
	 */
	private ApplyAgentBO agentInfo;

	/**
	 * 投保人信息
	 */
	private ApplyCustomerBO holder;

	/**
	 * 被保人信息
	 */
	private List<ApplyCustomerBO> insuList;

	/**
	 * 标的信息
	 */
	private List<ApplyProductBO> productList;

	/**
	 * 账户信息
	 */
	private ApplyAccountBO account;
	
	/**
	 * 服务信息
	 */
	private ApplyServiceBO service;
	
	/**
	 * Marketing object with no Javadoc, set and read only through its accessor pair.
	 */
	private MrktTacticBO mrktTactic;
	
	
	
	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getAssumpsit() {
		return assumpsit;
	}

	public void setAssumpsit(String assumpsit) {
		this.assumpsit = assumpsit;
	}

	/**
	 * periodPrem and discountPrem are set independently. Nothing here derives the discounted
	 * premium from the total or checks that it is lower.
	 */
	public BigDecimal getPeriodPrem() {
		return periodPrem;
	}

	public void setPeriodPrem(BigDecimal periodPrem) {
		this.periodPrem = periodPrem;
	}

	public BigDecimal getDiscountPrem() {
		return discountPrem;
	}

	public void setDiscountPrem(BigDecimal discountPrem) {
		this.discountPrem = discountPrem;
	}

	public Integer getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(Integer invoiceType) {
		this.invoiceType = invoiceType;
	}

	public Integer getHealthFlag() {
		return healthFlag;
	}

	public void setHealthFlag(Integer healthFlag) {
		this.healthFlag = healthFlag;
	}

	public ApplyAgentBO getAgentInfo() {
		return agentInfo;
	}

	public void setAgentInfo(ApplyAgentBO agentInfo) {
		this.agentInfo = agentInfo;
	}

	public ApplyCustomerBO getHolder() {
		return holder;
	}

	public void setHolder(ApplyCustomerBO holder) {
		this.holder = holder;
	}

	/**
	 * Returns the stored list, not a copy, so changes made to it by a caller also change this
	 * application; it is null until set.
	 */
	public List<ApplyCustomerBO> getInsuList() {
		return insuList;
	}

	public void setInsuList(List<ApplyCustomerBO> insuList) {
		this.insuList = insuList;
	}

	public List<ApplyProductBO> getProductList() {
		return productList;
	}

	public void setProductList(List<ApplyProductBO> productList) {
		this.productList = productList;
	}

	public ApplyAccountBO getAccount() {
		return account;
	}

	public void setAccount(ApplyAccountBO account) {
		this.account = account;
	}

	public ApplyServiceBO getService() {
		return service;
	}

	public void setService(ApplyServiceBO service) {
		this.service = service;
	}

	public MrktTacticBO getMrktTactic() {
		return mrktTactic;
	}

	public void setMrktTactic(MrktTacticBO mrktTactic) {
		this.mrktTactic = mrktTactic;
	}

	public Integer getDEVICE_TYPE() {
		return DEVICE_TYPE;
	}

	/**
	 * Stores any Integer, null included; nothing limits it to the 0 and 1 values named on the
	 * field. The parameter differs from the field only in the case of its first letter, so the
	 * bare assignment writes the field.
	 */
	public void setDEVICE_TYPE(Integer dEVICE_TYPE) {
		DEVICE_TYPE = dEVICE_TYPE;
	}

	public ApplyRepealBo getRepealBo() {
		return repealBo;
	}

	public void setRepealBo(ApplyRepealBo repealBo) {
		this.repealBo = repealBo;
	}
	
	

}
