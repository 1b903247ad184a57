/*
 * Collects search criteria and a few result values for looking up applications. These include an
 * application code, the agent, holder and insured names, creation and original-apply date ranges,
 * statuses, product number, source, premium and apply date. Every field is a reference type, so
 * any criterion can stay null, and this class does not decide how a null is treated by the code
 * that reads it. No toString is defined, so printing yields Object's default form.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class QueryBO implements Serializable{	
	private static final long serialVersionUID = -8910858672893062526L;
	private String applyCode;	//单号
	/**
	 * Long, matching the type of agentId in MarketGiftBO.
	 */
	private Long agentId;		//销售员代码
	private String holdName;	//投保人姓名
	private String insuName;	//被保人姓名
	/**
	 * createStartTime and createEndTime form a range, as do applyStartTime and applyEndTime below,
	 * and nothing here keeps the start at or before the end.
	 */
	private Date createStartTime;	//创建时间起
	private Date createEndTime;	//创建时间止
	/**
	 * applyStatus and probStatus are Integer codes whose meanings are fixed outside this class.
	 */
	private Integer applyStatus;	//订单状态
	private Date updateTime;	//撞单刷新时间	
	/**
	 * Nullable BigDecimal kept with the caller's scale.
	 */
	private BigDecimal orderPrem;	//保费
	private Date applyStartTime;	//原投保日期起
	private Date applyEndTime;	//原投保日期止
	private Integer probStatus;	//问题件状态
	private String prodNo;	//险种号
	private Integer sourceType;	//保单来源
	private Date applyDate;	//投保日期
	
	/**
	 * The accessors only pass references through, so a Date given to a setter is the same object
	 * its getter returns, and changing it later changes the criteria.
	 */
	public String getApplyCode() {
		return applyCode;
	}
	public void setApplyCode(String applyCode) {
		this.applyCode = applyCode;
	}
	public Long getAgentId() {
		return agentId;
	}
	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}
	public String getHoldName() {
		return holdName;
	}
	public void setHoldName(String holdName) {
		this.holdName = holdName;
	}
	public String getInsuName() {
		return insuName;
	}
	public void setInsuName(String insuName) {
		this.insuName = insuName;
	}
	public Date getCreateStartTime() {
		return createStartTime;
	}
	public void setCreateStartTime(Date createStartTime) {
		this.createStartTime = createStartTime;
	}
	public Date getCreateEndTime() {
		return createEndTime;
	}
	public void setCreateEndTime(Date createEndTime) {
		this.createEndTime = createEndTime;
	}
	public Integer getApplyStatus() {
		return applyStatus;
	}
	public void setApplyStatus(Integer applyStatus) {
		this.applyStatus = applyStatus;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public BigDecimal getOrderPrem() {
		return orderPrem;
	}
	public void setOrderPrem(BigDecimal orderPrem) {
		this.orderPrem = orderPrem;
	}

	public Date getApplyStartTime() {
		return applyStartTime;
	}
	public void setApplyStartTime(Date applyStartTime) {
		this.applyStartTime = applyStartTime;
	}
	public Date getApplyEndTime() {
		return applyEndTime;
	}
	public void setApplyEndTime(Date applyEndTime) {
		this.applyEndTime = applyEndTime;
	}
	public Integer getProbStatus() {
		return probStatus;
	}
	public void setProbStatus(Integer probStatus) {
		this.probStatus = probStatus;
	}
	public String getProdNo() {
		return prodNo;
	}
	public void setProdNo(String prodNo) {
		this.prodNo = prodNo;
	}
	public Integer getSourceType() {
		return sourceType;
	}
	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}
	public Date getApplyDate() {
		return applyDate;
	}
	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}
	
}
