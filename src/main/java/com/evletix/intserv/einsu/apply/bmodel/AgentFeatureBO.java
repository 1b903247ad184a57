/*
 * Carries an agent's feature switches as plain bean properties with no logic. One group of
 * switches is Strings, which the existing comments mark as first-level; another is Integers, some
 * marked second-level. Every switch is null until set, and nothing here fills in defaults or
 * checks that a switch's two levels agree, so readers must treat null as off.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

/**
 * 代理人功能开关BO.
 * The switches read as text are "1" when on; the Integer ones are 1 when on.
 */
public class AgentFeatureBO implements Serializable {

	/**
	 * Fixed at 1. Java serialization matches fields by name, so adding or reordering fields while
	 * keeping this value still reads older data, with new fields left null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The String switches from here through bankCardBinEnabled are on when "1". Test them with
	 * "1".equals(field), so that null reads as off rather than throwing.
	 */
	private String applyQueryEnabled;	// 新契约查询一级开关
	private String problemShipmentEnabled;	// 问题件办理一级开关
	private String workingPlatformEnabled;	// 工作台一级开关
	private String firstPaymentEnabled;	// 首期缴费一级开关
	private String paySignaEnabled;	// 自助授权一级开关
	private String applySignforEnabled;	// 保单签收一级开关
	private String questionnaireEnabled;	// 新人问卷一级开关
	private String faqEnabled;	// 常见问题一级开关
	private String securityCenterEnabled;	// 安全中心一级开关
	private String insuredEnabled;
	private String knowledgeEnabled;
	private String bankCardBinEnabled;
	/**
	 * From here through PELimitEnabled the fields are Integer. Unboxing a null one, as in
	 * problemEnabled == 1, throws NullPointerException, so check for null or use
	 * Integer.valueOf(1).equals(field).
	 */
	private Integer problemEnabled;	// 问题件办理二级开关
	/**
	 * Going by the two comments, this is the second level of workingPlatformEnabled. The names
	 * differ, so search for both when changing the feature.
	 */
	private Integer workPlatformEnabled;	// 工作台二级开关
	/**
	 * Going by the two comments, this is the second level of firstPaymentEnabled, though the names
	 * share nothing.
	 */
	private Integer premEnabled;	// 首期缴费二级开关
	/**
	 * Going by the two comments, this is the second level of questionnaireEnabled; it is the only
	 * switch here whose name lacks "Enabled".
	 */
	private Integer onlineFaceQA;	// 新人问卷二级开关
	private Integer ecallEnabled;
	private Integer devInfoEnabled;
	/**
	 * o2oFalgEnabled is used exactly as spelled. Bean tools derive the property name from
	 * getO2oFalgEnabled, so correcting the spelling renames the property that callers and mappers
	 * see.
	 */
	private Integer o2oFalgEnabled;
	private Integer telLengEnabled;
	private Integer mobileCheckSignEnabled;
	private Integer mobileCheckCopyInputEnabled;
	private Integer necessaryInformation;
	private Integer outerSignature;
	/**
	 * payCustType is stored with the switches but nothing limits it to 0 or 1; any Integer passes
	 * through unchanged.
	 */
	private Integer payCustType;
	private Integer reserveEnabled;
	private Integer orgOnlineFaceEnabled;
	/**
	 * PELimitEnabled is the only field that starts with a capital letter.
	 */
	private Integer PELimitEnabled;	// 体检额度开关
	/**
	 * The last two fields are Strings again. Field order does not affect serialization or bean
	 * access.
	 */
	private String cifEnabled;
	private String contractReplaceRiskTips;

	public String getApplyQueryEnabled() {
		return applyQueryEnabled;
	}

	public void setApplyQueryEnabled(String applyQueryEnabled) {
		this.applyQueryEnabled = applyQueryEnabled;
	}

	public String getProblemShipmentEnabled() {
		return problemShipmentEnabled;
	}

	public void setProblemShipmentEnabled(String problemShipmentEnabled) {
		this.problemShipmentEnabled = problemShipmentEnabled;
	}

	public String getWorkingPlatformEnabled() {
		return workingPlatformEnabled;
	}

	public void setWorkingPlatformEnabled(String workingPlatformEnabled) {
		this.workingPlatformEnabled = workingPlatformEnabled;
	}

	public String getFirstPaymentEnabled() {
		return firstPaymentEnabled;
	}

	public void setFirstPaymentEnabled(String firstPaymentEnabled) {
		this.firstPaymentEnabled = firstPaymentEnabled;
	}

	public String getPaySignaEnabled() {
		return paySignaEnabled;
	}

	public void setPaySignaEnabled(String paySignaEnabled) {
		this.paySignaEnabled = paySignaEnabled;
	}

	public String getApplySignforEnabled() {
		return applySignforEnabled;
	}

	public void setApplySignforEnabled(String applySignforEnabled) {
		this.applySignforEnabled = applySignforEnabled;
	}

	public String getQuestionnaireEnabled() {
		return questionnaireEnabled;
	}

	public void setQuestionnaireEnabled(String questionnaireEnabled) {
		this.questionnaireEnabled = questionnaireEnabled;
	}

