/*
 * Serializable premium-due record for one application. It holds the ids and code, product name,
 * category, status and decision codes, premium, due and actual amounts, and four dates. It ties
 * the payment model together: applyList holds PayApplyBO payment applications, custList the
 * PayCustInfoBO customers and prodList the ProbProdBO products, with an optional MrktTacticBO
 * beside them. All list and object fields are stored by reference and are null until set.
 */
package com.evletix.intserv.einsu.pay.bmodel;

import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbProdBO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 应缴保费BO
 */
public class PayPremBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long payPremId;
	/**
	 * A Long here, while OcrInfoBo keeps applyId as a String, so values passed between them need a
	 * conversion.
	 */
	private Long applyId;
	private String applyCode;
	private String productName;
	/**
	 * Boxed, so test it against the codes in the trailing comment with equals or after a null
	 * check.
	 */
	private Integer busiCate;	// 1-新契约, 3-问题件
	/**
	 * Boxed codes, here through optionDecided, with no range check and null until set.
	 */
	private Integer feeCate;
	private Integer premStatus;
	private Integer sellChannel;
	private Integer uwDecision;
	private Integer optionDecided;
	/**
	 * A String, so the check must compare it with "1" using equals; comparing it with the Integer
	 * 1 through equals never matches.
	 */
	private String payCustType;	// "1": 付款账号必须是投保人
	/**
	 * premium, dueAmount and actAmount are three BigDecimal amounts held separately; nothing here
	 * keeps them in step, and they must be compared with compareTo because equals counts scale.
	 */
	private BigDecimal premium;	// 首期保费
	private BigDecimal dueAmount;
	private BigDecimal actAmount;
	/**
	 * applyDate and applyTime are two separate mutable Dates, both returned by reference.
	 */
	private Date applyDate;
	private Date applyTime;
	private Date dueTime;
	private Date lastDate;
	private MrktTacticBO mrktTacticBO;
	/**
	 * The getter returns the stored list, so adding to it changes this record; the same holds for
	 * custList and prodList.
	 */
	private List<PayApplyBO> applyList;
	private List<PayCustInfoBO> custList;
	private List<ProbProdBO> prodList;
	/**
	 * Typed as List<Object>, so the compiler checks nothing about its entries; readers must cast
	 * each element and get ClassCastException on a wrong type.
	 */
	private List<Object> secDetailBOs;

	public Long getPayPremId() {
		return payPremId;
	}

	public void setPayPremId(Long payPremId) {
		this.payPremId = payPremId;
	}

	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}

	public String getApplyCode() {
		return applyCode;
	}

	public void setApplyCode(String applyCode) {
		this.applyCode = applyCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Integer getBusiCate() {
		return busiCate;
	}

	public void setBusiCate(Integer busiCate) {
		this.busiCate = busiCate;
	}

	public Integer getFeeCate() {
		return feeCate;
	}

	public void setFeeCate(Integer feeCate) {
		this.feeCate = feeCate;
	}

	public Integer getPremStatus() {
		return premStatus;
	}

	public void setPremStatus(Integer premStatus) {
		this.premStatus = premStatus;
	}

	public Integer getSellChannel() {
		return sellChannel;
	}

	public void setSellChannel(Integer sellChannel) {
		this.sellChannel = sellChannel;
	}

	public Integer getUwDecision() {
		return uwDecision;
	}

	public void setUwDecision(Integer uwDecision) {
		this.uwDecision = uwDecision;
	}

	public Integer getOptionDecided() {
		return optionDecided;
	}

	public void setOptionDecided(Integer optionDecided) {
		this.optionDecided = optionDecided;
	}

	public String getPayCustType() {
		return payCustType;
	}

	public void setPayCustType(String payCustType) {
		this.payCustType = payCustType;
	}

	public BigDecimal getPremium() {
		return premium;
	}

	public void setPremium(BigDecimal premium) {
		this.premium = premium;
	}

	public BigDecimal getDueAmount() {
		return dueAmount;
	}

	public void setDueAmount(BigDecimal dueAmount) {
		this.dueAmount = dueAmount;
	}

	public BigDecimal getActAmount() {
		return actAmount;
	}

	public void setActAmount(BigDecimal actAmount) {
		this.actAmount = actAmount;
	}

	public Date getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	public Date getDueTime() {
		return dueTime;
	}

	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	public Date getLastDate() {
		return lastDate;
	}

	public void setLastDate(Date lastDate) {
		this.lastDate = lastDate;
	}

	public MrktTacticBO getMrktTacticBO() {
		return mrktTacticBO;
	}

	public void setMrktTacticBO(MrktTacticBO mrktTacticBO) {
		this.mrktTacticBO = mrktTacticBO;
	}

	public List<PayApplyBO> getApplyList() {
		return applyList;
	}

	public void setApplyList(List<PayApplyBO> applyList) {
		this.applyList = applyList;
	}

	public List<PayCustInfoBO> getCustList() {
		return custList;
	}

	public void setCustList(List<PayCustInfoBO> custList) {
		this.custList = custList;
	}

	public List<ProbProdBO> getProdList() {
		return prodList;
	}

	public void setProdList(List<ProbProdBO> prodList) {
		this.prodList = prodList;
	}

	public List<Object> getSecDetailBOs() {
		return secDetailBOs;
	}

	public void setSecDetailBOs(List<Object> secDetailBOs) {
		this.secDetailBOs = secDetailBOs;
	}
}
