/*
 * Carries one user's session and account state as a serializable bean, with each private field
 * read and written only through its getter and setter pair. There is no validation, ordering or
 * shared state between calls. A new instance is not blank: the password-change Timestamp is set to
 * the construction moment, the disabled and alive flags start as "N", and the encryption,
 * first-login and fail-count values start at BigDecimal zero. The remaining object fields start as
 * null and the user id as 0.
 */
package com.evletix.intserv.mservice.model.eismobisessioninfo;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * ClassName: EisMobiSessionInfo VO
 */
public class EisMobiSessionInfoVO implements Serializable {

	/**
	 * UserId:用户id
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
	 * Password
	 */
	private String mstrPassword = null;
	/**
	 * RawStaffId
	 */
	private java.math.BigDecimal mdecRawStaffId = null;
	/**
	 * PwdChange
	 */
	private java.sql.Timestamp mdatePwdChange = new Timestamp((new java.util.Date()).getTime());
	/**
	 * Disabled
	 */
	private String mstrDisabled = "N";
	/**
	 * LatestLoginTime
	 */
	private java.sql.Timestamp mdateLatestLoginTime = null;
	/**
	 * IsLocked
	 */
	private java.math.BigDecimal mdecIsLocked = null;
	/**
	 * Encryption
	 */
	private java.math.BigDecimal mdecEncryption = java.math.BigDecimal.valueOf(0);
	/**
	 * LockedTime
	 */
	private java.sql.Timestamp mdateLockedTime = null;
	/**
	 * LockedType
	 */
	private java.math.BigDecimal mdecLockedType = null;
	/**
	 * IsFirstLogin
	 */
	private java.math.BigDecimal mdecIsFirstLogin = java.math.BigDecimal.valueOf(0);
	/**
	 * Failtimes
	 */
	private java.math.BigDecimal mdecFailtimes = java.math.BigDecimal.valueOf(0);
	/**
	 * IsAlive
	 */
	private String mstrIsAlive = "N";

	/**
	 * Does nothing beyond the field initializers, so every default given in the field declarations
	 * applies to an instance made here.
	 */
	public EisMobiSessionInfoVO() {
	}

	public long getUserId() {
		return mlngUserId;
	}

	/**
	 * Takes a primitive long, so the user id can never be cleared to null; an id that was never
	 * set reads as 0.
	 */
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

	public String getPassword() {
		return mstrPassword;
	}

	public void setPassword(String pPassword) {
		this.mstrPassword = pPassword;
	}

	public java.math.BigDecimal getRawStaffId() {
		return mdecRawStaffId;
	}

	public void setRawStaffId(java.math.BigDecimal pRawStaffId) {
		this.mdecRawStaffId = pRawStaffId;
	}

	/**
	 * Returns the stored Timestamp itself, so a caller that mutates it changes this object; unless
	 * replaced, it holds the time the instance was created.
	 */
	public java.sql.Timestamp getPwdChange() {
		return mdatePwdChange;
	}

	public void setPwdChange(java.sql.Timestamp pPwdChange) {
		this.mdatePwdChange = pPwdChange;
	}

	/**
	 * Text flag starting as "N"; the setter takes any string, including null, with no check
	 * against a fixed set of values.
	 */
	public String getDisabled() {
		return mstrDisabled;
	}

	public void setDisabled(String pDisabled) {
		this.mstrDisabled = pDisabled;
	}

	public java.sql.Timestamp getLatestLoginTime() {
		return mdateLatestLoginTime;
	}

	public void setLatestLoginTime(java.sql.Timestamp pLatestLoginTime) {
		this.mdateLatestLoginTime = pLatestLoginTime;
	}

	public java.math.BigDecimal getIsLocked() {
		return mdecIsLocked;
	}

	public void setIsLocked(java.math.BigDecimal pIsLocked) {
		this.mdecIsLocked = pIsLocked;
	}

	public java.math.BigDecimal getEncryption() {
		return mdecEncryption;
	}

	public void setEncryption(java.math.BigDecimal pEncryption) {
		this.mdecEncryption = pEncryption;
	}

	public java.sql.Timestamp getLockedTime() {
		return mdateLockedTime;
	}

	public void setLockedTime(java.sql.Timestamp pLockedTime) {
		this.mdateLockedTime = pLockedTime;
	}

	public java.math.BigDecimal getLockedType() {
		return mdecLockedType;
	}

	public void setLockedType(java.math.BigDecimal pLockedType) {
		this.mdecLockedType = pLockedType;
	}

	public java.math.BigDecimal getIsFirstLogin() {
		return mdecIsFirstLogin;
	}

	public void setIsFirstLogin(java.math.BigDecimal pIsFirstLogin) {
		this.mdecIsFirstLogin = pIsFirstLogin;
	}

	/**
	 * The default comes from BigDecimal.valueOf(0), which has scale 0, so equals against a value
	 * such as new BigDecimal("0.00") gives false while compareTo gives 0; comparing this count by
	 * value therefore needs compareTo.
	 */
	public java.math.BigDecimal getFailtimes() {
		return mdecFailtimes;
	}

	public void setFailtimes(java.math.BigDecimal pFailtimes) {
		this.mdecFailtimes = pFailtimes;
	}

	/**
	 * Like the disabled flag, starts as "N" and is replaced by whatever string the setter
	 * receives.
	 */
	public String getIsAlive() {
		return mstrIsAlive;
	}

	public void setIsAlive(String pIsAlive) {
		this.mstrIsAlive = pIsAlive;
	}
}