	public String getFaqEnabled() {
		return faqEnabled;
	}

	public void setFaqEnabled(String faqEnabled) {
		this.faqEnabled = faqEnabled;
	}

	public String getSecurityCenterEnabled() {
		return securityCenterEnabled;
	}

	public void setSecurityCenterEnabled(String securityCenterEnabled) {
		this.securityCenterEnabled = securityCenterEnabled;
	}

	public String getInsuredEnabled() {
		return insuredEnabled;
	}

	public void setInsuredEnabled(String insuredEnabled) {
		this.insuredEnabled = insuredEnabled;
	}

	public String getKnowledgeEnabled() {
		return knowledgeEnabled;
	}

	public void setKnowledgeEnabled(String knowledgeEnabled) {
		this.knowledgeEnabled = knowledgeEnabled;
	}

	public String getBankCardBinEnabled() {
		return bankCardBinEnabled;
	}

	public void setBankCardBinEnabled(String bankCardBinEnabled) {
		this.bankCardBinEnabled = bankCardBinEnabled;
	}

	public Integer getProblemEnabled() {
		return problemEnabled;
	}

	public void setProblemEnabled(Integer problemEnabled) {
		this.problemEnabled = problemEnabled;
	}

	public Integer getWorkPlatformEnabled() {
		return workPlatformEnabled;
	}

	public void setWorkPlatformEnabled(Integer workPlatformEnabled) {
		this.workPlatformEnabled = workPlatformEnabled;
	}

	public Integer getPremEnabled() {
		return premEnabled;
	}

	public void setPremEnabled(Integer premEnabled) {
		this.premEnabled = premEnabled;
	}

	public Integer getOnlineFaceQA() {
		return onlineFaceQA;
	}

	public void setOnlineFaceQA(Integer onlineFaceQA) {
		this.onlineFaceQA = onlineFaceQA;
	}

	public Integer getEcallEnabled() {
		return ecallEnabled;
	}

	public void setEcallEnabled(Integer ecallEnabled) {
		this.ecallEnabled = ecallEnabled;
	}

	public Integer getDevInfoEnabled() {
		return devInfoEnabled;
	}

	public void setDevInfoEnabled(Integer devInfoEnabled) {
		this.devInfoEnabled = devInfoEnabled;
	}

	public Integer getO2oFalgEnabled() {
		return o2oFalgEnabled;
	}

	public void setO2oFalgEnabled(Integer o2oFalgEnabled) {
		this.o2oFalgEnabled = o2oFalgEnabled;
	}

	public Integer getTelLengEnabled() {
		return telLengEnabled;
	}

	public void setTelLengEnabled(Integer telLengEnabled) {
		this.telLengEnabled = telLengEnabled;
	}

	public Integer getMobileCheckSignEnabled() {
		return mobileCheckSignEnabled;
	}

	public void setMobileCheckSignEnabled(Integer mobileCheckSignEnabled) {
		this.mobileCheckSignEnabled = mobileCheckSignEnabled;
	}

	public Integer getMobileCheckCopyInputEnabled() {
		return mobileCheckCopyInputEnabled;
	}

	public void setMobileCheckCopyInputEnabled(Integer mobileCheckCopyInputEnabled) {
		this.mobileCheckCopyInputEnabled = mobileCheckCopyInputEnabled;
	}

	public Integer getNecessaryInformation() {
		return necessaryInformation;
	}

	public void setNecessaryInformation(Integer necessaryInformation) {
		this.necessaryInformation = necessaryInformation;
	}

	public Integer getOuterSignature() {
		return outerSignature;
	}

	public void setOuterSignature(Integer outerSignature) {
		this.outerSignature = outerSignature;
	}

	public Integer getPayCustType() {
		return payCustType;
	}

	public void setPayCustType(Integer payCustType) {
		this.payCustType = payCustType;
	}

	public Integer getReserveEnabled() {
		return reserveEnabled;
	}

	public void setReserveEnabled(Integer reserveEnabled) {
		this.reserveEnabled = reserveEnabled;
	}

	public Integer getOrgOnlineFaceEnabled() {
		return orgOnlineFaceEnabled;
	}

	public void setOrgOnlineFaceEnabled(Integer orgOnlineFaceEnabled) {
		this.orgOnlineFaceEnabled = orgOnlineFaceEnabled;
	}

	/**
	 * JavaBeans introspection keeps the name "PELimitEnabled" for this getter because its first
	 * two letters are capitals, so tools that map by property name see that exact spelling, not a
	 * lower-case form.
	 */
	public Integer getPELimitEnabled() {
		return PELimitEnabled;
	}

	public void setPELimitEnabled(Integer PELimitEnabled) {
		this.PELimitEnabled = PELimitEnabled;
	}

	public String getCifEnabled() {
		return cifEnabled;
	}

	public void setCifEnabled(String cifEnabled) {
		this.cifEnabled = cifEnabled;
	}

	public String getContractReplaceRiskTips() {
		return contractReplaceRiskTips;
	}

	public void setContractReplaceRiskTips(String contractReplaceRiskTips) {
		this.contractReplaceRiskTips = contractReplaceRiskTips;
	}
}
