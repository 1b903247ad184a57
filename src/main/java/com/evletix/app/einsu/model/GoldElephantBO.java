/*
 * Serializable result row holding a code, the insured person's name and ID number, the premium,
 * the start time, a status and a channel, with plain accessors. Status and channel are free text,
 * and nothing in the class checks or converts them.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 金象查询结果
 */
public class GoldElephantBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sendCode;
	private String insurant;
	private String idCard;
	/**
	 * Double rather than double, so a missing premium is null and code that formats it must allow
	 * for that.
	 */
	private Double prem;
	private Date startTime;
	private String status;
	private String channel;

	public String getSendCode() {
		return sendCode;
	}

	public void setSendCode(String sendCode) {
		this.sendCode = sendCode;
	}

	public String getInsurant() {
		return insurant;
	}

	public void setInsurant(String insurant) {
		this.insurant = insurant;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public Double getPrem() {
		return prem;
	}

	public void setPrem(Double prem) {
		this.prem = prem;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
