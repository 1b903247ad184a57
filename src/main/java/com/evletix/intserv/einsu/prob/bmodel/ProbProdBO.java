/*
 * Serializable bean for one product line of an underwriting task: ProbTaskDetailBO keeps a list of
 * these, and each entry carries product identity, units, amount and premium as BigDecimal, plus
 * payment and coverage terms. Charge frequency, charge type and coverage type each appear twice,
 * once as an Integer code and once as a String in the matching s-prefixed field. Nothing here
 * derives one form from the other, so whoever fills the bean must set both. All state is plain
 * fields behind getters and setters that check nothing, so any field may be null.
 */
package com.evletix.intserv.einsu.prob.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProbProdBO implements Serializable{
	/**
	 * Fixed serialization identity; keep it unchanged while field changes stay compatible, or
	 * stored or transmitted instances stop deserializing.
	 */
	private static final long serialVersionUID = 4016298610983700257L;

	private Integer benefitLevel;//有效档次
	
	private Integer payModeId;//缴费类型
	
	private String probProdId;
	
	private String productNum;
	
	/**
	 * Kept as a String, while LifeBasicBO and MarketTacticBO hold productId as Long, so moving
	 * values between these beans needs an explicit conversion.
	 */
	private String productId;
	
	private String productName;
	
	private Integer insuType;//主险、附加险
	
	private BigDecimal units;//份数
	
	private BigDecimal amount;//元

	private BigDecimal premium;//保费
	
	private Integer chargeFreq;//缴费频率
	
	private Integer chargeType;//缴费保费类型
	
	private Integer chargeYear;
	
	private Integer coverageType;//保障期间
	
	private Integer coverageYear;
	
	/**
	 * JavaBeans introspection names the accessor pair getSChargeFreq/setSChargeFreq as property
	 * SChargeFreq, because its first two letters are capitals, so name-based mapping tools may not
	 * match it to this field; the same holds for sChargeType and sCoverageType.
	 */
	private String sChargeFreq;
	
	private String sChargeType;
	
	private String sCoverageType;
	
	private String insuCustId;

	

	public Integer getPayModeId() {
		return payModeId;
	}

	public void setPayModeId(Integer payModeId) {
		this.payModeId = payModeId;
	}

	public Integer getBenefitLevel() {
		return benefitLevel;
	}

	public void setBenefitLevel(Integer benefitLevel) {
		this.benefitLevel = benefitLevel;
	}

	public String getProbProdId() {
		return probProdId;
	}

	public void setProbProdId(String probProdId) {
		this.probProdId = probProdId;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Integer getInsuType() {
		return insuType;
	}

	public void setInsuType(Integer insuType) {
		this.insuType = insuType;
	}

	public BigDecimal getUnits() {
		return units;
	}

	public void setUnits(BigDecimal units) {
		this.units = units;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getPremium() {
		return premium;
	}

	public void setPremium(BigDecimal premium) {
		this.premium = premium;
	}

	public Integer getChargeFreq() {
		return chargeFreq;
	}

	public void setChargeFreq(Integer chargeFreq) {
		this.chargeFreq = chargeFreq;
	}

	public Integer getChargeType() {
		return chargeType;
	}

	public void setChargeType(Integer chargeType) {
		this.chargeType = chargeType;
	}

	public Integer getChargeYear() {
		return chargeYear;
	}

	public void setChargeYear(Integer chargeYear) {
		this.chargeYear = chargeYear;
	}

	public Integer getCoverageType() {
		return coverageType;
	}

	public void setCoverageType(Integer coverageType) {
		this.coverageType = coverageType;
	}

	public Integer getCoverageYear() {
		return coverageYear;
	}

	public void setCoverageYear(Integer coverageYear) {
		this.coverageYear = coverageYear;
	}

	public String getSChargeFreq() {
		return sChargeFreq;
	}

	public void setSChargeFreq(String sChargeFreq) {
		this.sChargeFreq = sChargeFreq;
	}

	public String getSChargeType() {
		return sChargeType;
	}

	public void setSChargeType(String sChargeType) {
		this.sChargeType = sChargeType;
	}

	public String getSCoverageType() {
		return sCoverageType;
	}

	public void setSCoverageType(String sCoverageType) {
		this.sCoverageType = sCoverageType;
	}

	public String getInsuCustId() {
		return insuCustId;
	}

	public void setInsuCustId(String insuCustId) {
		this.insuCustId = insuCustId;
	}

	/**
	 * Omits benefitLevel and payModeId, so log output built from this string never shows those two
	 * fields.
	 */
	@Override
	public String toString() {
		return "ProbProdBO [amount=" + amount + ", chargeFreq=" + chargeFreq + ", chargeType=" + chargeType
				+ ", chargeYear=" + chargeYear + ", coverageType=" + coverageType + ", coverageYear=" + coverageYear
				+ ", insuCustId=" + insuCustId + ", insuType=" + insuType + ", premium=" + premium + ", probProdId="
				+ probProdId + ", productId=" + productId + ", productName=" + productName + ", productNum="
				+ productNum + ", sChargeFreq=" + sChargeFreq + ", sChargeType=" + sChargeType + ", sCoverageType="
				+ sCoverageType + ", units=" + units + "]";
	}
	

}
