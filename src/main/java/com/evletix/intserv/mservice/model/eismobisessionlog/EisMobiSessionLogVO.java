/*
 * Records one user's login entry as a serializable bean. It pairs the same user fields found on
 * the session info record with the device type and code, the last IP address and the latest login
 * time. Every field starts empty, with the id at 0 and the rest null, and is set only through its
 * setter, which stores the given value without checking it.
 */
package com.evletix.intserv.mservice.model.eismobisessionlog;

import java.io.Serializable;

/**
 * ClassName: EisMobiSessionLog VO
 */
public class EisMobiSessionLogVO  implements Serializable {

	/**
	 * UserId
	 */
	private long mlngUserId = 0;

	/**
	 * UserName
	 */
	private String mstrUserName = null;
	/**
	 * RealName
	 */
	private String mstrRealName = null;
	/**
	 * CertiCode
	 */
	private String mstrCertiCode = null;
	/**
	 * UserCate
	 */
	private java.math.BigDecimal mdecUserCate = null;
	/**
	 * HeadId
	 */
	private java.math.BigDecimal mdecHeadId = null;
	/**
	 * OrganId
	 */
	private String mstrOrganId = null;
	/**
	 * DeptCode
	 */
	private String mstrDeptCode = null;
	/**
	 * DeviceType
	 */
	private String mstrDeviceType = null;
	/**
	 * DeviceCode
	 */
	private String mstrDeviceCode = null;
	/**
	 * LatestIp
	 */
	private String mstrLatestIp = null;
	/**
	 * LatestLoginTime
	 */
	private java.sql.Timestamp  mdateLatestLoginTime= null;

	/**
	 * A primitive long, so a log entry whose user id was never set returns 0 rather than null.
	 */
	public long getUserId() {
		return mlngUserId;
	}

	public void setUserId(long pUserId) {
		this.mlngUserId = pUserId;
	}

	public String getUserName() {
		return mstrUserName;
	}

	public void setUserName(String pUserName) {
		this.mstrUserName = pUserName;
	}

	public String getRealName() {
		return mstrRealName;
	}

	public void setRealName(String pRealName) {
		this.mstrRealName = pRealName;
	}

	public String getCertiCode() {
		return mstrCertiCode;
	}

	public void setCertiCode(String pCertiCode) {
		this.mstrCertiCode = pCertiCode;
	}

	public java.math.BigDecimal getUserCate() {
		return mdecUserCate;
	}

	public void setUserCate(java.math.BigDecimal pUserCate) {
		this.mdecUserCate = pUserCate;
	}

	public java.math.BigDecimal getHeadId() {
		return mdecHeadId;
	}

	public void setHeadId(java.math.BigDecimal pHeadId) {
		this.mdecHeadId = pHeadId;
	}

	public String getOrganId() {
		return mstrOrganId;
	}

	public void setOrganId(String pOrganId) {
		this.mstrOrganId = pOrganId;
	}

	public String getDeptCode() {
		return mstrDeptCode;
	}

	public void setDeptCode(String pDeptCode) {
		this.mstrDeptCode = pDeptCode;
	}

	public String getDeviceType() {
		return mstrDeviceType;
	}

	public void setDeviceType(String pDeviceType) {
		this.mstrDeviceType = pDeviceType;
	}

	public String getDeviceCode() {
		return mstrDeviceCode;
	}

	public void setDeviceCode(String pDeviceCode) {
		this.mstrDeviceCode = pDeviceCode;
	}

	public String getLatestIp() {
		return mstrLatestIp;
	}

	/**
	 * Keeps the address as a plain string; nothing here parses or checks its format, so any text
	 * or null is stored.
	 */
	public void setLatestIp(String pLatestIp) {
		this.mstrLatestIp = pLatestIp;
	}

	/**
	 * Returns the held Timestamp reference, not a copy, so changes made to it through the result
	 * show up in this entry.
	 */
	public java.sql.Timestamp getLatestLoginTime() {
		return mdateLatestLoginTime;
	}

	public void setLatestLoginTime(java.sql.Timestamp pLatestLoginTime) {
		this.mdateLatestLoginTime = pLatestLoginTime;
	}
}
