/*
 * Holds one product line of an insurance application as a mutable, serializable bean. It carries
 * ids and front-end codes, cover, premium and discount amounts, charge and draw schedules, waiver
 * and binding links, family-plan settings, and a list of investment entries. Every field is a
 * reference type, so each starts null and changes only through its setter. No method checks,
 * derives or reconciles values, so keeping related fields consistent is up to callers. clone gives
 * a field-by-field copy, and toString renders the state as one string.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 投保产品BO
 */
public class ApplyProductBO implements Serializable, Cloneable {
	/**
	 * Fixed so instances serialized before a recompile still deserialize; changing it makes stored
	 * ApplyProductBO data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -7904964033842905955L;

	/**
	 * 主键
	 */
	private Long appProdId;
	/**
	 * 产品编码（前端）
	 */
	private String productNum;
	/**
	 * 主险编码（前端）
	 */
	private String masterNum;
	/**
	 * 产品主键
	 */
	private Long productId;
	/**
	 * 产品编码
	 */
	private String productCode;
	/**
	 * 险种类型
	 */
	private Integer insuType;
	/**
	 * 份数
	 */
	private BigDecimal units;
	/**
	 * 保额
	 */
	private BigDecimal amount;
	/**
	 * 保费
	 */
	private BigDecimal premium;
	/**
	 * 保障档次
	 */
	private Integer benefitLevel;
	/**
	 * 折扣比例
	 */
	private BigDecimal discountRate;
	/**
	 * 折扣保费
	 */
	private BigDecimal discountPrem;
	/**
	 * 被保人
	 */
	private Long insuCustId;
	/**
	 * 被保人编号（前端）
	 */
	private Integer insuNo;
	/**
	 * 缴费频率
	 */
	private Integer chargeFreq;

	/**
	 * 缴费类型
	 */
	private Integer chargeType;
	/**
	 * 缴费年限
	 */
	private Integer chargeYear;
	/**
	 * 保险期间类型
	 */
	private Integer coverageType;
	/**
	 * 保险期间年龄
	 */
	private Integer coverageYear;
	/**
	 * 领取频率
	 */
	private Integer drawFreq;
	/**
	 * 首次领取类型
	 */
	private Integer drawFstType;
	/**
	 * 首次领取年龄
	 */
	private Integer drawFstYear;
	/**
	 * 领取截至类型
	 */
	private Integer drawLstType;
	/**
	 * 领取至年龄
	 */
	private Integer drawLstYear;
	/**
	 * 保证领取年期
	 */
	private Integer drawEnsure;
	/**
	 * 分红选项
	 */
	private Integer rightsOption;
	/**
	 * 是否豁免
	 */
	private Integer isWaiver;
	/**
	 * 豁免主险(前端编码)
	 */
	private String exemptProdNum;
	/**
	 * 绑定主险(前端编码)
	 */
	private String bindNum;
	/**
	 * 绑定方式
	 */
	private Integer bindMode;
	/**
	 * 基本险是否主险
	 */
	private Integer basicIsMaster;
	/**
	 * 家庭代表人
	 */
	private Integer familyPack;
	/**
	 * 家庭保障区域
	 */
	private Integer familyArea;
	/**
	 * 家庭自付比例
	 */
	private BigDecimal familySelfRate;

	/**
	 * 缴费计划
	 */
	private String payModeId;

	/**
	 * 产品中文名称
	 */
	private String productName;

	/**
	 * 产品简称
	 */
	private String productAbbr;

	/**
	 * 追加险标志
	 */
	private String isAddRider;

	/**
	 * 豁免主险标志
	 */
	private String exempt;
	
	/**
	 * 投资账户
	 */
	private List<ApplyInvestBO> investList;

	/**
	 * Object.clone copies each field reference, so the copy and the original share one investList.
	 * Adding to or removing from that list through either object changes both. The BigDecimal,
	 * Long, Integer and String values are immutable, so sharing them has no such effect.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Because the class implements Cloneable, Object.clone does not throw here, although the
		// signature still declares CloneNotSupportedException.
		return super.clone();
	}

	public String getExempt() {
		return exempt;
	}

	public void setExempt(String exempt) {
		this.exempt = exempt;
	}

	public String getMasterNum() {
		return masterNum;
	}

	public void setMasterNum(String masterNum) {
		this.masterNum = masterNum;
	}

	public Long getAppProdId() {
		return appProdId;
	}

	public void setAppProdId(Long appProdId) {
		this.appProdId = appProdId;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(final String productNum) {
		this.productNum = productNum;
	}

	/**
	 * productId is a Long and productNum a String, so the two identify the product in different
	 * forms and neither setter updates the other.
	 */
	public Long getProductId() {
		return productId;
	}

