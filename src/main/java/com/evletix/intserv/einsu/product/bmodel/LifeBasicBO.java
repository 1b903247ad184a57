/*
 * Serializable bean for a life product's basic terms, keyed by basicId and linked to a product by
 * a Long productId. It holds payment frequency, type and period, coverage type and period, and
 * payout frequency, start, end and guarantee settings, each as an Integer code. The class defines
 * none of the code values and checks nothing, so any field may be null or hold any number.
 */
package com.evletix.intserv.einsu.product.bmodel;

import java.io.Serializable;

/**
 * 寿险基本信息
 */
public class LifeBasicBO implements Serializable{
	/**
	 * Fixed serialization identity; keep it unchanged while field changes stay compatible.
	 */
	private static final long serialVersionUID = 9035969673443866941L;

	private Long basicId;

	private Long productId;// 产品ID

	private Integer chargeFreq;// 缴费频率

	private Integer chargeType;// 保费

	private Integer chargeYear;// 缴费期

	/**
	 * Named coverType and coverYear here but coverageType and coverageYear in ProbProdBO, so
	 * copying between the two beans by property name leaves these unset.
	 */
	private Integer coverType;// 保障期间类型

	private Integer coverYear;// 保障期间

	private Integer drawFreq;// 领取频率

	private Integer drawFstType;// 领取起始类型

	private Integer drawFstYear;// 领取起始期

	private Integer drawLstType;// 领取终止类型

	private Integer drawLstYear;// 领取终止期

	/**
	 * An Integer rather than a boolean, so it can also be null; unboxing a null here into int or
	 * boolean logic throws NullPointerException.
	 */
	private Integer drawEnsure;// 是否保证领取

	

	public Long getBasicId() {
		return basicId;
	}

	public void setBasicId(Long basicId) {
		this.basicId = basicId;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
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

	public Integer getCoverType() {
		return coverType;
	}

	public void setCoverType(Integer coverType) {
		this.coverType = coverType;
	}

	public Integer getCoverYear() {
		return coverYear;
	}

	public void setCoverYear(Integer coverYear) {
		this.coverYear = coverYear;
	}

	public Integer getDrawFreq() {
		return drawFreq;
	}

	public void setDrawFreq(Integer drawFreq) {
		this.drawFreq = drawFreq;
	}

	public Integer getDrawFstType() {
		return drawFstType;
	}

	public void setDrawFstType(Integer drawFstType) {
		this.drawFstType = drawFstType;
	}

	public Integer getDrawFstYear() {
		return drawFstYear;
	}

	public void setDrawFstYear(Integer drawFstYear) {
		this.drawFstYear = drawFstYear;
	}

	public Integer getDrawLstType() {
		return drawLstType;
	}

	public void setDrawLstType(Integer drawLstType) {
		this.drawLstType = drawLstType;
	}

	public Integer getDrawLstYear() {
		return drawLstYear;
	}

	public void setDrawLstYear(Integer drawLstYear) {
		this.drawLstYear = drawLstYear;
	}

	public Integer getDrawEnsure() {
		return drawEnsure;
	}

	public void setDrawEnsure(Integer drawEnsure) {
		this.drawEnsure = drawEnsure;
	}

	@Override
	public String toString() {
		return "LifeBasicBO [basicId=" + basicId + ", productId=" + productId + ", chargeFreq=" + chargeFreq
				+ ", chargeType=" + chargeType + ", chargeYear=" + chargeYear + ", coverType=" + coverType
				+ ", coverYear=" + coverYear + ", drawFreq=" + drawFreq + ", drawFstType=" + drawFstType
				+ ", drawFstYear=" + drawFstYear + ", drawLstType=" + drawLstType + ", drawLstYear=" + drawLstYear
				+ ", drawEnsure=" + drawEnsure + "]";
	}
	
}
