/*
 * Serializable holder for an agent's id and code, name, certificate, organisation, channel, phone,
 * sales name and practice data, with plain getters and setters and no checks. The wrapper types
 * let each field stay null until it is set. practiceEndDate is stored and returned as the same
 * Date reference.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 代理人信息; the fields it shares with com.evletix.intserv.einsu.pub.AgentInfo have the same
 * names and types.
 */
public class AgentInfoBO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the class identity stable when the class is recompiled;
	 * incompatible field changes would still break instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private Long agentId;	// 代理人id
	private String agentCode;	// 代理人编码
	private String agentName;	// 代理人姓名
	private Integer certiType;	// 证件类型
	private String certiCode;	// 证件号
	/**
	 * organId is text while agentId is a Long, so organisation ids keep any leading zeros or
	 * letters.
	 */
	private String organId;	// 所属机构
	private String organName;
	private String agentCate;	// 渠道类型
	private String mp;	// 代理人手机号
	private Integer sellWay;
	private Integer agentTeamType;
	private String salesName;
	private String practiceId;
	/**
	 * Date is mutable: a caller that changes the returned object changes this bean's value too,
	 * and the same goes for the object passed to the setter.
	 */
	private Date practiceEndDate;

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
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

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public String getAgentCate() {
		return agentCate;
	}

	public void setAgentCate(String agentCate) {
		this.agentCate = agentCate;
	}

	public String getMp() {
		return mp;
	}

	public void setMp(String mp) {
		this.mp = mp;
	}

	public Integer getSellWay() {
		return sellWay;
	}

	public void setSellWay(Integer sellWay) {
		this.sellWay = sellWay;
	}

	public Integer getAgentTeamType() {
		return agentTeamType;
	}

	public void setAgentTeamType(Integer agentTeamType) {
		this.agentTeamType = agentTeamType;
	}

	public String getSalesName() {
		return salesName;
	}

	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}

	public String getPracticeId() {
		return practiceId;
	}

	public void setPracticeId(String practiceId) {
		this.practiceId = practiceId;
	}

	public Date getPracticeEndDate() {
		return practiceEndDate;
	}

	public void setPracticeEndDate(Date practiceEndDate) {
		this.practiceEndDate = practiceEndDate;
	}
}
