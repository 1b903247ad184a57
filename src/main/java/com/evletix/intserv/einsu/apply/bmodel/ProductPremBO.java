/*
 * Carries the premium figures for one product line of an order as a serializable bean: ids, sum
 * insured, per-period premium, a discount rate, the discounted premium and a rule description.
 * Amounts are BigDecimal and stored exactly as set, and nothing here computes one amount from
 * another. toString prints every field.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 险种信息实体类
 */
public class ProductPremBO implements Serializable{

	private static final long serialVersionUID = 8541091171656797988L;
	/**
	 * Primitive int, so it reads 0 when never set, unlike the other fields, which start null.
	 */
	private int isTotal;
	private Long appProdId;//订单子险种表Id
	private String productNum;//子险编号， NUM
	private String productId;//险种代码，TEXT
	private BigDecimal amount;//保险金额，TEXT
	private BigDecimal periodPrem;//每期保费，TEXT
	private BigDecimal discountRate;//折扣率，TEXT
	/**
	 * Stored independently of periodPrem and discountRate: setting either of those does not update
	 * this value, so the caller must keep the three consistent.
	 */
	private BigDecimal discountPrem;//折后保费，TEXT
	private String ruleDesc;//活动描述，优惠活动规则的描述

	public int getIsTotal() {
        return isTotal;
    }

    public void setIsTotal(int isTotal) {
        this.isTotal = isTotal;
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

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getPeriodPrem() {
		return periodPrem;
	}

	public void setPeriodPrem(BigDecimal periodPrem) {
		this.periodPrem = periodPrem;
	}

	public BigDecimal getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(BigDecimal discountRate) {
		this.discountRate = discountRate;
	}

	public BigDecimal getDiscountPrem() {
		return discountPrem;
	}

	public void setDiscountPrem(BigDecimal discountPrem) {
		this.discountPrem = discountPrem;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}

	@Override
	public String toString() {
		// Prints all nine fields. BigDecimal values keep their scale, so 100.00 and 100 print
		// differently.
		return "ProductPremBO [isTotal=" + isTotal + ", appProdId=" + appProdId
				+ ", productNum=" + productNum + ", productId=" + productId
				+ ", amount=" + amount + ", periodPrem=" + periodPrem
				+ ", discountRate=" + discountRate + ", discountPrem="
				+ discountPrem + ", ruleDesc=" + ruleDesc + "]";
	}
	
}
