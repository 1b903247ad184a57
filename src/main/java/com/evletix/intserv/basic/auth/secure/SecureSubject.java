/*
 * Holds one security question: its id, category, text and a selected flag. It has no logic.
 */
package com.evletix.intserv.basic.auth.secure;

import java.io.Serializable;

/**
 * 安全问题; selected is 1 when the question is chosen.
 */
public class SecureSubject implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long subjectId;
	private Integer subjectCate;
	private String subjectDesc;
	/**
	 * selected is an Integer, so an unset flag is null and unboxing it throws
	 * NullPointerException; test it with Integer.valueOf(1).equals(selected).
	 */
	private Integer selected;

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public Integer getSubjectCate() {
		return subjectCate;
	}

	public void setSubjectCate(Integer subjectCate) {
		this.subjectCate = subjectCate;
	}

	public String getSubjectDesc() {
		return subjectDesc;
	}

	public void setSubjectDesc(String subjectDesc) {
		this.subjectDesc = subjectDesc;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}
}
