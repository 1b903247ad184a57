/*
 * Serializable bean for the detail of one underwriting task, referenced from ProbTaskBO: agent and
 * organisation data, scan and print dates, the customer and product lists, underwriting condition
 * texts, and status fields. Selected guarantee items and required image categories are each held
 * as a single String rather than a collection, so any splitting into items happens outside this
 * class. Everything is plain fields with unchecked getters and setters.
 */
package com.evletix.intserv.einsu.prob.bmodel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ProbTaskDetailBO implements Serializable {
	/**
	 * Fixed serialization identity; a task written through ProbTaskBO also writes this object, so
	 * changing this value makes those stored tasks unreadable as well.
	 */
	private static final long serialVersionUID = 2668133157803442511L;

	private Long	probId;//prob表主键
	
	private String	agentCode;//业务员代码
	
	private String	agentName;//业务员姓名
	
	private String	organId;	//机构Id 
	
	private String	bankCode;//银行编码
	
	private Date scanDate;
	
	private Date printDate;
	
	/**
	 * The setter stores the caller's own list and the getter hands that same list back, so adding
	 * to or removing from it on either side changes this bean; the field stays null until a list
	 * is set, and the same holds for probProdList.
	 */
	private List<ProbCustBO> probCustList;
	
	private List<ProbProdBO> probProdList;
	
	private String probItemDesc;//核保委托条件描述
	
	private String applyOpinion;//愿意接受的核保条件
	
	private Integer optionDecided;//选择担保项
	
	private String choiceItems;//选择担保项转集合
	
	private String needImageCates;//选择影像件类型转集合
	
	private String	agentMp;
	
	/**
	 * Integer status, whereas premStatus below is a String, so the two cannot be compared or
	 * converted by type alone; this probStatus is separate from the one on ProbTaskBO.
	 */
	private Integer	probStatus;//核保状态
	
	private String	premStatus;
	
	
	public Integer getProbStatus() {
		return probStatus;
	}

	public void setProbStatus(Integer probStatus) {
		this.probStatus = probStatus;
	}

	public String getAgentMp() {
		return agentMp;
	}

	public void setAgentMp(String agentMp) {
		this.agentMp = agentMp;
	}

	public Long getProbId() {
		return probId;
	}

	public void setProbId(Long probId) {
		this.probId = probId;
	}
	
	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public Date getScanDate() {
		return scanDate;
	}

	public void setScanDate(Date scanDate) {
		this.scanDate = scanDate;
	}

	public Date getPrintDate() {
		return printDate;
	}

	public void setPrintDate(Date printDate) {
		this.printDate = printDate;
	}

	public List<ProbCustBO> getProbCustList() {
		return probCustList;
	}

	public void setProbCustList(List<ProbCustBO> probCustList) {
		this.probCustList = probCustList;
	}

	public List<ProbProdBO> getProbProdList() {
		return probProdList;
	}

	public void setProbProdList(List<ProbProdBO> probProdList) {
		this.probProdList = probProdList;
	}

	public String getProbItemDesc() {
		return probItemDesc;
	}

	public void setProbItemDesc(String probItemDesc) {
		this.probItemDesc = probItemDesc;
	}

	public String getApplyOpinion() {
		return applyOpinion;
	}

	public void setApplyOpinion(String applyOpinion) {
		this.applyOpinion = applyOpinion;
	}

	public Integer getOptionDecided() {
		return optionDecided;
	}

	public void setOptionDecided(Integer optionDecided) {
		this.optionDecided = optionDecided;
	}

	public String getChoiceItems() {
		return choiceItems;
	}

	public void setChoiceItems(String choiceItems) {
		this.choiceItems = choiceItems;
	}

	public String getNeedImageCates() {
		return needImageCates;
	}

	public void setNeedImageCates(String needImageCates) {
		this.needImageCates = needImageCates;
	}

	public String getPremStatus() {
		return premStatus;
	}

	public void setPremStatus(String premStatus) {
		this.premStatus = premStatus;
	}

	/**
	 * Includes probCustList and probProdList, so each element's own toString is called;
	 * ProbProdBO's version prints most of its fields.
	 */
	@Override
	public String toString() {
		return "ProbTaskDetailBO [probId=" + probId + ", agentCode=" + agentCode + ", agentName=" + agentName
				+ ", organId=" + organId + ", bankCode=" + bankCode + ", scanDate=" + scanDate + ", printDate="
				+ printDate + ", probCustList=" + probCustList + ", probProdList=" + probProdList + ", probItemDesc="
				+ probItemDesc + ", applyOpinion=" + applyOpinion + ", optionDecided=" + optionDecided
				+ ", choiceItems=" + choiceItems + ", needImageCates=" + needImageCates + ", agentMp=" + agentMp
				+ ", probStatus=" + probStatus + ", premStatus=" + premStatus + "]";
	}

	

}
