/*
 * Holds one answer to a notice: its category, subject and item codes, a yes/no answer as text,
 * notes and seven fill slots. It is a plain bean, and every field except noticeCate is a String.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

/**
 * 告知BO
 */
public class ApplyNoticeBO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * noticeCate is an Integer, so check it for null before unboxing.
	 */
	private Integer noticeCate;	// 1-健康告知，2-财务告知
	private String subjectCode;
	private String itemCode;
	/**
	 * yesNo is text and nothing restricts its values. Compare it as a string with the constant
	 * first, so that null reads as unanswered rather than throwing.
	 */
	private String yesNo;
	private String notes;
	/**
	 * fill1 to fill7 are separate fields, not a list. The class gives them no meaning beyond their
	 * numbers, and an eighth slot would need a new field with its own getter and setter.
	 */
	private String fill1;
	private String fill2;
	private String fill3;
	private String fill4;
	private String fill5;
	private String fill6;
	private String fill7;

	public Integer getNoticeCate() {
		return noticeCate;
	}

	public void setNoticeCate(Integer noticeCate) {
		this.noticeCate = noticeCate;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getYesNo() {
		return yesNo;
	}

	public void setYesNo(String yesNo) {
		this.yesNo = yesNo;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getFill1() {
		return fill1;
	}

	public void setFill1(String fill1) {
		this.fill1 = fill1;
	}

	public String getFill2() {
		return fill2;
	}

	public void setFill2(String fill2) {
		this.fill2 = fill2;
	}

	public String getFill3() {
		return fill3;
	}

	public void setFill3(String fill3) {
		this.fill3 = fill3;
	}

	public String getFill4() {
		return fill4;
	}

	public void setFill4(String fill4) {
		this.fill4 = fill4;
	}

	public String getFill5() {
		return fill5;
	}

	public void setFill5(String fill5) {
		this.fill5 = fill5;
	}

	public String getFill6() {
		return fill6;
	}

	public void setFill6(String fill6) {
		this.fill6 = fill6;
	}

	public String getFill7() {
		return fill7;
	}

	public void setFill7(String fill7) {
		this.fill7 = fill7;
	}
}
