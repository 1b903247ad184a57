/*
 * Serializable view of the next call-back question: its sequence number, text, remark, choice
 * items as one string, a last-question marker and a voice token.
 */
package com.evletix.intserv.einsu.call.bmodel;

import java.io.Serializable;

/**
 * 回访下一题BO
 */
public class CallQuestionNextBO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The accessors are getqSn and setqSn, which keep the lower-case q of the field name.
	 */
	private Integer qSn;	// 题目序号
	/**
	 * The field and its accessors are spelled qutestion, and code that reads it must use that
	 * exact spelling.
	 */
	private String qutestion;
	private String remark;
	private String choiceItems;
	/**
	 * Boxed, so null is possible; test it against 1 with equals or after a null check.
	 */
	private Integer isLast;	// 1: 最后一题
	private String voiceToken;

	public Integer getqSn() {
		return qSn;
	}

	public void setqSn(Integer qSn) {
		this.qSn = qSn;
	}

	public String getQutestion() {
		return qutestion;
	}

	public void setQutestion(String qutestion) {
		this.qutestion = qutestion;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getChoiceItems() {
		return choiceItems;
	}

	public void setChoiceItems(String choiceItems) {
		this.choiceItems = choiceItems;
	}

	public Integer getIsLast() {
		return isLast;
	}

	public void setIsLast(Integer isLast) {
		this.isLast = isLast;
	}

	public String getVoiceToken() {
		return voiceToken;
	}

	public void setVoiceToken(String voiceToken) {
		this.voiceToken = voiceToken;
	}
}
