/*
 * Holds one authorization link between an application and a customer record as a serializable
 * bean. It stores an openId, a nickname, the customer type, a status and a sign type. It can be
 * filled through the seven-argument constructor or built empty and filled through setters.
 */
package com.evletix.intserv.einsu.apply.bmodel;

import java.io.Serializable;

public class ApplySignBo implements Serializable {

	/**
	 * Each class checks its serialVersionUID on its own, so this value only has to stay unchanged
	 * for ApplySignBo data to deserialize.
	 */
	private static final long serialVersionUID = 4676020187472146409L;
	/**
	 * 主键
	 */
	private Long signId;
	/**
	 * 投保单ID
	 */
	private Long applyId;
	/**
	 * openId
	 */
	private String openId;
	/**
	 * 昵称
	 */
	private String petName;
	/**
	 * 客户信息Id
	 */
	private Long appCustId;
	/**
	 * 客户信息类型
	 */
	private Integer custType;
	/**
	 * 绑定状态
	 */
	private Integer signStatus;
	/**
	 * 授权类型
	 */
	private Integer signType;

	public Long getSignId() {
		return signId;
	}

	public void setSignId(Long signId) {
		this.signId = signId;
	}

	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public Long getAppCustId() {
		return appCustId;
	}

	public void setAppCustId(Long appCustId) {
		this.appCustId = appCustId;
	}

	public Integer getCustType() {
		return custType;
	}

	public void setCustType(Integer custType) {
		this.custType = custType;
	}

	public Integer getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(Integer signStatus) {
		this.signStatus = signStatus;
	}

	public String getPetName() {
		return petName;
	}

	public void setPetName(String petName) {
		this.petName = petName;
	}

	public Integer getSignType() {
		return signType;
	}

	public void setSignType(Integer signType) {
		this.signType = signType;
	}

	/**
	 * Sets seven fields but not signType, which stays null until setSignType is called. The
	 * super() call only runs Object's constructor.
	 */
	public ApplySignBo(Long signId, Long applyId, String openId, String petName, Long appCustId, Integer custType,
			Integer signStatus) {
		super();
		this.signId = signId;
		this.applyId = applyId;
		this.openId = openId;
		this.petName = petName;
		this.appCustId = appCustId;
		this.custType = custType;
		this.signStatus = signStatus;
	}

	/**
	 * Needed because declaring the seven-argument constructor removes Java's implicit no-argument
	 * one. Code that creates an empty instance and fills it through setters depends on this
	 * constructor.
	 */
	public ApplySignBo() {

	}

	@Override
	public String toString() {
		// Unset fields, including signType after the seven-argument constructor, print as null.
		return "ApplySignBo [signId=" + signId + ", applyId=" + applyId + ", openId=" + openId + ", petName=" + petName
				+ ", appCustId=" + appCustId + ", custType=" + custType + ", signStatus=" + signStatus + ", signType="
				+ signType + "]";
	}

}
