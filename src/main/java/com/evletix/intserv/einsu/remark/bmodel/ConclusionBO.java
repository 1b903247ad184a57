/*
 * Serializable answer to one satisfaction-questionnaire question for a policy: the policy code,
 * question id, options id, a remark and a channel.
 */
package com.evletix.intserv.einsu.remark.bmodel;

import java.io.Serializable;

/**
 * 满意度问卷答案BO
 */
public class ConclusionBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String policyCode;
	private String questionId;
	/**
	 * All the ids are Strings, so compare them with equals rather than ==.
	 */
	private String optionsId;
	private String questionRemark;
	/**
	 * The only numeric field; it is boxed, so it is null until set.
	 */
	private Integer channel;

	public String getPolicyCode() {
		return policyCode;
	}

	public void setPolicyCode(String policyCode) {
		this.policyCode = policyCode;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getOptionsId() {
		return optionsId;
	}

	public void setOptionsId(String optionsId) {
		this.optionsId = optionsId;
	}

	public String getQuestionRemark() {
		return questionRemark;
	}

	public void setQuestionRemark(String questionRemark) {
		this.questionRemark = questionRemark;
	}

	public Integer getChannel() {
		return channel;
	}

	public void setChannel(Integer channel) {
		this.channel = channel;
	}
}
