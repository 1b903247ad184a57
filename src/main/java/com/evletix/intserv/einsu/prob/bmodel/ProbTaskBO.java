/*
 * Serializable bean for the header of one underwriting task: application identifiers, status and
 * category codes, the applicant's and the insured's name, sex and birth date, and a nested
 * ProbTaskDetailBO that holds agent, customer and product details. The header and the detail each
 * keep their own probId and probStatus, and no code here copies one into the other, so callers
 * must set both when they should agree. Fields are set only through setters and may be null.
 */
package com.evletix.intserv.einsu.prob.bmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * 核保任务
 */
public class ProbTaskBO implements Serializable {
	private static final long serialVersionUID = -3655868510856045383L;

	private Long probId;
	
	private String applyId;//投保单uuid
	
	private String applyCode;//投保单号
	
	private String probCode;//核保号
	
	/**
	 * Integer code whose values are not defined in this class; it is null until set, so unboxing
	 * it to int throws NullPointerException.
	 */
	private Integer probStatus;//核保状态
	
	private Integer probCate;//核保类型
	
	private String categoryId;//当前操作核保Id
	
	/**
	 * Each Date field here is a mutable java.util.Date that is stored and returned by reference,
	 * so changing a returned date also changes this task.
	 */
	private Date applyDate;//投保日期
	
	private String applyName;//投保人姓名
	
	private String applySex;//投保人性别
	
	private Date applyBirth;//投保人生日
	
	private String insuredName;//被保人姓名
	
	private String insuredSex;//被保人性别
	
	private Date insuredBirth;//被保人生日
	
	/**
	 * Held by reference, so serializing the task also writes out this detail object and everything
	 * it references.
	 */
	private ProbTaskDetailBO probTaskDetail;//核保任务详细

	public Long getProbId() {
		return probId;
	}

	public void setProbId(Long probId) {
		this.probId = probId;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getApplyCode() {
		return applyCode;
	}

	public void setApplyCode(String applyCode) {
		this.applyCode = applyCode;
	}

	public String getProbCode() {
		return probCode;
	}

	public void setProbCode(String probCode) {
		this.probCode = probCode;
	}

	public Integer getProbStatus() {
		return probStatus;
	}

	public void setProbStatus(Integer probStatus) {
		this.probStatus = probStatus;
	}

	public Integer getProbCate() {
		return probCate;
	}

	public void setProbCate(Integer probCate) {
		this.probCate = probCate;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public Date getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}

	public String getApplyName() {
		return applyName;
	}

	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}

	public String getApplySex() {
		return applySex;
	}

	public void setApplySex(String applySex) {
		this.applySex = applySex;
	}

	public Date getApplyBirth() {
		return applyBirth;
	}

	public void setApplyBirth(Date applyBirth) {
		this.applyBirth = applyBirth;
	}

	public String getInsuredName() {
		return insuredName;
	}

	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}

	public String getInsuredSex() {
		return insuredSex;
	}

	public void setInsuredSex(String insuredSex) {
		this.insuredSex = insuredSex;
	}

	public Date getInsuredBirth() {
		return insuredBirth;
	}

	public void setInsuredBirth(Date insuredBirth) {
		this.insuredBirth = insuredBirth;
	}

	public void setProbTaskDetail(ProbTaskDetailBO probTaskDetail) {
		this.probTaskDetail = probTaskDetail;
	}

	public ProbTaskDetailBO getProbTaskDetail() {
		return probTaskDetail;
	}

	/**
	 * Appends probTaskDetail's own toString, which in turn prints its customer and product lists,
	 * so one call can produce a long string.
	 */
	@Override
	public String toString() {
		return "ProbTaskBO [applyBirth=" + applyBirth + ", applyCode=" + applyCode + ", applyDate=" + applyDate
				+ ", applyId=" + applyId + ", applyName=" + applyName + ", applySex=" + applySex + ", categoryId="
				+ categoryId + ", insuredBirth=" + insuredBirth + ", insuredName=" + insuredName + ", insuredSex="
				+ insuredSex + ", probCate=" + probCate + ", probCode=" + probCode + ", probId=" + probId
				+ ", probStatus=" + probStatus + ", probTaskDetail=" + probTaskDetail + "]";
	}
	
	
	
}
