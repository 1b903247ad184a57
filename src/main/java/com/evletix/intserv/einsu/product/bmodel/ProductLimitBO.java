/*
 * Holds the purchase limits of one product as plain fields. Annual premium, single premium,
 * insured amount and units each have a min, an inc and a max value, followed by age, day and
 * holding-year limits. Nothing here checks that a min is below its max or that any value is set;
 * every accessor just reads or writes its field. ProductConfig keeps the same four min and max
 * pairs without the inc values.
 */
package com.evletix.intserv.einsu.product.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductLimitBO implements Serializable {

	/**
	 * Changing this value makes earlier serialized instances of the class unreadable.
	 */
	private static final long serialVersionUID = -2138128742890623742L;

	/**
	 * 产品ID
	 */
	private Long productId;

	/**
	 * 年交最小保费
	 */
	private BigDecimal minAnnuPrem;
	/**
	 * 年交保费gaptow
	 */
	private BigDecimal incAnnuPrem;
	/**
	 * 年交最大保费
	 */
	private BigDecimal maxAnnuPrem;

	/**
	 * 趸交最小保费
	 */
	private BigDecimal minOncePrem;
	/**
	 * 趸交保费gaptow
	 */
	private BigDecimal incOncePrem;
	/**
	 * 趸交最大保费
	 */
	private BigDecimal maxOncePrem;
	
	
	/**
	 * 最小保险金额
	 */
	private BigDecimal minAmount;
	/**
	 * 保额gaptow
	 */
	private BigDecimal incAmount;
	/**
	 * 最大保险金额
	 */
	private BigDecimal maxAmount;
	
	/**
	 * 最小签单保份
	 */
	private BigDecimal minUnits;
	/**
	 * 保份gaptow
	 */
	private BigDecimal incUnits;
	/**
	 * 最大签单保分
	 */
	private BigDecimal maxUnits;
	

	
	/**
	 * 投保最小年龄
	 */
	private Integer minInsuAge;
	/**
	 * 投保最小天数
	 */
	private Integer minInsuDay;
	/**
	 * 投保最大年龄
	 */
	private Integer maxInsuAge;
	/**
	 * 最小持有年限
	 */
	private Integer minHoldAge;
	/**
	 * 最大持有年限
	 */
	private Integer maxHoldAge;

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public BigDecimal getMinAnnuPrem() {
		return minAnnuPrem;
	}

	public void setMinAnnuPrem(BigDecimal minAnnuPrem) {
		this.minAnnuPrem = minAnnuPrem;
	}

	/**
	 * The inc value for each group is stored between its min and max, but no code here relates it
	 * to them; BigDecimal keeps whatever scale the caller passes.
	 */
	public BigDecimal getIncAnnuPrem() {
		return incAnnuPrem;
	}

	public void setIncAnnuPrem(BigDecimal incAnnuPrem) {
		this.incAnnuPrem = incAnnuPrem;
	}

	public BigDecimal getMaxAnnuPrem() {
		return maxAnnuPrem;
	}

	public void setMaxAnnuPrem(BigDecimal maxAnnuPrem) {
		this.maxAnnuPrem = maxAnnuPrem;
	}

	public BigDecimal getMinOncePrem() {
		return minOncePrem;
	}

	public void setMinOncePrem(BigDecimal minOncePrem) {
		this.minOncePrem = minOncePrem;
	}

	public BigDecimal getIncOncePrem() {
		return incOncePrem;
	}

	public void setIncOncePrem(BigDecimal incOncePrem) {
		this.incOncePrem = incOncePrem;
	}

	public BigDecimal getMaxOncePrem() {
		return maxOncePrem;
	}

	public void setMaxOncePrem(BigDecimal maxOncePrem) {
		this.maxOncePrem = maxOncePrem;
	}

	public BigDecimal getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(BigDecimal minAmount) {
		this.minAmount = minAmount;
	}

	public BigDecimal getIncAmount() {
		return incAmount;
	}

	public void setIncAmount(BigDecimal incAmount) {
		this.incAmount = incAmount;
	}

	public BigDecimal getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(BigDecimal maxAmount) {
		this.maxAmount = maxAmount;
	}



	/**
	 * Units are BigDecimal rather than whole numbers, so fractional unit values can be stored.
	 */
	public BigDecimal getMinUnits() {
		return minUnits;
	}

	public void setMinUnits(BigDecimal minUnits) {
		this.minUnits = minUnits;
	}

	public BigDecimal getIncUnits() {
		return incUnits;
	}

	public void setIncUnits(BigDecimal incUnits) {
		this.incUnits = incUnits;
	}

	public BigDecimal getMaxUnits() {
		return maxUnits;
	}

	public void setMaxUnits(BigDecimal maxUnits) {
		this.maxUnits = maxUnits;
	}

	/**
	 * The holding-year limits are Integer, like the age limits, and read null when unset, which
	 * callers must check before unboxing.
	 */
	public Integer getMinHoldAge() {
		return minHoldAge;
	}

	public void setMinHoldAge(Integer minHoldAge) {
		this.minHoldAge = minHoldAge;
	}

	public Integer getMaxHoldAge() {
		return maxHoldAge;
	}

	public void setMaxHoldAge(Integer maxHoldAge) {
		this.maxHoldAge = maxHoldAge;
	}

	public Integer getMinInsuAge() {
		return minInsuAge;
	}

	public void setMinInsuAge(Integer minInsuAge) {
		this.minInsuAge = minInsuAge;
	}

	/**
	 * minInsuDay sits beside minInsuAge as a separate field; the class does not combine them into
	 * one minimum.
	 */
	public Integer getMinInsuDay() {
		return minInsuDay;
	}

	public void setMinInsuDay(Integer minInsuDay) {
		this.minInsuDay = minInsuDay;
	}

	public Integer getMaxInsuAge() {
		return maxInsuAge;
	}

	public void setMaxInsuAge(Integer maxInsuAge) {
		this.maxInsuAge = maxInsuAge;
	}
}
