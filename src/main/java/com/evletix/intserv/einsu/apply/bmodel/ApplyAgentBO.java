/*
 * Holds the agent-side data of one application as a plain serializable bean: agent identity,
 * sharing partner and ratio, agency and manager, cross-channel team, high-pay flag, organisation,
 * sales channel and sales way. Every field is private and is reached only through its own getter
 * and setter. These store and return the value with no checks or conversions, so nulls, blanks and
 * out-of-range codes pass through unchanged. toString is the only other method, and it prints
 * every field in a fixed order.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * t_apply_agent 业务层BO
 *
 */
public class ApplyAgentBO implements Serializable {
	/**
	 * Fixed explicitly so that serialized instances stay readable after compatible field changes;
	 * changing this value makes Java serialization reject older streams with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4925630850447111283L;

	/**
	 * Boxed types are used throughout, so an unset field reads as null rather than 0; callers that
	 * unbox crossHeadId, isShare, isHighPay2 or sellChannel into primitives must check for null
	 * first.
	 */
	private Long agentId;

	private String agentCode;

	/** 被分享的代理人代码 */
	private String shareAgentCode;

	/** 被分享的代理人的分享分佣比例 */
	private BigDecimal shareCommRatio;

	/** 业务所属的中介机构代码 */
	private String agencyCode;

	/** 中介经理 */
	private String agencyHand;

	/** 中介经理名称 **/
	private String agencyHandName;

	/**
	 * 跨渠道试点队伍 0-非跨渠道试点；其他值为对应的跨渠道试点队伍
	 */
	private Integer crossHeadId;

	/** 跨渠道代理人编码 */
	private String crossAgentCode;

	/** 分享方：Y--分享代理人；N--被分享代理人 */
	private String shareCode;

	/** 分享渠道代码 */
	private String shareCommCode;

	/** 该记录是否为分享方的标记；0-代理人直销;1-业务分享（被分享代理人）;2-业务分享（分享代理人） */
	private Integer isShare;

	/** 保单是否高佣(2.0) */
	private Integer isHighPay2;

	private String organId;// 代理人机构

	/** 人员归属管理渠道 **/
	private Integer sellChannel;

	/** 销售方式 */
	private String sellWay;

	public String getSellWay() {
		return sellWay;
	}

	public void setSellWay(String sellWay) {
		this.sellWay = sellWay;
	}

	public String getAgencyHandName() {
		return agencyHandName;
	}

	public void setAgencyHandName(String agencyHandName) {
		this.agencyHandName = agencyHandName;
	}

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

	public String getShareAgentCode() {
		return shareAgentCode;
	}

	public void setShareAgentCode(String shareAgentCode) {
		this.shareAgentCode = shareAgentCode;
	}

	public BigDecimal getShareCommRatio() {
		return shareCommRatio;
	}

	/**
	 * Stores the given BigDecimal as is, with no scale or range check; a ratio given as 0.30 keeps
	 * its scale of two and prints as 0.30 in toString.
	 */
	public void setShareCommRatio(BigDecimal shareCommRatio) {
		this.shareCommRatio = shareCommRatio;
	}

	public String getAgencyCode() {
		return agencyCode;
	}

	public void setAgencyCode(String agencyCode) {
		this.agencyCode = agencyCode;
	}

	public String getAgencyHand() {
		return agencyHand;
	}

	public void setAgencyHand(String agencyHand) {
		this.agencyHand = agencyHand;
	}

	public Integer getCrossHeadId() {
		return crossHeadId;
	}

	public void setCrossHeadId(Integer crossHeadId) {
		this.crossHeadId = crossHeadId;
	}

	public String getCrossAgentCode() {
		return crossAgentCode;
	}

	public void setCrossAgentCode(String crossAgentCode) {
		this.crossAgentCode = crossAgentCode;
	}

	public Integer getIsShare() {
		return isShare;
	}

	public void setIsShare(Integer isShare) {
		this.isShare = isShare;
	}

	public Integer getIsHighPay2() {
		return isHighPay2;
	}

	public void setIsHighPay2(Integer isHighPay2) {
		this.isHighPay2 = isHighPay2;
	}

	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getOrganId() {
		return organId;
	}

	public String getShareCommCode() {
		return shareCommCode;
	}

	public void setShareCommCode(String shareCommCode) {
		this.shareCommCode = shareCommCode;
	}

	public void setSellChannel(Integer sellChannel) {
		this.sellChannel = sellChannel;
	}

	public Integer getSellChannel() {
		return sellChannel;
	}

	/**
	 * Prints fields in a different order from their declaration, with agencyHandName and sellWay
	 * last; null fields appear as the text null because string concatenation converts them.
	 */
	@Override
	public String toString() {
		return "ApplyAgentBO [agentId=" + agentId + ", agentCode=" + agentCode + ", shareAgentCode=" + shareAgentCode
				+ ", shareCommRatio=" + shareCommRatio + ", agencyCode=" + agencyCode + ", agencyHand=" + agencyHand
				+ ", crossHeadId=" + crossHeadId + ", crossAgentCode=" + crossAgentCode + ", shareCode=" + shareCode
				+ ", shareCommCode=" + shareCommCode + ", isShare=" + isShare + ", isHighPay2=" + isHighPay2
				+ ", organId=" + organId + ", sellChannel=" + sellChannel + ", agencyHandName=" + agencyHandName
				+ ", sellWay=" + sellWay + "]";
	}
}
