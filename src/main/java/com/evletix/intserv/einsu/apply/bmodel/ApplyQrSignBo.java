/*
 * Holds one QR-code record as a serializable bean: ids, a message count, type codes, and the two
 * dates lcd and fcd. It has only accessors and toString, with no validation, so each field stays
 * null until set.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;
import java.util.Date;

public class ApplyQrSignBo implements Serializable {

	/**
	 * Kept fixed so serialized ApplyQrSignBo data stays readable after recompiling.
	 */
	private static final long serialVersionUID = 4676020187472146409L;
	private Long qrId;

	private Long applyId;

	private Integer verifyMsgNum;

	private Integer verifyType;

	private Long busiId;

	private Integer qrType;

	private Date lcd;

	private Date fcd;

	public Long getQrId() {
		return qrId;
	}

	public void setQrId(Long qrId) {
		this.qrId = qrId;
	}

	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}

	public Integer getVerifyMsgNum() {
		return verifyMsgNum;
	}

	public void setVerifyMsgNum(Integer verifyMsgNum) {
		this.verifyMsgNum = verifyMsgNum;
	}

	public Integer getVerifyType() {
		return verifyType;
	}

	public void setVerifyType(Integer verifyType) {
		this.verifyType = verifyType;
	}

	public Long getBusiId() {
		return busiId;
	}

	public void setBusiId(Long busiId) {
		this.busiId = busiId;
	}

	public Integer getQrType() {
		return qrType;
	}

	public void setQrType(Integer qrType) {
		this.qrType = qrType;
	}

	/**
	 * Returns the stored Date object, not a copy, so changing it through the result also changes
	 * this record.
	 */
	public Date getLcd() {
		return lcd;
	}

	/**
	 * Keeps the caller's Date reference, so changing that Date afterwards changes lcd here too.
	 * fcd works the same way.
	 */
	public void setLcd(Date lcd) {
		this.lcd = lcd;
	}

	public Date getFcd() {
		return fcd;
	}

	public void setFcd(Date fcd) {
		this.fcd = fcd;
	}

	@Override
	public String toString() {
		// The dates print through Date.toString in the JVM's default time zone, and unset fields
		// print as null.
		return "ApplyQrSignBo [qrId=" + qrId + ", applyId=" + applyId + ", verifyMsgNum=" + verifyMsgNum
				+ ", verifyType=" + verifyType + ", busiId=" + busiId + ", qrType=" + qrType + ", lcd=" + lcd
				+ ", fcd=" + fcd + "]";
	}

}
