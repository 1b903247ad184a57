/*
 * Carries the description of one life product as plain fields: code, name and abbreviation, a set
 * of boxed Integer codes for category, currency, waiver and renewal settings, and linked objects
 * for its liability list, pattern, base rate and attachable option list. There is no logic here;
 * each getter returns the stored reference and each setter replaces it, with no checks or copies.
 * The exempt field and its accessors sit between the other field declarations, but that placement
 * does not change behaviour.
 */
package com.evletix.intserv.einsu.product.bmodel;

import java.io.Serializable;
import java.util.List;

public class ProductLifeBO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances serialized before a field change readable
	 * afterwards as long as the value stays the same; changing it makes those earlier streams fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -7379584830177106968L;

	/**
	 * 产品ID
	 */
	private Long productId;
	/**
	 * 产品代码
	 */
	private String productCode;
	/**
	 * 产品名称
	 */
	private String productName;
	/**
	 * 产品简称
	 */
	private String productAbbr;
	/**
	 * 主附险
	 */
	private Integer isMaster;
	/**
	 * 险种
	 */
	private Integer insuType;
	/**
	 * 业务分类
	 */
	private Integer busiType;
	/**
	 * 币种
	 */
	private Integer moneyId;
	/**
	 * 申报经营范围
	 */
	private Integer applyCate;
	/**
	 * 保份单位
	 */
	private Integer applyUnitType;
	/**
	 * 是否有豁免责任
	 */
	private Integer isWaiver;
	/**
	 * 是否有豁免责任标记
	 */
	private Integer haveExemptLiab;
	/**
	 * 投连账户类型
	 */
	private Integer investType;
	/**
	 * 是否自动续保
	 */
	private Integer isAutoRenew;
	/**
	 * 基本责任列表
	 */
	private List<LifeBasicBO> basicList;
	/**
	 * 精算假设代码
	 */
	private String assumpsitCode;
	/**
	 * 险种组
	 */
	private Integer benefitCate;
	/**
	 * 险种组（分公司）
	 */
	private Integer benefitCateUw;
	/**
	 * 可自选次数
	 */
	private Integer chooseTimes;
	/**
	 * 是否有费用补贴责任
	 */
	private Integer haveSubsidyLiab;
	/**
	 * 资金来源Z：在前台录入
	 */
	private Integer investPurpose;
	
	/**
	 * 豁免条款
	 */
	private String exempt;

	/**
	 * Exempt is held as free text, unlike the related haveExemptLiab and isWaiver fields, which
	 * are Integer codes.
	 */
	public String getExempt() {
		return exempt;
	}

	public void setExempt(String exempt) {
		this.exempt = exempt;
	}

	/**
	 * 产品模式
	 */
	private ProductPatternBO pattern;

	/**
	 * 基准保费
	 */
	private ProductBaseRate baseRate;

	/**
	 * 可附加产品列表
	 */
	private List<ProductOptionBO> optionList;

	public Integer getApplyCate() {
		return applyCate;
	}

	public void setApplyCate(Integer applyCate) {
		this.applyCate = applyCate;
	}

	public Integer getMoneyId() {
		return moneyId;
	}

	public void setMoneyId(Integer moneyId) {
		this.moneyId = moneyId;
	}

	public Integer getBusiType() {
		return busiType;
	}

	public void setBusiType(Integer busiType) {
		this.busiType = busiType;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductAbbr() {
		return productAbbr;
	}

	public void setProductAbbr(String productAbbr) {
		this.productAbbr = productAbbr;
	}

	/**
	 * isMaster and the other Integer codes are boxed, so they read null when never set; unboxing
	 * such a value into an int throws a NullPointerException, and comparing two Integer objects
	 * with == checks identity.
	 */
	public Integer getIsMaster() {
		return isMaster;
	}

	public void setIsMaster(Integer isMaster) {
		this.isMaster = isMaster;
	}

	public Integer getInsuType() {
		return insuType;
	}

	public void setInsuType(Integer insuType) {
		this.insuType = insuType;
	}

	public Integer getApplyUnitType() {
		return applyUnitType;
	}

	public void setApplyUnitType(Integer applyUnitType) {
		this.applyUnitType = applyUnitType;
	}

	public Integer getIsWaiver() {
		return isWaiver;
	}

	public void setIsWaiver(Integer isWaiver) {
		this.isWaiver = isWaiver;
	}

	public Integer getInvestType() {
		return investType;
	}

	public void setInvestType(Integer investType) {
		this.investType = investType;
	}

	public Integer getIsAutoRenew() {
		return isAutoRenew;
	}

	public void setIsAutoRenew(Integer isAutoRenew) {
		this.isAutoRenew = isAutoRenew;
	}

	/**
	 * Returns the list reference itself, so additions by a caller show up in this object; the list
	 * holds the same LifeBasicBO type that ProductConfig.extendBasicMap merges by basic id.
	 */
	public List<LifeBasicBO> getBasicList() {
		return basicList;
	}

	public void setBasicList(List<LifeBasicBO> basicList) {
		this.basicList = basicList;
	}

	/**
	 * The pattern object carries its own productId, which nothing here keeps in step with this
	 * object's productId.
	 */
	public ProductPatternBO getPattern() {
		return pattern;
	}

	public void setPattern(ProductPatternBO pattern) {
		this.pattern = pattern;
	}

	public ProductBaseRate getBaseRate() {
		return baseRate;
	}

	public void setBaseRate(ProductBaseRate baseRate) {
		this.baseRate = baseRate;
	}

	public List<ProductOptionBO> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<ProductOptionBO> optionList) {
		this.optionList = optionList;
	}

	public Integer getHaveExemptLiab() {
		return haveExemptLiab;
	}

	public void setHaveExemptLiab(Integer haveExemptLiab) {
		this.haveExemptLiab = haveExemptLiab;
	}

	public Integer getBenefitCate() {
		return benefitCate;
	}

	public void setBenefitCate(Integer benefitCate) {
		this.benefitCate = benefitCate;
	}

	public String getAssumpsitCode() {
		return assumpsitCode;
	}

	public void setAssumpsitCode(String assumpsitCode) {
		this.assumpsitCode = assumpsitCode;
	}

	public Integer getBenefitCateUw() {
		return benefitCateUw;
	}

	public void setBenefitCateUw(Integer benefitCateUw) {
		this.benefitCateUw = benefitCateUw;
	}
	/**
	 * chooseTimes is a boxed count with no range check here, so negative or null values pass
	 * through unchanged.
	 */
	public Integer getChooseTimes() {
		return chooseTimes;
	}

	public void setChooseTimes(Integer chooseTimes) {
		this.chooseTimes = chooseTimes;
	}

	public Integer getHaveSubsidyLiab() {
		return haveSubsidyLiab;
	}

	public void setHaveSubsidyLiab(Integer haveSubsidyLiab) {
		this.haveSubsidyLiab = haveSubsidyLiab;
	}

	public Integer getInvestPurpose() {
		return investPurpose;
	}

	public void setInvestPurpose(Integer investPurpose) {
		this.investPurpose = investPurpose;
	}
}
