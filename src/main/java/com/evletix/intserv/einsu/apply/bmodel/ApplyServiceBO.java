/*
 * Holds the client service settings for one application as a serializable bean. It stores a
 * contact address, notice and print choices, a greeting text, a print-ability code and a validity
 * period. All fields are null until set, and the class has only accessors and toString.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

/**
 * 客户服务信息BO
 */
public class ApplyServiceBO implements Serializable {
	/**
	 * Kept fixed so stored ApplyServiceBO data stays readable across recompiles.
	 */
	private static final long serialVersionUID = 754147306635298589L;

	/**
	 * appSrvcId is the only Long in the class and has no description of its own.
	 */
	private Long appSrvcId;
	/**
	 * 联系人居所标志
	 */
	private Integer linkIsLive;
	/**
	 * 联系人地址信息
	 */
	private AddressBO linkAddress;
	/**
	 * 续期报告通知方式
	 */
	private Integer reportNoticeWay;
	/**
	 * 生存利益通知方式
	 */
	private Integer noticeNoticeWay;
	/**
	 * 客户温馨祝福
	 */
	private String warmWish;
	/**
	 * 投保单打印方式
	 */
	private Integer applyPrintWay;
	/**
	 * 是否出具打印授权书
	 */
	private String isSelfPrint;

	/**
	 * 个人信息打印能力
	 */
	private Integer personalPrintAbility;
	
	/**
	 * 保单有效期
	 */
	private String validPeriod;

	public Integer getApplyPrintWay() {
		return applyPrintWay;
	}

	public void setApplyPrintWay(final Integer applyPrintWay) {
		this.applyPrintWay = applyPrintWay;
	}

	public Long getAppSrvcId() {
		return appSrvcId;
	}

	public void setAppSrvcId(final Long appSrvcId) {
		this.appSrvcId = appSrvcId;
	}

	public Integer getLinkIsLive() {
		return linkIsLive;
	}

	public void setLinkIsLive(final Integer linkIsLive) {
		this.linkIsLive = linkIsLive;
	}

	/**
	 * Returns the stored AddressBO itself, so changes made through the result alter this object's
	 * address.
	 */
	public AddressBO getLinkAddress() {
		return linkAddress;
	}

	/**
	 * Keeps the caller's AddressBO reference, so later changes the caller makes to that object
	 * show here.
	 */
	public void setLinkAddress(final AddressBO linkAddress) {
		this.linkAddress = linkAddress;
	}

	public Integer getReportNoticeWay() {
		return reportNoticeWay;
	}

	public void setReportNoticeWay(final Integer reportNoticeWay) {
		this.reportNoticeWay = reportNoticeWay;
	}

	public Integer getNoticeNoticeWay() {
		return noticeNoticeWay;
	}

	public void setNoticeNoticeWay(final Integer noticeNoticeWay) {
		this.noticeNoticeWay = noticeNoticeWay;
	}

	public String getWarmWish() {
		return warmWish;
	}

	public void setWarmWish(final String warmWish) {
		this.warmWish = warmWish;
	}

	public Integer getPersonalPrintAbility() {
		return personalPrintAbility;
	}

	public void setPersonalPrintAbility(Integer personalPrintAbility) {
		this.personalPrintAbility = personalPrintAbility;
	}

	/**
	 * isSelfPrint is a String flag while linkIsLive and the print codes are Integers, so each
	 * needs a comparison of its own type.
	 */
	public String getIsSelfPrint() {
		return isSelfPrint;
	}

	public void setIsSelfPrint(String isSelfPrint) {
		this.isSelfPrint = isSelfPrint;
	}

	/**
	 * validPeriod is free text, and no format or range is checked.
	 */
	public String getValidPeriod() {
		return validPeriod;
	}

	public void setValidPeriod(String validPeriod) {
		this.validPeriod = validPeriod;
	}

	@Override
	public String toString() {
		// linkAddress is rendered through AddressBO's own toString, and null fields print as null.
		return "ApplyServiceBO [appSrvcId=" + appSrvcId + ", linkIsLive=" + linkIsLive + ", linkAddress=" + linkAddress
				+ ", reportNoticeWay=" + reportNoticeWay + ", noticeNoticeWay=" + noticeNoticeWay + ", warmWish="
				+ warmWish + ", applyPrintWay=" + applyPrintWay + ", personalPrintAbility=" + personalPrintAbility
				+ ", isSelfPrint=" + isSelfPrint + ", validPeriod=" + validPeriod + "]";
	}

}