	public void setProductId(final Long productId) {
		this.productId = productId;
	}

	public Integer getInsuType() {
		return insuType;
	}

	public void setInsuType(final Integer insuType) {
		this.insuType = insuType;
	}

	/**
	 * units, amount and premium keep the scale they were set with, so BigDecimal.equals treats 1.0
	 * and 1.00 as different while compareTo treats them as equal.
	 */
	public BigDecimal getUnits() {
		return units;
	}

	public void setUnits(final BigDecimal units) {
		this.units = units;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(final BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getPremium() {
		return premium;
	}

	public void setPremium(final BigDecimal premium) {
		this.premium = premium;
	}

	public Integer getBenefitLevel() {
		return benefitLevel;
	}

	public void setBenefitLevel(final Integer benefitLevel) {
		this.benefitLevel = benefitLevel;
	}

	public BigDecimal getDiscountRate() {
		return discountRate;
	}

	/**
	 * discountRate, discountPrem and premium are stored independently. Nothing here recomputes
	 * discountPrem after premium or discountRate changes, so a caller that edits one must set the
	 * others itself.
	 */
	public void setDiscountRate(final BigDecimal discountRate) {
		this.discountRate = discountRate;
	}

	public BigDecimal getDiscountPrem() {
		return discountPrem;
	}

	public void setDiscountPrem(final BigDecimal discountPrem) {
		this.discountPrem = discountPrem;
	}

	/**
	 * insuCustId holds a Long customer key and insuNo an Integer front-end number for the same
	 * insured person, and the two are never cross-checked.
	 */
	public Long getInsuCustId() {
		return insuCustId;
	}

	public void setInsuCustId(final Long insuCustId) {
		this.insuCustId = insuCustId;
	}

	public Integer getInsuNo() {
		return insuNo;
	}

	public void setInsuNo(final Integer insuNo) {
		this.insuNo = insuNo;
	}

	/**
	 * Like the other Integer codes here, chargeFreq is boxed. An unset value returns null, and
	 * unboxing it to int in a caller throws NullPointerException.
	 */
	public Integer getChargeFreq() {
		return chargeFreq;
	}

	public void setChargeFreq(final Integer chargeFreq) {
		this.chargeFreq = chargeFreq;
	}

	public Integer getChargeType() {
		return chargeType;
	}

	public void setChargeType(final Integer chargeType) {
		this.chargeType = chargeType;
	}

	public Integer getChargeYear() {
		return chargeYear;
	}

	public void setChargeYear(final Integer chargeYear) {
		this.chargeYear = chargeYear;
	}

	public Integer getCoverageType() {
		return coverageType;
	}

	public void setCoverageType(final Integer coverageType) {
		this.coverageType = coverageType;
	}

	public Integer getCoverageYear() {
		return coverageYear;
	}

	public void setCoverageYear(final Integer coverageYear) {
		this.coverageYear = coverageYear;
	}

	public Integer getDrawFreq() {
		return drawFreq;
	}

	public void setDrawFreq(final Integer drawFreq) {
		this.drawFreq = drawFreq;
	}

	public Integer getDrawFstType() {
		return drawFstType;
	}

	public void setDrawFstType(final Integer drawFstType) {
		this.drawFstType = drawFstType;
	}

	public Integer getDrawFstYear() {
		return drawFstYear;
	}

	public void setDrawFstYear(final Integer drawFstYear) {
		this.drawFstYear = drawFstYear;
	}

	public Integer getDrawLstType() {
		return drawLstType;
	}

	public void setDrawLstType(final Integer drawLstType) {
		this.drawLstType = drawLstType;
	}

	public Integer getDrawLstYear() {
		return drawLstYear;
	}

	public void setDrawLstYear(final Integer drawLstYear) {
		this.drawLstYear = drawLstYear;
	}

	public Integer getDrawEnsure() {
		return drawEnsure;
	}

	public void setDrawEnsure(final Integer drawEnsure) {
		this.drawEnsure = drawEnsure;
	}

	public Integer getRightsOption() {
		return rightsOption;
	}

	public void setRightsOption(final Integer rightsOption) {
		this.rightsOption = rightsOption;
	}

	/**
	 * isWaiver is an Integer code, while exempt and isAddRider are Strings. A caller must compare
	 * each flag with a value of the matching type, using equals for the Strings.
	 */
	public Integer getIsWaiver() {
		return isWaiver;
	}

	public void setIsWaiver(final Integer isWaiver) {
		this.isWaiver = isWaiver;
	}

	/**
	 * exemptProdNum and bindNum hold another product's front-end code as plain text. Nothing here
	 * checks that such a product exists in the same application.
	 */
	public String getExemptProdNum() {
		return exemptProdNum;
	}

	public void setExemptProdNum(final String exemptProdNum) {
		this.exemptProdNum = exemptProdNum;
	}

	public String getBindNum() {
		return bindNum;
	}

	public void setBindNum(final String bindNum) {
		this.bindNum = bindNum;
	}

	public Integer getBindMode() {
		return bindMode;
	}

	public void setBindMode(final Integer bindMode) {
		this.bindMode = bindMode;
	}

	public Integer getBasicIsMaster() {
		return basicIsMaster;
	}

	public void setBasicIsMaster(final Integer basicIsMaster) {
		this.basicIsMaster = basicIsMaster;
	}

	public Integer getFamilyPack() {
		return familyPack;
	}

	public void setFamilyPack(final Integer familyPack) {
		this.familyPack = familyPack;
	}

	public Integer getFamilyArea() {
		return familyArea;
	}

	public void setFamilyArea(final Integer familyArea) {
		this.familyArea = familyArea;
	}

	/**
	 * familySelfRate keeps whatever scale and sign it is given, since no range is checked.
	 */
	public BigDecimal getFamilySelfRate() {
		return familySelfRate;
	}

	public void setFamilySelfRate(final BigDecimal familySelfRate) {
		this.familySelfRate = familySelfRate;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's edits change this object's list.
	 * It is null until setInvestList is called.
	 */
	public List<ApplyInvestBO> getInvestList() {
		return investList;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show here and in any clone
	 * made afterwards.
	 */
	public void setInvestList(List<ApplyInvestBO> investList) {
		this.investList = investList;
	}

	public String getPayModeId() {
		return payModeId;
	}

	public void setPayModeId(String payModeId) {
		this.payModeId = payModeId;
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
	 * Returns the stored String as given, so a caller must compare it with equals rather than ==.
	 */
	public String getIsAddRider() {
		return isAddRider;
	}

	public void setIsAddRider(String isAddRider) {
		this.isAddRider = isAddRider;
	}

	/**
	 * Null fields appear as the text null, and BigDecimals use their own toString. investList is
	 * rendered through the list's toString, so each ApplyInvestBO element's toString shapes that
	 * part of the output.
	 */
	@Override
	public String toString() {
		return "ApplyProductBO [appProdId=" + appProdId + ", productNum=" + productNum + ", masterNum=" + masterNum
				+ ", productId=" + productId + ", productCode=" + productCode + ", insuType=" + insuType + ", units="
				+ units + ", amount=" + amount + ", premium=" + premium + ", benefitLevel=" + benefitLevel
				+ ", discountRate=" + discountRate + ", discountPrem=" + discountPrem + ", insuCustId=" + insuCustId
				+ ", insuNo=" + insuNo + ", chargeFreq=" + chargeFreq + ", chargeType=" + chargeType + ", chargeYear="
				+ chargeYear + ", coverageType=" + coverageType + ", coverageYear=" + coverageYear + ", drawFreq="
				+ drawFreq + ", drawFstType=" + drawFstType + ", drawFstYear=" + drawFstYear + ", drawLstType="
				+ drawLstType + ", drawLstYear=" + drawLstYear + ", drawEnsure=" + drawEnsure + ", rightsOption="
				+ rightsOption + ", isWaiver=" + isWaiver + ", exemptProdNum=" + exemptProdNum + ", bindNum=" + bindNum
				+ ", bindMode=" + bindMode + ", basicIsMaster=" + basicIsMaster + ", familyPack=" + familyPack
				+ ", familyArea=" + familyArea + ", familySelfRate=" + familySelfRate + ", productName=" + productName
				+ ", productAbbr=" + productAbbr + ", isAddRider=" + isAddRider + ", investList=" + investList
				+ ", payModeId=" + payModeId + "]";
	}

}
