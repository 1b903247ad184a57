/*
 * Serializable bean for one questionnaire option, holding an Integer id, the String id of its
 * question and a remark text. Each field has a plain getter and setter with no checks.
 */
package com.evletix.intserv.einsu.remark.bmodel;

import java.io.Serializable;

/**
 * 满意度问卷选项BO
 */
public class OptionsBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer options_id;
	private String question_id;
	private String remark;

	public Integer getOptions_id() {
		return options_id;
	}

	public void setOptions_id(Integer options_id) {
		this.options_id = options_id;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
