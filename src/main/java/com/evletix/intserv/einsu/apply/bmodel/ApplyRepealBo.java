/*
 * Holds one repeal request as a serializable bean, tied to an application through applyId. It
 * stores the refund account owner, number, mobile and notes, plus the verification way and result,
 * status codes, device source and a start time. Every code is a boxed Long and every field is null
 * until set. The class has no logic beyond accessors and toString.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * 解约BO
 */
public class ApplyRepealBo implements Serializable {

	/**
	 * Kept fixed so that serialized ApplyRepealBo data still deserializes after a recompile.
	 */
	private static final long serialVersionUID = -9089157741736244350L;
	/**
	 * 主键
	 */
	private Long repealId;
	/**
	 * 投保单号
	 */
	private Long applyId;
	/**
	 * 退款方式
	 */
	private Long refundWay;
	/**
	 * 退款账户所属人
	 */
	private String bailor;
	/**
	 * 退款账户号码
	 */
	private String bailorNo;
	/**
	 * 退款账户手机号
	 */
	private String bailorMobile;
	/**
	 * 退款账户备注
	 */
	private String notes;
	/**
	 * 验证方式
	 */
	private Long verifyWay;
	/**
	 * 验证结果
	 */
	private Long verifyResult;
	/**
	 * 犹豫期状态
	 */
	private Long airStatus;
	/**
	 * 退保状态
	 */
	private Long repealStatus;
	/**
	 * 设备来源
	 */
	private Long deviceSource;
	/**
	 * 犹豫可发日期
	 */
	private Date airStartTime;

	public Long getRepealId() {
		return repealId;
	}

	public void setRepealId(Long repealId) {
		this.repealId = repealId;
	}

	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}

	/**
	 * refundWay and the other Long codes are boxed. Comparing two of them with == compares object
	 * identity, which matches equal values only inside Long's cached range of -128 to 127, so
	 * equals should be used.
	 */
	public Long getRefundWay() {
		return refundWay;
	}

	public void setRefundWay(Long refundWay) {
		this.refundWay = refundWay;
	}

	public String getBailor() {
		return bailor;
	}

	public void setBailor(String bailor) {
		this.bailor = bailor;
	}

	public String getBailorNo() {
		return bailorNo;
	}

	public void setBailorNo(String bailorNo) {
		this.bailorNo = bailorNo;
	}

	public String getBailorMobile() {
		return bailorMobile;
	}

	public void setBailorMobile(String bailorMobile) {
		this.bailorMobile = bailorMobile;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Long getVerifyWay() {
		return verifyWay;
	}

	public void setVerifyWay(Long verifyWay) {
		this.verifyWay = verifyWay;
	}

	/**
	 * verifyResult is stored separately from verifyWay, and neither setter checks or updates the
	 * other.
	 */
	public Long getVerifyResult() {
		return verifyResult;
	}

	public void setVerifyResult(Long verifyResult) {
		this.verifyResult = verifyResult;
	}

	public Long getAirStatus() {
		return airStatus;
	}

	public void setAirStatus(Long airStatus) {
		this.airStatus = airStatus;
	}

	/**
	 * repealStatus and airStatus are independent Longs, and no method here ties one to the other.
	 */
	public Long getRepealStatus() {
		return repealStatus;
	}

	public void setRepealStatus(Long repealStatus) {
		this.repealStatus = repealStatus;
	}

	public Long getDeviceSource() {
		return deviceSource;
	}

	public void setDeviceSource(Long deviceSource) {
		this.deviceSource = deviceSource;
	}

	/**
	 * Returns the stored Date itself, so changing it through the result also changes this request.
	 */
	public Date getAirStartTime() {
		return airStartTime;
	}

	/**
	 * Keeps the caller's Date reference rather than a copy.
	 */
	public void setAirStartTime(Date airStartTime) {
		this.airStartTime = airStartTime;
	}

	@Override
	public String toString() {
		// The output contains bailor, bailorNo and bailorMobile exactly as stored, so any log of
		// this object holds the full refund account number and mobile. Dates print in the default
		// time zone.
		return "ApplyRepealBo [repealId=" + repealId + ", applyId=" + applyId + ", refundWay=" + refundWay + ", bailor="
				+ bailor + ", bailorNo=" + bailorNo + ", bailorMobile=" + bailorMobile + ", notes=" + notes
				+ ", verifyWay=" + verifyWay + ", verifyResult=" + verifyResult + ", airStatus=" + airStatus
				+ ", repealStatus=" + repealStatus + ", deviceSource=" + deviceSource + ", airStartTime="
				+ airStartTime + "]";
	}

}
