/*
 * Describes one pairing of a master product with a rider product: the two product ids and their
 * flags, a binding degree, codes for which charge, cover and unit terms must match between the
 * two, minimum master premiums, master amount bounds, premium and amount ratio bounds, and the
 * rider's own amount bounds. All members are plain field accessors, so no rule between these
 * values is enforced here. A master product with several riders needs one object per pair.
 */
package com.evletix.intserv.einsu.product.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductRiderBO implements Serializable {

	/**
	 * Kept fixed so serialized pairings stay readable across field changes; altering it breaks
	 * reading of earlier streams.
	 */
	private static final long serialVersionUID = -8734994307652383635L;
	/**
	 * 主险产品ID
	 */
	private Long masterProductId;
	/**
	 * 主险是否有附加险
	 */
	private Integer masterIsMaster;
	/**
	 * 附加险产品ID
	 */
	private Long riderProductId;
	/**
	 * 附加险是否有附加险
	 */
	private Integer riderIsRider;
	/**
	 * 主附险绑定程度
	 */
	private Integer bindDegree;
	/**
	 * 主附险交费频率
	 */
	private Integer equalChargeFreq;
	/**
	 * 主附险交费类型
	 */
	private Integer equalChargeType;
	/**
	 * 主附险交费年限
	 */
	private Integer equalChargeYear;
	/**
	 * 主附险保障类型
	 */
	private Integer equalCoverType;
	/**
	 * 主附险保障年期
	 */
	private Integer equalCoverYear;
	/**
	 * 主附险保份
	 */
	private Integer equalUnits;
	/**
	 * 主险最小年交保费
	 */
	private BigDecimal minMasterAnnuPrem;
	/**
	 * 主险最小趸交保费
	 */
	private BigDecimal minMasterOncePrem;
	/**
	 * 主险最小保额
	 */
	private BigDecimal minMasterAmount;
	/**
	 * 主险最大保额
	 */
	private BigDecimal maxMasterAmount;
	/**
	 * 主附险最小保费比例
	 */
	private BigDecimal minPremiumRatio;
	/**
	 * 主附险最大保费比例
	 */
	private BigDecimal maxPremiumRatio;
	/**
	 * 主附险最小保额比例
	 */
	private BigDecimal minAmountRatio;
	/**
	 * 主附险最大保额比例
	 */
	private BigDecimal maxAmountRatio;

	/**
	 * 附加险最小保额
	 */
	private BigDecimal minAmount;

	/**
	 * 附加险最大保额
	 */
	private BigDecimal maxAmount;



	/**
	 * The master and rider ids are boxed Long values that read null when unset; comparing them
	 * needs equals, as == compares references outside the small cached range.
	 */
	public Long getMasterProductId() {
		return masterProductId;
	}
	public void setMasterProductId(Long masterProductId) {
		this.masterProductId = masterProductId;
	}
	public Integer getMasterIsMaster() {
		return masterIsMaster;
	}
	public void setMasterIsMaster(Integer masterIsMaster) {
		this.masterIsMaster = masterIsMaster;
	}
	public Long getRiderProductId() {
		return riderProductId;
	}
	public void setRiderProductId(Long riderProductId) {
		this.riderProductId = riderProductId;
	}
	public Integer getRiderIsRider() {
		return riderIsRider;
	}
	public void setRiderIsRider(Integer riderIsRider) {
		this.riderIsRider = riderIsRider;
	}
	/**
	 * bindDegree and the equal fields are Integer codes whose values are not interpreted anywhere
	 * in this class.
	 */
	public Integer getBindDegree() {
		return bindDegree;
	}
	public void setBindDegree(Integer bindDegree) {
		this.bindDegree = bindDegree;
	}
	public Integer getEqualChargeFreq() {
		return equalChargeFreq;
	}
	public void setEqualChargeFreq(Integer equalChargeFreq) {
		this.equalChargeFreq = equalChargeFreq;
	}
	public Integer getEqualChargeType() {
		return equalChargeType;
	}
	public void setEqualChargeType(Integer equalChargeType) {
		this.equalChargeType = equalChargeType;
	}
	public Integer getEqualChargeYear() {
		return equalChargeYear;
	}
	public void setEqualChargeYear(Integer equalChargeYear) {
		this.equalChargeYear = equalChargeYear;
	}
	public Integer getEqualCoverType() {
		return equalCoverType;
	}
	public void setEqualCoverType(Integer equalCoverType) {
		this.equalCoverType = equalCoverType;
	}
	public Integer getEqualCoverYear() {
		return equalCoverYear;
	}
	public void setEqualCoverYear(Integer equalCoverYear) {
		this.equalCoverYear = equalCoverYear;
	}
	public Integer getEqualUnits() {
		return equalUnits;
	}
	public void setEqualUnits(Integer equalUnits) {
		this.equalUnits = equalUnits;
	}
	/**
	 * Master premiums have only minimums, while the master amount has both a min and a max.
	 */
	public BigDecimal getMinMasterAnnuPrem() {
		return minMasterAnnuPrem;
	}
	public void setMinMasterAnnuPrem(BigDecimal minMasterAnnuPrem) {
		this.minMasterAnnuPrem = minMasterAnnuPrem;
	}
	public BigDecimal getMinMasterOncePrem() {
		return minMasterOncePrem;
	}
	public void setMinMasterOncePrem(BigDecimal minMasterOncePrem) {
		this.minMasterOncePrem = minMasterOncePrem;
	}
	public BigDecimal getMinMasterAmount() {
		return minMasterAmount;
	}
	public void setMinMasterAmount(BigDecimal minMasterAmount) {
		this.minMasterAmount = minMasterAmount;
	}
	public BigDecimal getMaxMasterAmount() {
		return maxMasterAmount;
	}
	public void setMaxMasterAmount(BigDecimal maxMasterAmount) {
		this.maxMasterAmount = maxMasterAmount;
	}
	/**
	 * The ratio bounds are stored as given, with no check that min is at most max or that either
	 * is non-null.
	 */
	public BigDecimal getMinPremiumRatio() {
		return minPremiumRatio;
	}
	public void setMinPremiumRatio(BigDecimal minPremiumRatio) {
		this.minPremiumRatio = minPremiumRatio;
	}
	public BigDecimal getMaxPremiumRatio() {
		return maxPremiumRatio;
	}
	public void setMaxPremiumRatio(BigDecimal maxPremiumRatio) {
		this.maxPremiumRatio = maxPremiumRatio;
	}
	public BigDecimal getMinAmountRatio() {
		return minAmountRatio;
	}
	public void setMinAmountRatio(BigDecimal minAmountRatio) {
		this.minAmountRatio = minAmountRatio;
	}
	public BigDecimal getMaxAmountRatio() {
		return maxAmountRatio;
	}
	public void setMaxAmountRatio(BigDecimal maxAmountRatio) {
		this.maxAmountRatio = maxAmountRatio;
	}

	/**
	 * These rider amount bounds are separate from the master amount bounds and from the ratio
	 * bounds; a caller that applies all of them must read each pair.
	 */
	public BigDecimal getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(BigDecimal minAmount) {
		this.minAmount = minAmount;
	}

	public BigDecimal getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(BigDecimal maxAmount) {
		this.maxAmount = maxAmount;
	}
}
