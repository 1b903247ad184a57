/*
 * Serializable bean for one row of per-unit rate data: the unit amount or level, single and annual
 * premiums per unit, risk rates for life, accident, illness and accidental death, the matching
 * exemption rates, and a daily allowance amount. It carries no identifying key of its own, so
 * which product it belongs to is known only to the code that holds it. It performs no arithmetic
 * itself.
 */
package com.evletix.intserv.einsu.product.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductBaseRate implements Serializable {
	/**
	 * Fixed serialization identity; keep it unchanged while field changes stay compatible.
	 */
	private static final long serialVersionUID = 7033627792494275327L;

	/**
	 * All values are BigDecimal, whose equals also compares scale: 1.0 and 1.00 are unequal under
	 * equals, but compareTo returns 0 for them, so compare rates with compareTo.
	 */
	private BigDecimal unitAmount;// 份额/档次内容

	private BigDecimal unitOncePrem;// 趸交保费

	private BigDecimal unitAnnuPrem;// 年缴保费

	private BigDecimal lifeRiskRate;// 寿险保费费率

	private BigDecimal acciRiskRate;// 意外保费费率

	private BigDecimal illRiskRate;// 疾病保费费率

	private BigDecimal deathRiskRate;// 意外身故保费费率

	private BigDecimal lifeExemptRate;// 寿险豁免费率

	private BigDecimal acciExemptRate;// 意外豁免费率

	private BigDecimal illExemptRate;// 疾病豁免费率

	/**
	 * Null until set, like every field here; arithmetic on a null value throws
	 * NullPointerException, so a calculation must check for null first.
	 */
	private BigDecimal dailySubsidyAmount;// 日津贴(住院/意外)

	public BigDecimal getUnitAmount() {
		return unitAmount;
	}

	public void setUnitAmount(BigDecimal unitAmount) {
		this.unitAmount = unitAmount;
	}

	public BigDecimal getUnitOncePrem() {
		return unitOncePrem;
	}

	public void setUnitOncePrem(BigDecimal unitOncePrem) {
		this.unitOncePrem = unitOncePrem;
	}

	public BigDecimal getUnitAnnuPrem() {
		return unitAnnuPrem;
	}

	public void setUnitAnnuPrem(BigDecimal unitAnnuPrem) {
		this.unitAnnuPrem = unitAnnuPrem;
	}

	public BigDecimal getLifeRiskRate() {
		return lifeRiskRate;
	}

	public void setLifeRiskRate(BigDecimal lifeRiskRate) {
		this.lifeRiskRate = lifeRiskRate;
	}

	public BigDecimal getAcciRiskRate() {
		return acciRiskRate;
	}

	public void setAcciRiskRate(BigDecimal acciRiskRate) {
		this.acciRiskRate = acciRiskRate;
	}

	public BigDecimal getIllRiskRate() {
		return illRiskRate;
	}

	public void setIllRiskRate(BigDecimal illRiskRate) {
		this.illRiskRate = illRiskRate;
	}

	public BigDecimal getDeathRiskRate() {
		return deathRiskRate;
	}

	public void setDeathRiskRate(BigDecimal deathRiskRate) {
		this.deathRiskRate = deathRiskRate;
	}

	public BigDecimal getLifeExemptRate() {
		return lifeExemptRate;
	}

	public void setLifeExemptRate(BigDecimal lifeExemptRate) {
		this.lifeExemptRate = lifeExemptRate;
	}

	public BigDecimal getAcciExemptRate() {
		return acciExemptRate;
	}

	public void setAcciExemptRate(BigDecimal acciExemptRate) {
		this.acciExemptRate = acciExemptRate;
	}

	public BigDecimal getIllExemptRate() {
		return illExemptRate;
	}

	public void setIllExemptRate(BigDecimal illExemptRate) {
		this.illExemptRate = illExemptRate;
	}

	public BigDecimal getDailySubsidyAmount() {
		return dailySubsidyAmount;
	}

	public void setDailySubsidyAmount(BigDecimal dailySubsidyAmount) {
		this.dailySubsidyAmount = dailySubsidyAmount;
	}

	/**
	 * Prints all eleven values, so one call logs a whole rate row.
	 */
	@Override
	public String toString() {
		return "ProductBaseRate [unitAmount=" + unitAmount + ", unitOncePrem=" + unitOncePrem + ", unitAnnuPrem="
				+ unitAnnuPrem + ", lifeRiskRate=" + lifeRiskRate + ", acciRiskRate=" + acciRiskRate + ", illRiskRate="
				+ illRiskRate + ", deathRiskRate=" + deathRiskRate + ", lifeExemptRate=" + lifeExemptRate
				+ ", acciExemptRate=" + acciExemptRate + ", illExemptRate=" + illExemptRate + ", dailySubsidyAmount="
				+ dailySubsidyAmount + "]";
	}

}
